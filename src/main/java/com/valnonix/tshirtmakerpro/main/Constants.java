/*
 * Static helpers shared by the app's screens. They load fonts from assets, load slide animations,
 * and draw a dashed guideline overlay. They also write bitmaps as PNG files into hidden folders
 * under the public DCIM directory and fill a bitmap with a tiled pattern. The only shared state is
 * two public arrays of names. Each method stands alone and can be called in any order, but the
 * save helpers report failure differently: some return "", one returns null and one returns false.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.create.BitmapDataObject;
import com.valnonix.tshirtmakerpro.utility.ImageUtils;
import com.fusionapps.tshirtmakerpro.main.JniUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class Constants {

    /**
     * 23 names whose order is not numeric (3, 4, 1, 2, …), so callers indexing this array get that
     * order rather than the number in the name.
     */
    public static String[] Imageid_shape = {"shape_3", "shape_4", "shape_1", "shape_2", "shape_5", "shape_6",
            "shape_7", "shape_8", "shape_9", "shape_10", "shape_13", "shape_14", "shape_11", "shape_12",
            "shape_15", "shape_16", "shape_17", "shape_18", "shape_19","shape_20", "shape_21","shape_22","shape_23"};

    /**
     * 78 names, eft1 to eft78, in numeric order; the trailing comma is legal in a Java array
     * initializer and adds no element.
     */
    public static String[] overlayImg = {"eft1", "eft2", "eft3", "eft4", "eft5", "eft6", "eft7", "eft8", "eft9",
            "eft10", "eft11", "eft12", "eft13", "eft14", "eft15", "eft16", "eft17", "eft18", "eft19",
            "eft20", "eft21", "eft22", "eft23", "eft24", "eft25", "eft26", "eft27", "eft28", "eft29",
            "eft30", "eft31", "eft32", "eft33", "eft34", "eft35", "eft36", "eft37", "eft38", "eft39",
            "eft40", "eft41", "eft42", "eft43", "eft44", "eft45", "eft46", "eft47", "eft48", "eft49",
            "eft50", "eft51", "eft52", "eft53", "eft54", "eft55", "eft56", "eft57", "eft58", "eft59",
            "eft60", "eft61", "eft62", "eft63", "eft64", "eft65", "eft66", "eft67", "eft68", "eft69",
            "eft70", "eft71", "eft72", "eft73", "eft74", "eft75", "eft76", "eft77", "eft78",
           };

    /**
     * Each of these font getters reads the asset again on every call, and Typeface.createFromAsset
     * throws a RuntimeException if the named file is not in assets.
     */
    public static Typeface getFirstPageTypeface(AppCompatActivity appCompatActivity) {
        return Typeface.createFromAsset(appCompatActivity.getAssets(), "OPENSANS_SEMIBOLD.TTF");
    }

    public static Typeface getHeaderTypeface(AppCompatActivity appCompatActivity) {
        return Typeface.createFromAsset(appCompatActivity.getAssets(), "SANSATION_BOLD.TTF");
    }

    public static Typeface getTextTypeface(AppCompatActivity appCompatActivity) {
        return Typeface.createFromAsset(appCompatActivity.getAssets(), "SANSATION_REGULAR.TTF");
    }

    public static Typeface getTextHeadingTypeface(AppCompatActivity appCompatActivity) {
        return Typeface.createFromAsset(appCompatActivity.getAssets(), "akifont9.ttf");
    }

    /**
     * A fresh Animation is loaded on each call, so two views can run the slide without sharing one
     * instance.
     */
    public static Animation getAnimUp(AppCompatActivity appCompatActivity) {
        return AnimationUtils.loadAnimation(appCompatActivity, R.anim.slide_up);
    }

    public static Animation getAnimDown(AppCompatActivity appCompatActivity) {
        return AnimationUtils.loadAnimation(appCompatActivity, R.anim.slide_down);
    }

    // Draws dashed quarter guidelines in white, each with a black copy shifted by 2px
    public static Bitmap guidelines_bitmap(AppCompatActivity appCompatActivity , int editViewWidth, int editViewHeight) {
        // The overlay is exactly the edit view's size, and Bitmap.createBitmap throws
        // IllegalArgumentException if either size is zero or negative.
        Bitmap bitmap = Bitmap.createBitmap(editViewWidth, editViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(ImageUtils.dpToPx(appCompatActivity, 2));
        // Dashes are 5px on and 5px off, with the pattern started 1px in.
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        paint.setStyle(Paint.Style.STROKE);


        Paint paint1 = new Paint();
        paint1.setColor(Color.BLACK);
        paint1.setStrokeWidth(ImageUtils.dpToPx(appCompatActivity, 2));
        paint1.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        paint1.setStyle(Paint.Style.STROKE);

        // Integer division places the lines, e.g. width 1081 gives x = 270, 540 and 810.
        canvas.drawLine(editViewWidth / 4, 0, editViewWidth / 4, editViewHeight, paint);
        canvas.drawLine(editViewWidth / 2, 0, editViewWidth / 2, editViewHeight, paint);
        canvas.drawLine(3 * editViewWidth / 4, 0, 3 * editViewWidth / 4, editViewHeight, paint);

        canvas.drawLine(0, editViewHeight / 4, editViewWidth, editViewHeight / 4, paint);
        canvas.drawLine(0, editViewHeight / 2, editViewWidth, editViewHeight / 2, paint);
        canvas.drawLine(0, 3 * editViewHeight / 4, editViewWidth, 3 * editViewHeight / 4, paint);

        // The 2px shift is raw pixels while the stroke width is 2dp converted to pixels, so at
        // density 3 each black 6px stroke overlaps its white one by 4px and shows as a 2px dark
        // edge.
        canvas.drawLine((editViewWidth / 4)+2, 0, (editViewWidth / 4)+2, editViewHeight, paint1);
        canvas.drawLine((editViewWidth / 2)+2, 0, (editViewWidth / 2)+2, editViewHeight, paint1);
        canvas.drawLine((3 * editViewWidth / 4)+2, 0, (3 * editViewWidth / 4)+2, editViewHeight, paint1);

        canvas.drawLine(0, (editViewHeight / 4)+2, editViewWidth, (editViewHeight / 4)+2, paint1);
        canvas.drawLine(0, (editViewHeight / 2)+2, editViewWidth, (editViewHeight / 2)+2, paint1);
        canvas.drawLine(0, (3 * editViewHeight / 4)+2, editViewWidth, (3 * editViewHeight / 4)+2, paint1);
        return bitmap;

    }

    /**
     * Returns the absolute path of the written PNG in the "category1" folder, or "" if opening,
     * writing or closing the stream throws.
     */
    public static String saveBitmapObject1(Bitmap bmp) {
        String path = "";
        File saveFolder = getSaveFileLocation("category1");
        // The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
        // below throws and the method returns "".
        saveFolder.mkdirs();
        File file = new File(saveFolder, "raw1-" + System.currentTimeMillis() + ".png");
        path = file.getAbsolutePath();
        // The name carries the current time in milliseconds, so an existing file is only found
        // when two saves fall in the same millisecond.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored by Bitmap.compress.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();

        } catch (final Exception e) {
            e.printStackTrace();
            Log.i("testing", "Exception" + e.getMessage());
            path = "";
        }
        return path;
    }

    /**
     * Only builds the File; the folder is not created here, and the leading dot in its name hides
     * it from many gallery apps.
     */
    public static File getSaveFileLocation(String folderName) {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".LogoMaker Stickers/" + folderName);
        return f;
    }

    /**
     * Writes a mutable copy of the bitmap to the given path and returns whether compress
     * succeeded, or false on any exception. The caller's bitmap is never recycled; only the copy
     * is.
     */
    public static boolean saveBitmapObject(AppCompatActivity appCompatActivity, Bitmap bmpImage, String path) {
        boolean isSaved = false;
        Bitmap b2 = bmpImage.copy(bmpImage.getConfig(), true);
        File f = new File(path);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fout = new FileOutputStream(f);
            isSaved = b2.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
            b2.recycle();
            // The media scanner broadcast runs only after a successful close, so the gallery
            // indexes the finished file.
            appCompatActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("testing", "Exception" + e.getMessage());
            isSaved = false;
        }
        return isSaved;
    }

    /**
     * Saves into the "template thumbnail" folder and returns the file's path, or null plus a toast
     * on failure. Unlike the other savers, a failure here is null rather than "", and a reader
     * must open the file with an ObjectInputStream despite its .png name.
     */
    public static String saveBitmapObject(final AppCompatActivity appCompatActivity, Bitmap bmp) {
        String path = "";
        File saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".LogoMaker Stickers/template thumbnail");

        saveFolder.mkdirs();
        File file = new File(saveFolder, "raw1-" + System.currentTimeMillis() + ".png");
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fout = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();

            // The serialized BitmapDataObject overwrites the PNG written above
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            BitmapDataObject bitmapDataObject = new BitmapDataObject();
            // The BitmapDataObject holds PNG bytes encoded in memory by getBytesFromBitmap, so the
            // image is compressed twice per save.
            bitmapDataObject.imageByteArray = getBytesFromBitmap(bmp);
            objectOutputStream.writeObject(bitmapDataObject);
            objectOutputStream.close();
            fileOutputStream.close();
            // The path is set only after both writes close, so a path is never returned for a
            // half-written file.
            path = file.getAbsolutePath();

        } catch (final Exception e) {
            e.printStackTrace();
            path = null;
            Log.i("MAINACTIVITY", "Exception" + e.getMessage());
            Toast.makeText(appCompatActivity, appCompatActivity.getResources().getString(R.string.save_err), Toast.LENGTH_SHORT).show();
        }
        return path;
    }

    /**
     * Same contract as saveBitmapObject1: writes a PNG into "category1" and returns its absolute
     * path, or "" on failure.
     */
    public static String saveBitmapObjectSticker(Bitmap bmp) {
        String path = "";
        File saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".LogoMaker Stickers/category1");

        saveFolder.mkdirs();
        File file = new File(saveFolder, "raw1-" + System.currentTimeMillis() + ".png");

        // The path is taken before writing and cleared in the catch, so callers test for "" rather
        // than null.
        path = file.getAbsolutePath();
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fout = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();

        } catch (final Exception e) {
            e.printStackTrace();
            Log.i("testing", "Exception" + e.getMessage());
            path = "";
        }
        return path;
    }


    /**
     * Encodes the whole image as PNG into a byte array held in memory.
     */
    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }


    /**
     * These calls only ask the runtime to finalize and collect; the VM may ignore them, and the
     * call blocks only as long as the VM chooses.
     */
    public static void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }



    /**
     * Returns a bitmap the size of maskTemplate filled with the pattern named by caller, tiled at
     * dimen × dimen pixels. maskTemplate supplies only its size. The seekbar sets the tile size:
     * progress 0 gives 10px tiles, progress 90 gives 100px.
     */
    public static Bitmap getTiledBitmap(AppCompatActivity appCompatActivity, String caller, Bitmap maskTemplate, SeekBar wallpaperScalSeekbar) {
        Rect canvasRect = new Rect(0, 0, maskTemplate.getWidth(), maskTemplate.getHeight());
        Paint paint = new Paint();
        int dimen = wallpaperScalSeekbar.getProgress() + 10;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled off, the decoded pattern keeps its pixel size rather than being scaled for
        // screen density before the explicit resize.
        options.inScaled = false;
        byte[] imgBytes = JniUtils.getLocalAssetsBytes(caller,appCompatActivity);
        Bitmap patternBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
        patternBitmap = Bitmap.createScaledBitmap(patternBitmap, dimen, dimen, true);
        // Tiles repeat on both axes from the canvas origin, so the top-left tile always starts at
        // 0,0.
        paint.setShader(new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Bitmap bmp = Bitmap.createBitmap(maskTemplate.getWidth(), maskTemplate.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawRect(canvasRect, paint);
        return bmp;
    }

    /**
     * setBounds stretches the drawable to width × height whatever its intrinsic size, and leaves
     * those bounds set on the passed drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }


}
