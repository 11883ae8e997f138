package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.main.MaskingActivity;
import com.valnonix.tshirtmakerpro.utility.AppDialogs;
import com.valnonix.tshirtmakerpro.utility.AppPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The dialogs' rules, the storage permission request and the sticker picker. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {

    /** Takes the dialogs' calls as MainActivity and SliderActivity do; the sheet's rows are MainActivityTest's. */
    public static class Host extends AppCompatActivity implements AppDialogs.ConnectionListener,
            AppDialogs.SettingDialogSheet.PolicyDialogListener, AppDialogs.DelItemDialog.DelItemListener {
        final List<String> calls = new ArrayList<>();
        Thread callThread;

        void call(String name) {
            calls.add(name);
            callThread = Thread.currentThread();
        }

        @Override public void retryListener() { call("retry"); }
        @Override public void closeListener(boolean connectionIssue) { call("close " + connectionIssue); }
        @Override public void connectedToInternet() { call("connected"); }
        @Override public void onItemDelete() { call("delete"); }
        @Override public void onRemoveAdsOffer() { }
        @Override public void onPrivacyPolicy() { }
        @Override public void onPolicySetting() { }
        @Override public void onInstaFollow() { }
    }

    private Host host() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void awaitMainLooper(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void connectionCheckReportsOnTheMainThread() throws Exception {
        Host host = host();
        AppDialogs.ConnectionDialog dialog = new AppDialogs.ConnectionDialog(host);
        dialog.setConnectionListener(host);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.retry_btn).performClick();
        shown.findViewById(R.id.close_btn).performClick();
        assertEquals(List.of("retry", "close false"), host.calls);

        // The stand-in server answers for the catalogue host.
        host.calls.clear();
        dialog.setConnectionChecker(host);
        awaitMainLooper(() -> !host.calls.isEmpty());
        assertEquals(List.of("connected"), host.calls);
        assertEquals(Thread.currentThread(), host.callThread);

        // Without a network the check fails and says it was a connection issue.
        host.calls.clear();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        dialog.setConnectionChecker(host);
        awaitMainLooper(() -> !host.calls.isEmpty());
        assertEquals(List.of("close true"), host.calls);
        assertEquals(Thread.currentThread(), host.callThread);
    }

    @Test
    public void settingSheetOffersRemoveAdsOnlyWhileAdsAreOn() {
        Host host = host();
        new AppDialogs.SettingDialogSheet(host, true).show();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.remove_ad_btn).getVisibility());
        new AppDialogs.SettingDialogSheet(host, false).show();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.remove_ad_btn).getVisibility());
    }

    @Test
    public void deleteHappensOnlyOnYes() {
        Host host = host();
        AppDialogs.DelItemDialog delItemDialog = new AppDialogs.DelItemDialog(host);
        delItemDialog.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.no_btn).performClick();
        assertTrue(host.calls.isEmpty());
        delItemDialog.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertEquals(List.of("delete"), host.calls);
    }

    @Test
    public void storagePermissionIsTheImagesOneAndIsAskedOnlyWhenMissing() {
        Host host = host();
        AppPermissions permissions = new AppPermissions(host, host);
        permissions.checkForStoragePermissions(false);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_MEDIA_IMAGES), List.of(request.requestedPermissions));

        ShadowToast.reset();
        permissions.checkPermissionResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());

        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Host granted = host();
        new AppPermissions(granted, granted).checkForStoragePermissions(false);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void maskingScreenPicksAnImageAndAddsItsCentredSquare() throws Exception {
        MaskingActivity activity = Robolectric.buildActivity(MaskingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // 30 x 10: red, green and blue thirds; the square is the green middle.
        Bitmap wide = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                wide.setPixel(x, y, Color.RED);
                wide.setPixel(x + 20, y, Color.BLUE);
            }
        }
        File file = new File(activity.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ViewGroup stickers = activity.findViewById(R.id.sicker_layout);
        awaitMainLooper(() -> stickers.getChildCount() > 0);

        Bitmap cropped = ((BitmapDrawable) ((ImageView) stickers.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(10, cropped.getWidth());
        assertEquals(10, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(0, 0));
        assertEquals(Color.GREEN, cropped.getPixel(9, 9));
    }
}
