package com.fusionapps.tshirtmakerpro.main;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.utility.UtilityFunctions;
import com.valnonix.tshirtmakerpro.utility.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plain Java helpers under the name the callers use.
 */
public class JniUtils {

    /**
     * The bytes of an asset; empty when it can't be read.
     */
    public static byte[] getLocalAssetsBytes(String assetPath, AppCompatActivity activity) {
        try (InputStream in = activity.getAssets().open(assetPath)) {
            return Utils.readAll(in);
        } catch (IOException e) {
            Log.e("jni_utils", "no asset " + assetPath, e);
            return new byte[0];
        }
    }

    public static boolean deleteLogoFile(Uri uri, Context context) {
        return UtilityFunctions.deleteLogoFile(uri, context);
    }
}
