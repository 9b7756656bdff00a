/*
 * Schedules local notifications with AlarmManager and shows them when NotificationReceiver gets
 * the broadcast. Each notification id serves both as the PendingIntent request code and as the
 * NotificationManager id. The set of scheduled ids is kept in private SharedPreferences, so
 * clearAllNotifications can cancel alarms recorded earlier. The Activity-taking methods store the
 * application context in sContext, and clearAllNotifications does nothing until one of them has
 * run in this process.
 */
package com.belsavio.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地通知：addNotification 用 AlarmManager 定时，到点由 NotificationReceiver 经 NotificationManager 发出。
 * 已登记的 id 存在 SharedPreferences 里，clearAllNotifications 据此取消全部定时。
 */
public class GANotificationManager {
    private static final String ACTION_NOTIFY = "com.belsavio.utils.GA_NOTIFICATION";
    private static final String CHANNEL_ID = "ga_notification";
    private static final String PREF_NAME = "ga_notification";
    private static final String PREF_IDS = "ids";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MSG = "msg";

    /**
     * Application context remembered by keepContext; null until addNotification or delNotification
     * has run in this process.
     */
    private static Context sContext;

    /**
     * @param time    延迟秒数
     * @param msgloop 重复间隔秒数，0 及以下只通知一次
     */
    public static void addNotification(Activity activity, int id, String subTitle, String msg, int time, int msgloop) {
        Context context = keepContext(activity);
        PendingIntent pi = alarmIntent(context, id, subTitle, msg);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Negative delays are clamped to zero, making the alarm due at once; time 60 gives now
        // plus 60000 ms. The long factor keeps the product from overflowing int.
        long triggerAt = System.currentTimeMillis() + Math.max(time, 0) * 1000L;
        if (msgloop > 0) {
            // A msgloop of 3600 repeats every 3600000 ms until the alarm is cancelled.
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, msgloop * 1000L, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        }
        // Adding an id again leaves the set unchanged. The new PendingIntent matches the old one
        // by request code and intent, so it replaces the earlier alarm.
        Set<String> ids = getIds(context);
        ids.add(String.valueOf(id));
        saveIds(context, ids);
        Log.d(Common.TAG, "addNotification id " + id + " delay " + time + " loop " + msgloop);
    }

    public static void delNotification(Activity activity, int id) {
        Context context = keepContext(activity);
        // Removes both the pending alarm and any notification already shown under this id.
        cancel(context, id);
        Set<String> ids = getIds(context);
        ids.remove(String.valueOf(id));
        saveIds(context, ids);
    }

    public static void clearAllNotifications() {
        if (sContext == null) {
            return;
        }
        for (String id : getIds(sContext)) {
            // Ids are stored as strings, so each is parsed back to the int request code.
            cancel(sContext, Integer.parseInt(id));
        }
        // cancelAll also removes shown notifications whose ids were not recorded.
        saveIds(sContext, new HashSet<String>());
        ((NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static Context keepContext(Context context) {
        // Keeps the application context rather than the activity, so the static field does not
        // hold an activity after it finishes.
        sContext = context.getApplicationContext();
        return sContext;
    }

    private static void cancel(Context context, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The null title and message still match the scheduled intent, because PendingIntent
        // matching ignores extras and compares action, component and request code.
        am.cancel(alarmIntent(context, id, null, null));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    private static PendingIntent alarmIntent(Context context, int id, String title, String msg) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(ACTION_NOTIFY);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MSG, msg);
        // FLAG_UPDATE_CURRENT makes rescheduling the same id carry the new title and message.
        // FLAG_IMMUTABLE is added from API 23, where it exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    private static Set<String> getIds(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Copied into a new set because the set returned by getStringSet must not be modified in
        // place.
        return new HashSet<String>(pref.getStringSet(PREF_IDS, new HashSet<String>()));
    }

    private static void saveIds(Context context, Set<String> ids) {
        // apply writes to disk in the background but updates the in-memory prefs at once, so the
        // next getIds sees the change.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putStringSet(PREF_IDS, ids).apply();
    }

    /**
     * 定时到点时发出通知，点击打开游戏。
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to 0 if the extra is missing.
            int id = intent.getIntExtra(EXTRA_ID, 0);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a notification needs a channel. Creating an existing channel again
                // is allowed, so this runs on every broadcast.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            int icon = context.getApplicationInfo().icon;
            // Uses a system icon when the app declares none (icon 0).
            builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_MSG))
                    .setAutoCancel(true);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launch intent the notification still shows but opens nothing when tapped.
            if (launch != null) {
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
                // Using the id as request code keeps each notification's tap intent separate.
                builder.setContentIntent(PendingIntent.getActivity(context, id, launch, flags));
            }
            nm.notify(id, builder.build());
        }
    }
}
