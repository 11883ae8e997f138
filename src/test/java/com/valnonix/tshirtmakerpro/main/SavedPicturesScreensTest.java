/*
 * Covers saved pictures from start to finish. The save helper writes small bitmaps into the
 * /SHIRT_PRO_FD folder through SaveRasterImage and returns content Uris, and GetSavedFiles lists a
 * folder. The list, slider and share screens are driven by clicks, touches and result intents.
 * Shared helpers click a view and return the next started activity, unwrap a share chooser to its
 * stream Uri, and delete through the confirmation dialog. Later saves list first, so tests keep
 * each Uri to compare order.
 */
package com.valnonix.tshirtmakerpro.main;

import static com.valnonix.tshirtmakerpro.main.MainActivityTest.shownDialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.material.tabs.TabLayout;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.utility.GetSavedFiles;
import com.valnonix.tshirtmakerpro.utility.SaveRasterImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.List;

/** Saved pictures: saved, listed, paged, deleted and shared (issue 8). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPicturesScreensTest {
    /**
     * FD is the folder that both saving and listing use, and the screens pass it under s_f_k.
     * STORE is the prefix that every store link checked here starts with.
     */
    static final String FD = "/SHIRT_PRO_FD", STORE = "https://play.google.com/store/apps/";

    static Uri save() throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Uri[] saved = new Uri[1];
        // A bare AppCompatActivity serves as host. The completion callback fills saved[0] once the
        // main looper is idled.
        new SaveRasterImage(host, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), SaveRasterImage.SHARE_STATES.YES_SHARE, FD)
                .setOnSaveComplete((uri, state) -> saved[0] = uri);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20); // the file names carry the time
        return saved[0];
    }

    static List<Uri> listed(String folder) {
        return new GetSavedFiles(RuntimeEnvironment.getApplication()).GetAllSavedFiles(folder);
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static Uri shared(Activity activity, int id) {
        // The share button starts a chooser. The real send intent is the chooser's EXTRA_INTENT,
        // and the shared image is that intent's EXTRA_STREAM.
        Intent send = click(activity, id).getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static void delete(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Deleting asks first: the shown dialog's Yes button confirms, and idling lets the removal
        // and any reload finish.
        shownDialogWith(R.id.yes_btn).findViewById(R.id.yes_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedPicturesAreContentUrisListedNewestFirstAndDeletedThroughTheResolver() throws Exception {
        Uri red = save(), blue = save();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("content", red.getScheme());
        try (InputStream in = resolver.openInputStream(red)) {
            assertEquals(4, BitmapFactory.decodeStream(in).getWidth());
        }
        // blue was saved last, so it lists first. The print folder stays empty because only FD was
        // written to.
        assertEquals(List.of(blue, red), listed(FD));
        assertTrue(listed("/SHIRT_PRO_PRINT_ITEMS").isEmpty());
        // Deleting through the resolver removes exactly one row, and the next listing no longer
        // has it.
        assertEquals(1, resolver.delete(blue, null, null));
        assertEquals(List.of(red), listed(FD));
    }

    @Test
    public void theListShowsEachFolderInThreeColumnsAndATapOpensTheSliderThere() throws Exception {
        save();
        save();
        SavedRasterActivity activity = Robolectric.buildActivity(SavedRasterActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycleView);
        View empty = activity.findViewById(R.id.no_image);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // A down and up pair 5 pixels inside the second cell counts as a tap. The slider opens on
        // this folder at index 1.
        View second = grid.getChildAt(1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, second.getX() + 5, second.getY() + 5, 0));
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(SliderActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals(FD, slider.getStringExtra("s_f_k"));
        assertEquals(1, slider.getIntExtra("M_IMG_ID", 0));

        TabLayout tabs = activity.findViewById(R.id.saved_tabs);
        assertEquals("Print Designs", tabs.getTabAt(1).getText());
        // The second tab switches the grid to the print folder, which has nothing saved, so the
        // empty view shows.
        tabs.getTabAt(1).select();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        activity.findViewById(R.id.print_info_btn).performClick();
        assertNotNull(shownDialogWith(R.id.info_close_btn));
    }

    @Test
    public void theSliderSharesAndDeletesTheShownImageAndBackReloadsTheList() throws Exception {
        Uri older = save(), shown = save(), newest = save();
        // Opened with no extras, the slider starts at item 0.
        assertEquals(0, Robolectric.buildActivity(SliderActivity.class).setup().get().pager.getCurrentItem());
        SavedRasterActivity list = Robolectric.buildActivity(SavedRasterActivity.class).setup().get();
        // Opens index 1 of three saves listed newest first (newest, shown, older), so the slider
        // shows the middle one.
        list.openShareActivity(1);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class, open).setup().get();
        assertEquals(3, slider.pager.getAdapter().getCount());
        assertEquals(1, slider.pager.getCurrentItem());
        assertEquals(shown, shared(slider, R.id.share_btn));
        assertTrue(click(slider, R.id.more_btn).getDataString().startsWith(STORE + "developer"));

        // Deleting the shown image leaves newest and older. The slider is recreated, so the new
        // instance is found among the resumed activities before its page count is checked.
        delete(slider, R.id.del_btn);
        assertEquals(List.of(newest, older), listed(FD));
        for (Activity recreated : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (recreated instanceof SliderActivity) slider = (SliderActivity) recreated;
        assertEquals(2, slider.pager.getAdapter().getCount());

        // Back returns a result that names the folder. Passing it to the list makes the list
        // reload, now with two items.
        slider.getOnBackPressedDispatcher().onBackPressed();
        Intent result = shadowOf(slider).getResultIntent();
        assertEquals(FD, result.getStringExtra("s_f_k"));
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals(2, list.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void theShareScreenShowsDeletesSharesAndSendsRatingsAndFeedback() throws Exception {
        Uri uri = save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                .putExtra("uri", uri.toString()).putExtra("way", "save").putExtra("FD_TS_ADS_KEY", false);
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.image);
        // The 4 by 4 saved bitmap is shown at its own size.
        assertEquals(4, image.getDrawable().getIntrinsicWidth());

        assertEquals(uri, shared(activity, R.id.btn_share));
        assertTrue(click(activity, R.id.btn_more).getDataString().startsWith(STORE + "developer"));
        for (int rate : new int[]{R.id.v_happy_btn, R.id.happy_btn})
            assertEquals(STORE + "details?id=com.valnonix.tshirtmakerpro", click(activity, rate).getDataString());
        for (int feedback : new int[]{R.id.normal_btn, R.id.bad_btn})
            assertEquals("feedback@studio.example", click(activity, feedback).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // After deleting, the folder is empty and the image view falls back to the error drawable.
        delete(activity, R.id.btn_del);
        assertTrue(listed(FD).isEmpty());
        assertEquals(R.drawable.error2, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
