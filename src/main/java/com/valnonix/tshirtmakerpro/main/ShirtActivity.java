/*
 * Shows shirt categories as a horizontal tab row and the shirts of the selected category as a
 * three-column grid, filled from a cache folder per category. When that folder holds fewer than
 * two files, or the load-more button finds fewer files than the category length, it asks
 * GetRawLogos to fetch more, and onFindLogos reloads the grid from the folder. Tapping a grid item
 * returns its absolute path under LOADED_SHIRT with RESULT_OK and closes the screen. catName and
 * catLength track the selected tab, and folderName must be set by settingAdapter before
 * checkLoadMore or isFolderExist read it.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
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

public class ShirtActivity extends AppCompatActivity implements
        LogoTab.OnFragmentInteractionListener,
        OnDataPassListener,
        GetRawLogos.RawLogosListener {
    String folderName;
    TextView loadMoreBtn;
    String[] shirtsNameList;
    int[] shirtsLengthList;
    private String catName;
    private int catLength;
    RecyclerView tabsRv;
    RecyclerView mRecyclerView;
    /**
     * Passed as the third argument of every setLogosInfo call; nothing in this class changes it
     * from 0.
     */
    int rawSavedLogosInit = 0;
    ItemsListAdapter itemsListAdapter;
    GetRawLogos getRawLogos;

    /**
     * Result extra key under which the chosen shirt's absolute file path is returned to the
     * caller.
     */
    public static String LOADED_SHIRT = "loaded_shirt";
    String adpCtName;
    int adpLength;
    ArrayList<String> list;
    ArrayList<String> listIcons;
    boolean areAdsEnable = true;

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_shirt);
        // EdgeToEdge lets content draw under the system bars, so the root view is padded by their
        // insets to keep controls visible.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        tabsRv = findViewById(R.id.tab_recyclerView);
        mRecyclerView = findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        itemsListAdapter = new ItemsListAdapter(this);
        getRawLogos = new GetRawLogos(this);
        getRawLogos.setDataStr(getString(R.string.shirt_data_str));
        getRawLogos.setWebPrefix("http://assets.example/t_shirt_pro/t_shirt/");
        list = new ArrayList<>();
        listIcons = new ArrayList<>();
        // The name and length arrays are parallel: a tab click reads both at the same position,
        // and index 0 is the category shown first, so both must hold at least one entry.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Ads stay on unless the caller passes false.
            areAdsEnable = extras.getBoolean("FD_TS_ADS_KEY", true);
            shirtsNameList = extras.getStringArray("SHIRTS_NAMES");
            shirtsLengthList = extras.getIntArray("SHIRTS_LENGTHS");
            catName = shirtsNameList[0];
            catLength = shirtsLengthList[0];
        }
        // Must run after the tab lists are created and the extras are read, because it iterates
        // shirtsNameList and fills the grid for index 0.
        addTabs();
        loadMoreBtn = findViewById(R.id.load_more_btn);
        loadMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is taken from folderName, set by the last settingAdapter call, and
                // compared with catLength of the selected tab.
                if (checkLoadMore(catName, catLength)) {
                    getRawLogos.setLogosInfo(catName, catLength, rawSavedLogosInit);
                } else {
                    // Everything in this category is already cached
                    loadMoreBtn.setTextColor(Color.LTGRAY);
                }

            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Position indexes the array last given to the adapter, which matches what
                        // the grid shows.
                        File[] files = itemsListAdapter.getFiles();

                        Log.d("item_position", "position is : " +
                                files[position].getAbsolutePath());
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(LOADED_SHIRT, files[position].getAbsolutePath());
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }));
        if (areAdsEnable) {
            AdsHelper adsHelper = new AdsHelper(this);
            adsHelper.showBanner(getString(R.string.admob_simple_bnr));
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the folder is missing or empty (listFiles gives null or no entries) or
     * holds fewer files than length, for example 24 cached files against a length of 30; with 30
     * or more it returns false.
     */
    private boolean checkLoadMore(String stringName, int length) {
        Log.i("m_progress", "raw download folder name : " + folderName);
        File logoFolder = Utils.getCacheFolder(this, folderName);
        File[] files = logoFolder.listFiles();
        if (files != null && files.length > 0) {
            if (files.length < length) {
                Log.i("m_progress", "if less or equal length : " + length);
                Log.i("m_progress", "if less or equal files length : " + files.length);
                return true;
            } else {
                Log.i("m_progress", "if more or equal length : " + length);
                Log.i("m_progress", "if more or equal files length : " + files.length);
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Builds the tab labels and remote icon URLs, where each icon is the category name plus .webp,
     * then selects the first category.
     */
    private void addTabs() {
        for (String catName : shirtsNameList) {
            list.add(catName);
            listIcons.add("http://assets.example/t_shirt_pro/categoryIcon/shirt_icon/" +
                    catName + ".webp");
        }
        tabsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        tabsRv.setAdapter(new TabItemsAdapter(this,
                listIcons, list, 0));
        tabsRv.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        loadMoreBtn.setTextColor(Color.BLUE);
                        catName = shirtsNameList[position];
                        catLength = shirtsLengthList[position];
                        settingAdapter(catName, catLength);
                    }
                }));
        // Fills the grid for the first category, the same one catName and catLength were set to in
        // onCreate.
        settingAdapter(shirtsNameList[0], shirtsLengthList[0]);
    }

    private String getLogoFolder(String category) {
        // Cache folder names are the category name followed by GetRawLogos.folderSuffix.
        return category + GetRawLogos.folderSuffix;
    }

    /**
     * Also records the category in adpCtName, adpLength and folderName, which later cache checks
     * rely on.
     */
    private void settingAdapter(String adpCtName, int adpLength) {
        this.adpCtName = adpCtName;
        this.adpLength = adpLength;
        folderName = getLogoFolder(adpCtName);
        File[] files = isFolderExist();
        // Only a folder with two or more files is shown as is; with none, one, or no folder at
        // all, a fetch starts and the grid waits for onFindLogos.
        if (files != null && files.length > 1) {
            Log.d("m_progress", "saved files : " + files.length);
            itemsListAdapter.setFiles(files);
            mRecyclerView.setAdapter(itemsListAdapter);
        } else {
            Log.d("m_progress", "lets load files.");
            getRawLogos.setLogosInfo(adpCtName, adpLength, rawSavedLogosInit);
        }
    }

    private File[] isFolderExist() {
        File logoFolder = Utils.getCacheFolder(this,
                folderName);

        if (logoFolder.exists()) {
            return logoFolder.listFiles();
        } else
            return null;
    }

    /**
     * Stores the category and logo indexes as strings in the result but does not finish the
     * activity.
     */
    @Override
    public void onDataPass(int cat, int logo) {
        Intent in = new Intent();
        in.putExtra("Cat", "" + cat);
        in.putExtra("Value", "" + logo);
        this.setResult(RESULT_OK, in);
    }

    @Override
    public void onFindLogos(ArrayList<File> savedRawLogos, int catLength) {
        File[] files = isFolderExist();
        itemsListAdapter.setFiles(files);
        mRecyclerView.setAdapter(itemsListAdapter);
        // Scrolls to BATCH positions before the end of the list, so the view lands near the most
        // recently fetched items.
        Objects.requireNonNull(mRecyclerView.getLayoutManager()).scrollToPosition(files.length - GetRawLogos.BATCH);
    }

    @Override
    public void connectionIssue() {
    }


}
