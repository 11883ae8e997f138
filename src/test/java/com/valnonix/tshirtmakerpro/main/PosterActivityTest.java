/*
 * Exercises the editor screen with views laid out, started from an intent that turns ads off and
 * names one shirt, plain. Helpers write solid colour PNGs into the cache, as the browser screens
 * leave their picks, and read the shirt image's pixel at (5, 5) to tell which shirt is shown. The
 * tests cover the default and passed-in shirt, the four browsers' results, the guideline overlay,
 * saving, the back dialog, and the fonts and animations that Constants loads.
 */
package com.valnonix.tshirtmakerpro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.utility.GetSavedFiles;
import com.valnonix.tshirtmakerpro.utility.SaveRasterImage;
import com.valnonix.tshirtmakerpro.utility.SaveRasterShirtOnly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The editor: shirt, browsers and their results, guidelines, save and exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterActivityTest {

    static PosterActivity start(Intent intent) {
        // visible() attaches the window, so views get real sizes; the guideline width check
        // depends on this.
        return Robolectric.buildActivity(PosterActivity.class, intent).setup().visible().get();
    }

    static Intent editorIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class)
                .putExtra("FD_TS_ADS_KEY", false)
                .putExtra("SHIRTS_NAMES", new String[]{"plain"});
    }

    /** A PNG of one colour in the cache, as the browsers leave their picks. */
    static String png(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // createTempFile gives each call a unique name, so several picks in one test do not
        // overwrite one another.
        File file = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static int shirtColor(PosterActivity activity) {
        // The cast only holds once the shirt is a plain bitmap. The default template is a
        // LayerDrawable, so call this only after a pick or with a passed shirt.
        return ((BitmapDrawable) activity.shirtImage.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void showsTheGivenShirtElseTheFirstTemplate() throws Exception {
        PosterActivity activity = start(editorIntent());
        // With no shirt_uri, the first template shows as a four layer drawable. The string "null"
        // gets the same fallback.
        assertEquals(4, ((LayerDrawable) activity.shirtImage.getDrawable()).getNumberOfLayers());
        assertTrue(start(editorIntent().putExtra("shirt_uri", "null")).shirtImage.getDrawable() instanceof LayerDrawable);

        // The custom screen hands on its shirt as a content Uri string.
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Uri[] shirt = new Uri[1];
        // Saves a red bitmap and catches the content Uri in the completion callback. Idling the
        // looper lets that callback run before shirt[0] is read.
        new SaveRasterShirtOnly(activity, red, SaveRasterImage.SHARE_STATES.YES_SHARE, ".PNG").setOnSaveComplete((uri, state) -> shirt[0] = uri);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, shirtColor(start(editorIntent().putExtra("shirt_uri", "" + shirt[0]))));
    }

    @Test
    public void browsersOpenWithTheCatalogueAndTheirPicksLandOnTheDesign() throws Exception {
        PosterActivity activity = start(editorIntent());
        // Each row holds the button id, the screen that button must open, and the result extra key
        // that screen answers with.
        Object[][] screens = {
                {R.id.shirt_btn, ShirtActivity.class, ShirtActivity.LOADED_SHIRT},
                {R.id.img_sticker, LogoActivity.class, LogoActivity.LOADED_LOGO},
                {R.id.layItem, ItemsActivity.class, ItemsActivity.LOADED_ITEM},
                {R.id.img_gallery, MaskingActivity.class, MaskingActivity.STK_RESULT_KEY}};
        for (Object[] screen : screens) {
            activity.findViewById((Integer) screen[0]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
            assertFalse(started.getBooleanExtra("FD_TS_ADS_KEY", true));
            assertEquals("plain", started.getStringArrayExtra("SHIRTS_NAMES")[0]);
            // Every screen answers with a green PNG path. The shirt pick recolours the shirt,
            // while the logo, item and masked photo picks each add one sticker, which gives three
            // children.
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                    new Intent().putExtra((String) screen[2], png(Color.GREEN)));
        }
        assertEquals(Color.GREEN, shirtColor(activity));
        assertEquals(3, activity.stickerLayout.getChildCount());
    }

    @Test
    public void guidelinesToggleOverThePrintArea() {
        PosterActivity activity = start(editorIntent());
        // The first click shows the overlay, a bitmap as wide as the print area container. The
        // second click hides it with GONE.
        activity.guidelinesBtn.performClick();
        assertEquals(View.VISIBLE, activity.guidelinesView.getVisibility());
        Bitmap guides = ((BitmapDrawable) activity.guidelinesView.getDrawable()).getBitmap();
        assertEquals(activity.findViewById(R.id.lay_container).getWidth(), guides.getWidth());
        activity.guidelinesBtn.performClick();
        assertEquals(View.GONE, activity.guidelinesView.getVisibility());
    }

    @Test
    public void saveWritesShirtPrintAndThumbnailThenOpensTheShareScreen() {
        PosterActivity activity = start(editorIntent());
        activity.findViewById(R.id.btn_done).performClick();
        // Saving completes through posted work, so the looper is idled before the files and the
        // started screen are checked.
        shadowOf(Looper.getMainLooper()).idle();

        GetSavedFiles savedFiles = new GetSavedFiles(activity);
        // One save writes one print image, one shirt image in /SHIRT_PRO_FD and one thumbnail in
        // the hidden DCIM folder. The share screen gets the shirt's Uri as a string.
        assertEquals(1, savedFiles.GetAllSavedFiles("/SHIRT_PRO_PRINT_ITEMS").size());
        Uri shirt = savedFiles.GetAllSavedFiles("/SHIRT_PRO_FD").get(0);
        File thumbnails = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".LogoMaker Stickers/template thumbnail");
        assertEquals(1, thumbnails.listFiles().length);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(shirt.toString(), share.getStringExtra("uri"));
        assertFalse(share.getBooleanExtra("FD_TS_ADS_KEY", true));
    }

    @Test
    public void backShowsTheEditorExitDialogAndExitFinishes() {
        PosterActivity activity = start(editorIntent());
        // Back goes through the dispatcher, which shows the leave page dialog rather than
        // finishing. Only the dialog's exit button finishes the screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.leavepage_alert), ((TextView) dialog.findViewById(R.id.txt_dialog)).getText().toString());
        dialog.findViewById(R.id.exit_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFontsAndSlideAnimationsThatConstantsLoadsShip() {
        PosterActivity activity = start(editorIntent());
        // The first page and header faces are bold and the two text faces are not. Both slide
        // animations last 300 ms.
        assertTrue(Constants.getFirstPageTypeface(activity).isBold());
        assertTrue(Constants.getHeaderTypeface(activity).isBold());
        assertFalse(Constants.getTextTypeface(activity).isBold());
        assertFalse(Constants.getTextHeadingTypeface(activity).isBold());
        assertEquals(300, Constants.getAnimUp(activity).getDuration());
        assertEquals(300, Constants.getAnimDown(activity).getDuration());
    }
}
