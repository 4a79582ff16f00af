/*
 * Forwards magnetometer/accelerometer readings and quaternion orientation samples from Java into
 * native code, one native call per event. Construction stores the owning sensory object and runs
 * native setup; Bridge_Dispose runs native clean-up, so events are sent between those two calls.
 */
package com.ixvinor.MPG.SharedLib.Bridge.Device.IoInfo;

import com.ixvinor.MPG.SharedFrame.Core.Device.IoInfo.MpgSensory;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeSensoryGyro
		implements I_BridgeDisposal
{
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	// Owner object, should the need arise.
	private final MpgSensory owner;


	public BridgeSensoryGyro(MpgSensory parent)
	{
		// Store instance reference in case we want it later.
		owner = parent;

		// Do JNI setup
		jniBridgeInit();
	}

	@Override
	public void Bridge_Dispose()
	{
		// JNI clean-up
		jniBridgeDone();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// Mag/accel and quaternion-orientation sensor-event methods...
	/////////////////////////////////////////////////////////////////////////////////////////////
	public void SensoryEvent_MagAccel
	(
		float	magAccelX,
		float	magAccelY,
		float	magAccelZ,
		long	timestampNanos
	)
	{
		// The three axis values and the timestamp reach native code unchanged and in the same
		// order; the Java side does no filtering, scaling or buffering.
		jniSensoryEventMagAccel
		(
			magAccelX,
			magAccelY,
			magAccelZ,
			timestampNanos
		);
	}
	public void SensoryEvent_QuatOrient
	(
		float	qx,
		float	qy,
		float	qz,
		float	qw,
		long	timestampNanos
	)
	{
		// Components go out as x, y, z, w with w last; the native signature must keep this order,
		// or every orientation sample would be misread with no error raised.
		jniSensoryEventQuatOrient
		(
			qx,
			qy,
			qz,
			qw,
			timestampNanos
		);
	}

	////////////////////////////////////////////////////////////////////////////
	// Natives
	////////////////////////////////////////////////////////////////////////////
	// Generics
	private final native void jniBridgeInit();
	private final native void jniBridgeDone();

	// Gyroscope events.
	private native void jniSensoryEventMagAccel
	(
		float	magAccelX,
		float	magAccelY,
		float	magAccelZ,
		long	timestampNanos
	);
	private native void jniSensoryEventQuatOrient
	(
		float	qx,
		float	qy,
		float	qz,
		float	qw,
		long	timestampNanos
	);

};
