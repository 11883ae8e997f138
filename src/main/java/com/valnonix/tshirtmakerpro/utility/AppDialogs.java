/*
 * Builds each dialog on a shared base that sets the content layout and wires buttons that dismiss
 * first and then call back. Most subclasses cast the activity to their listener in the
 * constructor, so the activity must implement it. ConnectionDialog instead takes one listener
 * through a setter for its buttons and another per connection check. The connection check runs a
 * network request on a worker thread and posts its answer back to the main thread.
 */
package com.valnonix.tshirtmakerpro.utility;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valnonix.tshirtmakerpro.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's dialogs. Each one reports to the activity that created it, which implements the
 * dialog's listener.
 */
public class AppDialogs {

    /** The category catalogue that MainActivity loads; the connection check asks for it. */
    static final String CATALOGUE_URL = "https://data.example/catalog/category.json";

    /** One of the app's dialogs, showing the given layout. */
    static class AppDialog {
        final Dialog dialog;

        /**
         * The layout is set here, so subclass constructors can look up its views right after
         * super.
         */
        AppDialog(Dialog dialog, int layoutId) {
            this.dialog = dialog;
            dialog.setContentView(layoutId);
        }

        /**
         * Most dialogs use a plain AppCompatDialog; SettingDialogSheet passes a bottom sheet
         * instead.
         */
        AppDialog(Activity activity, int layoutId) {
            this(new AppCompatDialog(activity), layoutId);
        }

        /** The button closes the dialog, then runs the action, if any. */
        void closeOn(int buttonId, Runnable action) {
            dialog.findViewById(buttonId).setOnClickListener(v -> {
                // Dismissing before the action means the dialog is already closed when the action
                // runs, for example when onExit finishes the activity.
                dialog.dismiss();
                // A null action makes the button a plain close button.
                if (action != null)
                    action.run();
            });
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public boolean isShowing() {
            return dialog.isShowing();
        }
    }

    /*-------------------------------EXIT----------------------------------------*/
    public static class EditorExitDialog extends AppDialog {
        public interface ExitDialogListener {
            void onExit();
        }

        /**
         * Kept so removeAds can hide the ad area after construction.
         */
        View adArea;

        /**
         * The editor form warns that the design will be lost, the home form asks to leave the app.
         * With ads on, an ad area shows until removeAds.
         */
        public EditorExitDialog(Activity activity, boolean isEditor, boolean areAdsEnable) {
            super(activity, R.layout.exitalert_dialog);
            ((TextView) dialog.findViewById(R.id.txt_dialog))
                    .setText(isEditor ? R.string.leavepage_alert : R.string.exit_warning);
            adArea = dialog.findViewById(R.id.ad_parent);
            adArea.setVisibility(areAdsEnable ? View.VISIBLE : View.GONE);
            // The cast runs when the dialog is built, so an activity that is not a listener fails
            // at once rather than on tap.
            closeOn(R.id.exit_btn, ((ExitDialogListener) activity)::onExit);
            closeOn(R.id.cancel, null);
        }

        /**
         * Hides the ad area while the dialog stays usable.
         */
        public void removeAds() {
            adArea.setVisibility(View.GONE);
        }
    }

    /*-------------------------------SETTINGS------------------------------------*/
    public static class SettingDialogSheet extends AppDialog {
        public interface PolicyDialogListener {
            void onRemoveAdsOffer();

            void onPrivacyPolicy();

            void onPolicySetting();

            void onInstaFollow();
        }

        public SettingDialogSheet(Activity activity, boolean areAdsEnable) {
            super(new BottomSheetDialog(activity), R.layout.setting_layout);
            // Building the sheet fails if the activity is not a PolicyDialogListener.
            PolicyDialogListener listener = (PolicyDialogListener) activity;
            // The offer to remove ads makes sense only while they are on.
            dialog.findViewById(R.id.remove_ad_btn).setVisibility(areAdsEnable ? View.VISIBLE : View.GONE);
            // The remove-ads button is wired even while it is hidden.
            closeOn(R.id.remove_ad_btn, listener::onRemoveAdsOffer);
            closeOn(R.id.privacy_btn, listener::onPrivacyPolicy);
            closeOn(R.id.policy_btn, listener::onPolicySetting);
            closeOn(R.id.insta_btn, listener::onInstaFollow);
        }
    }

    /*-------------------------------CONNECTION----------------------------------*/
    public interface ConnectionListener {
        /**
         * Retry only calls back; starting a new check is up to the listener.
         */
        void retryListener();

