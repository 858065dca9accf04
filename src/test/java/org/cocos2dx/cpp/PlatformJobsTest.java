/*
 * Calls the static platform methods of a started AppActivity the way the game's C++ side does, and
 * checks the results through Robolectric shadows: started intents, the package manager, the
 * clipboard, dialogs, permissions, alarms, notifications and the process. canBeTakenBy registers
 * an activity in another package for an intent, so calls that first look for a taker find one.
 * Links are checked by the saveCodeFromURL lines under the MyGame tag, and preference dumps by
 * lines under the AppActivity tag.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.cpp.TestSupport.idle;
import static org.cocos2dx.cpp.TestSupport.logs;
import static org.cocos2dx.cpp.TestSupport.start;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.selvonia.common.LocalNotificationReceiver;
import com.selvonia.make3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/** The platform jobs that the game's C++ calls on a started AppActivity, and the links Android hands it. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    /**
     * After this, lookups for a matching intent find an activity named packageName.Main in that
     * package.
     */
    private static void canBeTakenBy(Context context, Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    @Config(qualifiers = "en-rGB-xhdpi")
    public void givesAppAndDeviceFacts() {
        // The default time zone is global to the JVM, so it is saved here and restored in finally
        // even when an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            ShadowBuild.setVersionRelease("8.1.0");
            ShadowBuild.setManufacturer("Acme");
            ShadowBuild.setModel("P3");
            start();

            // The release 8.1.0 becomes the float 8.1, keeping its major and minor parts.
            assertEquals(8.1f, AppActivity.getOsVersion(), 0f);
            assertEquals("8.1.0", AppActivity.getOsVersionStr());
            assertEquals("Acme P3", AppActivity.getDeviceName());
            // The country GB comes from the en-rGB qualifier, and the scale factor 2 comes from
            // xhdpi.
            assertEquals("GB", AppActivity.getUserCountry());
            assertEquals("Asia/Tokyo", AppActivity.getUserTimeZone());
            assertEquals(2.0f, AppActivity.getScaleFactor(), 0f);
            // The release is changed after start and the new value is still seen, so it is read on
            // each call. A release of 14 with no dot gives 14.
            ShadowBuild.setVersionRelease("14");
            assertEquals(14f, AppActivity.getOsVersion(), 0f);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sharesTextOrAnImageOnlyWhenAnAppCanTakeIt() {
        AppActivity activity = start();
        // No app can take plain text yet, so nothing is started.
        AppActivity.commonShare("Look at my model", null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        canBeTakenBy(activity, new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.chat");
        AppActivity.commonShare("Look at my model", null);
        // The share is wrapped in a chooser whose title is the text, and the send intent inside it
        // carries the same text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Look at my model", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain", text.getType());
        assertEquals("Look at my model", text.getStringExtra(Intent.EXTRA_TEXT));

        canBeTakenBy(activity, new Intent(Intent.ACTION_SEND).setType("image/jpeg"), "com.photos");
        // A second taker is registered for image/jpeg. The path is a content Uri string, and it is
        // parsed into EXTRA_STREAM of the image intent.
        AppActivity.commonShare("My model", "content://com.example.make3d.provider/external_files/Pictures/screenshot.jpg");
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/jpeg", image.getType());
        assertEquals("My model", image.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://com.example.make3d.provider/external_files/Pictures/screenshot.jpg"),
                image.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void leavesForTheWebsiteTheStoreAndOtherApps() {
        AppActivity activity = start();
        AppActivity.toWebsite("https://example.com/help");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/help", web.getDataString());
        // The flags equal FLAG_ACTIVITY_NEW_TASK exactly, so no other flag is set on the web
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, web.getFlags());

        AppActivity.toStore("com.other.game");
        // The store link adds a referrer whose utm_source is this app's package. It is
        // URL-encoded, so = becomes %3D.
        assertEquals("https://play.google.com/store/apps/details?id=com.other.game&referrer=utm_source%3Dcom.selvonia.make3d",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The package is installed and its launcher activity made resolvable. com.missing.game has
        // neither, so isAlreadyInstalled is false for it.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        packages.installPackage(other);
        canBeTakenBy(activity, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game"), "com.other.game");
        assertTrue(AppActivity.isAlreadyInstalled("com.other.game"));
        assertFalse(AppActivity.isAlreadyInstalled("com.missing.game"));
        AppActivity.toApp("com.other.game");
        assertEquals(new ComponentName("com.other.game", "com.other.game.Main"), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void copiesTextWithAnOkDialogAndReadsTheClipboard() {
        AppActivity activity = start();
        // An empty clipboard gives an empty string, not null.
        assertEquals("", AppActivity.getClipboard());

        AppActivity.copyText("CODE-42", "Copied to the clipboard");
        idle();
        assertEquals("CODE-42", AppActivity.getClipboard());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Copied to the clipboard", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        ClipDescription plainText = new ClipDescription("link", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN});
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(new ClipData(plainText, new ClipData.Item(Uri.parse("content://com.other.game/code"))));
        // A clip that declares plain text but holds only a Uri item also gives an empty string, so
        // only text items are returned.
        assertEquals("", AppActivity.getClipboard());
    }

    @Test
    public void composesMailWithTheGivenFieldsOnly() {
        AppActivity activity = start();
        // A taker is registered for SENDTO with a bare mailto: Uri, so the chooser built by
        // composeMail has a mail app to offer.
        canBeTakenBy(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "com.mail");
        AppActivity.composeMail("support@example.com", "Feedback", "Hello");
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        // A null address and a null body leave those extras out entirely instead of storing null
        // values.
        AppActivity.composeMail(null, "Feedback", null);
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertFalse(mail.hasExtra(Intent.EXTRA_EMAIL));
        assertFalse(mail.hasExtra(Intent.EXTRA_TEXT));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void asksForNotificationPermissionOnceAndNotWhenGranted() {
        AppActivity activity = start();
        // When the permission is already granted, no request is made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppActivity.registerRemoteNotification();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // When the permission is denied, POST_NOTIFICATIONS alone is requested.
        AppActivity.registerRemoteNotification();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A new activity in the same process does not ask again even though the permission is
        // still denied, so the record of having asked outlives the activity.
        AppActivity again = start();
        AppActivity.registerRemoteNotification();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void savesTheScreenshotInExternalFilesAndSharesItThroughTheProvider() throws Exception {
        AppActivity activity = start();
        String path = AppActivity.getScreenshotSavePath();
        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot.jpg").getPath(), path);
        // The file is created first, and the expected Uri maps the external Pictures path under
        // the provider's external_files root.
        assertTrue(new File(path).createNewFile());
        assertEquals("content://com.example.make3d.provider/external_files/Pictures/screenshot.jpg", AppActivity.savePicture(path));
    }

    @Test
    public void schedulesLocalNotificationsThatReachTheReceiverAndCancelsIdsZeroToThree() {
        AppActivity activity = start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        long before = System.currentTimeMillis();
        // A delay of 60.9 seconds triggers 60,000 ms after now, so the fraction is dropped before
        // converting to milliseconds. The lower and upper bounds allow for the time the call
        // itself took.
        AppActivity.scheduleLocalNotification("Your model is ready", 60.9f, true, 0, 2);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60_000);
        assertTrue(shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("sound", false));

        // Firing the alarm delivers the saved intent to the receiver, which posts notification id
        // 2 with the scheduled message.
        alarms.fireAlarm(alarm);
        idle();
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(2);
        assertEquals("Your model is ready", posted.extras.getString(Notification.EXTRA_TEXT));

        // Only the alarm with id 5 is left, outside the ids 0 to 3 that
        // unscheduleAllLocalNotification cancels.
        AppActivity.scheduleLocalNotification("Later", 30f, false, 0, 5);
        AppActivity.unscheduleAllLocalNotification();
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(5, shadowOf(left.get(0).operation).getSavedIntent().getIntExtra("notification_id", -1));
    }

    @Test
    public void receiverPostsANotificationThatBringsTheGameForward() {
        AppActivity activity = start();
        // The receiver is called directly with the extras a scheduled alarm carries:
        // notification_id and message.
        Intent intent = new Intent(activity, LocalNotificationReceiver.class).putExtra("notification_id", 7).putExtra("message", "Come back");
        new LocalNotificationReceiver().onReceive(activity, intent);

        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals(activity.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.default_notification_channel_id), posted.getChannelId());
        assertEquals(R.mipmap.notification_icon, posted.getSmallIcon().getResId());
        // The tap intent reopens AppActivity with only FLAG_ACTIVITY_REORDER_TO_FRONT, which
        // brings a running instance forward instead of starting a new one.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, tap.getFlags());
    }

    @Test
    public void exitFinishesAndDestructionKillsTheProcess() {
        // The activity is built through a controller rather than start, so the test can drive
        // pause, stop and destroy afterwards.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.exitApp();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity after exitApp kills this process's own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void handsEachLinkToTheGameOnceAndIgnoresHistoryLaunches() {
        // The launch link ABC and the new intent XYZ each reach the game once. The pause and
        // resume after ABC do not hand it over again. The OLD link launched from history and the
        // bare MAIN intent add no line.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("make3d://open?code=ABC"));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, link).setup();
        controller.pause().resume();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("make3d://open?code=XYZ")));
        controller.pause().resume();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("make3d://open?code=OLD"))
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        controller.newIntent(new Intent(Intent.ACTION_MAIN));

        assertEquals(List.of("saveCodeFromURL: make3d://open?code=ABC", "saveCodeFromURL: make3d://open?code=XYZ"), logs("MyGame"));
    }

    @Test
    public void logsStoredPreferencesAndTheFallbacks() {
        AppActivity activity = start();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_TCString", "CPXx").putInt("IABTCF_gdprApplies", 1).commit();
        // A true flag reads the key as a string and false reads it as an int. A missing key logs
        // NULL or -1, and reading a string key as an int throws, which logs the exception line.
        AppActivity.showContentByKey("IABTCF_TCString", true);
        AppActivity.showContentByKey("IABTCF_gdprApplies", false);
        AppActivity.showContentByKey("missing", true);
        AppActivity.showContentByKey("missing", false);
        AppActivity.showContentByKey("IABTCF_TCString", false);

        // Lines starting with onResume and lines ending in is null are filtered out, so only
        // showContentByKey's own lines are compared.
        assertEquals(List.of("IABTCF_TCString: CPXx", "IABTCF_gdprApplies: 1", "missing: NULL", "missing: -1", "showContentByKey Exception"),
                logs("AppActivity").stream().filter(line -> !line.startsWith("onResume") && !line.endsWith("is null")).collect(Collectors.toList()));
    }
}
