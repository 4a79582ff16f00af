package com.ixvinor.MPG.SharedFrame.Display.Notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.ixvinor.MPG.R;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the boot broadcast, which restores stored notifications, and its own scheduled
 * broadcast, which posts the notification it carries.
 */
public class MPGNotificationScheduler extends BroadcastReceiver
{
    static String kNotificationKey      = "MPG_NOTIFICATION_OBJ";
    static String kNotificationIDKey    = "MPG_NOTIFICATION_ID";
    /**
     * Part of the PendingIntent identity. Scheduling and cancelling must use this same action.
     */
    static String kNotificationActionKey   = "com.ixvinor.MPG.SharedFrame.Display.Notification.action.ScheduleNotification";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if(action != null)
        {
            // AlarmManager alarms do not survive a reboot, so every stored entry is scheduled
            // again here.
            if (action.equals("android.intent.action.BOOT_COMPLETED"))
            {
                //Just came back online, restore all stored notifications
                RescheduleNotifications(context);
            }
            else if (action.equals(kNotificationActionKey))
            {
                //The prebuilt notification travels inside the broadcast intent
                Notification notification = intent.getParcelableExtra(kNotificationKey);
                String notificationID = intent.getStringExtra(kNotificationIDKey);

                //Fire it off
                NotificationManager manager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification ID is the tag and the numeric id is fixed at 1. Each ID
                // therefore has its own slot, and posting an ID again replaces what is shown.
                manager.notify(notificationID, 1, notification);

                //It has fired, so drop its stored data
                MPGNotificationInfo notificationInfo = new MPGNotificationInfo(context);
                // The fired entry is dropped so that a later reboot does not post it again.
                notificationInfo.RemovePendingNotificationData(notificationID);
            }
        }
    }

    private void RescheduleNotifications(Context context)
    {
        //Pending notifications are kept in the shared preferences
        MPGNotificationInfo notificationInfo = new MPGNotificationInfo(context);
        Map<String, ?> pendingNotifications = notificationInfo.LoadAllPendingNotifications();
        for (Map.Entry<String, ?> entry : pendingNotifications.entrySet())
        {
            //Parse their json data into a usable format
            String notificationID = entry.getKey();
            // Values are expected to be JSON written by SavePendingNotificationData. An entry that
            // fails to parse is skipped and stays stored.
            String strJsonPendingNotificationData = entry.getValue().toString();
            try
            {
                JSONObject jsonPendingNotificationData = new JSONObject(strJsonPendingNotificationData);
                String title = jsonPendingNotificationData.getString("Title");
                String text = jsonPendingNotificationData.getString("Text");
                // A TriggerAt already in the past makes AlarmManager fire straight away, so
                // overdue notifications post soon after boot.
                long triggerAt = jsonPendingNotificationData.getLong("TriggerAt");

                //Make a new notification out of the data
                CreateAndScheduleNotification(context, title, text, notificationID, triggerAt);
            }
            catch (JSONException ignored) {}
        }
    }

    /**
     * Static so that both the manager and the boot path in this receiver can schedule. The same ID
     * always maps to the same request code.
     */
    static public void CreateAndScheduleNotification(Context context, String title, String text, String notificationID, long triggerAt)
    {
        //Tapping the notification opens the app's launch activity
        PackageManager pm = context.getPackageManager();
        Intent notificationIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one content
        // PendingIntent, which each call updates.
        PendingIntent pendingIntentContent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //Build the notification
        Notification notification  = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntentContent)
                .setDefaults(Notification.DEFAULT_ALL)  //Play sounds, vibrate, the works
                .setAutoCancel(true)    //Delete it when the user presses it
                .build();

        //Request code derived from the notification ID, so it can be cancelled later
        int notificationIntID = HashUtils.GenHash(notificationID);

        //Now we setup a broadcast to post the notification when the time is right
        Intent intent = new Intent(context, MPGNotificationScheduler.class);
        // The component, the action and the request code identify the broadcast PendingIntent. The
        // ID and the built notification travel as extras.
        intent.setAction(kNotificationActionKey);
        intent.putExtra(kNotificationIDKey, notificationID);
        intent.putExtra(kNotificationKey, notification);

        //Save it, and schedule (or reschedule) when it will become active
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationIntID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this ID and set() replaces any earlier
        // alarm on it. RTC_WAKEUP fires at wall-clock TriggerAt even if the device is asleep.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
    }
}
