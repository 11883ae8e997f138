package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnonix.tshirtmakerpro.main.IdeaActivity;
import com.valnonix.tshirtmakerpro.main.IdeaSliderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The rules of the idea screens' lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private static void tap(View target, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        target.dispatchTouchEvent(down);
        target.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IdeaActivity ideas(boolean ads) {
        Intent intent = new Intent().putExtra("IDEAS_NAME", "tee").putExtra("IDEAS_LENGTH", 20)
                .putExtra("FD_TS_ADS_KEY", ads);
        return Robolectric.buildActivity(IdeaActivity.class, intent).setup().get();
    }

    private static View ideaCell(IdeaActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.idea_Rv);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void ideasPastTheFreeOnesAreLockedWithAdsAndATapOpensTheSliderThere() {
        IdeaActivity activity = ideas(true);
        assertEquals(View.GONE, ideaCell(activity, 12).findViewById(R.id.img_lock).getVisibility());
        View cell = ideaCell(activity, 13);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.img_lock).getVisibility());

        tap(activity.findViewById(R.id.idea_Rv), cell.getX() + cell.getWidth() / 2f, cell.getY() + cell.getHeight() / 2f);
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdeaSliderActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals(13, slider.getBundleExtra("IDEA_KEY").getInt("CURRENT_ITEM"));

        assertEquals(View.GONE, ideaCell(ideas(false), 13).findViewById(R.id.img_lock).getVisibility());
    }

    @Test
    public void pastTheFreeIdeasTheSliderShowsOnlyTheTappedOneAndCachesIt() throws Exception {
        String[] items = new String[20];
        for (int i = 0; i < items.length; i++) items[i] = "http://ideas.example/t_shirt_pro/ideas/ideas" + (20 - i) + ".webp";
        Bundle ideas = new Bundle();
        ideas.putStringArray("SLIDER_ITEMS", items);
        ideas.putInt("CURRENT_ITEM", 15);
        IdeaSliderActivity activity = Robolectric.buildActivity(IdeaSliderActivity.class,
                new Intent().putExtra("IDEA_KEY", ideas)).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.idea_pager)).getAdapter().getCount());

        File cached = ImageLoader.getInstance().getDiskCache().get(items[15]);
        for (int i = 0; i < 200 && !cached.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cached.exists());
    }
}
