package com.valnonix.tshirtmakerpro.utility;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.ServerHelper.GetCatList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the server's catalogue off the main thread and reports its clear code (regularCode) and
 * the catalogue text itself (catJson) to the ServerListener on the main thread. Nothing is
 * reported when the server can't be reached.
 */
public class UpdateCodeHelper {

    public interface ServerListener {
        void OnConnected(String regularCode, String catJson);
    }

    private ServerListener serverListener;

    public UpdateCodeHelper(AppCompatActivity activity, String url) {
        new Thread(() -> {
            try {
                String catJson = new String(Utils.download(url), StandardCharsets.UTF_8);
                GetCatList getCatList = new GetCatList(catJson);
                getCatList.setupData();
                String regularCode = String.valueOf(getCatList.getClearCode());
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (serverListener != null && !activity.isDestroyed())
                        serverListener.OnConnected(regularCode, catJson);
                });
            } catch (IOException e) {
                Log.e("info_test", "no update codes : " + url, e);
            }
        }).start();
    }

    public void setServerListener(ServerListener serverListener) {
        this.serverListener = serverListener;
    }
}
