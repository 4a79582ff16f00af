/*
 * Application subclass whose creation only defers to the shared base, adding nothing.
 */
package com.brivolio.outcast.Basis;

import com.ixvinor.MPG.SharedFrame.Basis.AppUndercarriage;

public class AppFuselage extends AppUndercarriage
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
