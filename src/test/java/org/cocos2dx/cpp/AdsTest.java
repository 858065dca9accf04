/*
 * Exercises each ad format, analytics logging and remote config on an activity that the setup
 * method has already taken through prepareInitialize and doInitialize. Results are read from each
 * AdView's loadCount, from the visibility of a banner's parent container, from canShowRewardAd,
 * and from the lines the game receives under the MyGame log tag. MobileAds.setFill(false) makes
 * loads fail for the failure cases, and the after method turns fill back on so the next test
 * starts with loads that succeed.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.TestSupport.adView;
import static org.cocos2dx.cpp.TestSupport.idle;
import static org.cocos2dx.cpp.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selvonia.make3d.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The ad formats, analytics and remote config, once the game has initialized as it does after start. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private AppActivity activity;

    @Before
    public void startAndInitialize() {
        activity = TestSupport.start();
        AppActivity.prepareInitialize();
        AppActivity.doInitialize();
        idle();
        // The log is cleared after initialization, so logs("MyGame") in each test holds only what
        // that test caused and not the start's processRemoteConfig lines.
        ShadowLog.clear();
    }

    @After
    public void restoreFill() {
        MobileAds.setFill(true);
    }

    @Test
    public void footerShowsHidesAndRetriesOnlyAfterAFailedLoad() {
        AdView footer = adView(activity, TestSupport.FOOTER);
        View base = (View) footer.getParent();
        AppActivity.hideFooterAd();
        assertEquals(View.INVISIBLE, base.getVisibility());
        AppActivity.showFooterAd();
        assertEquals(View.VISIBLE, base.getVisibility());

        AppActivity.loadFooterAd();
        idle();
        // This is the load count after a successful load. A retry at this point must leave it
        // unchanged, because a retry reloads only after a failure.
        int loads = footer.loadCount;
        AppActivity.retryLoadFooterAd();
        idle();
        assertEquals(loads, footer.loadCount);

        MobileAds.setFill(false);
        AppActivity.loadFooterAd();
        idle();
        MobileAds.setFill(true);
        AppActivity.retryLoadFooterAd();
        idle();
        // The failed load counted as one load and the first retry as a second. This retry follows
        // a success, so the total stays at loads + 2.
        AppActivity.retryLoadFooterAd();
        idle();
        assertEquals(loads + 2, footer.loadCount);
    }

    @Test
    public void rectangleShowsAndReloadsOnlyWhenHiddenFromView() {
        AdView rectangle = adView(activity, TestSupport.RECTANGLE);
        int loads = rectangle.loadCount;
        // The rectangle is not shown yet, so hiding it with reload requested loads nothing.
        AppActivity.hideAndLoadRectangleAd(true);
        idle();
        assertEquals(loads, rectangle.loadCount);

        AppActivity.showRectangleAd();
        assertTrue(AppActivity.isRectangleAdShown());
        AppActivity.hideAndLoadRectangleAd(true);
        idle();
        assertFalse(AppActivity.isRectangleAdShown());
        assertEquals(loads + 1, rectangle.loadCount);

        AppActivity.showRectangleAd();
        // With false the shown rectangle is hidden but not reloaded, so the count stays at loads +
        // 1.
        AppActivity.hideAndLoadRectangleAd(false);
        idle();
        assertFalse(AppActivity.isRectangleAdShown());
        assertEquals(loads + 1, rectangle.loadCount);
    }

    @Test
    public void interstitialTellsTheGameAndTheNextOneIsLoaded() {
        AppActivity.loadInterstitialAd();
        idle();
        AppActivity.showInterstitialAd();
        idle();
        // The second show also reaches the game, so a new interstitial was loaded after the first
        // one was shown.
        AppActivity.showInterstitialAd();
        idle();
        assertEquals(List.of("interstitialAdShown", "interstitialAdShown"), logs("MyGame"));
    }

    @Test
    public void interstitialShowAfterAFailedLoadLoadsAgain() {
        MobileAds.setFill(false);
        AppActivity.loadInterstitialAd();
        idle();
        MobileAds.setFill(true);
        // After a failed load, the first show displays nothing and only starts a new load. The
        // second show is the one that reaches the game.
        AppActivity.showInterstitialAd();
        idle();
        assertEquals(List.of(), logs("MyGame"));
        AppActivity.showInterstitialAd();
        idle();
        assertEquals(List.of("interstitialAdShown"), logs("MyGame"));
    }

    @Test
    public void rewardedAdRewardsTheGameOnceAndTheNextOneIsLoaded() {
        AppActivity.loadRewardAd();
        idle();
        assertTrue(AppActivity.canShowRewardAd());
        AppActivity.showRewardAd();
        idle();
        // Only reward lines are counted, and exactly one means the game is rewarded once for one
        // show.
        assertEquals(1, logs("MyGame").stream().filter("finishMovieAd"::equals).count());
        assertTrue(AppActivity.canShowRewardAd());
    }

    @Test
    public void withNoRewardedAdTheFailAlertShowsAndAFailedLoadIsRetried() {
        MobileAds.setFill(false);
        AppActivity.loadRewardAd();
        idle();
        assertFalse(AppActivity.canShowRewardAd());
        AppActivity.showRewardAd();
        idle();
        // With no rewarded ad loaded, showRewardAd opens an alert with the rewardfail text instead
        // of an ad.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rewardfail), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(AppActivity.canShowRewardAd());

        MobileAds.setFill(true);
        AppActivity.retryLoadRewardAd();
        idle();
        assertTrue(AppActivity.canShowRewardAd());
    }

    @Test
    public void analyticsLogsEventsAndGivesTheInstanceIdToTheGlThread() throws InterruptedException {
        AppActivity.logEventCustom("model_saved");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        assertTrue(analytics.getLoggedEvents().contains("model_saved"));

        String[] id = new String[1];
        // The instance id is read on a separate thread, the way the GL thread calls it. The loop
        // below keeps idling the main looper while that thread is alive, so a result that needs
        // main-thread work can be delivered.
        Thread glThread = new Thread(() -> id[0] = AppActivity.getAnalyticsInstanceId());
        glThread.start();
        // Each round waits at most 10 ms in join, so 500 rounds bound the wait to about five
        // seconds. A call that never returns leaves id[0] null and fails the assertion instead of
        // hanging the run.
        for (int i = 0; i < 500 && glThread.isAlive(); i++) {
            idle();
            glThread.join(10);
        }
        assertEquals(analytics.getAppInstanceId().getResult(), id[0]);
    }

    @Test
    public void remoteConfigPublishedAfterStartReachesTheGame() {
        // After this call, a value published later still reaches the game without another call,
        // which the log check below proves.
        AppActivity.getRemoteConfig();
        idle();
        ShadowLog.clear();
        FirebaseRemoteConfig.getInstance().publish("new_app_name", "Live");
        idle();
        assertTrue(logs("MyGame").contains("processRemoteConfig 2: Live"));
    }
}