        /** connectionIssue is true when a connection check failed, false when the user closed. */
        void closeListener(boolean connectionIssue);

        void connectedToInternet();
    }

    public static class ConnectionDialog extends AppDialog {
        Activity activity;
        ConnectionListener connectionListener;

        public ConnectionDialog(Activity activity) {
            super(activity, R.layout.connection_dialog_layout);
            this.activity = activity;
            // Both handlers read connectionListener at tap time, so setConnectionListener must be
            // called before the user can tap either button.
            dialog.findViewById(R.id.retry_btn).setOnClickListener(v -> connectionListener.retryListener());
            dialog.findViewById(R.id.close_btn).setOnClickListener(v -> connectionListener.closeListener(false));
        }

        public void setConnectionListener(ConnectionListener connectionListener) {
            this.connectionListener = connectionListener;
        }

        /**
         * Checks the connection off the main thread, then reports on the main thread:
         * connectedToInternet when the catalogue answers, closeListener(true) otherwise.
         */
        public void setConnectionChecker(ConnectionListener listener) {
            // Android forbids network calls on the main thread, so the whole check runs on a new
            // thread.
            new Thread(() -> {
                // The && skips the catalogue request when no network is available.
                boolean connected = UtilityFunctions.isInternetAvailable(activity) && isCatalogueReachable();
                Log.i("connection_check", "connected : " + connected);
                // connected is an effectively final local, so the posted lambda can read it on the
                // main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (connected)
                        listener.connectedToInternet();
                    else
                        listener.closeListener(true);
                });
            }).start();
        }

        static boolean isCatalogueReachable() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(CATALOGUE_URL).openConnection();
                // Connecting and reading are each capped at 5000 ms.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // Only status 200 counts; any other final code, such as 404 or 500, gives false.
                boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                connection.disconnect();
                return ok;
            } catch (IOException e) {
                // Timeouts and other IO failures end up here and count as no connection.
                Log.e("connection_check", "catalogue not reachable", e);
                return false;
            }
        }
    }

    /*-------------------------------LOADING-------------------------------------*/
    public static class LoadingDialog extends AppDialog {
        public LoadingDialog(Activity activity) {
            super(activity, R.layout.loading_layout);
            // The user can't close it with back or an outside tap; the caller must dismiss it.
            dialog.setCancelable(false);
        }

        public void setBoxTitle(String title) {
            ((TextView) dialog.findViewById(R.id.box_title)).setText(title);
        }

        public void setDataStr(String dataStr) {
            ((TextView) dialog.findViewById(R.id.data_str)).setText(dataStr);
        }
    }

    /*-------------------------------REMOVE ADS OFFER----------------------------*/
    public static class OfferDialog extends AppDialog {
        public interface OfferListener {
            void onOfferAccepted();

            void onOfferClose();
        }

        public OfferDialog(Activity activity, String price) {
            super(activity, R.layout.pro_table_layout);
            OfferListener listener = (OfferListener) activity;
            ((TextView) dialog.findViewById(R.id.price_view)).setText(price);
            closeOn(R.id.offer_btn, listener::onOfferAccepted);
            closeOn(R.id.close_btn, listener::onOfferClose);
        }
    }

    /*-------------------------------INFO----------------------------------------*/
    /** A message with one button that closes it. */
    static class InfoDialog extends AppDialog {
        InfoDialog(Activity activity, int layoutId, int closeId) {
            super(activity, layoutId);
            // The close id must be in the given layout; InfoDialog adds no other behaviour.
            closeOn(closeId, null);
        }
    }

    /** Tells the user to install the app from the store; shown when the installer check fails. */
    public static class EasyInfoDialog extends InfoDialog {
        public EasyInfoDialog(Activity activity) {
            super(activity, R.layout.easy_layout, R.id.btn_ok);
        }
    }

    /** Explains the saved print designs. */
    public static class DesignInfoDialog extends InfoDialog {
        public DesignInfoDialog(Activity activity) {
            super(activity, R.layout.print_info_layout, R.id.info_close_btn);
        }
    }

    /*-------------------------------DELETE--------------------------------------*/
    public static class DelItemDialog extends AppDialog {
        public interface DelItemListener {
            void onItemDelete();
        }

        public DelItemDialog(Activity activity) {
            super(activity, R.layout.del_dialog_layout);
            // The delete runs only after the dialog has closed.
            closeOn(R.id.yes_btn, ((DelItemListener) activity)::onItemDelete);
            // The no button only closes the dialog.
            closeOn(R.id.no_btn, null);
        }
    }
}
