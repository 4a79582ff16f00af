package com.ixvinor.MPG.Utilities;

import android.os.SystemClock;

public class NapTime {

	private static final boolean ENABLE_SMOOTHING = true;
	private static final boolean ENABLE_NAPTIME = true;

	private static final long NAPTIME_SLEEP_THRESHOLD = 2;
	private static final long NAPTIME_SLEEP_MINIMUM = 2;

	private static final long OBNOXIOUS_MILLIS = 45;	//	upper cap on a single frame delta


	//	Low-pass filtering on moving average
// The numeric smoothing factor, TUNE ME BABY! 0.0 means no response at all, 1.0 means
// *only* respond to the command *at the current moment*.
// Intermediate values produce gradual changing response.
	private static final float SMOOTHING_FACTOR = 0.1f;

	// what we DON'T tune, "frames or seconds in the past".
	private static final float SMOOTHING_PERIOD = 10f;

	private static final boolean FORCE_MIN_SLEEP = true;

	private boolean needInit = true;

	private long tymPrevUpdate = 0;

	private long avgDeltaFromMovingAverage;
	private final long TARGET_TIMESTEP_MS;
	private float movingAverageMillis;
	private float smoothedAverageMillis;


	/**
	 * <p>
	 * <p>Create a throttle for use in the core game loop to limit the frame rate to the desired target
	 * <i>without</i> busy waiting.</p>
	 * <p>The constructor takes the FPS and automatically handles the proper conversion to millis.</p>
	 * <p>(The constructor parameter is in frames per second = FPS.</p>
	 */
	public NapTime(int targetFrameRateFPS) {
		// targetFrameRateFPS must be positive; 0 gives Infinity, which the long cast turns into
		// Long.MAX_VALUE. At 60 FPS tsMillis is 16.67 but the target truncates to 16.
		float tsMillis = (1f / targetFrameRateFPS) * 1000f;
		TARGET_TIMESTEP_MS = (long) tsMillis;
		avgDeltaFromMovingAverage = TARGET_TIMESTEP_MS;
		movingAverageMillis = tsMillis;
		smoothedAverageMillis = tsMillis;
	}


	/**
	 * The next Update takes a new baseline instead of measuring the gap since the last call, and
	 * skips sleeping that once.
	 */
	public void Reset() {
		needInit = true;
	}


	/**
	 * <p>Call this method once per iteration of the game loop.</p>
	 * <p>If the current frame was completed quickly, calling thread is put to sleep to save clock cycles and
	 * reduce the CPU heat signature.</p>
	 * <p>This technique is passive and does not actively wait for the target FPS.
	 * Apps should still use time-delta data to adjust their in-progress scene updates.
	 * The goal is aggressively reduce CPU activity without causing undue stutters to a scene in progress.</p>
	 */
	public void Update() {

		// The first call after construction or Reset only records the time, since there is no
		// earlier timestamp to measure against.
		if (needInit) {
			needInit = false;
			Init();
		} else {

			//	Calculate actual time delta, capped so a single long frame doesn't dominate
			long tymCurrent = SystemClock.uptimeMillis();
			// A 200 ms stall counts as 45, so one hitch nudges the average instead of swamping it.
			long deltaActualMillis = Math.min( tymCurrent - tymPrevUpdate, OBNOXIOUS_MILLIS );

			//	Update this actual time delta to the moving average.
			CalcMovingAverage(deltaActualMillis);

			//	Put thread to nap if it ran faster than our target framerate
			//	Determine how much sleepy time in millis
			long napTime;
			if (avgDeltaFromMovingAverage > TARGET_TIMESTEP_MS) {
				//	Exceeded target budget, yield here.
				Thread.yield();
			} else {
				//	Calculate normal nap time
				napTime = TARGET_TIMESTEP_MS - avgDeltaFromMovingAverage;
				if (FORCE_MIN_SLEEP) {
					// Below 2 ms the thread yields first and then still sleeps napTime, which is 0
					// or 1 here.
					if (napTime < NAPTIME_SLEEP_MINIMUM) {
						//	Not enough to sleep, yield first
						Thread.yield();
					}
				}
				//	Actually sleep here
				try {
					// An interrupt just ends the nap early; the interrupted status is not
					// restored.
					Thread.sleep(napTime);	//	Let this thread sleep for a little bit to save cycles and reduce heat
				} catch (InterruptedException ie) { /* We don't care. No, really, we don't. */ }

			}
			// Taken after the nap, so the next delta measures the frame's work and not this nap.
			tymPrevUpdate = SystemClock.uptimeMillis();
		}

	}

	private void Init() {
		tymPrevUpdate = SystemClock.uptimeMillis();
		avgDeltaFromMovingAverage = TARGET_TIMESTEP_MS;
		movingAverageMillis = TARGET_TIMESTEP_MS;
		smoothedAverageMillis = TARGET_TIMESTEP_MS;
	}

	private void CalcMovingAverage(long deltaActualMillis) {


		//  Determine how much faster or slower we ran than our target time step, and
		//	then return us back to the target step. This will check out over time.

		if (ENABLE_SMOOTHING) {
			//	During an update, previous time delta affects most of the new time delta
			movingAverageMillis = (movingAverageMillis * (SMOOTHING_PERIOD-1) + deltaActualMillis) / SMOOTHING_PERIOD;

			//	Low-pass filter on top of the moving average
			smoothedAverageMillis = smoothedAverageMillis + (movingAverageMillis-smoothedAverageMillis) * SMOOTHING_FACTOR;
			// With a target of 16, an average of 16.0 and one 26 ms frame give moving 17.0 and
			// smoothed 16.1, truncated to 16. A single slow frame leaves the nap unchanged.
			avgDeltaFromMovingAverage = (long) smoothedAverageMillis;
		}

	}


}
