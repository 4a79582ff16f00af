package com.ixvinor.MPG.SharedFrame;

import com.ixvinor.MPG.SharedFrame.Core.XpkData.XpackSetupData;
import com.ixvinor.MPG.SharedFrame.Globals.enXpkTextureMode;

/**
 * Get the Sku Version of the application invoking this call. This method varies by SKU because of the following reasons:
 *   - Native Lib Loading (Distinct SKUs may have extra external code)
 *   - XPack     (Distinct SKUs may have distinct texture requirements)
 *   - Internal: Remote XPACK fetching vs. Integral XPack.
 *   - Commerce
 *
 */
public interface I_SkuQueryCallbacks
{

    /**
     * The value returned for the running build decides which native libraries ActivityPrime loads.
     */
    enum enSkuProduct
    {
        SKU_OC_GOOGLE,
        SKU_NAMOC_GOOGLE,
        SKU_C4_GOOGLE,
        SKU_C4_TENCENT
    }


    /**
     * Queried during ActivityPrime.onCreate, before native libraries load and before any module is
     * registered.
     */
    public enSkuProduct SkuQuery_GetCurrentSkuCode();
    public XpackSetupData SkuQuery_GetXpackSetupData();
    public enXpkTextureMode SkuQuery_TextureFormatSupport();


}
