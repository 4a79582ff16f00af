/*
 * Callback through which a license check reports its outcome as one of the four enumerated
 * responses.
 */
package com.ixvinor.MPG.MPGGoogle.GPLicensing;

public interface I_MGooLicenseCallbacks
{
    public static enum enGPLicenseResponse
    {
        GPLICENSE_Accepted,
        GPLICENSE_Rejected,
        GPLICENSE_SuggestRetry,
        GPLICENSE_INITIALIZER_CheckRequetIsPending,
    }

    void GPLicense_VerificationResponse(enGPLicenseResponse responseCode);
}
