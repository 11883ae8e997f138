/*
 * Runs the masking screen under Robolectric with native graphics. One test lets the screen start
 * its own image pick and answers it with a PNG written to the cache. The others hand the screen an
 * all red bitmap and read pixels from the rendered mask view or from the saved file. The centre is
 * the point every mask keeps, and a point a tenth of the way in from the top left corner is one
 * that a circle drops but a square keeps.
 */
package com.valnonix.tshirtmakerpro.main;

import static com.valnonix.tshirtmakerpro.main.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.utility.UtilityFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The masked photo sticker: the picked image, the mask shapes and the saved result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskingActivityTest {

    /**
     * Builds a fresh activity and gives it a 50 by 50 all red bitmap. The main looper is idled so
     * any work the call posted has run before the caller reads views.
     */
    private static MaskingActivity withRedSticker() {
        MaskingActivity activity = Robolectric.buildActivity(MaskingActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        activity.setCroppedStickerImage(photo);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void picksAnImageAfterHalfASecondAndAddsItsCentredSquare() throws Exception {
        MaskingActivity activity = Robolectric.buildActivity(MaskingActivity.class).setup().get();
        // Moves the main looper's clock on by 500 ms so the delayed pick request has been started
        // before it is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // Red, green and blue thirds: the centred square is the green one.
        Bitmap wide = Bitmap.createBitmap(new int[]{Color.RED, Color.GREEN, Color.BLUE}, 3, 1, Bitmap.Config.ARGB_8888);
        // Written as PNG so decoding gives back exact pixels. The centred square of a 3 by 1 image
        // is a single pixel, the middle column, which is green.
        File file = new File(activity.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with a file Uri. The sticker may not appear at once, so await polls
        // until the sticker layout has a child.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ViewGroup stickers = activity.findViewById(R.id.sicker_layout);
        await(() -> stickers.getChildCount() > 0);

        Bitmap cropped = ((BitmapDrawable) ((ImageView) stickers.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(1, cropped.getWidth());
        assertEquals(1, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(0, 0));
    }

    @Test
    public void theMaskShapeChosenFromTheListClipsTheSticker() {
        MaskingActivity activity = withRedSticker();
        View maskLayout = activity.findViewById(R.id.img_mask);
        // For a 100 pixel view this is (10, 10). That point is about 57 pixels from the centre
        // (50, 50), so it lies past a 50 pixel circle but inside the full square.
        int near = maskLayout.getWidth() / 10; // outside the circle, inside the square

        // The starting circle keeps the middle and drops the corner.
        Bitmap masked = UtilityFunctions.getBitmapFromView(maskLayout);
        assertEquals(Color.RED, masked.getPixel(masked.getWidth() / 2, masked.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, masked.getPixel(near, near));

        RecyclerView shapes = activity.findViewById(R.id.mask_rv);
        // Once the square is chosen and the view is redrawn, the corner point that was transparent
        // under the circle shows red.
        shapes.findViewHolderForAdapterPosition(1).itemView.performClick(); // the square
        masked = UtilityFunctions.getBitmapFromView(maskLayout);
        assertEquals(Color.RED, masked.getPixel(near, near));
    }

    @Test
    public void theMaskedStickerIsSavedAndItsPathReturned() {
        MaskingActivity activity = withRedSticker();
        // Done saves the masked result, puts its file path in the result intent under
        // STK_RESULT_KEY and finishes. Decoding that path checks that the saved pixels follow the
        // circle mask.
        activity.findViewById(R.id.done_btn).performClick();
        String path = shadowOf(activity).getResultIntent().getStringExtra(MaskingActivity.STK_RESULT_KEY);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, saved.getPixel(saved.getWidth() / 10, saved.getHeight() / 10));
        assertTrue(activity.isFinishing());
    }
}
