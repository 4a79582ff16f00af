package com.ixvinor.MPG.SharedFrame.Core.Device.Status;

/*

EXAMPLE LOGIC PATHS:
 => Nudge frame to auto-pause potential threads
 => Reduce render buffer cache settings, but it would need to nudge the render thread atm..
 => ...

 */

public interface I_DeviceStatusEarlobe {

    /**
     * True when the battery drops below 5%, false once it recovers above 10%.
     */
    public void DeviceEvent_LowBattery(boolean fLow);

    public void DeviceEvent_LowMemory();
}
