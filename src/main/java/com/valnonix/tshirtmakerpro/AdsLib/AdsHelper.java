/*
 * Shows placeholder ads in the activity's views: a rectangle banner in ad_wrapper, a 50 dp banner
 * in banner_ad_holder, and a full-screen interstitial dialog. The rectangle banner needs
 * loadRecBanner before showRecBanner, because showing adds the stored view. The interstitial uses
 * a loaded flag: showing clears it, and dismissing the dialog sets it again through
 * loadInterstitialAd.
 */
package com.valnonix.tshirtmakerpro.AdsLib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.R;

/**
 * Loads and shows the app's ads: a banner in the screen's banner_ad_holder, the rectangle banner in
 * the home screen's ad_wrapper and an interstitial. There is no ad network here, so this stands in
 * for it: each ad is a labelled grey placeholder, and the interstitial a full-screen dialog with a
 * close button.
 */
public class AdsHelper {

    public static String TAG = "ads_helper";
    AppCompatActivity compatActivity;
    String unitId;
    /**
     * Stays null until loadRecBanner runs.
     */
    View recBanner;
    /**
     * Set by loadInterstitialAd and cleared by each show, so a show without a load does nothing.
     */
    boolean interstitialLoaded = false;

    public AdsHelper(AppCompatActivity compatActivity) {
        this.compatActivity = compatActivity;
    }

    public AdsHelper(AppCompatActivity compatActivity, String unitId) {
        this.compatActivity = compatActivity;
        this.unitId = unitId;
    }

    public void loadRecBanner(String bannerId) {
        Log.i(TAG, "rectangle banner loaded : " + bannerId);
        // Each load builds a new view and replaces the previous one.
        recBanner = placeholderAd();
    }

    public void showRecBanner(boolean show) {
        // The activity's layout must contain ad_wrapper, since the lookup result is used directly.
        ViewGroup adWrapper = compatActivity.findViewById(R.id.ad_wrapper);
        if (show) {
            // A view can have only one parent, so clearing the wrapper first lets the same
            // recBanner be added again on a repeat show.
            adWrapper.removeAllViews();
            adWrapper.addView(recBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adWrapper.setVisibility(View.VISIBLE);
        } else {
            adWrapper.setVisibility(View.GONE);
        }
    }

    public void showBanner(String bannerId) {
        Log.i(TAG, "banner loaded : " + bannerId);
        ViewGroup bannerHolder = compatActivity.findViewById(R.id.banner_ad_holder);
        bannerHolder.removeAllViews();
        // Converts 50 dp to pixels; at density 2.0 this gives 100 px.
        int height = (int) (50 * compatActivity.getResources().getDisplayMetrics().density);
        bannerHolder.addView(placeholderAd(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        bannerHolder.setVisibility(View.VISIBLE);
    }

    public void loadInterstitialAd() {
        Log.i(TAG, "interstitial loaded : " + unitId);
        interstitialLoaded = true;
    }

    public void showInterstitialAd() {
        if (!interstitialLoaded) {
            Log.i(TAG, "interstitial is not loaded yet");
            return;
        }
        // An interstitial shows once; the next one is loaded when it closes.
        interstitialLoaded = false;
        final Dialog dialog = new Dialog(compatActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(compatActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(compatActivity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Height 0 with weight 1 makes the placeholder fill all the space above the close button.
        layout.addView(placeholderAd(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(close);
        dialog.setContentView(layout);
        // Any dismissal, whether from the close button or back, reloads the flag so the next show
        // works.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                loadInterstitialAd();
            }
        });
        dialog.show();
    }

    /**
     * A new view on each call, because one view cannot sit in two parents.
     */
    private TextView placeholderAd() {
        TextView ad = new TextView(compatActivity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.LTGRAY);
        return ad;
    }
}
