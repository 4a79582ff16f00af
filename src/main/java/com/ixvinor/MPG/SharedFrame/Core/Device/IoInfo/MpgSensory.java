/*
 * Feeds accelerometer and rotation-vector readings from Android's SensorManager to a
 * BridgeSensoryGyro, as a worker driven by a ModuleManager's lifecycle calls. Startup creates the
 * bridge and looks up the sensors, Resume registers two listener objects, Pause unregisters them,
 * and Shutdown disposes the bridge. The listeners forward each event to the bridge, and the
 * orientation listener converts the rotation vector into a quaternion first. Startup must run
 * before Resume, because the listeners and sensor fields depend on it.
 */
package com.ixvinor.MPG.SharedFrame.Core.Device.IoInfo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Device.IoInfo.BridgeSensoryGyro;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*

BOOK NOTE:
Orientation uses Sensor.TYPE_ROTATION_VECTOR, which some legacy devices might not have.

 */

public class MpgSensory
        implements I_MWorker<ModuleManager>
{
    public static final int MOD_TAG = HashUtils.GenHash(MpgSensory.class.getName());
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Orientation events are requested at the UI rate, while the accelerometer in Worker_Resume
     * uses the normal rate.
     */
    private static final int GYRO_SENSOR_DELAY = SensorManager.SENSOR_DELAY_UI;

    //////////////////////////////////////////////////////////////////////////

    BridgeSensoryGyro bridgeSensoryGyro;

    private SensorManager sensorManager;
    private Sensor senseAccelerometer;
    private Sensor senseOrientation;

    /**
     * Set once Startup obtains a SensorManager; it only records that the service exists, not that
     * either sensor was found.
     */
    private boolean flagDeviceHasSensor = false;

    /**
     * Created with the worker and reused across every pause and resume, so unregisterListener
     * removes the same objects that registerListener added.
     */
    private final MonitorAccel monitorAccel = new MonitorAccel(this);
    private final MonitorOrient monitorOrient = new MonitorOrient(this);

    //////////////////////////////////////////////////////////////////////////

    @Override
    public int Worker_GetTag() {
        return MOD_TAG;
    }

    @Override
    public void Worker_Startup(ModuleManager mgrOwner) {
        log.trace("Finding our senses");
        bridgeSensoryGyro = new BridgeSensoryGyro(this);

        // getSystemService may return null, in which case the flag stays false and Pause and
        // Resume do nothing.
        sensorManager = (SensorManager)mgrOwner.GetOwningActivity().getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager != null) {
            flagDeviceHasSensor = true;
            senseAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // orientation as a rotation vector, convertible to a quaternion
            senseOrientation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    @Override
    public void Worker_Shutdown(ModuleManager mgrOwner) {
        log.trace("Losing our senses");
        sensorManager     = null;
        senseAccelerometer = null;
        senseOrientation = null;
        bridgeSensoryGyro.Bridge_Dispose();
        bridgeSensoryGyro = null;
    }

    @Override
    public void Worker_Pause(ModuleManager mgrOwner) {
        if(flagDeviceHasSensor) {
            log.trace("Ignoring our senses");
            // unregisterListener with only a listener argument removes that listener from every
            // sensor it was registered for.
            sensorManager.unregisterListener(monitorAccel);
            sensorManager.unregisterListener(monitorOrient);
        }
    }

    @Override
    public void Worker_Resume(ModuleManager mgrOwner) {
        if(flagDeviceHasSensor) {
            sensorManager.registerListener(monitorAccel, senseAccelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(monitorOrient, senseOrientation,
                    GYRO_SENSOR_DELAY);
        }
    }

    @Override
    public void Worker_Update(ModuleManager mgrOwner, float dt) {

    }

    //////////////////////////////////////////////////////////////////////////

    class MonitorAccel implements SensorEventListener {
        final MpgSensory parent;

        MonitorAccel(MpgSensory owner) {
            parent = owner;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // TODO additional data gen

            //values[0]: Acceleration minus Gx on the x-axis
            //values[1]: Acceleration minus Gy on the y-axis
            //values[2]: Acceleration minus Gz on the z-axis
            parent.bridgeSensoryGyro.SensoryEvent_MagAccel(event.values[0], event.values[1], event.values[2], event.timestamp);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    } // end public class MonitorAccel implements SensorEventListener

    //////////////////////////////////////////////////////////////////////////

    class MonitorOrient implements SensorEventListener {
        /**
         * Reused buffer that getQuaternionFromVector overwrites on each event, so no array is
         * allocated per reading; index 0 holds w and indices 1 to 3 hold x, y, z.
         */
        private float [] quatOrient = new float[4];
        final MpgSensory parent;

        MonitorOrient(MpgSensory owner) {
            parent = owner;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorManager.getQuaternionFromVector(quatOrient, event.values);

            // The bridge takes x, y, z first and w last, so the array is passed as 1, 2, 3, 0
            // rather than in storage order.
            parent.bridgeSensoryGyro.SensoryEvent_QuatOrient(quatOrient[1], quatOrient[2], quatOrient[3], quatOrient[0], event.timestamp);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    } // end public class MonitorOrient implements SensorEventListener

    //////////////////////////////////////////////////////////////////////////
}
