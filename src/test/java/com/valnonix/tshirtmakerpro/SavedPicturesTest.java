package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnonix.tshirtmakerpro.main.IdeaSliderActivity;
import com.valnonix.tshirtmakerpro.utility.GetSavedFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The saved images: ideas. */
@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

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
}
