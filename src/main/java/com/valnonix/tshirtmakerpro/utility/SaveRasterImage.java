package com.valnonix.tshirtmakerpro.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.valnonix.tshirtmakerpro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the bitmap as a PNG into the named folder of the app's pictures folder and reports the
 * file's content Uri (FileProvider, authority package name + ".provider"), which can be shared and
 * deleted through the content resolver. The report comes on the main thread after the constructor
 * returns, so the listener can be set on the new object. A failed save shows save_err instead.
 */
public class SaveRasterImage {

    public enum SHARE_STATES {YES_SHARE, NOT_SHARE}

    public interface OnSaveComplete {
        void onSaveCompleted(Uri uri, Enum shareState);
    }

    private OnSaveComplete onSaveComplete;

    public SaveRasterImage(AppCompatActivity activity, Bitmap bitmap, SHARE_STATES shareState, String folderName) {
        this(activity, bitmap, shareState, new File(getSaveFolder(activity, folderName), "IMG_" + System.currentTimeMillis() + ".png"));
    }

    SaveRasterImage(AppCompatActivity activity, Bitmap bitmap, SHARE_STATES shareState, File file) {
        Uri uri;
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                    throw new IOException("bitmap not compressed");
            }
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } catch (IOException | RuntimeException e) {
            Log.e("save_raster", "can't save " + file, e);
            file.delete();
            Toast.makeText(activity, activity.getString(R.string.save_err), Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onSaveComplete != null)
                onSaveComplete.onSaveCompleted(uri, shareState);
        });
    }

    static File getSaveFolder(Context context, String folderName) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);
    }

    public void setOnSaveComplete(OnSaveComplete onSaveComplete) {
        this.onSaveComplete = onSaveComplete;
    }
}
