package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.fusionapps.tshirtmakerpro.main.JniUtils;
import com.valnonix.tshirtmakerpro.utility.GetSavedFiles;
import com.valnonix.tshirtmakerpro.utility.SaveRasterImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Saved pictures: saved as PNG, listed newest first as content Uris, deleted through them. */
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
}
