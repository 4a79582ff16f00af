package com.ixvinor.MPG.SharedFrame.Core.XpkData;

/**
 * Told by XpackMothership, from its worker update, how a MountAndVerify ended. A refused request is
 * told at once, from inside MountAndVerify.
 */
public interface I_MothershipMountCallbacks
{
    public static enum enXpkMountResultCode
    {
        XPKMOUNT_RequestRefused,        // StorageManager refused the request (no such file, or not an OBB)
        XPKMOUNT_MountError,            // The mount attempt completed without mounting
        XPKMOUNT_VerifyFailed,          // Mounted, but the prime archive is not inside
    }

    /**
     * patchMount is null when the SKU has no patch pack.
     */
    void XPKMother_MountSuccess(XpackMothership xpkMother, String mainMount, String patchMount);
    void XPKMother_MountFailure(XpackMothership xpkMother, enXpkMountResultCode errorCode);
}
