/*
 * Outcome codes for marketplace responses, covering success, failures, unconsumed-item recovery
 * states and Msdk login, cancel and parameter cases.
 */
package com.ixvinor.MPG.Services.Marketplaces;

public enum enMarketResponseCode {
    MKTRESPONSE_Success,
    MKTRESPONSE_Error,
    MKTRESPONSE_MarketUnavailable,
    MKTRESPONSE_NoNetworkConnect,
    MKTRESPONSE_ProductNotFound,
    MKTRESPONSE_UnconsumedConsumablesDetected,
    MKTRESPONSE_NoUnconsumedConsumables,
    MKTRESPONSE_MsdkUserLoginRequired,
    MKTRESPONSE_MsdkUserCancelled,
    MKTRESPONSE_MsdkBadParam,
    MKTRESPONSE_Other,
}
