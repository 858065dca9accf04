/*
 * Turns a broadcast into a local notification. It reads an id, message text and sound flag from
 * the intent extras, then builds a notification on the app's default channel whose tap brings
 * AppActivity forward. Finally it posts that notification under the given id.
 */
package com.selvonia.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.selvonia.make3d.R;

import org.cocos2dx.cpp.AppActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Posting again with the same id replaces the earlier notification; a missing extra falls
        // back to 0, so such notifications share one slot.
        int id = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        boolean sound = intent.getBooleanExtra("sound", false);

        // bring an existing activity to the front instead of starting a new one
        Intent notificationIntent = new Intent(context, AppActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent, and FLAG_IMMUTABLE keeps its intent from being changed.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        String NOTIFICATION_CHANNEL_ID = context.getResources().getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setContentText(message);
        notificationBuilder.setSmallIcon(R.mipmap.notification_icon);
        notificationBuilder.setLargeIcon(logo);
        notificationBuilder.setTicker(message);
        notificationBuilder.setAutoCancel(true);
        // With sound set, the default sound and vibration play; otherwise only the default lights
        // are requested, so the notification arrives silently.
        notificationBuilder.setDefaults(sound ? Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE : Notification.DEFAULT_LIGHTS);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notificationBuilder.build());
    }
}
