package com.valnonix.tshirtmakerpro.utility;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Replaces the catalogue file kept in the app's files folder.
 */
public class UpdateFileHelper {
    private final Context context;

    public UpdateFileHelper(Context context) {
        this.context = context;
    }

    public boolean delJsonFile(String fileName) {
        return new File(context.getFilesDir(), fileName).delete();
    }

    public boolean saveFileInCache(String data, String fileName) {
        return Utils.writeFile(new File(context.getFilesDir(), fileName), data.getBytes(StandardCharsets.UTF_8));
    }
}
