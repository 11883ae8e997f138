/*
 * A shirt coloring screen. The user picks one of five shirt templates, and each one loads four
 * stacked layers (base, sleeves, edges, collar) plus a mask. Checkboxes choose which layer the
 * line color picker tints, and that choice is held in colorIndex. Next snapshots the shirt
 * container, saves it through SaveRasterShirtOnly, and opens PosterActivity with the saved Uri and
 * this screen's incoming extras. Ads show unless the launching intent turns them off.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.create.MaskableFrameLayout;
import com.valnonix.tshirtmakerpro.utility.AppConstants;
import com.valnonix.tshirtmakerpro.utility.SaveRasterImage;
import com.valnonix.tshirtmakerpro.utility.SaveRasterShirtOnly;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class CustomActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout shirtContainer;
    LineColorPicker lineColorPicker;
    ImageView shirtBase, shirtSleeves, shirtEdges, shirtCollar, maskBase;
    MaskableFrameLayout maskView;
    CheckBox baseCheck, collarCheck, sleevesCheck, edgesCheck;
    /**
     * Selects the layer the picker tints: 0 base, 1 collar, 2 sleeves, 3 edges; it starts at 0 so
     * the base is tinted until a checkbox is tapped.
     */
    int colorIndex = 0;
    boolean areAdsEnable = true;
    /**
     * Kept so its extras can be forwarded to PosterActivity; it is null when the activity was
     * started with no extras.
     */
    Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_custom);

        mBundle = getIntent().getExtras();
        // A missing key keeps ads on.
        if(mBundle!=null) areAdsEnable = mBundle.getBoolean("FD_TS_ADS_KEY",true);

        // After edge-to-edge is enabled, this padding keeps the layout out from under the status
        // and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        shirtContainer = findViewById(R.id.shirt_container);
        lineColorPicker = findViewById(R.id.color_picker);

        findViewById(R.id.shirt_1).setOnClickListener(this);
        findViewById(R.id.shirt_2).setOnClickListener(this);
        findViewById(R.id.shirt_3).setOnClickListener(this);
        findViewById(R.id.shirt_4).setOnClickListener(this);
        findViewById(R.id.shirt_5).setOnClickListener(this);

        shirtBase = findViewById(R.id.shirt_base);
        shirtSleeves = findViewById(R.id.shirt_sleeves);
        shirtEdges = findViewById(R.id.shirt_edges);
        shirtCollar = findViewById(R.id.shirt_collar);
        maskBase = findViewById(R.id.mask_base);

        baseCheck = findViewById(R.id.base_check);
        collarCheck = findViewById(R.id.collar_check);
        sleevesCheck = findViewById(R.id.sleeves_check);
        edgesCheck = findViewById(R.id.edges_check);

        baseCheck.setOnClickListener(this);
        collarCheck.setOnClickListener(this);
        sleevesCheck.setOnClickListener(this);
        edgesCheck.setOnClickListener(this);

        maskView = findViewById(R.id.mask_view);
        // The transfer mode is set before the first mask; shirt_shadow serves as the mask until a
        // template is chosen.
        maskView.setPorterDuffXferMode(PorterDuff.Mode.SRC_IN);
        maskView.setMask(R.drawable.shirt_shadow);

        findViewById(R.id.next_btn).setOnClickListener(this);
        setLineColorPicker();

        Log.e("ads_status","ads are "+areAdsEnable);
        if (areAdsEnable) {
            AdsHelper adsHelper = new AdsHelper(CustomActivity.this);
            adsHelper.showBanner(getString(R.string.admob_simple_bnr));
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }
    }

    /**
     * Each SHIRT_LIST row holds resources in column order base, sleeves, edges, collar, mask. An
     * index outside the table throws. Tints already set stay on the ImageViews, because ImageView
     * keeps its color filter across setImageResource.
     */
    public void shirtItemsSetter(int index) {
        shirtBase.setImageResource(AppConstants.SHIRT_LIST[index][0]);
        shirtSleeves.setImageResource(AppConstants.SHIRT_LIST[index][1]);
        shirtEdges.setImageResource(AppConstants.SHIRT_LIST[index][2]);
        shirtCollar.setImageResource(AppConstants.SHIRT_LIST[index][3]);

        maskBase.setImageResource(AppConstants.SHIRT_LIST[index][0]);
        maskView.setMask(AppConstants.SHIRT_LIST[index][4]);
    }

    public void setLineColorPicker(){
        lineColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                // The picker's numbering differs from SHIRT_LIST columns, e.g. 1 means collar here
                // but sleeves there; values outside 0–3 change nothing.
                switch (colorIndex){
                    case 0: shirtBase.setColorFilter(c, PorterDuff.Mode.SRC_IN);break;
                    case 1: shirtCollar.setColorFilter(c, PorterDuff.Mode.SRC_IN);break;
                    case 2: shirtSleeves.setColorFilter(c, PorterDuff.Mode.SRC_IN);break;
                    case 3: shirtEdges.setColorFilter(c, PorterDuff.Mode.SRC_IN);break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        // Each checkbox tag must be an integer string; a missing tag throws a NullPointerException
        // and a non-number throws NumberFormatException.
        if(v instanceof CheckBox){
            colorIndex = Integer.parseInt(v.getTag().toString());
            // Clearing all four and then checking the tapped one makes them act like radio
            // buttons, so tapping the checked box cannot leave none selected.
            baseCheck.setChecked(false);
            collarCheck.setChecked(false);
            sleevesCheck.setChecked(false);
            edgesCheck.setChecked(false);
            ((CheckBox)v).setChecked(true);
        } else if(v.getId()==R.id.shirt_1 || v.getId()==R.id.shirt_2 || v.getId()==R.id.shirt_3 ||
                    v.getId()==R.id.shirt_4 || v.getId()==R.id.shirt_5){
            // The tapped thumbnail's tag gives the SHIRT_LIST row.
            shirtItemsSetter(Integer.parseInt(v.getTag().toString()));
        } else if(v.getId()==R.id.next_btn){

            View drawView = shirtContainer;
            // The drawing cache stays on until nextActivityFunc turns it off after the save
            // callback, so the snapshot bitmap is still backed while it is being saved.
            drawView.setDrawingCacheEnabled(true);
            drawView.buildDrawingCache();
            Bitmap shirtBitmap = drawView.getDrawingCache();

            new SaveRasterShirtOnly(CustomActivity.this,shirtBitmap, SaveRasterImage.SHARE_STATES.YES_SHARE,".PNG")
                    .setOnSaveComplete(new SaveRasterImage.OnSaveComplete() {
                        @Override
                        public void onSaveCompleted(Uri path, Enum shareState) {
                            nextActivityFunc(path, drawView);
                        }
                    });
        }

    }

    /**
     * String concatenation turns the Uri into text, so a null Uri arrives as "null". The incoming
     * extras are copied on so PosterActivity sees the same ads flag.
     */
    public void nextActivityFunc(Uri path, View drawView){
        drawView.setDrawingCacheEnabled(false);
        Intent activityIntent = new Intent(CustomActivity.this, PosterActivity.class);
        activityIntent.putExtra("shirt_uri", ""+path);
        activityIntent.putExtras(mBundle);
        startActivity(activityIntent);
    }


}
