/*
 * Shows a swipeable pager of idea images taken from a string array in the launching intent's
 * bundle, opened at the given position, and lets the user save or share the page on screen. The
 * page-change listener keeps currentPosition in step with the pager, and getWhiteBackgroundBitmap
 * reads it to pick which cached image to draw on white. Both the download and share handlers hand
 * that bitmap to SaveRasterImage, which calls back onSaveCompleted with a Uri and the share state;
 * the state chooses between a toast and a share chooser. With ads enabled, the adapter gets a
 * capped count and a banner is shown; otherwise the banner holder is hidden.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.adapter.IdeaPagerAdapter;
import com.valnonix.tshirtmakerpro.utility.HttpDownloaderManager;
import com.valnonix.tshirtmakerpro.utility.SaveRasterImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class IdeaSliderActivity extends AppCompatActivity implements SaveRasterImage.OnSaveComplete {
    IdeaPagerAdapter pagerAdapter;
    ViewPager viewPager;
    Bundle bundle;
    String[] items;
    /**
     * Index into items of the page on screen; it starts from the bundle, onPageSelected updates
     * it, and the save and share path reads it.
     */
    int currentPosition;
    HttpDownloaderManager mHttpDownloaderManager;
    /**
     * Counts the past-limit toasts, so only the first one gets the first message and later ones
     * get the second.
     */
    int scrollCounter = 0;
    /**
     * Stays true when the bundle or its key is absent, so ads are on by default.
     */
    boolean areAdsEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea_slider);

        mHttpDownloaderManager = HttpDownloaderManager.init(this);

        Intent intent = getIntent();
        bundle = intent.getBundleExtra("IDEA_KEY");

        if (bundle != null) {
            items = bundle.getStringArray("SLIDER_ITEMS");
            currentPosition = bundle.getInt("CURRENT_ITEM");
            areAdsEnable = bundle.getBoolean("FD_TS_ADS_KEY", true);
        }

        // With ads enabled, the pager only exposes a limited number of items.
        int count;
        if (areAdsEnable) {
            // A start position past 12 gets a count of 1, e.g. position 15 gives 1; positions 0 to
            // 12 give 13, matching the indexes 0 to 12.
            if (currentPosition > 12) {
                count = 1;
                pagerAdapter = new IdeaPagerAdapter(this, items, count, currentPosition);
            } else {
                count = 13;
                pagerAdapter = new IdeaPagerAdapter(this, items, count, currentPosition);
            }
        } else {
            count = items.length;
            pagerAdapter = new IdeaPagerAdapter(this, items, count, currentPosition);
        }


        viewPager = findViewById(R.id.idea_pager);

        // attaching pagerAdapter
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter is attached so the pager has pages to move to.
        viewPager.setCurrentItem(currentPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (areAdsEnable) {
                    // onPageScrolled fires many times during one drag, so every callback from page
                    // 12 onward shows a toast and raises the counter.
                    if (i >= 12) {
                        String message = scrollCounter == 0 ? "Next Item Open With Ad Only" : "Go Back to Watch Ad,Just Click on Item";
                        Toast.makeText(IdeaSliderActivity.this, message, Toast.LENGTH_SHORT).show();
                        scrollCounter++;
                    }
                }
            }

            @Override
            public void onPageSelected(int selectedPosition) {
                // Keeps currentPosition matching the page on screen, which is the image that
                // download and share will use.
                currentPosition = selectedPosition;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        if (areAdsEnable) {
            new AdsHelper(IdeaSliderActivity.this).showBanner(getString(R.string.admob_simple_bnr));
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }

    }

    /**
     * Builds the white-backed bitmap for the current page and hands it to SaveRasterImage with
     * NOT_SHARE, so onSaveCompleted only shows a confirmation toast.
     */
    public void downloadFunc(View view) {

        Bitmap bitmap = getWhiteBackgroundBitmap();
        SaveRasterImage mSaveRasterImage = new SaveRasterImage(IdeaSliderActivity.this, bitmap, SaveRasterImage.SHARE_STATES.NOT_SHARE, "/SHIRT_PRO_FD");

        mSaveRasterImage.setOnSaveComplete(this);
    }

    /**
     * Same as downloadFunc but with YES_SHARE, so onSaveCompleted passes the saved Uri to the
     * private shareFunc overload.
     */
    public void shareFunc(View view) {
        Bitmap bitmap = getWhiteBackgroundBitmap();
        SaveRasterImage mSaveRasterImage = new SaveRasterImage(IdeaSliderActivity.this, bitmap, SaveRasterImage.SHARE_STATES.YES_SHARE, "/SHIRT_PRO_FD");

        mSaveRasterImage.setOnSaveComplete(this);
    }

    // Draws the cached image of the current item onto a white background.
    public Bitmap getWhiteBackgroundBitmap() {
        ImageLoader imageLoader = ImageLoader.getInstance();

        // The image is read from the ImageLoader disk cache, keyed by the item string, so the
        // pager must already have cached it; until then this returns null.
        File mFile = imageLoader.getDiskCache().get(items[currentPosition]);

        Bitmap transparentBitmap = BitmapFactory.decodeFile(mFile.getPath());
        // Not cached yet: SaveRasterImage reports a null bitmap as a failed save.
        if (transparentBitmap == null)
            return null;

        // The new bitmap copies the source's width, height and config; filling it white and
        // drawing the source at 0,0 makes transparent pixels come out white.
        Bitmap whiteBackgroundBitmap = Bitmap.createBitmap(transparentBitmap.getWidth(), transparentBitmap.getHeight(), transparentBitmap.getConfig());
        whiteBackgroundBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(whiteBackgroundBitmap);
        canvas.drawBitmap(transparentBitmap, 0f, 0f, null);

        return whiteBackgroundBitmap;
    }

    @Override
    public void onSaveCompleted(Uri uri, Enum shareState) {
        // The share state passed to SaveRasterImage comes back here and decides whether the saved
        // image is shared or only confirmed.
        if (shareState.equals(SaveRasterImage.SHARE_STATES.YES_SHARE)) {
            shareFunc(uri);
        } else {
            Toast.makeText(this, "Picture Saved Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overload taking the saved image's Uri, separate from the public shareFunc(View); it sends
     * the image as EXTRA_STREAM with a subject and text message.
     */
    private void shareFunc(Uri imageUri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        // The text joins two share strings around the app name, then appends a store link built
        // from this app's package name.
        String message = getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1)
                + "https://play.google.com/store/apps/details?id=" + getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, message);

        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(share,
                getString(R.string.share_via)));

    }


}
