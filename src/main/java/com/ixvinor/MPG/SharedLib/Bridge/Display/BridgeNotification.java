package com.ixvinor.MPG.SharedLib.Bridge.Display;

import com.ixvinor.MPG.SharedFrame.Display.Notification.MPGNotificationManager;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

/*
    The Bridge class that SDL2-core will bind and use to support Notifications.

    Possibly called from any threading domain, so the driver code should only be thread-safe library calls.

    No libSDL2 Build requirement to spawn this bridge, it is up to the binding system to define and mandate it.
*/
public class BridgeNotification implements I_BridgeDisposal
{
    // ============ ATTRIBUTES =================================================================================
    private final MPGNotificationManager    ownerNotification;

    // ============ BASE CLASS BLOCK ===========================================================================
    public BridgeNotification(MPGNotificationManager notification)
    {
        // The owner is set before jniBridgeInit so that any native callback arriving once the
        // bridge is bound finds it already assigned.
        ownerNotification = notification;
        jniBridgeInit();
    }

    @Override
    public void Bridge_Dispose()
    {
        // This unbinds the native side. Native code should make no further calls into this
        // instance after this point.
        jniBridgeDone();
    }
    // ============ JNI SPI CALL BLOCK =========================================================================
    /* @JNIedMemberDecl: jniCreateLocalNotification (String)
       @JNIperiod: any
       @JNIthreading: present SDL2 context thread
       @MainThreadDependency: false
    */
    private void jniCreateLocalNotification(String strJsonNotificationData)
    {
        // This has no Java caller and is invoked by name from native code, so renaming it or
        // changing its signature breaks the binding.
        ownerNotification.CreateLocalNotification(strJsonNotificationData);
    }

    /* @JNIedMemberDecl: jniCancelLocalNotification (String)
       @JNIperiod: any
       @JNIthreading: present SDL2 context thread
       @MainThreadDependency: false
    */
    private boolean jniCancelLocalNotification(String notificationID)
    {
        // The manager's result is returned unchanged to the native caller.
        return ownerNotification.CancelLocalNotification(notificationID);
    }

    // ============ JNI NATIVE DECLARATION BLOCK ===============================================================
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();
}//end
