/*
 * Tests the three browser screens, which share category tabs above a file grid, against the
 * content server. The helpers open a screen with its category names and lengths as extras, wait
 * for the loading dialog to close, find a category's cache folder and read the files held by the
 * grid's adapter. The tests tap tabs and cells with synthetic touches, then check which tab is
 * highlighted, which folder the files come from and the path returned when a file is picked.
 */
package com.valnonix.tshirtmakerpro.main;

import static com.valnonix.tshirtmakerpro.main.MainActivityTest.SERVED_CATEGORIES;
import static com.valnonix.tshirtmakerpro.main.MainActivityTest.await;
import static com.valnonix.tshirtmakerpro.main.MainActivityTest.shownDialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.ServerHelper.GetRawLogos;
import com.valnonix.tshirtmakerpro.adapter.ItemsListAdapter;
import com.valnonix.tshirtmakerpro.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The logo, item and shirt browsers against the content server. */
@RunWith(RobolectricTestRunner.class)
public class BrowsersTest {

    /**
     * Keys come from the prefix: "CATEGORY" gives CATEGORY_NAMES and CATEGORY_LENGTHS, and names
     * pair with lengths by index. The screen is built with ads off, and the call returns only
     * after the first load's dialog has closed.
     */
    static <T extends Activity> T open(Class<T> screen, String key, String[] names, int... lengths) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("FD_TS_ADS_KEY", false)
                .putExtra(key + "_NAMES", names).putExtra(key + "_LENGTHS", lengths);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        loaded();
        return activity;
    }

    /**
     * Finds the loading dialog by its data_str view and waits up to about 10 s for it to be gone;
     * the test fails if it is still showing.
     */
    static void loaded() throws InterruptedException {
        await(() -> shownDialogWith(R.id.data_str) == null);
    }

    /**
     * The same folder the download writes to: the category name plus GetRawLogos.folderSuffix,
     * resolved by Utils.
     */
    static File folder(String category) {
        return Utils.getCacheFolder(RuntimeEnvironment.getApplication(), category + GetRawLogos.folderSuffix);
    }

    /**
     * Reads the files from the grid's adapter, so the grid needs an adapter; with none set the
     * call throws.
     */
    static File[] shown(Activity activity) {
        return ((ItemsListAdapter) ((RecyclerView) activity.findViewById(R.id.recycleView)).getAdapter()).getFiles();
    }

    /**
     * Idles first so the cell is laid out and bound, because findViewHolderForAdapterPosition
     * gives null for an unbound position. The down and up events hit the cell's centre through the
     * RecyclerView's own touch handling, and the last idle runs what the tap posted.
     */
    static void tap(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View cell = rv.findViewHolderForAdapterPosition(position).itemView;
        long now = SystemClock.uptimeMillis();
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every tab background must be a ColorDrawable. The selected tab must be non-transparent and
     * each other tab exactly transparent, and all tabs must be bound.
     */
    static void assertOnlyHighlighted(RecyclerView tabs, int selected) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            int color = ((ColorDrawable) tabs.findViewHolderForAdapterPosition(i).itemView.getBackground()).getColor();
            assertEquals("tab " + i, i == selected, color != Color.TRANSPARENT);
        }
    }

    @Test
    public void aTabPerCategoryAndTheFirstLoadsIntoItsFolderAsAThreeColumnGrid() throws Exception {
        LogoActivity activity = open(LogoActivity.class, "CATEGORY", SERVED_CATEGORIES, 32, 45, 25);
        assertEquals(activity.getString(R.string.logo_data_str),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.data_str)).getText().toString());

        assertEquals(3, activity.tabsRv.getAdapter().getItemCount());
        View sports = activity.tabsRv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Sports", ((TextView) sports.findViewById(R.id.tab_item_txt)).getText().toString());
        await(() -> ((ImageView) sports.findViewById(R.id.icon)).getDrawable() != null);

        // The first page is 20 files, on disk and in the grid, fewer than the 32 given for
        // Animals.
        assertEquals(20, folder("Animals").list().length);
        assertEquals(20, shown(activity).length);
        assertEquals(3, ((GridLayoutManager) activity.mRecyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void loadMoreFillsTheFolderThenGreysAndATabTapSwitchesAndTurnsItBlue() throws Exception {
        // Music lists 25 files, so after the first 20 a single load-more adds the last 5.
        LogoActivity activity = open(LogoActivity.class, "CATEGORY", new String[]{"Music", "Animals"}, 25, 32);
        TextView loadMore = activity.loadMoreBtn;
        loadMore.performClick();
        loaded();
        assertEquals(25, shown(activity).length);
        // 20 + 5 reached Music's 25, so this click only greys the button.
        loadMore.performClick();
        assertEquals(Color.LTGRAY, loadMore.getCurrentTextColor());

        tap(activity.tabsRv, 1);
        assertEquals(Color.BLUE, loadMore.getCurrentTextColor());
        loaded();
        assertEquals(folder("Animals"), shown(activity)[0].getParentFile());
    }

    @Test
    public void aTabTapHighlightsOnlyThatTabAndTappingAFileReturnsItsPathAndFinishes() throws Exception {
        // Each row holds the screen class, the extras prefix, two category names and the extra key
        // that carries the picked path.
        Object[][] screens = {{LogoActivity.class, "CATEGORY", "Animals", "Sports", LogoActivity.LOADED_LOGO},
                {ItemsActivity.class, "ITEMS", "Stars", "Frames", ItemsActivity.LOADED_ITEM},
                {ShirtActivity.class, "SHIRTS", "Plain", "Striped", ShirtActivity.LOADED_SHIRT}};
        for (Object[] screen : screens) {
            Activity activity = open((Class<? extends Activity>) screen[0], (String) screen[1], new String[]{(String) screen[2], (String) screen[3]}, 20, 20);
            RecyclerView tabs = activity.findViewById(R.id.tab_recyclerView);
            assertOnlyHighlighted(tabs, 0);
            tap(tabs, 1);
            assertOnlyHighlighted(tabs, 1);
            loaded();
            assertEquals(folder((String) screen[3]), shown(activity)[0].getParentFile());
            // Picking the third cell sets RESULT_OK with that file's path and finishes the screen.
            tap(activity.findViewById(R.id.recycleView), 2);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(shown(activity)[2].getPath(), shadowOf(activity).getResultIntent().getStringExtra((String) screen[4]));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void searchHintsAndSelectsACategoryAndBackCollapsesItFirst() throws Exception {
        LogoActivity activity = open(LogoActivity.class, "CATEGORY", SERVED_CATEGORIES, 32, 45, 25);
        SearchView search = activity.searchView;
        ListView hints = activity.listView;
        // "Mu" matches only Music; the hint box shows while typing and hides once the hint is
        // clicked.
        search.setQuery("Mu", false);
        assertEquals(View.VISIBLE, activity.hintBox.getVisibility());
        await(() -> hints.getAdapter().getCount() == 1);
        hints.performItemClick(hints.getAdapter().getView(0, null, hints), 0, 0);
        assertEquals(View.GONE, activity.hintBox.getVisibility());
        loaded();
        assertEquals(folder("Music"), shown(activity)[0].getParentFile());

        // A submitted query must match the name's case: "sports" gives the toast, while "Sports"
        // loads and highlights the second tab.
        search.setQuery("sports", true);
        assertEquals("No Match found", ShadowToast.getTextOfLatestToast());
        search.setQuery("Sports", true);
        loaded();
        assertEquals(folder("Sports"), shown(activity)[0].getParentFile());
        assertOnlyHighlighted(activity.tabsRv, 1);

        // With the search view expanded, the first back only collapses it; the second back
        // finishes the screen.
        search.setIconified(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(search.isIconified());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCategoryTheServerLacksLeavesAnEmptyScreen() throws Exception {
        LogoActivity activity = open(LogoActivity.class, "CATEGORY", new String[]{"Unlisted"}, 5);
        assertEquals(0, folder("Unlisted").list().length);
        assertNull(activity.mRecyclerView.getAdapter());
    }
}
