/*
 * Tracks the mount state of one expansion pack file on Android by acting as its own OBB state
 * listener. A Start method clears the error code and the completion flag, then passes the file's
 * absolute path to StorageManager with this object as the listener. The platform later calls
 * onObbStateChange, which sets the status, stores an error code and raises the completion flag.
 * Callers poll HasMountAttemptCompleted and then read IsMounted, IsError or GetErrorString. The
 * type and path are fixed at construction, which also fills the message table.
 */
package com.ixvinor.MPG.SharedFrame.Core.XpkData;

import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.SparseArray;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XpackMount extends OnObbStateChangeListener
{
    private final File              fileXpkPath;                        // Path to XPK
    private final enMountType       typeMount;                          // General categorization (type XPK)
    private final XpackMothership   ownerMothership;

    private boolean             flagCompletedAttempt = false;           // Mount attempt has completed (regardless of success/failure)
    /**
     * Holds the outcome of the last callback. It starts as Unknown, and the Start methods do not
     * reset it, so IsMounted keeps its previous answer until the next callback arrives.
     */
    enMountStatus               statXpkMount = enMountStatus.STATUS_Unknown;
    /**
     * Zero means no pending error. Otherwise it holds the raw listener state of the last failed
     * callback, which GetErrorString uses as the key into listErrorStrings.
     */
    private int                 valMountErrorStateCode = 0;
    private boolean             flagWeAreUnmounting = false;

    private final Logger            log = LoggerFactory.getLogger( this.getClass() );

    /**
     * Maps listener state codes to short messages for GetErrorString; PrepErrorTable fills it once
     * from the constructor.
     */
    private final SparseArray<String>   listErrorStrings = new SparseArray<String>();


    //
    //
    public XpackMount( XpackMothership mother, enMountType type, File fileXpkFilename ) {
        ownerMothership  = mother;
        typeMount   = type;
        fileXpkPath = fileXpkFilename;

        PrepErrorTable();
    }


    //
    //
    public enMountType GetTypeId() {
        return typeMount;
    }


    //
    //
    public boolean HasMountAttemptCompleted() {
        return flagCompletedAttempt;
    }


    //
    //
    public boolean IsMounted() {
        // Before any callback the status is Unknown, so IsMounted and IsError both return false.
        return statXpkMount==enMountStatus.STATUS_Mounted;
    }


    //
    //
    public boolean IsError() {
        return statXpkMount==enMountStatus.STATUS_Error;
    }


    //
    //
    public boolean DBG_IsMountedPhysicalCheck( StorageManager mgrStorage ) {
        boolean isMounted;
        String strXpkPath = fileXpkPath.getAbsolutePath();
        // Asks the platform directly instead of reading the cached status, so the answer can
        // differ from IsMounted while a request is still pending.
        isMounted = mgrStorage.isObbMounted(strXpkPath);
        return isMounted;
    }


    //
    //
    public void StartMountProcedures( StorageManager mgrStorage, String mountCode ) {
        flagWeAreUnmounting = false;
        // Cleared before the request so GetErrorString and HasMountAttemptCompleted reflect only
        // this attempt. The outcome is set later by onObbStateChange.
        valMountErrorStateCode = 0;
        flagCompletedAttempt = false;
        String strXpkPath = fileXpkPath.getAbsolutePath();
        // The result arrives later through onObbStateChange on this object; until then
        // HasMountAttemptCompleted returns false.
        mgrStorage.mountObb( strXpkPath, null, this );
    }


    //
    //
    public void StartUnmountProcedures( StorageManager mgrStorage ) {
        flagWeAreUnmounting = true;
        // The mismatch only logs a warning and the request is still sent; a reply of
        // ERROR_NOT_MOUNTED is then treated as a successful unmount.
        if ( statXpkMount != enMountStatus.STATUS_Mounted ) {
            log.warn( "Unmounting XPK which we believe is not mounted" );
        }
        valMountErrorStateCode = 0;
        flagCompletedAttempt = false;
        String strXpkPath = fileXpkPath.getAbsolutePath();
        // The unmount is not forced, so if the platform refuses, the reply is
        // ERROR_COULD_NOT_UNMOUNT and the status becomes Error.
        mgrStorage.unmountObb( strXpkPath, false, this );
    }


    //
    //
    @Override
    public void onObbStateChange( String path, int state ) {
        super.onObbStateChange( path, state );
        switch ( state ) {

        // Falls through into MOUNTED, so an already-mounted reply counts as a successful mount
        // with error code 0.
        case OnObbStateChangeListener.ERROR_ALREADY_MOUNTED:
            log.trace( "Note: Mount Successful beacuse already mounted: " +path );
        case OnObbStateChangeListener.MOUNTED:
            log.trace( "Mount Successful: " +path );
            statXpkMount = enMountStatus.STATUS_Mounted;
            valMountErrorStateCode = 0;
            break;

        // Falls through into UNMOUNTED, so unmounting a file that was not mounted counts as
        // success.
        case OnObbStateChangeListener.ERROR_NOT_MOUNTED:
            log.trace( "Note: Unmount Successful beacuse already unmounted: " +path );
        case OnObbStateChangeListener.UNMOUNTED:
            log.trace( "Unmount Successful: " +path );
            statXpkMount = enMountStatus.STATUS_Unmounted;
            valMountErrorStateCode = 0;
            break;

        // Each of these failures keeps its raw state as the error code; for example,
        // ERROR_PERMISSION_DENIED makes GetErrorString return "Permission denied".
        case OnObbStateChangeListener.ERROR_INTERNAL:
        case OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT:
        case OnObbStateChangeListener.ERROR_COULD_NOT_UNMOUNT:
        case OnObbStateChangeListener.ERROR_PERMISSION_DENIED:
            log.trace( "Mount errror: '("+state+")'" );
            statXpkMount = enMountStatus.STATUS_Error;
            valMountErrorStateCode = state;
            break;


        // Any other code is still an error and is stored, but it has no table entry, so
        // GetErrorString answers "Unknown error.".
        default:
            log.warn( "Unrecognized state code" );
            statXpkMount = enMountStatus.STATUS_Error;
            valMountErrorStateCode = state;
            break;
        }
        // Set for every callback, success or failure, mount or unmount. The start methods reset it.
        flagCompletedAttempt = true;
    }

    //
    //
    private final void PrepErrorTable() {
        listErrorStrings.append( OnObbStateChangeListener.ERROR_ALREADY_MOUNTED,    "Already mounted." );
        listErrorStrings.append( OnObbStateChangeListener.ERROR_INTERNAL,           "Internal error." );
        listErrorStrings.append( OnObbStateChangeListener.ERROR_PERMISSION_DENIED,  "Permission denied" );
        listErrorStrings.append( OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT,    "Unable to mount" );
        listErrorStrings.append( OnObbStateChangeListener.ERROR_COULD_NOT_UNMOUNT,  "Unable to unmount" );
        listErrorStrings.append( OnObbStateChangeListener.MOUNTED,                  "Mounted" );
        listErrorStrings.append( OnObbStateChangeListener.ERROR_NOT_MOUNTED,        "Nothing to unmount" );
        listErrorStrings.append( OnObbStateChangeListener.UNMOUNTED,                "Unmounted" );
    }


    //
    //
    static private final String  STR_ERROR_NO_ERROR      = "No pending error.";
    static private final String  STR_ERROR_DFLT_UNKNOWN  = "Unknown error.";

    /**
     * Code 0 skips the lookup, so after a success or a fresh Start call the answer is "No pending
     * error."; a nonzero code missing from the table yields "Unknown error.".
     */
    public final String GetErrorString() {
        String  strError;
        if ( valMountErrorStateCode == 0 ) {
            strError = STR_ERROR_NO_ERROR;
        }
        else {
            strError = listErrorStrings.get(valMountErrorStateCode);
            if ( strError == null ) {
                strError = STR_ERROR_DFLT_UNKNOWN;
            }
        }
        return strError;
    }


    //
    //
    public enum enMountType {
            /**
             * The caller picks this category, the constructor stores it and GetTypeId returns it;
             * no mount logic branches on it.
             */
            XPK_Unknown
        ,   XPK_MAIN                    // Main XPK
        ,   XPK_PATCH                   // Patch XPK
    }

    /**
     * Internal result of the last callback, exposed only through IsMounted and IsError.
     */
    private enum enMountStatus {
            STATUS_Unknown
          , STATUS_Unmounted
          , STATUS_Mounted
          , STATUS_Error                // Something went wrong
    }
}
