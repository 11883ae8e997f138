package com.valnonix.tshirtmakerpro.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

/**
 * Picks an image from the device and crops it to its centred square. The activity passed in is
 * the listener; it must create this picker in onCreate, where result launchers are registered.
 */
public class AppImagePicker {
    public interface AppImagePickerListener {
        void getUserStickerImage(Uri uri);

        void setCroppedStickerImage(Bitmap bitmap);

        void getUserBgImage(Uri uri);

        void setCroppedBgImage(Bitmap bitmap);
    }

    AppCompatActivity activity;
    AppImagePickerListener listener;
    ActivityResultLauncher<String> stickerLauncher;

    public AppImagePicker(AppCompatActivity activity) {
        this.activity = activity;
        listener = (AppImagePickerListener) activity;
        stickerLauncher = activity.registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            // A cancelled pick returns no uri.
            if (uri != null)
                listener.getUserStickerImage(uri);
        });
    }

    public void pickStickerWithResultLauncher() {
        stickerLauncher.launch("image/*");
    }

    /** Decodes and crops off the main thread; the square arrives in setCroppedStickerImage. */
    public void startCroppingStickerImage(Uri uri) {
        new Thread(() -> {
            Bitmap square = null;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                Bitmap source = BitmapFactory.decodeStream(in);
                if (source != null) {
                    int size = Math.min(source.getWidth(), source.getHeight());
                    square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                            (source.getHeight() - size) / 2, size, size);
                }
            } catch (Exception e) {
                Log.e("m_picker", "cannot read image : " + uri, e);
            }
            if (square == null)
                return;
            Bitmap result = square;
            new Handler(Looper.getMainLooper()).post(() -> listener.setCroppedStickerImage(result));
        }).start();
    }
}
