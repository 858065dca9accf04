// Stand-in for the User Messaging Platform, a consent service that cannot be reached here. The info update
// succeeds and both forms close with no error. Consent status, canRequestAds and the privacy-options
// requirement are what a test set with setConsent (NOT_REQUIRED, true, NOT_REQUIRED until then); a
// test writes the IABTCF_* strings into the default SharedPreferences, as the real form does.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static volatile int consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
    private static volatile boolean canRequestAds = true;
    private static volatile ConsentInformation.PrivacyOptionsRequirementStatus privacyOptions =
            ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;

    private static final ConsentInformation INFORMATION = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            // Succeeds at once whatever the params hold; the real update is asynchronous.
            onSuccess.onConsentInfoUpdateSuccess();
        }

        @Override
        public boolean canRequestAds() {
            return canRequestAds;
        }

        @Override
        public int getConsentStatus() {
            return consentStatus;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return privacyOptions;
        }
    };

    private UserMessagingPlatform() {}

    public static void setConsent(int status, boolean adsAllowed, ConsentInformation.PrivacyOptionsRequirementStatus privacy) {
        consentStatus = status;
        canRequestAds = adsAllowed;
        privacyOptions = privacy;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // No form is ever shown, unlike the real call.
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
