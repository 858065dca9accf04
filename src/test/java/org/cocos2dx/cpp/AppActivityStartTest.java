/*
 * Launches AppActivity through the full Robolectric lifecycle, as Android does. It then checks the
 * start state: the activity is the task root, the notification channel has no sound or vibration
 * but shows lights, getScaleFactor equals the display density, and getAppVersion is 1.2.1. The
 * summary line is printed before the assertions, so it appears even when one of them fails.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.selvonia.make3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, as Android launches the app: also the README's start command, which prints what it saw. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityStartTest {
    @Test
    public void startsAsTaskRootWithChannelAndVersion() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        String channelId = activity.getString(R.string.default_notification_channel_id);
        NotificationChannel channel = activity.getSystemService(NotificationManager.class).getNotificationChannel(channelId);
        System.out.println("AppActivity started: task root " + activity.isTaskRoot() + ", resumed "
                + !activity.isFinishing() + ", notification channel " + channelId + ", density "
                + AppActivity.getScaleFactor() + ", app version " + AppActivity.getAppVersion()
                + ", content " + activity.getGLSurfaceView().getClass().getSimpleName());

        assertTrue(activity.isTaskRoot());
        // getNotificationChannel gives null for a channel that was never created, so this line
        // also fails if the start did not create the channel.
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
        assertTrue(channel.shouldShowLights());
        assertEquals(activity.getResources().getDisplayMetrics().density, AppActivity.getScaleFactor(), 0f);
        assertEquals("1.2.1", AppActivity.getAppVersion());
    }
}
