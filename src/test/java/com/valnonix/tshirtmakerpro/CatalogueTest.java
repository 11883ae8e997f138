package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonix.tshirtmakerpro.ServerHelper.GetCatList;
import com.valnonix.tshirtmakerpro.ServerHelper.GetRawLogos;
import com.valnonix.tshirtmakerpro.ServerHelper.JsonDataDownloader;
import com.valnonix.tshirtmakerpro.main.LogoActivity;
import com.valnonix.tshirtmakerpro.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The catalogue and the category images, from the content server (stubs/with-stubs.sh). */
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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File folderFiles(String folder) {
        return Utils.getCacheFolder(RuntimeEnvironment.getApplication(), folder + GetRawLogos.folderSuffix);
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
        assertEquals("backgrounds", catList.getBackgroundsNameList());
        assertEquals(24, catList.getBackgroundsLengthList());
        assertEquals("ideas", catList.getIdeasNameList());
        assertEquals(20, catList.getIdeasLengthList());
        assertEquals(1, catList.getClearCode());
        assertEquals(List.of("Animals"), catList.getUpdateInfoList());

        // An unreadable file leaves the catalogue unloaded, which the home buttons check.
        GetCatList broken = new GetCatList("");
        broken.setupData();
        assertNull(broken.getBackgroundsNameList());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        new JsonDataDownloader(host, "https://data.example/catalog/missing.json", "category.json");
        for (int i = 0; i < 20; i++) { // the download runs off the main thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(host.downloaded);
        assertFalse(new File(host.getFilesDir(), "category.json").exists());
    }

    @Test
    public void categoryImagesComeInBatchesUntilTheFolderIsFull() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class)
                .putExtra("FD_TS_ADS_KEY", false)
                .putExtra("CATEGORY_NAMES", new String[]{"Music", "Animals"})
                .putExtra("CATEGORY_LENGTHS", new int[]{25, 32});
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
        File music = folderFiles("Music");
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(20, music.list().length);
        assertEquals(20, ((RecyclerView) activity.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertTrue(BitmapFactory.decodeFile(new File(music, "Music20.webp").getPath()) != null);

        TextView loadMore = activity.findViewById(R.id.load_more_btn);
        loadMore.performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(25, music.list().length);
        loadMore.performClick();
        assertEquals(Color.LTGRAY, loadMore.getCurrentTextColor());
    }

    @Test
    public void anImageTheServerLacksIsAConnectionIssue() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoActivity.class)
                .putExtra("FD_TS_ADS_KEY", false)
                .putExtra("CATEGORY_NAMES", new String[]{"Unlisted"})
                .putExtra("CATEGORY_LENGTHS", new int[]{5});
        Robolectric.buildActivity(LogoActivity.class, intent).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, folderFiles("Unlisted").list().length);
    }
}
