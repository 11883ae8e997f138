package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.ServerHelper.GetCatList;
import com.valnonix.tshirtmakerpro.ServerHelper.JsonDataDownloader;
import com.valnonix.tshirtmakerpro.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The catalogue, from the content server (stubs/with-stubs.sh). */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /** Stands where MainActivity takes the download. */
    public static class Host extends AppCompatActivity implements JsonDataDownloader.JsonDownloadListener {
        File downloaded;

        @Override
        public void onJsonFileDownloaded(File file) {
            downloaded = file;
        }
    }

    @Test
    public void catalogueListsEveryPartAndAFailedDownloadWritesNothing() throws Exception {
        GetCatList catList = new GetCatList(Utils.getStrData(new File("stubs/www/data.example/catalog/category.json")));
        catList.setupData();
        assertArrayEquals(new String[]{"Animals", "Sports", "Music"}, catList.getCategoryNameList());
        assertArrayEquals(new int[]{32, 45, 25}, catList.getCategoryLengthList());
        assertArrayEquals(new String[]{"Stars", "Frames"}, catList.getItemsNameList());
        assertArrayEquals(new int[]{28, 40}, catList.getItemsLengthList());
        assertArrayEquals(new String[]{"Plain", "Striped"}, catList.getShirtsNameList());
        assertArrayEquals(new int[]{26, 35}, catList.getShirtsLengthList());
        assertEquals("backgrounds", catList.getBackgroundsName());
        assertEquals(24, catList.getBackgroundsLength());
        assertEquals("ideas", catList.getIdeasName());
        assertEquals(20, catList.getIdeasLength());
        assertEquals(1, catList.getClearCode());
        assertEquals(List.of("Animals"), catList.getUpdateInfoList());

        // An unreadable file leaves the catalogue unloaded, which the home buttons check.
        GetCatList broken = new GetCatList("");
        broken.setupData();
        assertNull(broken.getBackgroundsName());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        new JsonDataDownloader(host, "https://data.example/catalog/missing.json", "category.json");
        for (int i = 0; i < 20; i++) { // the download runs off the main thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(host.downloaded);
        assertFalse(new File(host.getFilesDir(), "category.json").exists());
    }
}
