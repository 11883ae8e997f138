/*
 * Lets the user place a picked, cropped image as a sticker inside a frame clipped by a shape mask,
 * then hands the rendered result back to the caller. onCreate loads the first entry of
 * AppConstants.MASKING_SHAPES as the starting mask and wires the shape list so each tapped entry
 * swaps the mask. Half a second later it opens the sticker picker. The picker calls back through
 * getUserStickerImage, which starts cropping, and setCroppedStickerImage then adds the cropped
 * bitmap to the sticker layout. The done button renders maskLayout to a bitmap, stores it through
 * StickerObjectHelper and returns the path under STK_RESULT_KEY.
 */
package com.valnonix.tshirtmakerpro.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.adapter.HorizontalRvAdapter;
import com.valnonix.tshirtmakerpro.create.MaskableFrameLayout;
import com.valnonix.tshirtmakerpro.utility.AppConstants;
import com.valnonix.tshirtmakerpro.utility.AppImagePicker;
import com.valnonix.tshirtmakerpro.utility.StickerObjectHelper;
import com.valnonix.tshirtmakerpro.utility.UtilityFunctions;
import com.xiaopo.flying.sticker.StickerLayout;

import java.io.File;

/**
 * Implements both listener interfaces so the shape adapter and the image picker call straight back
 * into this activity; only the sticker callbacks do work, and the two background-image callbacks
 * have empty bodies.
 */
public class MaskingActivity extends AppCompatActivity implements HorizontalRvAdapter.HorizontalRvListener, AppImagePicker.AppImagePickerListener {

    ImageView imageView;

    RecyclerView maskRv;

    HorizontalRvAdapter horizontalRvAdapter;
    MaskableFrameLayout maskLayout;
    Drawable baseMask;

    /**
     * Gate read by handlerFunc: while false the method keeps rescheduling itself, and it is set
     * back to false once an image is applied so the next wait starts over.
     */
    boolean imageStatus = false;
    StickerLayout stickerLayout;

    int bgColor;
    /**
     * Name of the file inside getCacheDir() that handlerFunc decodes, so it has to be set before
     * imageStatus turns true.
     */
    String fileName;
    TextView removeBtn, bgColorBtn, doneBtn;

    Bitmap userBitmap;
    AppImagePicker appImagePicker;


    /**
     * Extra key under which the saved sticker path is returned in the result Intent.
     */
    public static final String STK_RESULT_KEY = "stk_key";
    /**
     * Stays true, so ads show, when the launching Intent carries no FD_TS_ADS_KEY extra.
     */
    boolean areAdsEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_masking);
        // Pads the root view by the system bar insets so content isn't drawn under the bars that
        // EdgeToEdge makes transparent.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });


        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            areAdsEnable = mBundle.getBoolean("FD_TS_ADS_KEY", true);
        }

        imageView = findViewById(R.id.t_image_view);

        maskRv = findViewById(R.id.mask_rv);
        maskLayout = findViewById(R.id.img_mask);
        stickerLayout = findViewById(R.id.sicker_layout);
        doneBtn = findViewById(R.id.done_btn);


        // Index 0 is the default shape; if that asset can't be loaded, no mask is set here and
        // only a log line is written.
        baseMask = UtilityFunctions.getDrawableFromAssets(this, AppConstants.MASKING_SHAPES[0]);

        if (baseMask != null) {
            maskLayout.setMask(baseMask);
        } else {
            Log.i("mask_tag", "drawable is null");
        }

        // The adapter lists the shape asset paths and reports taps back through onItemClicked.
        horizontalRvAdapter = new HorizontalRvAdapter(this, AppConstants.MASKING_SHAPES, maskRv);
        horizontalRvAdapter.setHorizontalRvListener(this);

        appImagePicker = new AppImagePicker(this);


        // open the sticker picker shortly after the screen is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appImagePicker.pickStickerWithResultLauncher();
            }
        }, 500);


        doneBtn.setOnClickListener(v -> {
            // Capturing the mask layout flattens the sticker together with its clipping shape, so
            // the stored image already has the chosen shape.
            Bitmap bitmap = UtilityFunctions.getBitmapFromView(maskLayout);
            String mPath = StickerObjectHelper.getStickerObject(this, bitmap);

            Intent resultIntent = new Intent();
            resultIntent.putExtra(STK_RESULT_KEY, mPath);
            setResult(Activity.RESULT_OK, resultIntent);

            finish();

        });

        if (areAdsEnable) {
            AdsHelper adsHelper = new AdsHelper(this);
            adsHelper.showBanner(getString(R.string.admob_simple_bnr));
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }

    }

    /**
     * Schedules a single handlerFunc run one second out; because handlerFunc calls back here while
     * imageStatus is false, the two form a loop that ends only once the flag turns true.
     */
    public void applyImageBitmap() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handlerFunc();
            }
        }, 1000);
    }

    // polls every second until the cached image is ready, then adds it as a sticker
    public void handlerFunc() {

        if (imageStatus) {
            File cacheDir = getCacheDir();
            File file = new File(cacheDir, fileName);

            String path = file.getAbsolutePath();

            Log.i("m_tag", "file path : " + path);

            Bitmap bitmap = BitmapFactory.decodeFile(path);

            Log.i("m_tag", "lets apply image");
            imageStatus = false;

            // Replaces the current sticker instead of stacking the decoded image on top of it.
            stickerLayout.removeCurrentSticker();
            stickerLayout.addImageSticker(bitmap);

        } else {
            Log.i("m_tag", "waiting for image");
            applyImageBitmap();
        }
    }


    @Override
    public void onItemClicked(String text, RecyclerView rv) {
        // Ignores taps from any other list that shares this listener; text is the asset path,
        // which is used as-is to load the new mask.
        if (rv.getId() == R.id.mask_rv) {
            baseMask = UtilityFunctions.getDrawableFromAssets(this, text);
            maskLayout.setMask(baseMask);
            Log.i("mask_tag", "address is : " + text);
        }
    }

    @Override
    public void getUserStickerImage(Uri uri) {
        Log.i("mask_tag", "user image uri : " + uri.toString());
        // The picked image is not shown directly; it goes through cropping first, and the result
        // arrives in setCroppedStickerImage.
        appImagePicker.startCroppingStickerImage(uri);
    }

    @Override
    public void setCroppedStickerImage(Bitmap bitmap) {
        // Kept in userBitmap as well as added as a sticker, so the latest cropped image stays
        // reachable after it is placed.
        userBitmap = bitmap;
        stickerLayout.addImageSticker(userBitmap);
    }

    @Override
    public void getUserBgImage(Uri uri) {

    }

    @Override
    public void setCroppedBgImage(Bitmap bitmap) {

    }


}
