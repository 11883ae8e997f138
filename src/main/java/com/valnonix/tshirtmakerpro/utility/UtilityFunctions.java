package com.valnonix.tshirtmakerpro.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class UtilityFunctions {

    /**
     * True only when the app was installed by the Play store.
     */
    public static boolean verifyInstallerId(Context context) {
        String installer;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            Log.e("m_installer", "no installer", e);
            return false;
        }
        return "com.android.vending".equals(installer);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Null when the asset can't be read.
     */
    public static Drawable getDrawableFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return Drawable.createFromStream(in, null);
        } catch (IOException e) {
            Log.e("mask_tag", "no asset " + path, e);
            return null;
        }
    }

    /**
     * Draws the view as it is laid out into a new bitmap of its size.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Deletes the saved picture behind a content Uri; true when it is gone.
     */
    public static boolean deleteLogoFile(Uri uri, Context context) {
        try {
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (RuntimeException e) {
            Log.e("delete_file", "can't delete " + uri, e);
            return false;
        }
    }
}
