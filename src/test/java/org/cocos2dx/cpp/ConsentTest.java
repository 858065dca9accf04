/*
 * Drives consent through UserMessagingPlatform.setConsent, the IAB TCF keys in the default shared
 * preferences, and the make3d.ccpa_user and make3d.has_consent system properties. It then reads
 * what reached Firebase Analytics, the mediation networks and the ad request. The a_ to f_
 * prefixes fix the run order, so the case where ads must stay unstarted runs before any case that
 * lets them start. The after method puts consent back to not required and clears both properties,
 * so each method begins with the same player state.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.TestSupport.adView;
import static org.cocos2dx.cpp.TestSupport.idle;
import static org.cocos2dx.cpp.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.mediation.LevelPlay;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Consent before the ad SDK starts, in a process of its own: the SDK starts once a process, so the
 * cases where it must not start go first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConsentTest {
    /** An IAB TCF bit string of this length with '1' at the given 1-based places. */
    private static String bits(int length, int... ones) {
        char[] bits = new char[length];
        Arrays.fill(bits, '0');
        // Places are 1-based, hence one - 1, and a place of 0 or one above length throws
        // ArrayIndexOutOfBoundsException. For example, bits(10, 1, 3, 4) gives 1011000000, and
        // bits(10) gives ten zeros.
        for (int one : ones) bits[one - 1] = '1';
        return new String(bits);
    }

    /**
     * The tests write IAB TCF values here, in the app's default shared preferences, and the
     * consent checks read them from the same place.
     */
    private static SharedPreferences iab(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @After
    public void forgetThePlayer() {
        // The fields are reset to not required, ads requestable, and privacy options not required;
        // the properties are cleared so that the CCPA flags are unset again.
        UserMessagingPlatform.setConsent(ConsentStatus.NOT_REQUIRED, true, PrivacyOptionsRequirementStatus.NOT_REQUIRED);
        System.clearProperty("make3d.ccpa_user");
        System.clearProperty("make3d.has_consent");
    }

    @Test
    public void a_adCallBeforeStartGoesToConsentAndStartsNothingWhenAdsCannotBeRequested() {
        // Consent is required and ads cannot be requested. A footer load before doInitialize goes
        // into the consent check, which logs its state, and must leave the footer unloaded and no
        // rewarded ad ready.
        UserMessagingPlatform.setConsent(ConsentStatus.REQUIRED, false, PrivacyOptionsRequirementStatus.NOT_REQUIRED);
        AppActivity activity = TestSupport.start();
        AppActivity.prepareInitialize();
        AppActivity.loadFooterAd();
        idle();

        // Keys absent from the preferences are logged with the value NULL.
        assertTrue(logs("AppActivity").containsAll(List.of("ConsentStatus: 2", "IABTCF_PurposeConsents: NULL", "IABTCF_AddtlConsent: NULL")));
        assertEquals(0, adView(activity, TestSupport.FOOTER).loadCount);
        assertFalse(AppActivity.canShowRewardAd());
    }

    @Test
    public void b_notEnoughConsentAlertsAndTheOkChecksAgainThroughThePrivacyOptionsForm() {
        UserMessagingPlatform.setConsent(ConsentStatus.OBTAINED, true, PrivacyOptionsRequirementStatus.REQUIRED);
        AppActivity activity = TestSupport.start();
        // Only vendor 755 has consent and legitimate interest. Purposes 1, 3 and 4 have consent
        // and purposes 2, 7, 9 and 10 have legitimate interest. The publisher has no consent bits,
        // only legitimate interest for 8, 9 and 10.
        iab(activity).edit()
                .putString("IABTCF_VendorConsents", bits(755, 755)).putString("IABTCF_VendorLegitimateInterests", bits(755, 755))
                .putString("IABTCF_PurposeConsents", bits(10, 1, 3, 4)).putString("IABTCF_PurposeLegitimateInterests", bits(10, 2, 7, 9, 10))
                .putString("IABTCF_PublisherConsent", bits(10)).putString("IABTCF_PublisherLegitimateInterests", bits(10, 8, 9, 10))
                .putString("IABTCF_AddtlConsent", "2~1301.3234~dv.").commit();
        AppActivity.prepareInitialize();
        AppActivity.doInitialize();
        idle();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // Analytics storage and ad personalization come out differently from the same strings, so
        // each consent type is decided on its own.
        assertEquals(FirebaseAnalytics.ConsentStatus.DENIED, analytics.getConsent().get(ConsentType.ANALYTICS_STORAGE));
        assertEquals(FirebaseAnalytics.ConsentStatus.GRANTED, analytics.getConsent().get(ConsentType.AD_PERSONALIZATION));
        assertFalse(analytics.isAnalyticsCollectionEnabled());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertFalse(LevelPlay.getConsent());
        assertEquals(true, MetaData.committed("gdpr.consent"));
        // Without enough consent, no rewarded ad is ready and an alert explains why.
        assertFalse(AppActivity.canShowRewardAd());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().startsWith("Consent is necessary"));

        // Only publisher consent for purpose 1 is added. After the OK press, analytics storage
        // turns granted, so that single bit was what kept it denied.
        iab(activity).edit().putString("IABTCF_PublisherConsent", bits(10, 1)).commit();
        // The OK press runs the consent check again through the privacy options form, and idling
        // lets that check finish before the new state is read.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FirebaseAnalytics.ConsentStatus.GRANTED, analytics.getConsent().get(ConsentType.ANALYTICS_STORAGE));
        assertTrue(AppActivity.canShowRewardAd());
    }

    @Test
    public void c_consentStringsAreReadByPlaceAndVendorId() {
        AppActivity activity = TestSupport.start();
        // Purpose consents of 11 set places 1 and 2, and publisher consent is an empty string.
        iab(activity).edit().putString("IABTCF_PurposeConsents", "11").putString("IABTCF_PublisherConsent", "").commit();
        // The result is true only when every listed 1-based place holds 1. Place 3 lies past the
        // end of 11 and counts as false, as does any place in an empty string.
        assertTrue(AppActivity.isIABTCFTrue("IABTCF_PurposeConsents", new int[] {1, 2}));
        assertFalse(AppActivity.isIABTCFTrue("IABTCF_PurposeConsents", new int[] {1, 3}));
        assertFalse(AppActivity.isIABTCFTrue("IABTCF_PublisherConsent", new int[] {1}));

        // The additional consent string lists ids separated by dots between the tildes, here 1301
        // and 2878. An id counts only when it is in that list.
        iab(activity).edit().putString("IABTCF_AddtlConsent", "2~1301.2878~dv.").commit();
        assertTrue(AppActivity.containATPID(2878));
        assertFalse(AppActivity.containATPID(3234));
        // An empty list between the tildes, and a string with no tildes at all, both match no id.
        iab(activity).edit().putString("IABTCF_AddtlConsent", "2~~dv.").commit();
        assertFalse(AppActivity.containATPID(1301));
        iab(activity).edit().putString("IABTCF_AddtlConsent", "1").commit();
        assertFalse(AppActivity.containATPID(1301));
    }

    @Test
    public void d_privacyOptionsButtonShowsWhenTheFormIsRequired() {
        TestSupport.start();
        // The status is read on each call, so changing it after start shows the button without a
        // new start.
        assertFalse(AppActivity.shouldShowUMPButton());
        UserMessagingPlatform.setConsent(ConsentStatus.OBTAINED, true, PrivacyOptionsRequirementStatus.REQUIRED);
        assertTrue(AppActivity.shouldShowUMPButton());
    }

    @Test
    public void e_ccpaAnswersReachAdMobAndTheNetworksAndNothingChangesOutsideCcpa() {
        AppActivity activity = TestSupport.start();
        // A CCPA user without consent: each network and the AdMob request are told to restrict or
        // not sell data, and gad_rdp is stored in the activity's private preferences.
        System.setProperty("make3d.ccpa_user", "true");
        AppActivity.setConsentForAdCCPA();
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("gad_rdp", 0));
        assertEquals(1, AppActivity.makeAdRequestWithExtras().getNetworkExtrasBundle(AdMobAdapter.class).getInt("rdp"));
        assertEquals(List.of("LDU"), AdSettings.getDataProcessingOptions());
        assertTrue(AppLovinPrivacySettings.isDoNotSell(activity));
        assertEquals("true", LevelPlay.getMetaData("do_not_sell"));
        assertEquals(false, MetaData.committed("privacy.consent"));

        // Once consent is given, the restrictions are lifted. gad_rdp is removed rather than set
        // to 0, and the request then carries no AdMob extras at all.
        System.setProperty("make3d.has_consent", "true");
        AppActivity.setConsentForAdCCPA();
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).contains("gad_rdp"));
        assertNull(AppActivity.makeAdRequestWithExtras().getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(List.of(), AdSettings.getDataProcessingOptions());
        assertFalse(AppLovinPrivacySettings.isDoNotSell(activity));
        assertEquals("false", LevelPlay.getMetaData("do_not_sell"));
        assertEquals(true, MetaData.committed("privacy.consent"));

        // Outside CCPA, the asserted values are still the ones the consent case left behind.
        System.setProperty("make3d.ccpa_user", "false");
        System.setProperty("make3d.has_consent", "false");
        AppActivity.setConsentForAdCCPA();
        assertFalse(AppLovinPrivacySettings.isDoNotSell(activity));
        assertEquals(true, MetaData.committed("privacy.consent"));
    }

    @Test
    public void f_coppaTellsUnityAndLevelPlay() {
        TestSupport.start();
        // COPPA sets privacy.useroveragelimit for Unity, while LevelPlay still gets
        // is_child_directed as false.
        AppActivity.setConsentForCOPPATrue();
        assertEquals(true, MetaData.committed("privacy.useroveragelimit"));
        assertEquals("false", LevelPlay.getMetaData("is_child_directed"));
    }
}
