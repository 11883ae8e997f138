package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.utility.AppDialogs;
import com.valnonix.tshirtmakerpro.utility.AppImagePicker;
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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The rules of the dialogs, the permission request and the sticker picker. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {

    /** Stands where MainActivity, SliderActivity and MaskingActivity take the dialogs' calls. */
    public static class Host extends AppCompatActivity implements AppDialogs.ConnectionListener,
            AppDialogs.SettingDialogSheet.PolicyDialogListener, AppDialogs.DelItemDialog.DelItemListener,
            AppImagePicker.AppImagePickerListener {
        final List<String> calls = new ArrayList<>();
        Thread callThread;
        AppImagePicker picker;
        Bitmap cropped;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            picker = new AppImagePicker(this);
        }

        void call(String name) {
            calls.add(name);
            callThread = Thread.currentThread();
        }

        @Override public void retryListener() { call("retry"); }
        @Override public void closeListener(boolean connectionIssue) { call("close " + connectionIssue); }
        @Override public void connectedToInternet() { call("connected"); }
        @Override public void onRemoveAdsOffer() { call("removeAds"); }
        @Override public void onPrivacyPolicy() { call("privacy"); }
        @Override public void onPolicySetting() { call("policySetting"); }
        @Override public void onInstaFollow() { call("insta"); }
        @Override public void onItemDelete() { call("delete"); }
        @Override public void getUserStickerImage(Uri uri) { picker.startCroppingStickerImage(uri); }
        @Override public void setCroppedStickerImage(Bitmap bitmap) { cropped = bitmap; }
        @Override public void getUserBgImage(Uri uri) { }
        @Override public void setCroppedBgImage(Bitmap bitmap) { }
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
        new AppDialogs.SettingDialogSheet(host, false).show();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.remove_ad_btn).getVisibility());

        int[] rows = {R.id.remove_ad_btn, R.id.privacy_btn, R.id.policy_btn, R.id.insta_btn};
        for (int row : rows) {
            new AppDialogs.SettingDialogSheet(host, true).show();
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(row).performClick();
            assertFalse(sheet.isShowing());
        }
        assertEquals(List.of("removeAds", "privacy", "policySetting", "insta"), host.calls);
    }

    @Test
    public void exitDialogAdAreaGoesWithRemoveAds() {
        Host host = host();
        AppDialogs.EditorExitDialog exitDialog = new AppDialogs.EditorExitDialog(host, false, true);
        exitDialog.show();
        View adArea = ShadowDialog.getLatestDialog().findViewById(R.id.ad_parent);
        assertEquals(View.VISIBLE, adArea.getVisibility());
        exitDialog.removeAds();
        assertEquals(View.GONE, adArea.getVisibility());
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
    public void storagePermissionIsAskedOnceAndARefusalIsExplained() {
        Host host = host();
        AppPermissions permissions = new AppPermissions(host, host);
        permissions.checkForStoragePermissions(false);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_MEDIA_IMAGES), List.of(request.requestedPermissions));

        permissions.checkPermissionResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(host.getString(R.string.permission_des), ShadowToast.getTextOfLatestToast());

        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Host granted = host();
        new AppPermissions(granted, granted).checkForStoragePermissions(false);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageIsCroppedToItsCentredSquare() throws Exception {
        Host host = host();
        host.picker.pickStickerWithResultLauncher();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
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
        File file = new File(host.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(host).receiveResult(pick.intent, AppCompatActivity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        awaitMainLooper(() -> host.cropped != null);

        assertEquals(10, host.cropped.getWidth());
        assertEquals(10, host.cropped.getHeight());
        assertEquals(Color.GREEN, host.cropped.getPixel(0, 0));
        assertEquals(Color.GREEN, host.cropped.getPixel(9, 9));
    }
}
