/*
 * Errand paired with a restore-durables transaction that does no work: activation and dismissal do
 * nothing, the first update reports completion, and the response code it reports is null.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMErrands;

import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMTransactions.GPMTransaction_RecoveryRestoreDurables;
import com.ixvinor.MPG.MPGGoogle.GPInAppBilling.I_GPMarketErrand;
import com.ixvinor.MPG.Services.Marketplaces.enMarketResponseCode;

public class GPMErrand_RecoveryRestoreUserDurablePurchases implements I_GPMarketErrand {

	private final GPMTransaction_RecoveryRestoreDurables xactScope;

	
	public GPMErrand_RecoveryRestoreUserDurablePurchases(final GPMTransaction_RecoveryRestoreDurables xactGpm)
	{
		this.xactScope = xactGpm;
	}
	
	
	
	@Override
	public void Errand_Activate() {
		
	}

	@Override
	public void Errand_Dismissed() {
		
	}

	@Override
	public boolean Errand_Update(float dt) {
		// True marks the errand finished on its first update.
		return true;
	}

	@Override
	public enMarketResponseCode Errand_GetResponseCode() {
		return null;
	}
	
	

	
}
