/*
 * Takes notification requests from the host as JSON, schedules them through
 * MPGNotificationScheduler and records them with MPGNotificationInfo so they survive a reboot. It
 * cancels a notification by rebuilding the same broadcast PendingIntent. Worker_Startup takes the
 * owning activity from the module manager and creates the bridge and the storage helper, so it
 * must run before CreateLocalNotification or CancelLocalNotification. The notification ID links
 * the pieces: it is the storage key and, once hashed, the request code of the scheduled broadcast.
 */
package com.ixvinor.MPG.SharedFrame.Display.Notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Display.BridgeNotification;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPGNotificationManager implements I_MWorker<ModuleManager>
{
    //====================================================================================================================
    // Module Behavior
    //--------------------------------------------------------------------------------------------------------------------
    // Standard Module Tag+Info helper
    // Used by the module manager to identify us
    static public final int   MOD_TAG       = HashUtils.GenHash(MPGNotificationManager.class.getName());
    /**
     * The tag is the hash of this class's fully qualified name, computed once when the class
     * loads.
     */
    @Override
    public int Worker_GetTag()
    {
        return MOD_TAG;
    }



    //====================================================================================================================
    // Module Lifecycle
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    public void Worker_Startup(ModuleManager mgrOwner)
    {
        // Hard copy the actOwner
        actOwner = mgrOwner.GetOwningActivity();

        //Launch the notification bridge
        this.bridgeNotification = new BridgeNotification(this);

        //Get the notification persistance manager ready
        this.notificationInfo = new MPGNotificationInfo(actOwner);
    }

    /**
     * Expects Worker_Startup to have created the bridge; the activity and the storage helper stay
     * set after shutdown.
     */
    @Override
    public void Worker_Shutdown(ModuleManager mgrOwner)
    {
        this.bridgeNotification.Bridge_Dispose();
        this.bridgeNotification = null;
    }

    @Override
    public void Worker_Pause(ModuleManager mgrOwner)
    {
        // Not needed for this behavior
    }

    @Override
    public void Worker_Resume(ModuleManager mgrOwner)
    {
        // Not needed for this behavior
    }

    @Override
    public void Worker_Update(ModuleManager mgrOwner, float dt)
    {
        // Not needed for this behavior
    }

    //====================================================================================================================
    // Call Forwards from the Host
    //--------------------------------------------------------------------------------------------------------------------
    //
    public void CreateLocalNotification(String strJsonNotificationData)
    {
        // A missing key or a value of the wrong type throws JSONException, which is swallowed, so
        // nothing is scheduled or saved.
        try
        {
            JSONObject jsonNotificationData = new JSONObject(strJsonNotificationData);
            String title = jsonNotificationData.getString("Title");
            String text = jsonNotificationData.getString("Text");
            // SecFromNow 90 gives a trigger time of now plus 90000 ms; the product is taken as a
            // long, so large second counts do not overflow int.
            int  secFromNow = jsonNotificationData.getInt("SecFromNow");
            String notificationID = jsonNotificationData.getString("NotificationID");   //Unique ID; recommend a Guid

            //Schedule it
            long triggerAt = System.currentTimeMillis() + (secFromNow * 1000L);
            // Scheduling runs before saving, so a throw here leaves nothing stored; reusing an ID
            // replaces both the earlier alarm and the stored entry.
            MPGNotificationScheduler.CreateAndScheduleNotification(actOwner, title, text, notificationID, triggerAt);

            //Save the notification data in case the device is rebooted before it fires
            notificationInfo.SavePendingNotificationData(title, text, notificationID, triggerAt);
        }
        catch (JSONException ignored)
        {
        }
    }

    public boolean CancelLocalNotification(String notificationID)
    {
        // This is the same hash the scheduler used, so the request code matches the scheduled
        // broadcast.
        int notificationIntID = HashUtils.GenHash(notificationID);

        //Setup to cancel the [notification] alarm scheduling
        Intent intent = new Intent(actOwner, MPGNotificationScheduler.class);
        // PendingIntent lookup matches on request code, target class and action but not on extras,
        // so this bare intent finds the scheduled one.
        intent.setAction(MPGNotificationScheduler.kNotificationActionKey);

        // FLAG_NO_CREATE returns null instead of creating a new PendingIntent when none matches.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(actOwner, notificationIntID, intent, PendingIntent.FLAG_NO_CREATE);

        //If it doesnt exist, there is nothing to cancel
        boolean pendingIntentWasFound = false;
        if(pendingIntent != null)
        {
            pendingIntentWasFound = true;
            pendingIntent.cancel();

            AlarmManager alarmMgr = (AlarmManager) actOwner.getSystemService(Context.ALARM_SERVICE);
            // Cancels the alarm as well as the PendingIntent, so the broadcast is not delivered.
            alarmMgr.cancel(pendingIntent);

            //Purge it from persistent notification information
            notificationInfo.RemovePendingNotificationData(notificationID);
        }
        else
        {
            // Nothing matched, so any stored entry is left in place and false is returned.
            log.trace("Failed to cancel local notification " + notificationID);
        }

        return pendingIntentWasFound;
    }

    //====================================================================================================================
    // Internal Members
    //--------------------------------------------------------------------------------------------------------------------
    //
    private Activity actOwner;
    /**
     * Set in Worker_Startup and null before it.
     */
    private MPGNotificationInfo notificationInfo;
    /**
     * Created in Worker_Startup and cleared again in Worker_Shutdown.
     */
    private BridgeNotification bridgeNotification;
    private final Logger log = LoggerFactory.getLogger(this.getClass());
}
