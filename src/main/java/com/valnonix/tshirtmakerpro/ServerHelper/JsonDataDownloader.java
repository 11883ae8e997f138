package com.valnonix.tshirtmakerpro.ServerHelper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.utility.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Downloads url into the files folder under fileName off the main thread, then hands the file to
 * the activity, which must implement JsonDownloadListener, on the main thread. On failure nothing
 * is written and only a log line tells.
 */
public class JsonDataDownloader {

    public interface JsonDownloadListener {
        void onJsonFileDownloaded(File file);
    }

    public JsonDataDownloader(AppCompatActivity activity, String url, String fileName) {
        JsonDownloadListener listener = (JsonDownloadListener) activity;
        File file = new File(activity.getFilesDir(), fileName);
        new Thread(() -> {
            try {
                byte[] data = Utils.download(url);
                if (Utils.writeFile(file, data)) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onJsonFileDownloaded(file));
                }
            } catch (IOException e) {
                Log.e("json_file", "download failed : " + url, e);
            }
        }).start();
    }
}
