/*
 * Pages through the saved images of one folder in a ViewPager, starting at the index passed as
 * M_IMG_ID, with delete, share and store buttons that act on the current page. SliderPagerAdapter
 * loads the folder's images and gives each page's URI through getImage. Deletion is confirmed
 * through delItemDialog with this activity as listener; a delete the code treats as successful
 * recreates the activity so the adapter reloads the folder. Pressing back returns the folder name
 * to the caller under s_f_k with RESULT_OK.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.adapter.SliderPagerAdapter;
import com.valnonix.tshirtmakerpro.utility.AppDialogs;
import com.fusionapps.tshirtmakerpro.main.JniUtils;

public class SliderActivity extends AppCompatActivity implements View.OnClickListener, AppDialogs.DelItemDialog.DelItemListener {
    ViewPager pager;
    SliderPagerAdapter pagerAdapter;
    AppDialogs.DelItemDialog delItemDialog;
    /**
     * Default folder, kept only when the intent carries no extras; otherwise it is replaced by the
     * s_f_k extra.
     */
    String folderName = "/SHIRT_PRO_FD";
    boolean areAdsEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            areAdsEnable = extras.getBoolean("FD_TS_ADS_KEY", true);
            folderName = extras.getString("s_f_k");
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }
        findViewById(R.id.del_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.more_btn).setOnClickListener(this);

        pagerAdapter = new SliderPagerAdapter(this, folderName);
        pager = findViewById(R.id.viewPager);

        // The start page comes from M_IMG_ID, or 0 when there are no extras, and is applied after
        // the adapter is set so the index refers to loaded pages.
        int pos = extras != null ? extras.getInt("M_IMG_ID", 0) : 0;
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(pos);
        delItemDialog = new AppDialogs.DelItemDialog(this);

        // Hand the folder name back to the caller when leaving
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent();
                intent.putExtra("s_f_k", folderName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        if (areAdsEnable) {
            AdsHelper adsHelper = new AdsHelper(SliderActivity.this);
            adsHelper.showBanner(getString(R.string.admob_simple_bnr));
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.del_btn) {
            // Skips showing the dialog when the activity is already closing.
            if (!isFinishing()) {
                delItemDialog.show();
            }
        } else if (id == R.id.share_btn) {
            shareFunc();
        } else if (id == R.id.more_btn) {
            Intent about_apps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sample+studio"));
            startActivity(about_apps);
        }
    }

    @Override
    public void onItemDelete() {
        int currentItem = pager.getCurrentItem();
        // With an empty adapter there is no current image, so nothing is deleted.
        if (pagerAdapter.getCount() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getContentResolver().delete(pagerAdapter.getImage(currentItem), null, null);
                // recreate reruns onCreate with the same intent, so the pager reopens at the
                // M_IMG_ID page rather than near the deleted one.
                recreate();
            } else {
                // Before Q the activity is rebuilt only if deleteLogoFile reports success; on
                // failure the pages stay as they are.
                boolean isDelete = JniUtils.deleteLogoFile(pagerAdapter.getImage(currentItem), getApplicationContext());
                if (isDelete)
                    recreate();
            }
        }
    }

    public void shareFunc() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext) + " "
                + getResources().getString(R.string.app_name) + ". "
                + getResources().getString(R.string.sharetext1) + "https://play.google.com/store/apps/details?id=" + getPackageName());
        // Shares the URI of whichever page is showing, fetched from the adapter at tap time.
        shareIntent.putExtra(Intent.EXTRA_STREAM, pagerAdapter.getImage(pager.getCurrentItem()));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
    }
}
