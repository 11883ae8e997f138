/*
 * Keeps only files whose names end in .png in any letter case, sorts them by modification time and
 * then name, and turns each into a content Uri through FileProvider.
 */
package com.valnonix.tshirtmakerpro.utility;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the pictures that SaveRasterImage saved into a folder, newest first, as content Uris.
 */
public class GetSavedFiles {
    private final Context context;

    public GetSavedFiles(Context context) {
        this.context = context;
    }

    public ArrayList<Uri> GetAllSavedFiles(String folderName) {
        ArrayList<Uri> savedFiles = new ArrayList<>();
        File[] files = SaveRasterImage.getSaveFolder(context, folderName).listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));
        // listFiles gives null when the folder is missing or can't be read, so the caller gets an
        // empty list.
        if (files == null)
            return savedFiles;
        // reversed() flips the whole chain, so ties in time also go by name descending: b.png
        // comes before a.png.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
        for (File file : files) {
            // The authority is the package name plus ".provider"; getUriForFile throws unless a
            // FileProvider is declared under it.
            savedFiles.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        }
        return savedFiles;
    }
}
