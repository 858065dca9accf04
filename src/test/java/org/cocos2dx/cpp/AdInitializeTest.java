/*
 * Runs the game's first calls in a single test. Remote config values are published before the
 * activity starts, then prepareInitialize and doInitialize run, and the main looper is idled so
 * the queued work finishes. The test expects all four Firebase consent types granted, one load for
 * each banner, a rewarded ad ready, and the remote config values followed by an interstitial
 * reported to the game under the MyGame log tag.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.TestSupport.adView;
import static org.cocos2dx.cpp.TestSupport.idle;
import static org.cocos2dx.cpp.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The game's first calls after start, in a process of their own: the ad SDK has not started yet. */
@RunWith(RobolectricTestRunner.class)
public class AdInitializeTest {
    @Test
    public void doInitializeChecksConsentStartsTheSdkOnceAndLoadsEveryFormat() {
        // Both values are published before start, so the remote config processing during
        // doInitialize already sees them, as the two processRemoteConfig lines in the log show.
        FirebaseRemoteConfig.getInstance().publish("new_app_id", "com.selvonia.next");
        FirebaseRemoteConfig.getInstance().publish("new_app_name", "Next");
        AppActivity activity = TestSupport.start();
        AppActivity.prepareInitialize();
        AppActivity.doInitialize();
        idle();

        assertEquals(Map.of(ConsentType.ANALYTICS_STORAGE, ConsentStatus.GRANTED, ConsentType.AD_STORAGE, ConsentStatus.GRANTED,
                ConsentType.AD_USER_DATA, ConsentStatus.GRANTED, ConsentType.AD_PERSONALIZATION, ConsentStatus.GRANTED),
                FirebaseAnalytics.getInstance(activity).getConsent());
        assertEquals(1, adView(activity, TestSupport.FOOTER).loadCount);
        assertEquals(1, adView(activity, TestSupport.RECTANGLE).loadCount);
        assertTrue(AppActivity.canShowRewardAd());
        AppActivity.showInterstitialAd();
        idle();
        assertEquals(List.of("processRemoteConfig 1: com.selvonia.next", "processRemoteConfig 2: Next", "interstitialAdShown"), logs("MyGame"));

        // A second doInitialize starts nothing again: the footer's load count stays at 1 instead
        // of rising to 2.
        AppActivity.doInitialize();
        idle();
        assertEquals(1, adView(activity, TestSupport.FOOTER).loadCount);
    }
}
