/*
 * Watches battery broadcasts while the app is resumed and notifies attached I_DeviceStatusEarlobe
 * listeners when the level crosses a low or a recovery threshold. As a ModuleManager worker,
 * Startup and Shutdown create and dispose a BridgeDeviceMonitor. Resume and Pause register and
 * unregister the inner BatteryMonitor receiver with the owning Activity. BatteryMonitor turns each
 * battery intent into a fraction and calls ShoutEvent, which passes the event to each earlobe in
 * the order they were attached.
 */
package com.ixvinor.MPG.SharedFrame.Core.Device.Status;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Device.StatusInfo.BridgeDeviceMonitor;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*

BOOK NOTE:
TODO: Implement some sort of shout-hook to basically notify managers of device status change
    And I'm talking about all managers, including the frame, logic, and render mgrs

*/

public class DeviceStatusMonitor
        implements I_MWorker<ModuleManager>
{
    public static final int MOD_TAG = HashUtils.GenHash(DeviceStatusMonitor.class.getName());

    /**
     * When false, ShoutEvent skips its per-listener trace logging.
     */
    public static final boolean ENABLE_XtraLogInfo = true;

    //////////////////////////////////////////////////////////////////////////

    private final Logger log = LoggerFactory.getLogger(getClass());

    private BridgeDeviceMonitor bridgeDeviceMonitor;

    //////////////////////////////////////////////////////////////////////////

    private final BatteryMonitor batteryMonitor = new BatteryMonitor(this);
    /**
     * Tracks whether batteryMonitor is currently registered, so repeated Resume or Pause calls
     * neither register it twice nor unregister a receiver Android no longer holds, which would
     * throw IllegalArgumentException.
     */
    private boolean flagBatMonRegistered = false;

    //////////////////////////////////////////////////////////////////////////

    // TODO: Hook up earlobes
    private final ArrayList<I_DeviceStatusEarlobe> listEarlobes = new ArrayList<I_DeviceStatusEarlobe>();

    //////////////////////////////////////////////////////////////////////////

    @Override
    public int Worker_GetTag() {
        return MOD_TAG;
    }

    @Override
    public void Worker_Startup(ModuleManager mgrOwner) {
        bridgeDeviceMonitor = new BridgeDeviceMonitor(this);
    }

    @Override
    public void Worker_Shutdown(ModuleManager mgrOwner) {
        bridgeDeviceMonitor.Bridge_Dispose();
        bridgeDeviceMonitor = null;
    }

    @Override
    public void Worker_Pause(ModuleManager mgrOwner) {
        UnregisterBatManMon(mgrOwner.GetOwningActivity());
    }

    @Override
    public void Worker_Resume(ModuleManager mgrOwner) {
        RegisterBatManMon(mgrOwner.GetOwningActivity());
    }

    @Override
    public void Worker_Update(ModuleManager mgrOwner, float dt) {
    }

    //////////////////////////////////////////////////////////////////////////

    private enum enDeviceMonitorEvents {
        DEVICE_BATTERY_LOW,
        DEVICE_BATTERY_OKAY,
        DEVICE_MEMORY_LOW
    } // end private enum enDeviceMonitorEvents

    //////////////////////////////////////////////////////////////////////////

    public void AttachEarlobe(I_DeviceStatusEarlobe pimpDeviceObsv) {
        // Null is rejected with a warning; duplicates are not checked, so an earlobe attached
        // twice is notified twice per event.
        if (pimpDeviceObsv == null) {
            log.warn("Attaching a null earlobe");
            return;
        }

        log.trace("Attaching Earlobe: " + pimpDeviceObsv.getClass());
        listEarlobes.add(pimpDeviceObsv);
    }

    public void DetachEarlobe(I_DeviceStatusEarlobe pimpDeviceObsv) {
        if (pimpDeviceObsv != null) {
            log.trace("Detaching Earlobe: " + pimpDeviceObsv.getClass());
            // ArrayList.remove(Object) removes only the first matching entry, so one detach undoes
            // one attach.
            listEarlobes.remove(pimpDeviceObsv);
        }
    }

    public void ShoutEvent(enDeviceMonitorEvents deviceEventId) {
        I_DeviceStatusEarlobe ear;
        // With no earlobes attached, the loop body never runs and the event is dropped silently.
        int numEar = listEarlobes.size();
        for (int i = 0; i < numEar; i++) {
            ear = listEarlobes.get(i);
            // The switch sits inside the loop, so the trace line is logged once per earlobe rather
            // than once per event.
            switch (deviceEventId) {
                case DEVICE_BATTERY_LOW: {
                    if (ENABLE_XtraLogInfo) {
                        log.trace("Shout out: Device Low Battery");
                    }
                    ear.DeviceEvent_LowBattery(true);
                    break;
                }
                case DEVICE_BATTERY_OKAY: {
                    if (ENABLE_XtraLogInfo) {
                        log.trace("Shout out: Device Okay Battery");
                    }
                    ear.DeviceEvent_LowBattery(false);
                    break;
                }

                case DEVICE_MEMORY_LOW: {
                    if (ENABLE_XtraLogInfo) {
                        log.trace("Shout out: Device Low Memory");
                    }
                    ear.DeviceEvent_LowMemory();
                    break;
                }

                default: {
                    log.warn("Unrecognized Device Event");
                    break;
                }
            } // end switch(deviceEventId) {
        } // end for(i = 0; i < numEar; i++) {
    } // end public void ShoutEvent(enDeviceMonitorEvents deviceEventId)

    //////////////////////////////////////////////////////////////////////////

    private class BatteryMonitor extends BroadcastReceiver {
        /**
         * Hysteresis band: low fires below 5 percent, and okay fires only above 10 percent, so
         * levels between them cause no new event. For example, 4/100 gives 0.04 and fires LOW, a
         * later 8/100 fires nothing, and 11/100 gives 0.11 and fires OKAY.
         */
        private static final float THRESH_LOW = (1.0f / 20.0f);
        private static final float THRESH_OKAY = (1.0f / 10.0f);
        /**
         * Remembers which side of the band was last reported; it lives in the receiver, so it
         * survives pause and resume.
         */
        private boolean wasLow = false;
        private final DeviceStatusMonitor parent;

        public BatteryMonitor(DeviceStatusMonitor deviceStatusMonitor) {
            super();
            parent = deviceStatusMonitor;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Batt level
            int valBatLevelCur = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int valBatLevelMax = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The level is cast before dividing so the ratio is fractional; level 37 with scale
            // 100 gives 0.37. If either extra is missing, its -1 default goes into the ratio
            // unchanged.
            float pctBattery = (float) valBatLevelCur / valBatLevelMax;

            // Fire out when we've recovered.
            if (wasLow && pctBattery > THRESH_OKAY) {
                wasLow = false;
                parent.ShoutEvent(enDeviceMonitorEvents.DEVICE_BATTERY_OKAY);
            }
            // But warn immediately when we're low
            else if (!wasLow && pctBattery < THRESH_LOW) {
                wasLow = true;
                parent.ShoutEvent(enDeviceMonitorEvents.DEVICE_BATTERY_LOW);
            }

            // Temperature and voltage are read only when trace logging is on, because this log
            // line is their only use.
            if (parent.log.isTraceEnabled()) {
                // Batt Temp
                int valBatTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                // Batt Voltage
                int valBatVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

                parent.log.trace(
                        "Battery level is " + valBatLevelCur + "/" + valBatLevelMax + ", "
                                + "temp is " + valBatTemperature + ", voltage is " + valBatVoltage);
            } // end if(log.isTraceEnabled())
        } // end public void onReceive(Context context, Intent intent)
    } // end private class BatteryMonitor extends BroadcastReceiver

    private void RegisterBatManMon(Activity act) {
        if (flagBatMonRegistered == false) {
            // General Batt Monitor
            IntentFilter intentFilterBatChanges = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state right away, and a threshold check runs on each resume.
            act.registerReceiver(batteryMonitor, intentFilterBatChanges);
            flagBatMonRegistered = true;
        }
    } // end private void RegisterBatManMon(Activity act)

    private void UnregisterBatManMon(Activity act) {
        if (flagBatMonRegistered == true) {
            act.unregisterReceiver(batteryMonitor);
            flagBatMonRegistered = false;
        }
    } // end private void UnregisterBatManMon(Activity act)

    //////////////////////////////////////////////////////////////////////////

} // end public class DeviceStatusMonitor
