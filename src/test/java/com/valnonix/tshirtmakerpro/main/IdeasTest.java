/*
 * Tests the ideas grid and the full-screen slider it opens. The grid is built with 20 ideas named
 * "tee", and with ads on, cells past the free ones show a lock. The slider is started with a
 * bundle of image URLs and a current index. The tests poll Universal Image Loader's disk cache for
 * an image, because download and share work only for a cached picture.
 */
package com.valnonix.tshirtmakerpro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.utility.GetSavedFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Ideas: the grid, the slider, download and share (issue 7). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdeasTest {

    /**
     * Sends a down and an up 50 ms apart at (x, y) in the target's coordinates, then idles so a
     * posted launch has run.
     */
    private static void tap(View target, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        target.dispatchTouchEvent(down);
        target.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Twenty ideas named "tee"; the ads flag decides whether cells past the free ones are locked.
     */
    private static IdeaActivity ideas(boolean ads) {
        Intent intent = new Intent().putExtra("IDEAS_NAME", "tee").putExtra("IDEAS_LENGTH", 20)
                .putExtra("FD_TS_ADS_KEY", ads);
        return Robolectric.buildActivity(IdeaActivity.class, intent).setup().get();
    }

    /**
     * Scrolls first because only positions near the screen get a view holder; without that, a far
     * position's lookup gives null.
     */
    private static View ideaCell(IdeaActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.idea_Rv);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void ideasPastTheFreeOnesAreLockedWithAdsAndATapOpensTheSliderThere() {
        IdeaActivity activity = ideas(true);
        // With ads on, position 12 is the last unlocked cell and 13 the first locked one.
        assertEquals(View.GONE, ideaCell(activity, 12).findViewById(R.id.img_lock).getVisibility());
        View cell = ideaCell(activity, 13);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.img_lock).getVisibility());

        // The cell's x and y are relative to the RecyclerView, so its centre in those coordinates
        // hits that cell.
        tap(activity.findViewById(R.id.idea_Rv), cell.getX() + cell.getWidth() / 2f, cell.getY() + cell.getHeight() / 2f);
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdeaSliderActivity.class.getName(), slider.getComponent().getClassName());
        // The slider opens at the tapped position, and its first item is tee20, so the list runs
        // from the highest number down.
        assertEquals(13, slider.getBundleExtra("IDEA_KEY").getInt("CURRENT_ITEM"));
        assertTrue(slider.getBundleExtra("IDEA_KEY").getStringArray("SLIDER_ITEMS")[0].endsWith("/tee/tee20.webp"));

        // With ads off the same cell has no lock.
        assertEquals(View.GONE, ideaCell(ideas(false), 13).findViewById(R.id.img_lock).getVisibility());
    }

    @Test
    public void pastTheFreeIdeasTheSliderShowsOnlyTheTappedOneAndCachesIt() throws Exception {
        String[] items = new String[20];
        // Twenty URLs numbered 20 down to 1, in the order the grid lists them.
        for (int i = 0; i < items.length; i++) items[i] = "http://ideas.example/t_shirt_pro/ideas/ideas" + (20 - i) + ".webp";
        Bundle ideas = new Bundle();
        ideas.putStringArray("SLIDER_ITEMS", items);
        ideas.putInt("CURRENT_ITEM", 12);
        IdeaSliderActivity activity = Robolectric.buildActivity(IdeaSliderActivity.class,
                new Intent().putExtra("IDEA_KEY", ideas)).setup().get();
        // Opened at index 12, the slider holds 13 items, 0 to 12; opened at 15, past the free
        // ones, it holds only the tapped item.
        assertEquals(13, ((ViewPager) activity.findViewById(R.id.idea_pager)).getAdapter().getCount());
        ideas.putInt("CURRENT_ITEM", 15);
        activity = Robolectric.buildActivity(IdeaSliderActivity.class,
                new Intent().putExtra("IDEA_KEY", ideas)).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.idea_pager)).getAdapter().getCount());

        File cached = ImageLoader.getInstance().getDiskCache().get(items[15]);
        // Polls up to 200 times 50 ms, about 10 s, for the cache file to appear, running the main
        // looper each time.
        for (int i = 0; i < 200 && !cached.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cached.exists());
    }

    @Test
    public void anIdeaShownFromTheDiskCacheIsDownloadedAndSharedAndOneNotCachedIsNot() throws Exception {
        Bundle ideas = new Bundle();
        ideas.putStringArray("SLIDER_ITEMS", new String[]{"http://ideas.example/t_shirt_pro/ideas/unlisted.webp"});
        // The ads flag goes inside the IDEA_KEY bundle itself.
        ideas.putBoolean("FD_TS_ADS_KEY", false);
        IdeaSliderActivity uncached = Robolectric.buildActivity(IdeaSliderActivity.class,
                new Intent().putExtra("IDEA_KEY", ideas)).setup().get();
        // Nothing for this URL is in the disk cache, so share shows save_err and starts no
        // activity.
        uncached.shareFunc(null);
        assertEquals(uncached.getString(R.string.save_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(uncached).getNextStartedActivity());

        ideas.putStringArray("SLIDER_ITEMS", new String[]{"http://ideas.example/t_shirt_pro/ideas/ideas2.webp",
                "http://ideas.example/t_shirt_pro/ideas/ideas1.webp"});
        ideas.putBoolean("FD_TS_ADS_KEY", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdeaSliderActivity.class).putExtra("IDEA_KEY", ideas);
        IdeaSliderActivity activity = Robolectric.buildActivity(IdeaSliderActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.idea_pager)).getAdapter().getCount());
        File cached = ImageLoader.getInstance().getDiskCache().get("http://ideas.example/t_shirt_pro/ideas/ideas2.webp");
        // Waits for the first item's image to be cached before download and share are tried.
        for (int i = 0; i < 200 && !cached.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        activity.downloadFunc(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Picture Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The download is stored as exactly one file under SHIRT_PRO_FD, as GetSavedFiles lists
        // it.
        assertEquals(1, new GetSavedFiles(activity).GetAllSavedFiles("/SHIRT_PRO_FD").size());

        activity.shareFunc(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does; its
        // stream must be the saved file.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new GetSavedFiles(activity).GetAllSavedFiles("/SHIRT_PRO_FD").get(0), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
