package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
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

/** The dialogs' rules and the storage permission request. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {

    /** Takes the dialogs' calls as MainActivity and SliderActivity do; the sheet's rows and the
     *  connection dialog are MainActivityTest's. */
    public static class Host extends AppCompatActivity implements
            AppDialogs.SettingDialogSheet.PolicyDialogListener, AppDialogs.DelItemDialog.DelItemListener {
        final List<String> calls = new ArrayList<>();

        @Override public void onItemDelete() { calls.add("delete"); }
        @Override public void onRemoveAdsOffer() { }
        @Override public void onPrivacyPolicy() { }
        @Override public void onPolicySetting() { }
        @Override public void onInstaFollow() { }
    }

    private Host host() {
        return Robolectric.buildActivity(Host.class).setup().get();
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
