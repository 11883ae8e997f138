package com.valnonix.tshirtmakerpro.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valnonix.tshirtmakerpro.R;

import java.util.ArrayList;

/**
 * Asks for the storage permissions that the saving and picking screens need, as the SDK names
 * them: the images permission from Android 13, read below it, and write below Android 10.
 */
public class AppPermissions {
    public static final int STORAGE_REQUEST_CODE = 112;
    Context context;
    Activity activity;

    public AppPermissions(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Requests the permissions that are not granted yet. With showRationale, a user who refused
     * before is first told why they are needed.
     */
    public void checkForStoragePermissions(boolean showRationale) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty()) {
            Log.i("m_permission", "storage permission granted");
            return;
        }
        if (showRationale && ActivityCompat.shouldShowRequestPermissionRationale(activity, missing.get(0)))
            Toast.makeText(context, context.getString(R.string.permission_des), Toast.LENGTH_LONG).show();
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), STORAGE_REQUEST_CODE);
    }

    /** Tells the user what a refusal costs; a grant needs nothing more. */
    public void checkPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != STORAGE_REQUEST_CODE)
            return;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.i("m_permission", "refused : " + permissions[i]);
                Toast.makeText(context, context.getString(R.string.permission_des), Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
