/*
 * Tests the custom shirt screen, which stacks base, sleeve, edge and collar images with a shadow
 * layer in one container. Each test builds a fresh screen with a 1:1 ratio and ads off. Checks
 * compare drawables bitmap to bitmap or read single pixels of rendered views, which needs native
 * graphics.
 */
package com.valnonix.tshirtmakerpro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;

import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.utility.AppConstants;
import com.valnonix.tshirtmakerpro.utility.UtilityFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The custom shirt screen: templates, part tints, the shadow and the hand-on to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomActivityTest {

    /**
     * The ratio extra is handed on unchanged to the editor, as the last test checks.
     */
    private static CustomActivity custom() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class)
                .putExtra("FD_TS_ADS_KEY", false).putExtra("ratio", "1:1");
        return Robolectric.buildActivity(CustomActivity.class, intent).setup().get();
    }

    /**
     * Only works for drawables backed by a bitmap; any other kind throws ClassCastException.
     */
    private static Bitmap bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void eachTemplateSetsItsPartsAndShadow() {
        CustomActivity activity = custom();
        int[] templates = {R.id.shirt_1, R.id.shirt_2, R.id.shirt_3, R.id.shirt_4, R.id.shirt_5};
        int[] parts = {R.id.shirt_base, R.id.shirt_sleeves, R.id.shirt_edges, R.id.shirt_collar};
        // Clicks the templates from last to first, so the first template ends selected. Each click
        // must swap all four part images to that template's row of AppConstants.SHIRT_LIST,
        // compared pixel by pixel.
        for (int t = 4; t >= 0; t--) {
            activity.findViewById(templates[t]).performClick();
            for (int p = 0; p < parts.length; p++) {
                Drawable shown = ((ImageView) activity.findViewById(parts[p])).getDrawable();
                assertTrue(bitmap(shown).sameAs(bitmap(activity.getDrawable(AppConstants.SHIRT_LIST[t][p]))));
            }
            // The mask view shows the template's shadow (black, alpha 0x5A) over its base.
            Bitmap shadow = UtilityFunctions.getBitmapFromView(activity.findViewById(R.id.mask_view));
            assertEquals(0x5A000000, shadow.getPixel(shadow.getWidth() / 2, shadow.getHeight() * 2 / 3));
        }
    }

    @Test
    public void aPickedColourTintsOnlyTheCheckedPartEachTime() {
        CustomActivity activity = custom();
        View picker = activity.findViewById(R.id.color_picker);
        ImageView base = activity.findViewById(R.id.shirt_base);
        ImageView collar = activity.findViewById(R.id.shirt_collar);
        // sample_colors has eight colours; the third segment is red.
        MotionEvent red = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() * 2.5f / 8, picker.getHeight() / 2f, 0);
        // PorterDuffColorFilter equality compares colour and mode, so it can be matched against
        // the filter the screen set.
        PorterDuffColorFilter redTint = new PorterDuffColorFilter(0xFFD32F2F, PorterDuff.Mode.SRC_IN);

        activity.findViewById(R.id.collar_check).performClick();
        picker.dispatchTouchEvent(red);
        assertEquals(redTint, collar.getColorFilter());
        assertNull(base.getColorFilter());

        // The same colour again reaches the newly checked part.
        activity.findViewById(R.id.base_check).performClick();
        picker.dispatchTouchEvent(red);
        assertEquals(redTint, base.getColorFilter());
        // Checking base cleared the collar box, so only one part is checked at a time.
        assertFalse(((CheckBox) activity.findViewById(R.id.collar_check)).isChecked());
    }

    @Test
    public void theShadowDarkensTheBaseOnly() {
        Bitmap shirt = UtilityFunctions.getBitmapFromView(custom().findViewById(R.id.shirt_container));
        // Maps points from image space to the rendered size; a 600 px container gives scale 2 and
        // samples (300, 400) and (120, 180).
        float scale = shirt.getWidth() / 300f; // the shirt images are 300 x 300
        // The base point must equal the shadow composited over the base colour, while the sleeve
        // keeps its plain colour.
        assertEquals(ColorUtils.compositeColors(0x5A000000, 0xFF64B5F6), shirt.getPixel((int) (150 * scale), (int) (200 * scale)));
        assertEquals(0xFF1565C0, shirt.getPixel((int) (60 * scale), (int) (90 * scale))); // a sleeve
    }

    @Test
    public void nextSavesTheShirtAndOpensTheEditorWithTheExtras() {
        CustomActivity activity = custom();
        activity.findViewById(R.id.next_btn).performClick();
        // Runs work the click posted before the started intent and the saved file are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), editor.getComponent().getClassName());
        // The shirt is handed on as a content URI, not as a file path.
        assertEquals("content", Uri.parse(editor.getStringExtra("shirt_uri")).getScheme());
        assertEquals("1:1", editor.getStringExtra("ratio"));
        assertFalse(editor.getBooleanExtra("FD_TS_ADS_KEY", true));
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "custom_shirt.PNG").getPath());
        // The saved image must be as wide as the whole shirt container.
        assertEquals(activity.findViewById(R.id.shirt_container).getWidth(), saved.getWidth());
    }
}
