package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.fusionapps.tshirtmakerpro.main.JniUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnonix.tshirtmakerpro.main.CustomActivity;
import com.valnonix.tshirtmakerpro.main.IdeaSliderActivity;
import com.valnonix.tshirtmakerpro.main.MaskingActivity;
import com.valnonix.tshirtmakerpro.main.PosterActivity;
import com.valnonix.tshirtmakerpro.utility.GetSavedFiles;
import com.valnonix.tshirtmakerpro.utility.SaveRasterImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The saved images: pictures, ideas, the custom shirt and the masked sticker. */
@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {


    private static Uri save(AppCompatActivity activity, int color, List<Enum> states) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Uri[] saved = new Uri[1];
        new SaveRasterImage(activity, bitmap, SaveRasterImage.SHARE_STATES.YES_SHARE, "/SHIRT_PRO_FD")
                .setOnSaveComplete((uri, shareState) -> {
                    saved[0] = uri;
                    states.add(shareState);
                });
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20); // the file names carry the time
        return saved[0];
    }

    @Test
    public void savedPicturesAreListedNewestFirstAndDeleted() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Enum> states = new ArrayList<>();
        Uri red = save(activity, Color.RED, states);
        Uri blue = save(activity, Color.BLUE, states);
        assertEquals("content", red.getScheme());
        assertEquals(SaveRasterImage.SHARE_STATES.YES_SHARE, states.get(0));

        GetSavedFiles savedFiles = new GetSavedFiles(activity);
        assertEquals(List.of(blue, red), savedFiles.GetAllSavedFiles("/SHIRT_PRO_FD"));
        assertTrue(savedFiles.GetAllSavedFiles("/SHIRT_PRO_PRINT_ITEMS").isEmpty());

        assertEquals(1, activity.getContentResolver().delete(blue, null, null));
        assertEquals(List.of(red), savedFiles.GetAllSavedFiles("/SHIRT_PRO_FD"));
        assertTrue(JniUtils.deleteLogoFile(red, activity));
        assertTrue(savedFiles.GetAllSavedFiles("/SHIRT_PRO_FD").isEmpty());
    }

    @Test
    public void anIdeaShownFromTheDiskCacheIsDownloadedAndShared() throws Exception {
        Bundle ideas = new Bundle();
        ideas.putStringArray("SLIDER_ITEMS", new String[]{"http://ideas.example/t_shirt_pro/ideas/ideas2.webp",
                "http://ideas.example/t_shirt_pro/ideas/ideas1.webp"});
        ideas.putBoolean("FD_TS_ADS_KEY", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdeaSliderActivity.class).putExtra("IDEA_KEY", ideas);
        IdeaSliderActivity activity = Robolectric.buildActivity(IdeaSliderActivity.class, intent).setup().get();
        File cached = ImageLoader.getInstance().getDiskCache().get("http://ideas.example/t_shirt_pro/ideas/ideas2.webp");
        for (int i = 0; i < 200 && !cached.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        activity.downloadFunc(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Picture Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new GetSavedFiles(activity).GetAllSavedFiles("/SHIRT_PRO_FD").size());

        activity.shareFunc(null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new GetSavedFiles(activity).GetAllSavedFiles("/SHIRT_PRO_FD").get(0), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theCustomShirtGoesToTheEditorAsAContentUri() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class).putExtra("FD_TS_ADS_KEY", false);
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class, intent).setup().get();
        activity.findViewById(R.id.next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), editor.getComponent().getClassName());
        Uri shirt = Uri.parse(editor.getStringExtra("shirt_uri"));
        assertEquals("content", shirt.getScheme());
        assertTrue(new File(activity.getCacheDir(), "custom_shirt.PNG").length() > 0);
    }

    @Test
    public void theMaskedStickerIsSavedAndItsPathReturned() {
        MaskingActivity activity = Robolectric.buildActivity(MaskingActivity.class).setup().get();
        activity.findViewById(R.id.done_btn).performClick();
        String path = shadowOf(activity).getResultIntent().getStringExtra(MaskingActivity.STK_RESULT_KEY);
        assertNotNull(BitmapFactory.decodeFile(path));
    }
}
