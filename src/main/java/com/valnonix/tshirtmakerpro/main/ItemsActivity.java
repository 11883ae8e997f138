/*
 * Lets the user browse logo categories in a horizontal tab row and pick a logo from a three-column
 * grid, returning the picked file's absolute path to the caller under LOADED_ITEM with RESULT_OK.
 * Category names and lengths arrive as parallel arrays in the intent extras, and the first entry
 * is the initial category. settingAdapter sets the shared folderName and either shows the files
 * already in that cache folder or asks GetRawLogos to download them. GetRawLogos then calls
 * onFindLogos, which reloads the grid from the folder. The load-more button repeats the download
 * request while the folder holds fewer files than the category length.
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

public class ItemsActivity extends AppCompatActivity implements LogoTab.OnFragmentInteractionListener,
        OnDataPassListener, GetRawLogos.RawLogosListener {
    RecyclerView mRecyclerView, tabsRv;
    ItemsListAdapter itemsListAdapter;
    GetRawLogos getRawLogos;
    /**
     * Parallel to itemsLengthList: the tab at index i has name itemsNameList[i] and length
     * itemsLengthList[i].
     */
    String[] itemsNameList;
    int[] itemsLengthList;
    /**
     * The selected tab's name and length; a tab click updates them and the load-more button reads
     * them.
     */
    private String catName;
    private int catLength;
    String adpCtName;
    int adpLength;
    ArrayList<String> list;
    ArrayList<String> listIcons;
    TextView loadMoreBtn;
    /**
     * Never changed in this class, so each setLogosInfo call passes 0 as its third argument.
     */
    int rawSavedLogosInit = 0;
    boolean areAdsEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_items);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        tabsRv = findViewById(R.id.tab_recyclerView);


        //Init the views.
        mRecyclerView = findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        //Init Adapters;
        itemsListAdapter = new ItemsListAdapter(this);

        //Init all downloading class;
        getRawLogos = new GetRawLogos(this);
        getRawLogos.setDataStr(getString(R.string.logo_data_str));
        getRawLogos.setWebPrefix("http://app-server.example/t_shirt_pro/");

        list = new ArrayList<>();
        listIcons = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            areAdsEnable = bundle.getBoolean("FD_TS_ADS_KEY", true);
            itemsNameList = bundle.getStringArray("ITEMS_NAMES");
            itemsLengthList = bundle.getIntArray("ITEMS_LENGTHS");
            // Reads index 0, so both arrays must be non-empty when the bundle is present.
            catName = itemsNameList[0];
            catLength = itemsLengthList[0];
        }
        addTabs();

        loadMoreBtn = findViewById(R.id.load_more_btn);
        loadMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkLoadMore reads the folderName field set by the last settingAdapter call,
                // which stays in step with catName because a tab click updates both.
                if (checkLoadMore(catName, catLength)) {
                    getRawLogos.setLogosInfo(catName, catLength, rawSavedLogosInit);
                } else {
                    // When nothing more can be loaded, the button is greyed instead of issuing a
                    // request.
                    loadMoreBtn.setTextColor(Color.LTGRAY);
                }
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                // itemPosition indexes the adapter's current file array, which settingAdapter or
                // onFindLogos last set from the folder.
                File[] files = itemsListAdapter.getFiles();
                Log.d("item_position", "position is : " + files[itemPosition].getAbsolutePath());

                Intent mIntent = new Intent();
                mIntent.putExtra(LOADED_ITEM, files[itemPosition].getAbsolutePath());

                // The result is set before finish so the caller receives the chosen path.
                setResult(RESULT_OK, mIntent);
                finish();

            }
        }));

        if (areAdsEnable) {
            new AdsHelper(ItemsActivity.this).showBanner(getString(R.string.admob_simple_bnr));
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }

    }

    /**
     * Extra key under which the chosen file's absolute path is returned.
     */
    public static String LOADED_ITEM = "loaded_item";

    // More items can be loaded while the cached folder holds fewer files than the category length.
    private boolean checkLoadMore(String category, int length) {
        Log.i("m_progress", "raw download folder name : " + folderName);
        File cacheFolder = Utils.getCacheFolder(this, folderName);

        File[] files = cacheFolder.listFiles();
        // With a length of 60, 40 cached files give true and 60 give false; a missing or empty
        // folder also gives true, so the first load is allowed.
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
        }
        return true;
    }

    private void addTabs() {

        for (String itemName : itemsNameList) {
            list.add(itemName);
            // Each tab's icon URL is built from the category name with a fixed path and a .webp
            // extension.
            listIcons.add("http://app-server.example/t_shirt_pro/" + "categoryIcon/item_icon/" + itemName + ".webp");
        }

        tabsRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabsRv.setAdapter(new TabItemsAdapter(this, listIcons, list, 0));
        tabsRv.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                // Switching tabs resets the button colour, undoing the grey set when the previous
                // category was full.
                loadMoreBtn.setTextColor(Color.BLUE);
                catName = itemsNameList[itemPosition];
                catLength = itemsLengthList[itemPosition];
                settingAdapter(catName, catLength);
            }
        }));

        // Loads the first category on start, matching catName and catLength set from index 0.
        settingAdapter(itemsNameList[0], itemsLengthList[0]);
    }

    /**
     * Shared state set by settingAdapter; isFolderExist and checkLoadMore read it, so
     * settingAdapter must run before either.
     */
    String folderName;

    private String getLogoFolder(String category) {
        // The folder name is the category plus the suffix GetRawLogos defines.
        return category + GetRawLogos.folderSuffix;
    }

    private void settingAdapter(String category, int length) {

        adpCtName = category;
        adpLength = length;
        folderName = getLogoFolder(adpCtName);


        File[] files = isFolderExist();

        // More than one cached file is needed to show the folder as it is; a folder with zero or
        // one file triggers a download instead.
        if (files != null && files.length > 1) {
            Log.d("m_progress", "saved files : " + files.length);
            itemsListAdapter.setFiles(files);
            mRecyclerView.setAdapter(itemsListAdapter);
        } else {
            Log.d("m_progress", "lets load files.");
            getRawLogos.setLogosInfo(adpCtName, adpLength, rawSavedLogosInit);
        }

    }

    /**
     * Returns null when the folder does not exist; otherwise it returns whatever listFiles gives.
     */
    private File[] isFolderExist() {
        File cacheFolder = Utils.getCacheFolder(this, folderName);
        if (cacheFolder.exists()) {
            File[] files = cacheFolder.listFiles();

            return files;
        } else {
            return null;
        }

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    @Override
    public void onDataPass(int cat, int value) {
        final Intent intent = new Intent();
        intent.putExtra("Cat", "" + cat);
        intent.putExtra("Value", "" + value);
        // The category and value are stored as strings in the result, and the activity is not
        // finished here.
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onFindLogos(ArrayList<File> savedRawLogos, int catLength) {
        // The grid is rebuilt from the folder contents rather than from savedRawLogos. It then
        // scrolls to 20 items before the end, so 60 files scroll to position 40.
        File[] files = isFolderExist();
        itemsListAdapter.setFiles(files);
        mRecyclerView.setAdapter(itemsListAdapter);
        Objects.requireNonNull(mRecyclerView.getLayoutManager()).scrollToPosition(files.length - GetRawLogos.BATCH);
    }

    @Override
    public void connectionIssue() {

    }
}
