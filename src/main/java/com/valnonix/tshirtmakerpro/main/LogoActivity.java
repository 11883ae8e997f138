/*
 * Lets the user pick a logo from categories passed in the launching intent, and returns the chosen
 * file's absolute path as the activity result. Category names and counts arrive as parallel
 * arrays. Each selection, whether from the tab strip, the search hint list or a submitted query,
 * goes through settingAdapter. That method either shows the category's cached folder or asks
 * GetRawLogos to download files, which later arrive through onFindLogos. The load-more button
 * requests further batches until the cached folder holds as many files as the category count.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.AppTabs.LogoTab;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.ServerHelper.GetRawLogos;
import com.valnonix.tshirtmakerpro.adapter.ItemsListAdapter;
import com.valnonix.tshirtmakerpro.adapter.RecyclerItemClickListener;
import com.valnonix.tshirtmakerpro.adapter.TabItemsAdapter;
import com.valnonix.tshirtmakerpro.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class LogoActivity extends AppCompatActivity implements LogoTab.OnFragmentInteractionListener,
        OnDataPassListener, GetRawLogos.RawLogosListener {


    /**
     * Result extra key under which the selected logo's absolute path is returned.
     */
    public static String LOADED_LOGO = "loaded_logo";
    /**
     * Parallel to categoryLengthList: index i of each array describes the same category, and the
     * search and tab handlers rely on that alignment.
     */
    String[] categoryNameList;
    int[] categoryLengthList;
    /**
     * Cache folder name of the current category, set by settingAdapter and read by checkLoadMore
     * and isFolderExist.
     */
    String logoFolder;
    TextView loadMoreBtn;
    int rawSavedLogosInit = 0;
    /**
     * Current category's expected logo count, kept in step with catName so the load-more button
     * requests the right category.
     */
    private int catLength;
    private String catName;
    RecyclerView mRecyclerView;
    ItemsListAdapter itemsListAdapter;
    GetRawLogos getRawLogos;
    boolean areAdsEnable = true;
    SearchView searchView;
    ListView listView;
    CardView hintBox;
    ArrayList<String> list;
    RecyclerView tabsRv;
    ArrayList<String> listIcons;
    ArrayAdapter<String> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        tabsRv = findViewById(R.id.tab_recyclerView);
        mRecyclerView = findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        itemsListAdapter = new ItemsListAdapter(this);
        getRawLogos = new GetRawLogos(this);
        getRawLogos.setDataStr(getString(R.string.logo_data_str));
        getRawLogos.setWebPrefix("http://logo-server.example/t_shirt_pro/");
        searchView = findViewById(R.id.searchView);
        listView = findViewById(R.id.listView);
        hintBox = findViewById(R.id.hint_box);
        list = new ArrayList<>();
        listIcons = new ArrayList<>();
        // Without extras the defaults stay as declared, but addTabs below iterates
        // categoryNameList, so callers must supply both arrays with at least one entry.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            areAdsEnable = bundle.getBoolean("FD_TS_ADS_KEY", true);
            categoryNameList = bundle.getStringArray("CATEGORY_NAMES");
            categoryLengthList = bundle.getIntArray("CATEGORY_LENGTHS");
            catName = categoryNameList[0];
            catLength = categoryLengthList[0];
        }
        // The tab and search listeners set here only read loadMoreBtn when clicked, so assigning
        // it a few lines later still precedes any use.
        addTabs();
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedFunc();
            }
        });
        loadMoreBtn = findViewById(R.id.load_more_btn);
        loadMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests another batch for the active category while more can exist; otherwise
                // greys the button, which a tab switch turns blue again.
                if (checkLoadMore(catLength))
                    getRawLogos.setLogosInfo(catName, catLength, rawSavedLogosInit);
                else loadMoreBtn.setTextColor(Color.LTGRAY);
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes the adapter's current file array, so the tapped cell maps
                // straight to a cached file on disk.
                File[] files = itemsListAdapter.getFiles();
                Log.d("item_position", "position is : " + files[position].getAbsolutePath());
                Intent resultIntent = new Intent();
                resultIntent.putExtra(LOADED_LOGO, files[position].getAbsolutePath() );
                // Hands the path back to the caller and closes; nothing else is returned on this
                // path.
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }));
        if (areAdsEnable) {
            AdsHelper adsHelper = new AdsHelper(this);
            adsHelper.showBanner(getString(R.string.admob_simple_bnr));
        }else findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
    }

    // More logos can be loaded while the cached folder holds fewer files than the category has.
    private boolean checkLoadMore(int catLength) {
        Log.i("m_progress", "raw download folder name : " + logoFolder);
        // Uses logoFolder, so settingAdapter must have run for the current category first.
        File rawSavedLogosFolder = Utils.getCacheFolder(this, logoFolder);
        File[] files = rawSavedLogosFolder.listFiles();
        if (files != null && files.length > 0) {
            if (files.length < catLength) {
                Log.i("m_progress", "if less or equal length : " + catLength);
                Log.i("m_progress", "if less or equal files length : " + files.length);
                return true;
            } else {
                Log.i("m_progress", "if more or equal length : " + catLength);
                Log.i("m_progress", "if more or equal files length : " + files.length);
                return false;
            }
        } else return true;
    }

    @Override
    public void connectionIssue() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onDataPass(int cat, int value) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Cat", "" + cat);
        resultIntent.putExtra("Value", "" + value);
        setResult(RESULT_OK, resultIntent);
    }

    private void addTabs() {

        // Builds the tab labels in the same order as categoryNameList, so a position in list is
        // also a position in the category arrays.
        for (String value : categoryNameList) {
            list.add(value);
            // Each tab icon is a remote webp named exactly after its category.
            listIcons.add("http://logo-server.example/t_shirt_pro/categoryIcon/logo_icon/" + value + ".webp");
        }
        tabsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabsRv.setAdapter(new TabItemsAdapter(this, listIcons, list, 0));
        tabsRv.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Switching category re-enables the look of the load-more button after a previous
                // category was exhausted.
                loadMoreBtn.setTextColor(Color.BLUE);
                catName = categoryNameList[position];
                catLength = categoryLengthList[position];
                settingAdapter(catName, catLength);
            }
        }));

        // Shows the first category on start, matching the tab adapter's initial selection of 0.
        settingAdapter(categoryNameList[0], categoryLengthList[0]);
        settingSearchView();
    }


    private String getLogoFolder(String categoryName) {
        // The folder name is the category name plus the shared suffix from GetRawLogos, so both
        // classes address the same cache folder.
        return categoryName + GetRawLogos.folderSuffix;
    }

    /**
     * Updates the shared current-category state before any loading, so later load-more clicks and
     * onFindLogos act on this category.
     */
    private void settingAdapter(String catName, int catLength) {
        this.catName = catName;
        this.catLength = catLength;
        logoFolder = getLogoFolder(catName);
        File[] files = isFolderExist();
        // More than one cached file counts as already loaded and is shown at once. A missing
        // folder, or one holding zero or one file, triggers a download from the start offset
        // instead.
        if (files != null && files.length > 1) {
            Log.d("m_progress", "saved files : " + files.length);
            itemsListAdapter.setFiles(files);
            mRecyclerView.setAdapter(itemsListAdapter);
        } else {
            Log.d("m_progress", "lets load files.");
            getRawLogos.setLogosInfo(catName, catLength, rawSavedLogosInit);
        }
    }


    @Override
    public void onFindLogos(ArrayList<File> savedRawLogos, int catLength) {
        // Rereads the whole folder rather than using savedRawLogos, so the grid reflects
        // everything cached so far, not just the new batch.
        File[] files = isFolderExist();
        itemsListAdapter.setFiles(files);
        mRecyclerView.setAdapter(itemsListAdapter);
        // Scrolls to the first file of the latest batch: with 30 files the grid moves to index 30
        // minus GetRawLogos.BATCH.
        Objects.requireNonNull(mRecyclerView.getLayoutManager()).scrollToPosition(files.length - GetRawLogos.BATCH);

    }

    private File[] isFolderExist() {
        File rawSavedLogos = Utils.getCacheFolder(this, logoFolder);
        // Returns null when the folder is absent; listFiles can also return null, and
        // settingAdapter handles both cases.
        if (rawSavedLogos.exists()) {
            return rawSavedLogos.listFiles();
        }
        return null;
    }

    private void settingSearchView() {


        // Shares the category name list with the tabs, so filtering the hint list by query text
        // narrows the same names.
        adapter = new ArrayAdapter<String>(this, R.layout.hind_list_text, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String slectedCat = ((TextView) view).getText().toString();
                Toast.makeText(LogoActivity.this, slectedCat, Toast.LENGTH_SHORT).show();

                int pos = 0;
                // Maps the tapped text back to its index in list, which is also its index in the
                // category arrays. The loop keeps scanning after a hit, so duplicate names would
                // each be applied and the last one would win.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).equals(slectedCat)) {
                        pos = j;
                        settingAdapter(categoryNameList[pos], categoryLengthList[pos]);
                        hintBox.setVisibility(View.GONE);
                        // The tab strip gets a fresh layout manager scrolled to the chosen
                        // category and a new adapter marking it selected, so the strip shows the
                        // new selection.
                        LinearLayoutManager manager = new LinearLayoutManager(LogoActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        manager.scrollToPosition(pos);
                        tabsRv.setLayoutManager(manager);
                        tabsRv.setAdapter(new TabItemsAdapter(LogoActivity.this, listIcons, list, pos));
                        searchView.clearFocus();
                        searchView.onActionViewCollapsed();
                    }
                }

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                int pos = 0;
                // Only an exact, case-sensitive category name is accepted on submit; partial text
                // just shows the no-match toast.
                if (list.contains(s)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(s)) {
                            pos = i;
                            settingAdapter(categoryNameList[pos], categoryLengthList[pos]);
                            LinearLayoutManager manager = new LinearLayoutManager(LogoActivity.this, LinearLayoutManager.HORIZONTAL, false);
                            manager.scrollToPosition(pos);
                            tabsRv.setLayoutManager(manager);
                            tabsRv.setAdapter(new TabItemsAdapter(LogoActivity.this, listIcons, list, pos));
                            hintBox.setVisibility(View.GONE);
                            searchView.clearFocus();
                            searchView.onActionViewCollapsed();
                            Toast.makeText(LogoActivity.this, s, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Match found", Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the default submit handling to SearchView after the
                // selection above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s);
                // The hint list stays visible while text is present and is hidden when the query
                // is cleared. Example: typing "a" shows it and deleting back to "" hides it.
                if (hintBox.getVisibility() == View.GONE && s.length() > 0) {
                    hintBox.setVisibility(View.VISIBLE);
                } else if (s.length() == 0)
                    hintBox.setVisibility(View.GONE);
                return false;
            }
        });
    }

    public void onBackPressedFunc() {
        // The first back press closes an expanded search field; only when search is iconified does
        // back finish the activity, without setting a logo result.
        if (!searchView.isIconified()) {
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
        } else LogoActivity.this.finish();
    }


}
