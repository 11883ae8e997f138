/*
 * Tests the home screen against a stub content server. It covers the first catalogue download, the
 * 9 s splash and what follows it, the cached catalogue on later launches, retrying while the
 * server is unreachable, the settings sheet and the install-source check. BrowsersTest also uses
 * the static helpers. await polls the main looper in real time, and shownDialogWith finds an open
 * dialog by a view it holds. serverDown makes HTTPS calls fail by swapping the default socket
 * factory, and the @After method restores that factory.
 */
package com.valnonix.tshirtmakerpro.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.ServerHelper.GetRawLogos;
import com.valnonix.tshirtmakerpro.utility.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** The home screen against the content server (stubs/with-stubs.sh). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Category names the stub catalogue serves, in order; BrowsersTest pairs them with lengths by
     * index.
     */
    static final String[] SERVED_CATEGORIES = {"Animals", "Sports", "Music"};

    /**
     * Alternates 50 ms of sleep with running due main-looper tasks, up to 200 rounds or about 10
     * s, so background results posted back get run. The condition is checked once more at the end,
     * so a last idle that made it true still passes.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Scans every dialog shown so far, dismissed ones included, and returns the first one still
     * showing that holds viewId, or null.
     */
    static Dialog shownDialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        return null;
    }

    /** The server is "down" while this JVM trusts no certificate: every https call fails. */
    static void serverDown(boolean down) throws Exception {
        // Saves the JVM's own factory on the first call only, so a later call can restore it after
        // a down call replaced it.
        if (trusted == null) trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        // An empty key store holds no certificates, so trust managers built from it accept no
        // server and every TLS handshake fails.
        KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
        none.load(null, null);
        TrustManagerFactory trustNothing = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustNothing.init(none);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustNothing.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(down ? context.getSocketFactory() : trusted);
    }

    /**
     * Null until the first serverDown call; being static, it lasts across tests in this JVM.
     */
    static SSLSocketFactory trusted;

    @After
    public void serverUp() throws Exception {
        // Runs after each test, so one test taking the server down cannot fail later ones.
        serverDown(false);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static File catalogue() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "category.json");
    }

    /**
     * Gives the next started activity's intent, or null if the click started nothing; reading it
     * takes it off the queue.
     */
    static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchDownloadsTheCatalogueAndTheButtonsOpenTheirScreensWithIt() throws Exception {
        MainActivity activity = start();
        // Waits for both the catalogue file under the files folder and the category names in the
        // screen's bundle.
        await(() -> catalogue().exists() && activity.bundleData.getStringArray("CATEGORY_NAMES") != null);
        int[] buttons = {R.id.create_btn, R.id.custom_btn, R.id.saved_design_btn, R.id.idea_btn};
        Class<?>[] screens = {PosterActivity.class, CustomActivity.class, TemplatesActivity.class, IdeaActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = click(activity, buttons[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each of the four screens gets the served category names, the ideas name and ads on.
            assertArrayEquals(SERVED_CATEGORIES, intent.getStringArrayExtra("CATEGORY_NAMES"));
            assertEquals("ideas", intent.getStringExtra("IDEAS_NAME"));
            assertTrue(intent.getBooleanExtra("FD_TS_ADS_KEY", false));
        }
        assertEquals(SavedRasterActivity.class.getName(), click(activity, R.id.saved_raster_btn).getComponent().getClassName());
    }

    @Test
    public void splashStaysNineSecondsThenAsksForStorageAndOffersToRemoveAds() throws Exception {
        MainActivity activity = start();
        // Once the price has arrived, 8 s of fake time leaves the splash up with no offer; 1 s
        // more, 9 s in all, hides it and asks for storage.
        await(() -> activity.productPrice.length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
        assertNull(shownDialogWith(R.id.offer_btn));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // -1 is PackageManager.PERMISSION_DENIED; the denial shows the permission_des toast, and
        // the remove-ads offer follows.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[]{-1});
        assertEquals(activity.getString(R.string.permission_des), ShadowToast.getTextOfLatestToast());
        assertNotNull(shownDialogWith(R.id.offer_btn));

        MainActivity offline = start();
        // With no active network, the end of the splash shows the play_download_str toast instead.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertEquals(offline.getString(R.string.play_download_str), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterLaunchReadsTheCachedCatalogueAndReplacesItOnlyWhenTheClearCodeChanged() throws Exception {
        // Copies the stub's catalogue with clear_code set from 1 to 0 and Animals renamed Cached,
        // so the cached and served copies can be told apart.
        String cached = new String(Files.readAllBytes(new File("stubs/www/data.example/catalog/category.json").toPath()))
                .replace("\"clear_code\": 1", "\"clear_code\": 0").replace("Animals", "Cached");
        Files.write(catalogue().toPath(), cached.getBytes());
        File listed = Utils.getCacheFolder(RuntimeEnvironment.getApplication(), "Animals" + GetRawLogos.folderSuffix);
        listed.mkdirs();
        assertTrue(new File(listed, "Animals1.webp").createNewFile());

        MainActivity activity = start();
        // Buttons use the cached catalogue at once, before any download.
        assertEquals("Cached", click(activity, R.id.create_btn).getStringArrayExtra("CATEGORY_NAMES")[0]);
        // The served clear code differs from the cached one, so the Animals folder is deleted and
        // the file replaced by the served catalogue.
        await(() -> !listed.exists());
        assertTrue(new String(Files.readAllBytes(catalogue().toPath())).contains("Animals"));

        // The same clear code again: the next launch leaves the file alone.
        Files.write(catalogue().toPath(), cached.getBytes());
        start();
        // Gives about 2 s of real time, with idles, for any background check to finish before the
        // file is compared byte for byte.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(cached, new String(Files.readAllBytes(catalogue().toPath())));
    }

    @Test
    public void withTheServerDownAButtonAsksToRetryAndRetryOpensThatScreen() throws Exception {
        serverDown(true);
        MainActivity activity = start();
        // About 1 s of real time lets the failing download end before the button is clicked.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With no catalogue the button starts nothing and shows the connection dialog.
        assertNull(click(activity, R.id.idea_btn));
        // The server is back before retry, so retry closes that dialog, shows the loading dialog
        // and then opens the ideas screen.
        serverDown(false);
        Dialog connection = shownDialogWith(R.id.retry_btn);
        connection.findViewById(R.id.retry_btn).performClick();
        assertFalse(connection.isShowing());
        assertNotNull(shownDialogWith(R.id.data_str));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(IdeaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shownDialogWith(R.id.data_str));
    }

    @Test
    public void closeOnAConnectionIssueBringsTheDialogBackAfterOneSecond() throws Exception {
        serverDown(true);
        MainActivity activity = start();
        // With the network also gone, retry fails: loading ends, and the connection dialog returns
        // after 1 s of fake time.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(activity, R.id.create_btn);
        shownDialogWith(R.id.retry_btn).findViewById(R.id.retry_btn).performClick();
        await(() -> shownDialogWith(R.id.data_str) == null);
        assertNull(shownDialogWith(R.id.retry_btn));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertNotNull(shownDialogWith(R.id.retry_btn));
    }

    @Test
    public void backShowsTheExitDialogAndExitFinishesWithNothingAfterTheSplash() {
        MainActivity activity = start();
        activity.getOnBackPressedDispatcher().onBackPressed();
        shownDialogWith(R.id.exit_btn).findViewById(R.id.exit_btn).performClick();
        // After exit, a further 9 s must bring neither the permission request nor the offer.
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shownDialogWith(R.id.offer_btn));
    }

    @Test
    public void settingsSheetAndStoreButtonsOpenTheirPages() {
        MainActivity activity = start();
        String[] pages = {"https://policy.example/", "https://www.instagram.com/example_account/"};
        int[] rows = {R.id.privacy_btn, R.id.insta_btn};
        // The sheet is opened anew for each row; each row opens its page with ACTION_VIEW.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(R.id.setting_btn).performClick();
            shownDialogWith(rows[i]).findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(pages[i], intent.getDataString());
        }
        activity.findViewById(R.id.setting_btn).performClick();
        shownDialogWith(R.id.remove_ad_btn).findViewById(R.id.remove_ad_btn).performClick();
        assertNotNull(shownDialogWith(R.id.offer_btn));
        activity.findViewById(R.id.setting_btn).performClick();
        shownDialogWith(R.id.policy_btn).findViewById(R.id.policy_btn).performClick();
        // The policy row closes the sheet and leaves another dialog showing.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shownDialogWith(R.id.policy_btn));

        assertTrue(click(activity, R.id.more_btn).getDataString().startsWith("https://play.google.com/store/apps/developer"));
        // Rate opens this app's own store page by package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.valnonix.tshirtmakerpro",
                click(activity, R.id.rate_btn).getDataString());
    }

    @Test
    public void theInfoDialogShowsOnlyWhenTheStoreDidNotInstallTheApp() {
        MainActivity activity = start();
        // With no install source recorded, the info dialog shows and the user stays unverified.
        assertNotNull(shownDialogWith(R.id.btn_ok));
        assertFalse(activity.userIsVerified);

        // Clears the dialogs recorded so far, so the first screen's dialog cannot be found by the
        // second check.
        ShadowDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setInstallSourceInfo("com.valnonix.tshirtmakerpro", "com.android.vending", "com.android.vending");
        MainActivity fromStore = start();
        assertNull(shownDialogWith(R.id.btn_ok));
        assertTrue(fromStore.userIsVerified);
    }
}
