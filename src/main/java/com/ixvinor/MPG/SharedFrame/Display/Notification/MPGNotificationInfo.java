/*
 * Stores each scheduled local notification as a JSON string in a private shared-preferences file,
 * keyed by its notification ID. The manager saves an entry when it schedules a notification and
 * removes it on cancel. The scheduler removes the entry once the notification fires, and after a
 * boot it loads every remaining entry to set the alarms again. Each method opens the preferences
 * afresh through the context kept at construction.
 */
package com.ixvinor.MPG.SharedFrame.Display.Notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPGNotificationInfo
{
    //====================================================================================================================
    // Constants
    //--------------------------------------------------------------------------------------------------------------------
    final static public String PREFS_NAME = "com.ixvinor.mpgnotification";

    //====================================================================================================================
    // Private Members
    //--------------------------------------------------------------------------------------------------------------------
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    //====================================================================================================================
    // Lifecycle
    //--------------------------------------------------------------------------------------------------------------------
    // Our only initializer
    // Keeps the context used to reach the shared preferences
    private final Context contOwner;
    /**
     * The context is used only to reach the app's shared preferences; the manager passes its
     * owning activity and the scheduler passes its broadcast context.
     */
    public MPGNotificationInfo(Context context)
    {
        contOwner = context;
    }

    //====================================================================================================================
    // Persistant Storage Helpers
    //--------------------------------------------------------------------------------------------------------------------
    // Save the pending notification so it can be rescheduled after the device restarts
    public void SavePendingNotificationData(String title, String text, String notificationID, long triggerAt)
    {
        log.trace("[MPGNotification] Save pending notification, ID = " + notificationID);
        SharedPreferences prefs = contOwner.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEd = prefs.edit();
        try
        {
            JSONObject jsonNotificationData = new JSONObject();
            jsonNotificationData.put("Title", title);
            jsonNotificationData.put("Text", text);
            jsonNotificationData.put("TriggerAt", triggerAt);

            // Saving again under an existing ID replaces that entry; for example, ID "n1" stores
            // {"Title":"Hi","Text":"Go","TriggerAt":5000}.
            prefsEd.putString(notificationID, jsonNotificationData.toString());
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background; if a JSONException is thrown, this line is skipped and nothing is
            // stored.
            prefsEd.apply();
        }
        catch (JSONException ignored) {}
    }

    public void RemovePendingNotificationData(String notificationID)
    {
        log.trace("[MPGNotification] Remove pending notification, ID = " + notificationID);
        SharedPreferences prefs = contOwner.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEd = prefs.edit();

        // Removing an ID that was never stored leaves the file unchanged.
        prefsEd.remove(notificationID);
        prefsEd.apply();
    }

    public Map<String, ?> LoadAllPendingNotifications()
    {
        SharedPreferences prefs = contOwner.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Each value is the JSON string written by SavePendingNotificationData; the scheduler only
        // reads this map.
        return prefs.getAll();
    }
}
