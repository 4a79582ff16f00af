/*
 * Holds a reference to the device status monitor that created it. Unlike the other bridges, its
 * constructor makes no native setup call and Bridge_Dispose does nothing, so the declared natives
 * are not called from Java.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Device.StatusInfo;

import com.ixvinor.MPG.SharedFrame.Core.Device.Status.DeviceStatusMonitor;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

public class BridgeDeviceMonitor
		implements I_BridgeDisposal
{
	private final DeviceStatusMonitor owner;


	public BridgeDeviceMonitor(DeviceStatusMonitor deviceStatusMonitor)
	{
		owner	= deviceStatusMonitor;
	}

	@Override
	public void Bridge_Dispose()
	{
	}

	////////////////////////////////////////////////////////////////////////////
	// Natives
	////////////////////////////////////////////////////////////////////////////
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();

};
