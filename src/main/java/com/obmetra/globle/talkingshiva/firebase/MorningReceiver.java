/*
 * Builds and posts one notification each time its alarm broadcast arrives, and subclasses change
 * only the text by overriding getMessage. The string id from getMessage also serves as the
 * notification id and the PendingIntent request code. This lets the morning and evening reminders
 * each replace only their own earlier notice and keep separate tap intents.
 */
package com.obmetra.globle.talkingshiva.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obmetra.globle.talkingshiva.HomeActivity;
import com.obmetra.globle.talkingshiva.R;

/**
 * Posts the 10:00 reminder, whose tap opens the app. EveningReceiver posts the 18:00 one through
 * the same code with its own text.
 */
public class MorningReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";

    protected int getMessage() {
        return R.string.reminder_morning;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from Android 8.0 on, and the builder must name one. Creating the same
        // channel again on each broadcast keeps the existing channel. Older versions use the
        // builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // NEW_TASK is needed because the activity is started from a receiver's context, outside
        // any task.
        Intent open = new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras
        // instead of creating a second one.
        builder.setSmallIcon(R.drawable.bell)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(getMessage()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, getMessage(), open, PendingIntent.FLAG_UPDATE_CURRENT));
        // Posting with the same id as the last reminder of this kind replaces that notice rather
        // than stacking a new one.
        manager.notify(getMessage(), builder.build());
    }
}
