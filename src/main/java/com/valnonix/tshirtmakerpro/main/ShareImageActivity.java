/*
 * Shows one saved image whose content string arrives in the "uri" extra, and lets the user share
 * it, delete it, open store pages or send feedback. onCreate reads the ad flag, then initUI wires
 * the buttons and loads the image through setImageUriOnImageView, which sets photoUri. shareImage,
 * onClick and onItemDelete all depend on photoUri. Deletion is confirmed through delItemDialog,
 * which is built with this activity as its DelItemListener, and onItemDelete then sets photoUri
 * back to null so later share and delete taps do nothing. onDestroy clears Glide caches and drops
 * the view and URI references.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.utility.AppDialogs;
import com.valnonix.tshirtmakerpro.utility.UtilityFunctions;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener, AppDialogs.DelItemDialog.DelItemListener{
    AppDialogs.DelItemDialog delItemDialog;
    private ImageView imageView;
    String wayStr;
    /**
     * Starts empty; initUI loads an image only when the "uri" extra is a non-empty string.
     */
    String imagePath = "";
    /**
     * Stays null until an image is parsed and is reset to null after a successful delete; the
     * share and delete handlers check it before acting.
     */
    private Uri photoUri = null;
    /**
     * Defaults to true, so the banner shows unless the caller passes FD_TS_ADS_KEY as false.
     */
    boolean areAdsEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            areAdsEnable = extras.getBoolean("FD_TS_ADS_KEY", true);
        }
        if (areAdsEnable) {
            AdsHelper adsHelper = new AdsHelper(ShareImageActivity.this);
            adsHelper.showBanner(getString(R.string.admob_simple_bnr));
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }

        initUI();

        // Created after initUI, with this activity passed as the listener that receives the delete
        // callback.
        delItemDialog=new AppDialogs.DelItemDialog(this);
    }

    public void initUI() {

        imageView = findViewById(R.id.image);
        
        findViewById(R.id.btn_del).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    	findViewById(R.id.btn_more).setOnClickListener(this);
    	findViewById(R.id.v_happy_btn).setOnClickListener(this);
        findViewById(R.id.happy_btn).setOnClickListener(this);
    	findViewById(R.id.normal_btn).setOnClickListener(this);
    	findViewById(R.id.bad_btn).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            wayStr = extras.getString("way");
            imagePath = extras.getString("uri");
            // An empty string skips loading, which leaves photoUri null and keeps share and delete
            // inactive.
            if(!imagePath.equals(""))  setImageUriOnImageView(imagePath);
        }
        else{
            // Without extras there is no image to show, so the screen reports an error and closes.
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setImageUriOnImageView(String uri) {
        if(uri.equals("")){
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            // photoUri is assigned before the view is set, so it is non-null even if decoding then
            // fails with an OutOfMemoryError, which is caught and only logged.
            photoUri = Uri.parse(uri);
            try {
                imageView.setImageURI(photoUri);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    private void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        // The text is sharetext, a space, the app name, a period, then sharetext1 followed
        // directly by the store details link built from this app's package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharetext) + " "
                + getResources().getString(R.string.app_name) + ". "
                +getResources().getString(R.string.sharetext1) + "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
    }

    @Override
    public void onClick(View v) {
    	// The two happier rating buttons both open the store page, while the neutral and bad
    	// buttons both open feedback.
    	int id = v.getId();
    	 if(id == R.id.btn_share) {
             if(photoUri != null)shareImage();
         }

    	else if (id == R.id.btn_del) {
             // The isFinishing check avoids showing a dialog on a closing activity, and a null
             // photoUri means there is nothing left to delete.
             if (!isFinishing() && photoUri != null) {
                 delItemDialog.show();
             }
         }
    	else if(id == R.id.btn_more) {
            Intent about_apps=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sample+studio"));
            startActivity(about_apps);
        }

    	else if(id == R.id.v_happy_btn) {
            rateFunc();
        }
        else if(id == R.id.happy_btn) {
           rateFunc();
        }
    	else if(id == R.id.normal_btn) {
            feedbackFunc();
        }
    	else if(id == R.id.bad_btn) {
            feedbackFunc();
        }
    	
    }

    private void rateFunc() {
        String link="https://play.google.com/store/apps/details?id=";
        // The package name is appended to the details link, so a package "a.b" gives a link ending
        // in "?id=a.b".
        Uri uri = Uri.parse(link+getPackageName());
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(storeIntent);
    }

    private void feedbackFunc() {
        Intent email = new Intent(Intent.ACTION_SEND);
        // When the mail package is installed, setPackage sends the intent straight to it;
        // otherwise the system chooses any handler for message/rfc822.
        if (isAppInstalled(this, "com.google.android.gm")) {
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@studio.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            email.setPackage("com.google.android.gm");
        }
        else {
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@studio.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        }

        try {
            // If no activity can handle the intent, ActivityNotFoundException is caught and
            // nothing is shown to the user.
            startActivity(email);
        }catch (ActivityNotFoundException ex){
            ex.getStackTrace();
        }
    }
    private boolean isAppInstalled(Context context , String packageName){
        try{
            // Returns true only when the package manager finds application info for packageName;
            // NameNotFoundException means it is not installed.
            context.getPackageManager().getApplicationInfo(packageName,0);
            return true;
        }catch (PackageManager.NameNotFoundException ex){
            return false;
        }
    }

    /**
     * On Q and later, the placeholder and null photoUri are always applied after the resolver
     * call; before Q they are applied only when deleteLogoFile reports success, so a failed delete
     * leaves the image and photoUri unchanged.
     */
    @Override
    public void onItemDelete() {
        // From Android 10 on, the image is removed through the content resolver
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            getContentResolver().delete(photoUri, null, null);
            imageView.setImageResource(R.drawable.error2);
            photoUri=null;
        }
        else {
            boolean isDelete = UtilityFunctions.deleteLogoFile(photoUri,getApplicationContext());
            if(isDelete) {
                imageView.setImageResource(R.drawable.error2);
                photoUri=null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("testing","In  Logo Maker OnDestroy");
        try {
            // Glide's disk cache clear must run off the main thread, so it is started on its own
            // thread, while clearMemory below runs on the main thread as Glide requires.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Glide.get(ShareImageActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }).start();
            Glide.get(this).clearMemory();
            // Dropping these references lets the bitmap and view be collected before the explicit
            // gc requests.
            photoUri=null;
            imageView=null;
            System.gc();
            Runtime.getRuntime().gc();
        }catch (OutOfMemoryError o){
            o.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
