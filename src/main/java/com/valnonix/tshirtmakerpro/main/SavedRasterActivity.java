/*
 * Shows saved design images in a three-column grid, split into two tabs that map by position to
 * the folders in folderList. Changing tabs reloads savedItemsList through GetSavedFiles, rebuilds
 * the adapter and toggles the empty-state text. Tapping a cell opens SliderActivity for that
 * position through resultLauncher. When SliderActivity returns a folder key, the list is reloaded
 * from that folder. folderName is the shared state tying together the current tab, the adapter and
 * the Intent sent to SliderActivity.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.adapter.LibraryAdapter;
import com.valnonix.tshirtmakerpro.adapter.RecyclerItemClickListener;
import com.valnonix.tshirtmakerpro.utility.AppDialogs;
import com.valnonix.tshirtmakerpro.utility.GetSavedFiles;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class SavedRasterActivity extends AppCompatActivity {
    /**
     * Replaced whole on each reload rather than edited, so every reassignment is followed by
     * resetAdapter.
     */
    ArrayList<Uri> savedItemsList ;

    RecyclerView mRecyclerView;

    ActivityResultLauncher resultLauncher;

    TextView printInfoBtn;
    TextView textView;
    TabLayout savedTabs;

    /**
     * Starts at the first tab's folder because the grid is filled in onCreate before any tab is
     * selected.
     */
    String folderName = "/SHIRT_PRO_FD";
    /**
     * The order here must match the order the tabs are added below, since the selected tab's
     * position indexes this array.
     */
    String[] folderList = new String[]{"/SHIRT_PRO_FD", "/SHIRT_PRO_PRINT_ITEMS"};
    boolean areAdsEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_raster);

        Bundle mBundle = getIntent().getExtras();
        // With extras present the ad flag is read from them; with none, the banner holder is
        // hidden here and areAdsEnable keeps its default.
        if(mBundle!=null){
            areAdsEnable = mBundle.getBoolean("FD_TS_ADS_KEY",true);
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }

        textView = findViewById(R.id.no_image);
        savedTabs = findViewById(R.id.saved_tabs);
        printInfoBtn = findViewById(R.id.print_info_btn);

        printInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialogs.DesignInfoDialog infoDialog = new AppDialogs.DesignInfoDialog(SavedRasterActivity.this);
                infoDialog.show();
            }
        });

        savedTabs.addTab(savedTabs.newTab().setText("Shirt Designs"));
        savedTabs.addTab(savedTabs.newTab().setText("Print Designs"));

        savedTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // For example, selecting the second tab (position 1) sets folderName to
                // "/SHIRT_PRO_PRINT_ITEMS".
                folderName = folderList[tab.getPosition()];
                GetSavedFiles getSavedFiles = new GetSavedFiles(SavedRasterActivity.this);
                savedItemsList = getSavedFiles.GetAllSavedFiles(folderName);
                resetAdapter();
                setTextInfoMsg();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if(areAdsEnable) {
            AdsHelper adsHelper = new AdsHelper(this);
            adsHelper.showBanner(getString(R.string.admob_simple_bnr));
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }
        setMyRecyclerView();

        // registerForActivityResult has to be called before the activity is started, which is why
        // it happens in onCreate rather than on the first tap.
        setActivityResult();

    }

    private void setActivityResult() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A result without a data Intent leaves the list and the empty-state text
                // untouched.
                if (result.getData() != null) {
                    String folderKey = result.getData().getStringExtra("s_f_k");

                    if (folderKey != null) {
                        // A key longer than one character, such as "/SHIRT_PRO_FD", reloads from
                        // that folder; a shorter one only rebuilds the adapter over the current
                        // list.
                        if (folderKey.length() > 1) {

                            GetSavedFiles getSavedFiles = new GetSavedFiles(SavedRasterActivity.this);
                            savedItemsList = getSavedFiles.GetAllSavedFiles(folderKey);
                            resetAdapter();
                        } else {
                            resetAdapter();
                        }
                    }

                    // Runs whenever a data Intent came back, even when it carried no folder key.
                    setTextInfoMsg();
                }
            }
        });
    }

    public void setTextInfoMsg(){
        // The empty-state text shows only when the list has zero items.
        if ( savedItemsList.size()< 1){
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setMyRecyclerView(){
        GetSavedFiles getSavedFiles = new GetSavedFiles(this);
        savedItemsList = getSavedFiles.GetAllSavedFiles(folderName);

        if(savedItemsList!=null){
            setTextInfoMsg();
        }

        mRecyclerView = findViewById(R.id.recycleView);
        // Three columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        mRecyclerView.setAdapter(new LibraryAdapter(savedItemsList,this,folderName));

        // Taps are caught by a touch listener on the whole grid, which maps them to an adapter
        // position.
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        openShareActivity(position);
                    }
                })
        );

    }

    public void resetAdapter(){
        // A new adapter is built rather than notifying the old one, so the adapter also picks up
        // the current folderName.
        mRecyclerView.setAdapter(new LibraryAdapter(savedItemsList,this,folderName));
    }

    public void openShareActivity(int position){
        Intent sIntent = new Intent(this,SliderActivity.class);
        // Passes the folder, the tapped index within the current list and the ad flag; the result
        // handler reads the same s_f_k key when SliderActivity finishes.
        sIntent.putExtra("s_f_k", folderName);
        sIntent.putExtra("M_IMG_ID",position);
        sIntent.putExtra("FD_TS_ADS_KEY",areAdsEnable);

        resultLauncher.launch(sIntent);
    }
}
