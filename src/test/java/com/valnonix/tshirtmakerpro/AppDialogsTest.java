package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valnonix.tshirtmakerpro.utility.AppDialogs;
import com.valnonix.tshirtmakerpro.utility.AppPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The dialogs' rules and the storage permission request. */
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
}
