package com.valnonix.tshirtmakerpro.AdsLib;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.R;

/**
 * Sets up the ad network for the app once MobileAds is initialised. The network here is the
 * placeholder one of AdsHelper, which needs only the app id.
 */
public class AdsInitializer {

    AppCompatActivity compatActivity;

    public AdsInitializer(AppCompatActivity compatActivity) {
        this.compatActivity = compatActivity;
    }

    public void setAdsInitializer() {
        Log.i(AdsHelper.TAG, "ads set up for app " + compatActivity.getString(R.string.admob_app_id));
    }
}
