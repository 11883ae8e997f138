package com.valnonix.tshirtmakerpro.ServerHelper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.utility.AppDialogs;
import com.valnonix.tshirtmakerpro.utility.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Downloads a category's images, &lt;webPrefix&gt;name/name{n}.webp for n from 1 to its length,
 * into the cache folder name + folderSuffix, at most BATCH new files a call, skipping files already
 * there. A loading dialog with dataStr shows meanwhile. The activity, which must implement
 * RawLogosListener, gets onFindLogos with the new files, unless a download failed before any
 * file came, and connectionIssue when a download fails.
 */
public class GetRawLogos {
    public static String folderSuffix = "_raw";
    public static final int BATCH = 20;

    public interface RawLogosListener {
        void onFindLogos(ArrayList<File> savedRawLogos, int catLength);

        void connectionIssue();
    }

    private final AppCompatActivity activity;
    private final RawLogosListener listener;
    private final AppDialogs.LoadingDialog loadingDialog;
    private String dataStr = "";
    private String webPrefix = "";

    public GetRawLogos(AppCompatActivity activity) {
        this.activity = activity;
        listener = (RawLogosListener) activity;
        loadingDialog = new AppDialogs.LoadingDialog(activity);
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public void setWebPrefix(String webPrefix) {
        this.webPrefix = webPrefix;
    }

    public void setLogosInfo(String name, int length, int init) {
        File folder = Utils.getCacheFolder(activity, name + folderSuffix);
        folder.mkdirs();
        loadingDialog.setDataStr(dataStr);
        if (!activity.isFinishing())
            loadingDialog.show();
        new Thread(() -> {
            ArrayList<File> savedRawLogos = new ArrayList<>();
            boolean failed = false;
            for (int n = init + 1; n <= length && savedRawLogos.size() < BATCH; n++) {
                File file = new File(folder, name + n + ".webp");
                if (file.exists())
                    continue;
                try {
                    if (!Utils.writeFile(file, Utils.download(webPrefix + name + "/" + name + n + ".webp")))
                        throw new IOException("can't save " + file);
                    savedRawLogos.add(file);
                } catch (IOException e) {
                    Log.e("m_progress", "download failed", e);
                    failed = true;
                    break;
                }
            }
            boolean connectionIssue = failed;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (activity.isDestroyed())
                    return;
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (!connectionIssue || !savedRawLogos.isEmpty())
                    listener.onFindLogos(savedRawLogos, length);
                if (connectionIssue)
                    listener.connectionIssue();
            });
        }).start();
    }
}
