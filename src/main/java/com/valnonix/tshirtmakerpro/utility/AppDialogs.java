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

    private static Dialog newDialog(Activity activity, int layoutId) {
        Dialog dialog = new AppCompatDialog(activity);
        dialog.setContentView(layoutId);
        return dialog;
    }

    /*-------------------------------EXIT----------------------------------------*/
    public static class EditorExitDialog {
        public interface ExitDialogListener {
            void onExit();
        }

        Dialog dialog;
        View adArea;

        /**
         * The editor form warns that the design will be lost, the home form asks to leave the app.
         * With ads on, an ad area shows until removeAds.
         */
        public EditorExitDialog(Activity activity, boolean isEditor, boolean areAdsEnable) {
            dialog = newDialog(activity, R.layout.exitalert_dialog);
            ((TextView) dialog.findViewById(R.id.txt_dialog))
                    .setText(isEditor ? R.string.leavepage_alert : R.string.exit_warning);
            adArea = dialog.findViewById(R.id.ad_parent);
            adArea.setVisibility(areAdsEnable ? View.VISIBLE : View.GONE);
            dialog.findViewById(R.id.exit_btn).setOnClickListener(v -> {
                dialog.dismiss();
                ((ExitDialogListener) activity).onExit();
            });
            dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        }

        public void show() {
            dialog.show();
        }

        public void removeAds() {
            adArea.setVisibility(View.GONE);
        }
    }

    /*-------------------------------SETTINGS------------------------------------*/
    public static class SettingDialogSheet {
        public interface PolicyDialogListener {
            void onRemoveAdsOffer();

            void onPrivacyPolicy();

            void onPolicySetting();

            void onInstaFollow();
        }

        BottomSheetDialog sheet;

        public SettingDialogSheet(Activity activity, boolean areAdsEnable) {
            PolicyDialogListener listener = (PolicyDialogListener) activity;
            sheet = new BottomSheetDialog(activity);
            sheet.setContentView(R.layout.setting_layout);
            View removeAdsBtn = sheet.findViewById(R.id.remove_ad_btn);
            // The offer to remove ads makes sense only while they are on.
            removeAdsBtn.setVisibility(areAdsEnable ? View.VISIBLE : View.GONE);
            removeAdsBtn.setOnClickListener(v -> {
                sheet.dismiss();
                listener.onRemoveAdsOffer();
            });
            sheet.findViewById(R.id.privacy_btn).setOnClickListener(v -> {
                sheet.dismiss();
                listener.onPrivacyPolicy();
            });
            sheet.findViewById(R.id.policy_btn).setOnClickListener(v -> {
                sheet.dismiss();
                listener.onPolicySetting();
            });
            sheet.findViewById(R.id.insta_btn).setOnClickListener(v -> {
                sheet.dismiss();
                listener.onInstaFollow();
            });
        }

        public void show() {
            sheet.show();
        }
    }

    /*-------------------------------CONNECTION----------------------------------*/
    public interface ConnectionListener {
        void retryListener();

        /** connectionIssue is true when a connection check failed, false when the user closed. */
        void closeListener(boolean connectionIssue);

        void connectedToInternet();
    }

    public static class ConnectionDialog {
        Activity activity;
        Dialog dialog;
        ConnectionListener connectionListener;

        public ConnectionDialog(Activity activity) {
            this.activity = activity;
            dialog = newDialog(activity, R.layout.connection_dialog_layout);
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
            new Thread(() -> {
                boolean connected = UtilityFunctions.isInternetAvailable(activity) && isCatalogueReachable();
                Log.i("connection_check", "connected : " + connected);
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
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                connection.disconnect();
                return ok;
            } catch (IOException e) {
                Log.e("connection_check", "catalogue not reachable", e);
                return false;
            }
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

    /*-------------------------------LOADING-------------------------------------*/
    public static class LoadingDialog {
        Dialog dialog;

        public LoadingDialog(Activity activity) {
            dialog = newDialog(activity, R.layout.loading_layout);
            dialog.setCancelable(false);
        }

        public void setBoxTitle(String title) {
            ((TextView) dialog.findViewById(R.id.box_title)).setText(title);
        }

        public void setDataStr(String dataStr) {
            ((TextView) dialog.findViewById(R.id.data_str)).setText(dataStr);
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

    /*-------------------------------REMOVE ADS OFFER----------------------------*/
    public static class OfferDialog {
        public interface OfferListener {
            void onOfferAccepted();

            void onOfferClose();
        }

        Dialog dialog;

        public OfferDialog(Activity activity, String price) {
            OfferListener listener = (OfferListener) activity;
            dialog = newDialog(activity, R.layout.pro_table_layout);
            ((TextView) dialog.findViewById(R.id.price_view)).setText(price);
            dialog.findViewById(R.id.offer_btn).setOnClickListener(v -> {
                dialog.dismiss();
                listener.onOfferAccepted();
            });
            dialog.findViewById(R.id.close_btn).setOnClickListener(v -> {
                dialog.dismiss();
                listener.onOfferClose();
            });
        }

        public void show() {
            dialog.show();
        }
    }

    /*-------------------------------INFO----------------------------------------*/
    /** A message with one button that closes it. */
    static class InfoDialog {
        Dialog dialog;

        InfoDialog(Activity activity, int layoutId, int closeId) {
            dialog = newDialog(activity, layoutId);
            dialog.findViewById(closeId).setOnClickListener(v -> dialog.dismiss());
        }

        public void show() {
            dialog.show();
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
    public static class DelItemDialog {
        public interface DelItemListener {
            void onItemDelete();
        }

        Dialog dialog;

        public DelItemDialog(Activity activity) {
            dialog = newDialog(activity, R.layout.del_dialog_layout);
            dialog.findViewById(R.id.yes_btn).setOnClickListener(v -> {
                dialog.dismiss();
                ((DelItemListener) activity).onItemDelete();
            });
            dialog.findViewById(R.id.no_btn).setOnClickListener(v -> dialog.dismiss());
        }

        public void show() {
            dialog.show();
        }
    }
}
