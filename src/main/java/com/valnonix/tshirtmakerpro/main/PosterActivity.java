package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.utility.AppConstants;
import com.valnonix.tshirtmakerpro.utility.AppDialogs;
import com.valnonix.tshirtmakerpro.utility.SaveRasterImage;
import com.valnonix.tshirtmakerpro.utility.UtilityFunctions;
import com.xiaopo.flying.sticker.StickerLayout;

/**
 * The editor. It shows a shirt whose print area holds the logos, items and masked photos picked in
 * their screens. Save writes the whole shirt and the print area alone to the saved pictures, and a
 * thumbnail to the saved designs, then opens the share screen.
 */
public class PosterActivity extends AppCompatActivity implements View.OnClickListener, AppDialogs.EditorExitDialog.ExitDialogListener {

    View shirtContainer;
    ImageView shirtImage, guidelinesView;
    StickerLayout stickerLayout;
    ToggleButton guidelinesBtn;
    AppDialogs.EditorExitDialog editorExitDialog;
    ActivityResultLauncher<Intent> resultLauncher;
    boolean areAdsEnable = true;
    Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_poster);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        mBundle = getIntent().getExtras();
        if (mBundle != null) areAdsEnable = mBundle.getBoolean("FD_TS_ADS_KEY", true);

        shirtContainer = findViewById(R.id.shirt_container);
        shirtImage = findViewById(R.id.img_base);
        stickerLayout = findViewById(R.id.sicker_layout);
        guidelinesView = findViewById(R.id.guidelines);
        guidelinesBtn = findViewById(R.id.toggleButton);

        // CustomActivity passes its saved shirt as a Uri string, "null" when the save gave none.
        // Without one the editor starts on the first template.
        String shirtUri = mBundle != null ? mBundle.getString("shirt_uri") : null;
        if (shirtUri != null && !shirtUri.equals("null")) {
            shirtImage.setImageURI(Uri.parse(shirtUri));
        } else {
            Drawable[] parts = new Drawable[4];
            for (int i = 0; i < parts.length; i++) parts[i] = getDrawable(AppConstants.SHIRT_LIST[0][i]);
            shirtImage.setImageDrawable(new LayerDrawable(parts));
        }

        findViewById(R.id.shirt_btn).setOnClickListener(this);
        findViewById(R.id.img_sticker).setOnClickListener(this);
        findViewById(R.id.layItem).setOnClickListener(this);
        findViewById(R.id.img_gallery).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);

        guidelinesBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The guidelines are drawn at the print area's current size.
                View printArea = findViewById(R.id.lay_container);
                if (isChecked) {
                    guidelinesView.setImageBitmap(Constants.guidelines_bitmap(PosterActivity.this, printArea.getWidth(), printArea.getHeight()));
                    guidelinesView.setVisibility(View.VISIBLE);
                } else {
                    guidelinesView.setVisibility(View.GONE);
                }
            }
        });

        // Registration has to happen during onCreate.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Intent data = result.getData();
                if (result.getResultCode() != RESULT_OK || data == null) return;
                // Each screen returns the file path of its pick under its own key; a shirt
                // replaces the shirt, anything else becomes a sticker on the print area.
                String shirtPath = data.getStringExtra(ShirtActivity.LOADED_SHIRT);
                if (shirtPath != null) shirtImage.setImageBitmap(BitmapFactory.decodeFile(shirtPath));
                for (String key : new String[]{LogoActivity.LOADED_LOGO, ItemsActivity.LOADED_ITEM, MaskingActivity.STK_RESULT_KEY}) {
                    String path = data.getStringExtra(key);
                    if (path != null) stickerLayout.addImageSticker(BitmapFactory.decodeFile(path));
                }
            }
        });

        editorExitDialog = new AppDialogs.EditorExitDialog(this, true, areAdsEnable);
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!isFinishing())
                    editorExitDialog.show();
            }
        });

        if (areAdsEnable) {
            AdsHelper adsHelper = new AdsHelper(this);
            adsHelper.showBanner(getString(R.string.admob_simple_bnr));
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shirt_btn) openScreen(ShirtActivity.class);
        else if (v.getId() == R.id.img_sticker) openScreen(LogoActivity.class);
        else if (v.getId() == R.id.layItem) openScreen(ItemsActivity.class);
        else if (v.getId() == R.id.img_gallery) openScreen(MaskingActivity.class);
        else if (v.getId() == R.id.btn_done) saveDesign();
    }

    /**
     * The browsers read the catalogue lists from the extras this screen received.
     */
    private void openScreen(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        if (mBundle != null) intent.putExtras(mBundle);
        intent.putExtra("FD_TS_ADS_KEY", areAdsEnable);
        resultLauncher.launch(intent);
    }

    private void saveDesign() {
        // The guidelines are an editing aid and stay out of the saved images.
        guidelinesBtn.setChecked(false);
        Bitmap shirtBitmap = UtilityFunctions.getBitmapFromView(shirtContainer);
        Bitmap printBitmap = UtilityFunctions.getBitmapFromView(stickerLayout);

        new SaveRasterImage(this, printBitmap, SaveRasterImage.SHARE_STATES.NOT_SHARE, "/SHIRT_PRO_PRINT_ITEMS");
        // The thumbnail is what the saved designs list, and a tap there reopens it as the shirt.
        Constants.saveBitmapObject(this, shirtBitmap);
        new SaveRasterImage(this, shirtBitmap, SaveRasterImage.SHARE_STATES.NOT_SHARE, "/SHIRT_PRO_FD")
                .setOnSaveComplete(new SaveRasterImage.OnSaveComplete() {
                    @Override
                    public void onSaveCompleted(Uri uri, Enum shareState) {
                        Intent intent = new Intent(PosterActivity.this, ShareImageActivity.class);
                        intent.putExtra("uri", uri.toString());
                        intent.putExtra("way", "poster");
                        intent.putExtra("FD_TS_ADS_KEY", areAdsEnable);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onExit() {
        if (!isFinishing())
            finish();
    }
}
