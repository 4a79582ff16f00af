/*
 * Gives each native bridge wrapper one shared release call.
 */
package com.ixvinor.MPG.SharedLib;

public interface I_BridgeDisposal
{
	void Bridge_Dispose();
}
