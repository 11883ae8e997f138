/*
 * Runs the consent flow: it refreshes the consent status, shows the consent form only when one is
 * required, and once the form is dismissed or turns out not to be needed, calls onAdsCanRun if ads
 * may be requested. A failed status refresh only logs, so the listener is not called on that run.
 * consentPrivacyMsg can be called afterwards to reopen the privacy choices.
 */
package com.valnonix.tshirtmakerpro.utility;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks for the user's ad consent, then tells the activity (a ConsentManagerListener) that ads can
 * run. The privacy options form lets the user review that choice later.
 */
public class AppConsentManager {

    public static String TAG = "consent_tag";
    AppCompatActivity compatActivity;
    ConsentInformation consentInformation;
    private final ConsentManagerListener consentManagerListener;

    public AppConsentManager(AppCompatActivity compatActivity) {
        this.compatActivity = compatActivity;
        // The activity must implement ConsentManagerListener, or this cast throws while the
        // manager is being built.
        this.consentManagerListener = (ConsentManagerListener) compatActivity;
        consentInformation = UserMessagingPlatform.getConsentInformation(compatActivity);
    }

    public void runConsentManager() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(compatActivity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                // The dismissal callback also runs when no form was needed, so the ads check
                // happens on both paths.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(compatActivity, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        // A form error is only logged; consent stored earlier can still let ads
                        // run.
                        if (formError != null)
                            Log.w(TAG, "consent form : " + formError.getMessage());
                        if (consentInformation.canRequestAds())
                            consentManagerListener.onAdsCanRun();
                    }
                });
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                // No retry is made and onAdsCanRun is not called.
                Log.w(TAG, "consent update : " + formError.getMessage());
            }
        });
    }

    public void consentPrivacyMsg() {
        UserMessagingPlatform.showPrivacyOptionsForm(compatActivity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                // Errors are logged; nothing is reported to the activity.
                if (formError != null)
                    Log.w(TAG, "privacy options : " + formError.getMessage());
            }
        });
    }

    public interface ConsentManagerListener {
        void onAdsCanRun();
    }
}
