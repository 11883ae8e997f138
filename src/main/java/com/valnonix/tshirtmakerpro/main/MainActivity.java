/*
 * Runs the home screen of a T-shirt design app: a splash overlay, a set of buttons that open the
 * editors and galleries, and the hooks for billing, consent, ads and category data. At start it
 * reads category.json from app storage, or downloads it, into bundleData, which the editor, idea
 * and template launchers pass on as extras. When that data is missing, those buttons show a
 * connection dialog whose retry path downloads the file and replays the last tapped button. Ad
 * state lives in areAdsEnable, seeded from the stored purchase flag and later changed by billing
 * callbacks through removeAds and showAds. Ad units exist only after the ads SDK reports it is
 * initialised, so adsAreInit guards every interstitial call.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.AdsLib.AdsInitializer;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.ServerHelper.GetCatList;
import com.valnonix.tshirtmakerpro.ServerHelper.JsonDataDownloader;
import com.valnonix.tshirtmakerpro.utility.AppBillingHelper;
import com.valnonix.tshirtmakerpro.utility.AppConsentManager;
import com.valnonix.tshirtmakerpro.utility.AppDialogs;
import com.valnonix.tshirtmakerpro.utility.AppPermissions;
import com.valnonix.tshirtmakerpro.utility.CodeChecker;
import com.valnonix.tshirtmakerpro.utility.UpdateCodeHelper;
import com.valnonix.tshirtmakerpro.utility.UpdateFileHelper;
import com.valnonix.tshirtmakerpro.utility.UpdateFiles;
import com.valnonix.tshirtmakerpro.utility.UtilityFunctions;
import com.valnonix.tshirtmakerpro.utility.Utils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,AppDialogs.EditorExitDialog.ExitDialogListener, AppConsentManager.ConsentManagerListener,
        AppDialogs.SettingDialogSheet.PolicyDialogListener, JsonDataDownloader.JsonDownloadListener, AppDialogs.ConnectionListener, UpdateCodeHelper.ServerListener, CodeChecker.CodeUpdateListener, AppBillingHelper.AppBillingListener, AppDialogs.OfferDialog.OfferListener {

    AppDialogs.LoadingDialog loadingDialog;
    int reconnectState=0;
    AppPermissions appPermissions;
    AppConsentManager consentManager;
    AppDialogs.EditorExitDialog editorExitDialog;
    AppBillingHelper appBillingHelper;
    AppDialogs.SettingDialogSheet settingDialogSheet;
    AdsHelper recBanner,interAd;
    AppDialogs.ConnectionDialog connectionDialog;
    LinearLayout splashLayout;
    /**
     * Set once MobileAds reports completion. Until then recBanner and interAd are null, so every
     * ad call checks this first.
     */
    boolean adsAreInit=false;
    boolean userIsVerified=false;
    /**
     * Set by connectedToInternet so that onJsonFileDownloaded reopens the screen of the last
     * tapped button.
     */
    boolean onRetryConnection=false;
    /**
     * Id of the last clicked view, kept in a field so a download that finishes later can act on
     * that tap.
     */
    int viewId=0;
    /**
     * Stored purchase flag read from ads_pref: 1 means purchased and ads off, and anything else,
     * including the default 0, keeps ads on.
     */
    int purchasedState=0;
    /**
     * This starts true. It is cleared by removeAds and set again by showAds, which also shows the
     * ad area again.
     */
    boolean areAdsEnable=true;
    /**
     * Price text from billing, passed to the offer dialog. It stays empty until onProductPriceGet
     * arrives.
     */
    String productPrice="";
    /*-----ads shared pref-----------*/
    SharedPreferences ads_pref;
    /*--------j-son download variables------*/
    Bundle bundleData=new Bundle();
    /**
     * Activity-private preferences handed to CodeChecker together with the server's code and JSON.
     */
    SharedPreferences codePrefs;
    /**
     * Copy of the flag last passed to checkAndLoadFile. getBundleData fills bundleData only while
     * it is true.
     */
    boolean mStartActivity=false;
    GetCatList getCatList;
    /*-----second splash variables----------*/
    SharedPreferences prefs,dialog_prefs;
    private boolean isOpenFisrtTime = false;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Permits every operation on the main thread, such as disk or network access, without
        // StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Purchase flag store; the key FB_T_KEY holds 1 after a purchase.
        ads_pref=getSharedPreferences("FB_T_KEY",MODE_PRIVATE);
        appBillingHelper=new AppBillingHelper(this);
        appBillingHelper.setAppBillingListener(this);
        // Billing starts first. Its callbacks onUserPurchaseStatus, onProductPriceGet and
        // onItemPurchased can arrive after onCreate and overwrite the ad state chosen below.
        appBillingHelper.startAppBilling();
        // Loads or downloads category data before any button is usable. Passing true lets
        // getBundleData fill bundleData.
        checkAndLoadFile(true);
        consentManager=new AppConsentManager(this);
        // Consent runs before any ads. onAdsCanRun is where the ads SDK is started.
        consentManager.runConsentManager();
        appPermissions=new AppPermissions(this,this);
        // assign ids here
        splashLayout=findViewById(R.id.splash);
        connectionDialog=new AppDialogs.ConnectionDialog(this);
        connectionDialog.setConnectionListener(this);
        // This dialog covers the wait while a connection retry is checked, and is dismissed by
        // connectedToInternet or closeListener.
        loadingDialog=new AppDialogs.LoadingDialog(this);
        loadingDialog.setBoxTitle(getString(R.string.meta_str));
        loadingDialog.setDataStr(getString(R.string.meta_des));
        codePrefs = getPreferences(MODE_PRIVATE);
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }catch (Exception e){
            e.printStackTrace();
        }
        /*--------shared pref for splash---------*/
        editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        dialog_prefs=getSharedPreferences("MY_DIALOG_KEY",MODE_PRIVATE);
        // The splash gets this listener only so that its taps are caught and then ignored in
        // onClick.
        findViewById(R.id.splash).setOnClickListener(this);
        // assign id for click
        findViewById(R.id.custom_btn).setOnClickListener(this);
        findViewById(R.id.create_btn).setOnClickListener(this);
        findViewById(R.id.saved_design_btn).setOnClickListener(this);
        findViewById(R.id.saved_raster_btn).setOnClickListener(this);
        findViewById(R.id.idea_btn).setOnClickListener(this);
        findViewById(R.id.more_btn).setOnClickListener(this);
        findViewById(R.id.rate_btn).setOnClickListener(this);
        findViewById(R.id.setting_btn).setOnClickListener(this);
        // Back never closes the activity directly. It opens the exit dialog, and only onExit
        // finishes.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(!isFinishing())
                    onBackPressedDialog();
            }
        });
        // check user installer
        if(UtilityFunctions.verifyInstallerId(this)){
            Log.e("m_installer","installer is ok");
            userIsVerified=true;
        }
        else {
            Log.e("m_installer","installer is not ok");
            userIsVerified=false;
            AppDialogs.EasyInfoDialog easyInfoDialog=new AppDialogs.EasyInfoDialog(this);
            easyInfoDialog.show();
        }
        purchasedState=ads_pref.getInt("FB_T_KEY",0);

        // Example: a stored 1 sets areAdsEnable false, so removeAds hides the ad area and shows
        // the logo. A stored 0 keeps the default true, so showAds runs.
        if(purchasedState==1){
            areAdsEnable=false;
        }

        if(areAdsEnable){
            Log.e("ads_check","ads enabled");
            showAds();
        }
        else {
            Log.e("ads_check","ads are disabled");
            removeAds();
        }
        // Built after the ad decision so the exit dialog knows whether ads are on. A later
        // purchase updates it through editorExitDialog.removeAds in onItemPurchased.
        editorExitDialog=new AppDialogs.EditorExitDialog(this,false,areAdsEnable);

        splashFunc();

    }

    @Override
    public void onAdsCanRun() {
        // Initialisation is asynchronous. The callback sets adsAreInit and creates ad units only
        // if ads are still enabled at that moment. If they are off, interAd stays null, and
        // showAds uses that null to call this method again.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.w(AppConsentManager.TAG, "Ads initialization is complete");
                adsAreInit=true;
                if(areAdsEnable){
                    new AdsInitializer(MainActivity.this).setAdsInitializer();
                    recBanner = new AdsHelper(MainActivity.this);
                    interAd=new AdsHelper(MainActivity.this,getString(R.string.admob_simple_inter));

                    recBanner.loadRecBanner(getString(R.string.admob_rec_bnr));
                    // The rectangle banner is requested and then asked to show. The interstitial
                    // is only loaded here and shown later on certain button taps or when the offer
                    // dialog closes.
                    recBanner.showRecBanner(true);
                    interAd.loadInterstitialAd();
                }
            }
        });

    }
    /*---------------------------------------SPLASH-----------------------------------------------------------------------------------------*/
    public void splashFunc() {
        // The splash stays for 9000 ms. Then, unless the screen is closing, it is hidden, storage
        // permission is requested and the offer dialog is considered.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                // isFinishing stops the delayed task from touching views and dialogs after the
                // user has left during the 9000 ms wait.
                if(!isFinishing())
                    stopper();
            }
        }, 9000L);
    }

    public void stopper(){
        splashLayout.setVisibility(View.GONE);
        appPermissions.checkForStoragePermissions(false);
        // openOfferDialog shows the offer only when the device is online and ads are on. Otherwise
        // it shows a toast.
        openOfferDialog();
    }
    /*----------------------------------------START BACKGROUND FUNC HERE------------------------------------------------------------------------------*/

    @Override
    public void onClick(View view) {
        // Stored so that onJsonFileDownloaded can replay this tap after a successful retry.
        viewId=view.getId();
        if(viewId==R.id.splash){
            // splash clicks are consumed without action
        }
        else if(viewId==R.id.custom_btn){
            callCustomActivity("1:1");
            if(adsAreInit&& areAdsEnable)
                interAd.showInterstitialAd();
        }
        else if(viewId==R.id.create_btn){
            callActivity("1:1");
            reconnectState=0;
        }
        else if(viewId==R.id.saved_design_btn){
            savedDesignActivity();
            if(adsAreInit&& areAdsEnable)
                interAd.showInterstitialAd();
            reconnectState=1;
        }
        else if(viewId==R.id.saved_raster_btn){
            openRasterActivity();
            if(adsAreInit&& areAdsEnable)
                interAd.showInterstitialAd();
        }
        else if(viewId==R.id.idea_btn){
            ideaActivity();
            reconnectState=2;
        }
        else if(viewId==R.id.more_btn){
            moreFunc();
        }
        else if(viewId==R.id.rate_btn){
            rateFunc();
        }
        else if(viewId==R.id.setting_btn){
            // The settings sheet gets the current ad state. Its choices come back through
            // onRemoveAdsOffer, onPrivacyPolicy, onPolicySetting and onInstaFollow.
            new AppDialogs.SettingDialogSheet(this, areAdsEnable).show();
        }
    }
    /**
     * Unlike the other launchers, this one needs no category data, so it opens even while
     * bundleData is empty.
     */
    public void openRasterActivity(){
        Intent intent=new Intent(this,SavedRasterActivity.class);
        intent.putExtra("FD_TS_ADS_KEY",areAdsEnable);
        startActivity(intent);
    }
    /*----------------------------------SETTING INTERFACE FUNC------------------------------------------------------------*/

    @Override
    public void onRemoveAdsOffer() {
        openOfferDialog();
    }


    @Override
    public void onPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://policy.example/"));
        startActivity(intent);
    }

    @Override
    public void onPolicySetting() {
        // Lets the user reopen the consent form to change earlier privacy choices.
        consentManager.consentPrivacyMsg();
    }

    @Override
    public void onInstaFollow() {
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
        instagramIntent.setData(Uri.parse("https://www.instagram.com/example_account/"));
        startActivity(instagramIntent);
    }
    /*--------------------------------------------------------CUSTOM ACTIVITY CALL--------------------------------------------------------------------------------*/
    private void callCustomActivity(String ratio){

        // A non-null BACKGROUNDS_NAME marks that getBundleData has run. While it is null the
        // category data is missing, and the connection dialog offers a retry.
        if(bundleData.getString("BACKGROUNDS_NAME")!=null){
            Intent intent =new Intent(this, CustomActivity.class);
            intent.putExtra("FD_TS_ADS_KEY",areAdsEnable);
            intent.putExtra("ratio",ratio);
            intent.putExtra("profile","no");
            intent.putExtra("hex","no");
            intent.putExtra("loadUserFrame",true);
            // Copies all category arrays and counts from bundleData into the intent, after the
            // single extras above.
            intent.putExtras(bundleData);
            startActivity(intent);
        }
        else {
            if(!isFinishing())
            connectionDialog.show();
        }

    }
    /*------------------------------------------------------------CALL POSTER ACTIVITY---------------------------------------------------------------------------*/
    private void callActivity(String ratio) {
            if(bundleData.getString("BACKGROUNDS_NAME")!=null){
                Intent intent=new Intent(this, PosterActivity.class);
                intent.putExtra("FD_TS_ADS_KEY",areAdsEnable);
                intent.putExtra("ratio",ratio);
                intent.putExtra("profile","no");
                intent.putExtra("hex","no");
                intent.putExtra("loadUserFrame",true);
                intent.putExtras(bundleData);
                startActivity(intent);
            }
            else {
                if(!isFinishing())
                connectionDialog.show();
            }

    }
    /*---------------------------------IDEA ACTIVITY-----------------------------------------*/
    private void ideaActivity() {
        // This screen checks IDEAS_NAME rather than BACKGROUNDS_NAME. Both are set together by
        // getBundleData.
        if(bundleData.getString("IDEAS_NAME")!=null){
            Intent intent=new Intent(this,IdeaActivity.class);
            intent.putExtra("FD_TS_ADS_KEY",areAdsEnable);
            intent.putExtras(bundleData);
            startActivity(intent);
        }
        else {
            // A fresh dialog is built and registered on each failure, replacing the one from
            // onCreate for all later retry and close calls.
            connectionDialog=new AppDialogs.ConnectionDialog(this);
            connectionDialog.setConnectionListener(this);
            if(!isFinishing())
            connectionDialog.show();
        }
    }
    /*----------------------------------SAVED DESIGN ACTIVITY--------------------------------*/
    private void savedDesignActivity() {
        if(bundleData.getString("BACKGROUNDS_NAME")!=null){
            Intent intent=new Intent(this,TemplatesActivity.class);
            intent.putExtra("FD_TS_ADS_KEY",areAdsEnable);
            intent.putExtras(bundleData);
            startActivity(intent);
        }
        else {
            connectionDialog=new AppDialogs.ConnectionDialog(this);
            connectionDialog.setConnectionListener(this);
            if(!isFinishing())
            connectionDialog.show();
        }
    }
    /*-------------------------------------MORE FUNC--------------------------------------------------------------*/
    private void moreFunc() {
        String url = "https://play.google.com/store/apps/developer?id=example+studio";
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }
     /*-----------------RATE APP--------------------------------*/
    private void rateFunc() {
        // Store listing for this app, built from its own package name.
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }
    /*----------------BACK PRESSED ALERT DIALOG-------------------------------------*/
    public void onBackPressedDialog() {
        if(!isFinishing())
        editorExitDialog.show();
    }
    /*----------------------EXIT DIALOG INTERFACE FUNC---------------------------------*/

    @Override
    public void onExit() {
        if(!isFinishing())
        finish();
    }
    /*----------------------CONNECTION STATE FUNCTIONS--------------------------------------*/

    @Override
    public void retryListener() {
        // Hands the connection check to the dialog with this as the listener. The loading dialog
        // stays up until connectedToInternet or closeListener dismisses it.
        connectionDialog.dismiss();
        connectionDialog.setConnectionChecker(this);
        loadingDialog.show();
    }

    @Override
    public void closeListener(boolean connectionIssue) {
        connectionDialog.dismiss();
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Waits 1000 ms, then reopens the connection dialog only when connectionIssue is true and
        // the dialog is not already showing.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectionIssue){
                    if(!connectionDialog.isShowing())
                        connectionDialog.show();
                }
            }
        }, 1000);
    }

    @Override
    public void connectedToInternet() {
        // Example: with no data, the user taps create, then retry, and a connection is found.
        // onRetryConnection is set, checkAndLoadFile downloads category.json, and
        // onJsonFileDownloaded calls callActivity for create_btn. If the file already exists, it
        // is read directly and no screen is replayed.
        loadingDialog.dismiss();
        onRetryConnection=true;
        checkAndLoadFile(true);
    }
    /*--------------------------------PERMISSION RESULT FUNCTION-----------------------------------------*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so AppPermissions can handle the storage request made in stopper.
        appPermissions.checkPermissionResult(requestCode,permissions,grantResults);
    }
    /*----------------FILE DOWNLOADER SECTION---------------------------------------*/
    public void checkAndLoadFile(boolean mStartActivity) {
        this.mStartActivity=mStartActivity;
        // category.json lives in internal app storage from getFilesDir.
        File file = new File(getFilesDir(), "category.json");
        // With a saved copy, data is loaded at once and UpdateCodeHelper then asks the server,
        // answering through OnConnected. Without a copy, JsonDataDownloader fetches the file and
        // reports through onJsonFileDownloaded.
        if (file.exists()) {
            getBundleData(file);
            new UpdateCodeHelper(this, "https://data.example/catalog/category.json").setServerListener(this);

        } else {
            Log.d("json_file","let download the file : category.json");
            new JsonDataDownloader(this, "https://data.example/catalog/category.json", "category.json");

        }
    }
    /*----------------------CODE UPDATED LISTENER-------------------------*/

        @Override
        public void OnConnected(String regularCode, String catJson) {
            Log.e("info_test", "regular clear code is : "+regularCode);
            // CodeChecker gets the server code, the fresh JSON and codePrefs, and reports back
            // through onCodeUpdated.
            new CodeChecker(this,codePrefs,regularCode,catJson);

        }

    @Override
    public void onCodeUpdated(int clearCode,String catJson) {
        // If Updated so clear existing category.json and files
        Log.e("info_test", "updated clear code is : "+clearCode);
        // The new JSON is written only after the old file is deleted, and it is parsed only if
        // saving succeeds. bundleData is not rebuilt here, so the screens keep the data read
        // earlier until the next load.
        UpdateFileHelper updateFileHelper=new UpdateFileHelper(this);
        if(updateFileHelper.delJsonFile("category.json")){
            if (updateFileHelper.saveFileInCache(catJson, "category.json")) {
                getCatList=new GetCatList(catJson);
                getCatList.setupData();
                UpdateFiles updateFiles=new UpdateFiles(this);
                // UpdateFiles receives the update list parsed from the new catalog.
                updateFiles.setUpdateInfoList(getCatList.getUpdateInfoList());
            }
        }
    }

    /*----------------------------LOAD DATA FROM GETTERS INTO BUNDLE FUNC---------------------------------------------*/
    public void getBundleData(File file){
        // Every call to checkAndLoadFile in this class passes true, so this branch runs for each
        // load.
        if(mStartActivity){
            String rawData=Utils.getStrData(file);
            getCatList=new GetCatList(rawData);
            getCatList.setupData();
            // Each name array is paired with a length array under matching keys. The launch
            // methods copy the whole bundle into their intents.
            bundleData.putStringArray("CATEGORY_NAMES",getCatList.getCategoryNameList());
            bundleData.putIntArray("CATEGORY_LENGTHS",getCatList.getCategoryLengthList());
            bundleData.putStringArray("ITEMS_NAMES",getCatList.getItemsNameList());
            bundleData.putIntArray("ITEMS_LENGTHS",getCatList.getItemsLengthList());
            bundleData.putStringArray("SHIRTS_NAMES",getCatList.getShirtsNameList());
            bundleData.putIntArray("SHIRTS_LENGTHS",getCatList.getShirtsLengthList());
            bundleData.putString("BACKGROUNDS_NAME",getCatList.getBackgroundsName());
            bundleData.putInt("BACKGROUNDS_LENGTH",getCatList.getBackgroundsLength());
            bundleData.putString("IDEAS_NAME",getCatList.getIdeasName());
            bundleData.putInt("IDEAS_LENGTH",getCatList.getIdeasLength());
            Log.e("info_test", "clear code is : "+getCatList.getClearCode());
        }

    }
    /*-----------------------LISTEN JSON FILE DOWNLOADED FOR MAIN ACTIVITY------------------*/
    @Override
    public void onJsonFileDownloaded(File file) {
        // Both dialogs from the retry path are closed before the data is used.
        if(connectionDialog.isShowing())
            connectionDialog.dismiss();
        if(loadingDialog.isShowing())
            loadingDialog.dismiss();
        getBundleData(file);

        // Only create, saved design, saved raster and idea taps are replayed. Any other last
        // click, including custom_btn, opens nothing here.
        if(onRetryConnection){
            if(viewId==R.id.create_btn)
                callActivity("1:1");
            else if(viewId==R.id.saved_design_btn)
                savedDesignActivity();
            else if(viewId==R.id.saved_raster_btn)
                openRasterActivity();
            else if(viewId==R.id.idea_btn)
                ideaActivity();
        }
    }
    /*-------------------PURCHASE LISTENER FUNC--------------------------*/

    @Override
    public void onItemPurchased() {
        Toast.makeText(this, "Congrats, You Are Premium User Now", Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor edt = ads_pref.edit();
        // Storing 1 makes the next launch start with ads off in onCreate.
        edt.putInt("FB_T_KEY",1);
        edt.apply();
        Log.e("ads_check","ads are disabled on item purchased");
        // The guard skips the hiding when ads are already off. The exit dialog is told as well,
        // since it was built with the earlier ad state.
        if(areAdsEnable){
            removeAds();
            editorExitDialog.removeAds();
        }
    }
    @Override
    public void onUserPurchaseStatus(boolean isPurchase) {
        // Billing's answer overrides the stored flag either way. True writes 1 and hides ads, and
        // false writes 0 and shows ads again, even when the stored flag said purchased.
        SharedPreferences.Editor editor=ads_pref.edit();
        if(isPurchase){
            Log.e("app_bill","already purchased");
            editor.putInt("FB_T_KEY",1);
            editor.apply();
            Log.e("ads_check","ads are disabled on already purchase");
            removeAds();
        }
        else {
            Log.e("app_bill","not purchased");
            editor.putInt("FB_T_KEY",0);
            editor.apply();
            Log.e("ads_check","calling ads from purchase func");
            showAds();
        }
    }

    @Override
    public void onProductPriceGet(String price) {
        productPrice=price;
    }
    /*-----------------------------REMOVE ADS FUNC-----------------------------------------------------------------*/
    public void removeAds(){
        Log.e("ads_check","removing ads");
        areAdsEnable=false;
        // The ad area and the app logo take turns: one is visible while the other is gone.
        findViewById(R.id.ad_wrapper).setVisibility(View.GONE);
        findViewById(R.id.app_logo).setVisibility(View.VISIBLE);

    }
    public void showAds(){
       areAdsEnable=true;
       findViewById(R.id.ad_wrapper).setVisibility(View.VISIBLE);
       findViewById(R.id.app_logo).setVisibility(View.GONE);
       // Ads initialised while they were off made no banner or interstitial, so make them now.
       if(adsAreInit&&interAd==null)
           onAdsCanRun();
    }
    /*------------------------------------OFFER DIALOG PROCESS-----------------------------*/

    @Override
    public void onOfferAccepted() {
        // Accepting the offer starts the billing purchase flow. A completed purchase returns
        // through onItemPurchased.
        appBillingHelper.showBillingDialog();
    }

    @Override
    public void onOfferClose() {
        // Closing the offer without buying can show the interstitial, but only once ad units exist
        // and ads are still on.
        if(adsAreInit&& areAdsEnable){
            Log.e("ads_check","show interstitial ad");
            interAd.showInterstitialAd();
        }
    }

    public void openOfferDialog(){
        // productPrice may still be empty here if billing has not yet reported the price.
        if(UtilityFunctions.isInternetAvailable(this)&& areAdsEnable){
            AppDialogs.OfferDialog offerDialog=new AppDialogs.OfferDialog(this,productPrice);
            offerDialog.show();
        }
        else {
            Toast.makeText(this, getString(R.string.play_download_str), Toast.LENGTH_SHORT).show();
        }
    }

}
