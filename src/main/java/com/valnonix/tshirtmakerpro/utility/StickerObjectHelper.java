package com.valnonix.tshirtmakerpro.utility;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.main.Constants;

/**
 * Saves a finished sticker image through Constants and returns its path ("" on failure).
 */
public class StickerObjectHelper {

    public static String getStickerObject(AppCompatActivity activity, Bitmap bitmap) {
        return Constants.saveBitmapObjectSticker(bitmap);
    }
}
