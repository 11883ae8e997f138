/*
 * Checks the saved designs screen. With nothing saved, the empty text shows. Two solid colour
 * designs are then saved through Constants.saveBitmapObject and a fresh screen lists them. A tap
 * on the first cell opens the editor, whose shirt shows that design.
 */
package com.valnonix.tshirtmakerpro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Saved designs: the editor's thumbnails, newest first; a tap reopens one in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatesActivityTest {

    static TemplatesActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatesActivity.class).putExtra("FD_TS_ADS_KEY", false);
        // visible() lays the grid out, so its first child has a position and size to tap.
        return Robolectric.buildActivity(TemplatesActivity.class, intent).setup().visible().get();
    }

    @Test
    public void listsSavedThumbnailsAndATapOpensTheEditorOnIt() throws Exception {
        TemplatesActivity empty = start();
        assertEquals(View.VISIBLE, empty.textView.getVisibility());
        // Red is saved before blue, so blue is the newest and sits at position 0.
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            Constants.saveBitmapObject(empty, bitmap);
            Thread.sleep(20); // the file names carry the time
        }

        TemplatesActivity activity = start();
        assertEquals(View.GONE, activity.textView.getVisibility());
        assertEquals(2, activity.mRecyclerView.getAdapter().getItemCount());
        View item = activity.mRecyclerView.getChildAt(0);
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the first cell's centre form a tap on that
        // cell.
        activity.mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), editor.getComponent().getClassName());
        assertFalse(editor.getBooleanExtra("FD_TS_ADS_KEY", true));
        PosterActivity poster = Robolectric.buildActivity(PosterActivity.class, editor).setup().get();
        // The editor started by the tap loads the tapped design, so its pixel is blue, the newest.
        assertEquals(Color.BLUE, ((BitmapDrawable) poster.shirtImage.getDrawable()).getBitmap().getPixel(5, 5));
    }
}
