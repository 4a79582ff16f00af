/*
 * Callback pair for reporting a license check as accepted or rejected.
 */
package com.ixvinor.MPG.MPGGoogle.GPLicensing;

public interface I_MGPlayOkay {
    void GPLiceCheck_LicenseAccepted();

    void GPLiceCheck_LicenseRejected();
}
