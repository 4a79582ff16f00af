/*
 * Listener for Google API connection outcomes. Each callback also gets the client's
 * startup-sequence flag as it was when the event fired.
 */
package com.ixvinor.MPG.MPGGoogle.BaseGoogleClient;

import com.google.android.gms.common.ConnectionResult;

public interface I_MGoogConnectEarlobe {

	public void GoogConnect_Connected(boolean wasInStartupSequence);
	public void GoogConnect_Disconnected(boolean wasInStartupSequence);
	public void GoogConnect_ConnectFailed(ConnectionResult reason
			, boolean wasInStartupSequence);



}  // EOI
