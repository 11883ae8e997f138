/*
 * Starts the launcher screen under Robolectric and runs its main looper and real time together, so
 * background work can post its results back. It then prints an indented tree of every visible view
 * in the window, and in the latest dialog if that dialog is still showing. Last, it tries to draw
 * the window into a PNG, and it reports the failure instead of failing when drawing is
 * unavailable.
 */
package com.valnonix.tshirtmakerpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonix.tshirtmakerpro.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric stands in for the device. It starts MainActivity (the launcher), lets the
 * 9 s splash pass and prints what the home screen holds; it also writes target/home.png where
 * native graphics work. Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each of the 100 rounds moves fake time on by 100 ms and sleeps 50 ms of real time. Fake
        // time thus passes 10 s, past the 9 s splash, while about 5 s of real time lets the
        // download thread post results for the next idle to run.
        for (int i = 0; i < 100; i++) { // the catalogue download runs off the main thread
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder("Home screen after the splash:\n");
        describe(root, "  ", screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("Dialog on top:\n");
            describe(dialog.getWindow().getDecorView(), "  ", screen);
        }
        System.out.println(screen);
        try {
            // Uses the window's laid-out size; if that is 0 x 0, createBitmap throws and the catch
            // below reports it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the window: " + png.getAbsolutePath());
        } catch (Throwable noNativeGraphics) {
            System.out.println("No picture here: " + noNativeGraphics);
        }
    }

    /**
     * Works depth first, adding two spaces of indent per level; a view that is not VISIBLE is
     * dropped together with all its children.
     */
    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that are not in the resources, so such ids
                // are left off the line.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(" \"").append(((TextView) view).getText()).append('"');
        out.append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
    }
}
