package com.valnonix.tshirtmakerpro.utility;

import android.content.Context;
import android.util.Log;

import com.valnonix.tshirtmakerpro.ServerHelper.GetRawLogos;

import java.io.File;
import java.util.ArrayList;

/**
 * Clears the cached images of each category that the catalogue's update list names, so they are
 * downloaded again.
 */
public class UpdateFiles {
    private final Context context;

    public UpdateFiles(Context context) {
        this.context = context;
    }

    public void setUpdateInfoList(ArrayList<String> updateInfoList) {
        for (String name : updateInfoList) {
            File folder = Utils.getCacheFolder(context, name + GetRawLogos.folderSuffix);
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            Log.i("update_files", "cleared " + folder + " : " + folder.delete());
        }
    }
}
