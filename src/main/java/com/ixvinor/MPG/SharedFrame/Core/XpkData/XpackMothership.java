package com.ixvinor.MPG.SharedFrame.Core.XpkData;

import android.content.Context;
import android.os.storage.StorageManager;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns the SKU's expansion packs: where they are (main.<version>.<package>.obb, and the patch only
 * when the SKU sets its version, in the obb folder), whether they are there, and mounting them.
 * XpackMount never calls back, so a mount is watched from the worker update until it completes.
 */
public class XpackMothership implements I_MWorker<ModuleManager>
{
    public static final int MOD_TAG = HashUtils.GenHash(XpackMothership.class.getName());

    private StorageManager      mgrStorage;
    private XpackSetupData      dataXpkSetup;
    private File                fileXpkMain;
    private File                fileXpkPatch;                       // null without a patch pack

    private XpackMount          mountMain;
    private XpackMount          mountPatch;
    /**
     * Set while a mount is being watched, cleared when it is reported. MountAndVerify may run on
     * another thread than the update.
     */
    private volatile I_MothershipMountCallbacks cbPendingMount = null;

    private final Logger        log = LoggerFactory.getLogger(getClass());


    //--------------------------------------------------------------------------------------------
    //	I_MWorker Contract
    //--------------------------------------------------------------------------------------------
    @Override
    public int Worker_GetTag() {
        return MOD_TAG;
    }

    @Override
    public void Worker_Startup(ModuleManager mgrOwner) {
        ActivityPrime actPrime = (ActivityPrime) mgrOwner.GetOwningActivity();
        mgrStorage = (StorageManager) actPrime.getSystemService(Context.STORAGE_SERVICE);
        dataXpkSetup = actPrime.GetSkuQueryCallbacks().SkuQuery_GetXpackSetupData();
        log.trace(dataXpkSetup.toString());

        File dirObb = actPrime.GetMpgStorageInfo().GetFilePubObbPath();
        String strPackage = actPrime.getPackageName();
        fileXpkMain = new File(dirObb, "main." + dataXpkSetup.strMainXpkVersion + "." + strPackage + ".obb");
        if (dataXpkSetup.strPatchXpkVersion != null) {
            fileXpkPatch = new File(dirObb, "patch." + dataXpkSetup.strPatchXpkVersion + "." + strPackage + ".obb");
        }
    }

    @Override
    public void Worker_Shutdown(ModuleManager mgrOwner) {
    }

    @Override
    public void Worker_Pause(ModuleManager mgrOwner) {
    }

    @Override
    public void Worker_Resume(ModuleManager mgrOwner) {
    }

    /**
     * Reports the watched mount once every requested pack has completed its attempt.
     */
    @Override
    public void Worker_Update(ModuleManager mgrOwner, float dt) {
        if (cbPendingMount == null
                || !mountMain.HasMountAttemptCompleted()
                || (mountPatch != null && !mountPatch.HasMountAttemptCompleted())) {
            return;
        }
        I_MothershipMountCallbacks callbacks = cbPendingMount;
        cbPendingMount = null;

        if (!mountMain.IsMounted() || (mountPatch != null && !mountPatch.IsMounted())) {
            log.warn("XPK mount failed: main: " + mountMain.GetErrorString()
                    + ((mountPatch != null) ? " patch: " + mountPatch.GetErrorString() : ""));
            callbacks.XPKMother_MountFailure(this, I_MothershipMountCallbacks.enXpkMountResultCode.XPKMOUNT_MountError);
            return;
        }

        String strMainMount = mgrStorage.getMountedObbPath(fileXpkMain.getAbsolutePath());
        String strPatchMount = (mountPatch != null) ? mgrStorage.getMountedObbPath(fileXpkPatch.getAbsolutePath()) : null;
        if (!HasPrimeArchive(strMainMount, dataXpkSetup.strMainPrimeZipName)
                || (mountPatch != null && !HasPrimeArchive(strPatchMount, dataXpkSetup.strPatchPrimeZipName))) {
            log.warn("XPK mounted without its prime archive: main at " + strMainMount + ", patch at " + strPatchMount);
            callbacks.XPKMother_MountFailure(this, I_MothershipMountCallbacks.enXpkMountResultCode.XPKMOUNT_VerifyFailed);
            return;
        }
        callbacks.XPKMother_MountSuccess(this, strMainMount, strPatchMount);
    }


    //--------------------------------------------------------------------------------------------
    //	Expansion packs
    //--------------------------------------------------------------------------------------------
    public boolean IsStandaloneApkModeEnabled() {
        return dataXpkSetup.usingStandaloneApkMode;
    }

    /**
     * True when each pack the SKU uses is in the obb folder with its expected size; the patch size
     * is ignored without a patch pack.
     */
    public boolean DoXpkFilesExist(long sizeMain, long sizePatch) {
        return IsXpkFilePresent(fileXpkMain, sizeMain)
                && (fileXpkPatch == null || IsXpkFilePresent(fileXpkPatch, sizePatch));
    }

    /**
     * Requests the mounts (XpackMount mounts with a null key); the outcome reaches the callbacks from
     * the worker update, or at once when StorageManager refuses a request.
     */
    public void MountAndVerify(I_MothershipMountCallbacks callbacks) {
        mountMain = new XpackMount(this, XpackMount.enMountType.XPK_MAIN, fileXpkMain);
        mountPatch = (fileXpkPatch != null) ? new XpackMount(this, XpackMount.enMountType.XPK_PATCH, fileXpkPatch) : null;
        try {
            mountMain.StartMountProcedures(mgrStorage, dataXpkSetup.strMainMountCode);
            if (mountPatch != null) {
                mountPatch.StartMountProcedures(mgrStorage, dataXpkSetup.strPatchMountCode);
            }
        } catch (IllegalArgumentException ex) {
            log.warn("XPK mount request refused: " + ex.getMessage());
            callbacks.XPKMother_MountFailure(this, I_MothershipMountCallbacks.enXpkMountResultCode.XPKMOUNT_RequestRefused);
            return;
        }
        cbPendingMount = callbacks;
    }


    private boolean IsXpkFilePresent(File fileXpk, long sizeExpected) {
        boolean isPresent = fileXpk.isFile() && fileXpk.length() == sizeExpected;
        log.trace(fileXpk + (isPresent ? " present" : " absent or not " + sizeExpected + " bytes"));
        return isPresent;
    }

    /**
     * A pack with no prime archive named has nothing more to check.
     */
    private static boolean HasPrimeArchive(String strMountPath, String strZipName) {
        return strZipName == null || new File(strMountPath, strZipName).isFile();
    }
}
