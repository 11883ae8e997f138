package com.valnonix.tshirtmakerpro.utility;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Saves the custom shirt alone into the app cache (custom_shirt + extension), not among the saved
 * pictures, and reports its content Uri like SaveRasterImage.
 */
public class SaveRasterShirtOnly extends SaveRasterImage {

    public SaveRasterShirtOnly(AppCompatActivity activity, Bitmap bitmap, SHARE_STATES shareState, String extension) {
        super(activity, bitmap, shareState, new File(activity.getCacheDir(), "custom_shirt" + extension));
    }
}
