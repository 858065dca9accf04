// Stand-in for the User Messaging Platform, a consent service that cannot be reached here: a consent
// form, and what is told when it closes.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
