package com.valnonix.tshirtmakerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.valnonix.tshirtmakerpro.main.MainActivity;
import com.valnonix.tshirtmakerpro.main.SavedRasterActivity;
import com.valnonix.tshirtmakerpro.utility.AccountItems;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Issue 4: the purchase that removes ads, consent and the ads, on the billing and ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsBillingTest {

    @After
    public void emptyStore() {
        BillingClient.StandIn.ownedPurchases.clear();
        BillingClient.StandIn.nextPurchase = null;
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // the 9 s splash passes and the offer dialog opens
    private static Dialog offerDialog() {
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        return ShadowDialog.getLatestDialog();
    }

    private static int purchasedKey(Activity activity) {
        return activity.getSharedPreferences("FB_T_KEY", Activity.MODE_PRIVATE).getInt("FB_T_KEY", -1);
    }

    private static boolean showsAd(View view) {
        if (view instanceof TextView && "Ad".contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsAd(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void priceReachesOfferAndNoPurchaseKeepsAds() {
        MainActivity activity = start();
        Dialog offer = offerDialog();
        assertEquals("$1.99", ((TextView) offer.findViewById(R.id.price_view)).getText().toString());
        assertEquals(0, purchasedKey(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_wrapper).getVisibility());
    }

    @Test
    public void unpaidFlowKeepsAdsAndTestPurchaseRemovesThem() {
        MainActivity activity = start();
        offerDialog().findViewById(R.id.offer_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, purchasedKey(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_wrapper).getVisibility());

        Purchase purchase = new Purchase(AccountItems.PRODUCT_SKU, Purchase.PurchaseState.PURCHASED, false);
        BillingClient.StandIn.nextPurchase = purchase;
        activity.onRemoveAdsOffer();
        ShadowDialog.getLatestDialog().findViewById(R.id.offer_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, purchasedKey(activity));
        assertTrue(purchase.isAcknowledged());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_wrapper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_logo).getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ad_parent).getVisibility());

        MainActivity next = start();
        assertEquals(View.GONE, next.findViewById(R.id.ad_wrapper).getVisibility());
        next.findViewById(R.id.saved_raster_btn).performClick();
        Intent intent = shadowOf(next).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("FD_TS_ADS_KEY", true));
        Activity raster = Robolectric.buildActivity(SavedRasterActivity.class, intent).setup().get();
        assertEquals(View.GONE, raster.findViewById(R.id.banner_ad_holder).getVisibility());
    }

    @Test
    public void unspecifiedPurchaseIsConsumed() {
        BillingClient.StandIn.ownedPurchases.add(
                new Purchase(AccountItems.PRODUCT_SKU, Purchase.PurchaseState.UNSPECIFIED_STATE, false));
        MainActivity activity = start();
        assertTrue(BillingClient.StandIn.ownedPurchases.isEmpty());
        assertEquals(0, purchasedKey(activity));
    }

    @Test
    public void notPurchasedAfterAdsStartedOffBringsBannerAndInterstitialsBack() {
        BillingClient.StandIn.ownedPurchases.add(new Purchase(AccountItems.PRODUCT_SKU, Purchase.PurchaseState.PURCHASED, true));
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_wrapper).getVisibility());
        activity.onUserPurchaseStatus(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_wrapper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.app_logo).getVisibility());
        assertTrue(showsAd(activity.findViewById(R.id.ad_wrapper)));
        activity.findViewById(R.id.custom_btn).performClick();
        assertTrue(showsAd(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void consentStartsBannerAndInterstitials() {
        MainActivity activity = start();
        assertTrue(showsAd(activity.findViewById(R.id.ad_wrapper)));
        offerDialog().findViewById(R.id.close_btn).performClick();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertTrue(showsAd(interstitial.getWindow().getDecorView()));
        interstitial.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.saved_raster_btn).performClick();
        assertNotSame(interstitial, ShadowDialog.getLatestDialog());
        assertTrue(showsAd(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        activity.findViewById(R.id.setting_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.policy_btn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void childScreenShowsBanner() {
        Intent intent = new Intent().putExtra("FD_TS_ADS_KEY", true);
        Activity raster = Robolectric.buildActivity(SavedRasterActivity.class, intent).setup().get();
        assertTrue(showsAd(raster.findViewById(R.id.banner_ad_holder)));
    }
}
