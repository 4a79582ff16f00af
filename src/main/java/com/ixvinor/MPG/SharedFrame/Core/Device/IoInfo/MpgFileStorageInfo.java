/*
 * Resolves the app's Android storage locations once, when constructed from an Activity, and keeps
 * them as File fields that the rest of the program reads through getters. Construction first asks
 * the Activity and Environment for the system paths. It then builds three work folders under the
 * private files directory and creates any that are missing. The stored paths never change after
 * construction, and nothing here re-checks later whether a folder still exists.
 */
package com.ixvinor.MPG.SharedFrame.Core.Device.IoInfo;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MpgFileStorageInfo
 {
    //////////////////////////////////////////////////////////////////////////

    private static final String RELPATH_JARVIS_DOWNLOADS      = "cache";
    private static final String RELPATH_JARVIS_JAVA_DOWNLOADS = "MpgJJDowns";
    private static final String RELPATH_TEMP_WORKDIR          = "MpgWorkTemp";

    //////////////////////////////////////////////////////////////////////////

    private final Logger log = LoggerFactory.getLogger(getClass());

    private File filePrivRootPackage;                 // /data/app/com.ixvinor.<game>-1/base.apk
    private File filePrivFileStorage;                 // /data/data/com.ixvinor.<game>/files
    private File filePrivSysCache;                    // /data/data/com.ixvinor.<game>/cache
    private File filePubObbPath;                      // /storage/emulated/0/Android/obb/com.ixvinor.<game>
    private File filePubExternalImages;               // /storage/emulated/0/Pictures

    private File filePrivWorkPathJarvisJavaDownloads; // /data/data/com.ixvinor.<game>/files/MpgJJDowns
    private File filePrivWorkPathJarvisGameDownloads; // /data/data/com.ixvinor.<game>/files/cache
    private File filePrivTemp;                        // /data/data/com.ixvinor.<game>/files/MpgWorkTemp

    //////////////////////////////////////////////////////////////////////////

    public MpgFileStorageInfo(Activity act) {
        super();

        // Order matters: CreateWorkDirs builds its paths from filePrivFileStorage, which only
        // LocateSystemPaths sets, so swapping the two calls would dereference a null File.
        LocateSystemPaths(act);
        CreateWorkDirs(act);
    }

    //////////////////////////////////////////////////////////////////////////

    private void LocateSystemPaths(Activity act) {
        // getPackageCodePath gives the path of the installed APK, so this field names a file, not
        // a directory.
        filePrivRootPackage = new File(act.getPackageCodePath());
        filePrivFileStorage = act.getFilesDir();
        filePrivSysCache    = act.getCacheDir();
        filePubObbPath      = act.getObbDir();

        // This is the shared public Pictures folder, not one specific to this app, and it is never
        // created or checked here.
        filePubExternalImages = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    private void CreateWorkDirs(Activity act) {
        // NOTE: The dirs being created here :
        //      => /data/data/com.ixvinor.<game>/files/cache
        //      => /data/data/com.ixvinor.<game>/files/MpgJJDowns
        //      => /data/data/com.ixvinor.<game>/files/MpgWorkTemp

        // create our top private subfolder
        String strPath = filePrivFileStorage.getAbsolutePath() + File.separator + RELPATH_JARVIS_JAVA_DOWNLOADS;
        filePrivWorkPathJarvisJavaDownloads = new File(strPath);
        // isDirectory is false both when nothing exists at the path and when a plain file occupies
        // it; in the second case mkdirs fails and only a warning is logged.
        if(!filePrivWorkPathJarvisJavaDownloads.isDirectory()) {
            log.trace("Creating work dir: " + strPath);
            // A failed mkdirs does not stop construction: the field still holds the File, so
            // getter callers may receive a folder that does not exist.
            boolean okay = filePrivWorkPathJarvisJavaDownloads.mkdirs();
            if(!okay) {
                log.warn("Failed to create work dir: " + strPath);
            }
        }

        // create the game downloads folder
        strPath = filePrivFileStorage.getAbsolutePath() + File.separator + RELPATH_JARVIS_DOWNLOADS;
        // Despite the relative name cache, this folder sits under the private files directory, as
        // in .../files/cache, and is separate from the system cache held in filePrivSysCache.
        filePrivWorkPathJarvisGameDownloads = new File(strPath);
        if(!filePrivWorkPathJarvisGameDownloads.isDirectory()) {
            log.trace("Creating work dir: " + strPath);
            boolean okay = filePrivWorkPathJarvisGameDownloads.mkdirs();
            if(!okay) {
                log.warn("Failed to create work dir: " + strPath);
            }
        }

        // init our temp
        strPath = filePrivFileStorage.getAbsolutePath() + File.separator + RELPATH_TEMP_WORKDIR;
        // Each of the three folders is handled on its own, so one failure does not prevent the
        // others from being created.
        filePrivTemp = new File(strPath);
        if(!filePrivTemp.isDirectory()) {
            log.trace("Creating work dir: " + strPath);
            boolean okay = filePrivTemp.mkdirs();
            if(!okay) {
                log.warn("Failed to create work dir: " + strPath);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////

    public final File GetFilePrivRootPackage() {
        return filePrivRootPackage;
    }

    public final File GetFilePrivFileStorage() {
        return filePrivFileStorage;
    }

    /**
     * Returns the MpgWorkTemp folder under private files, not the system cache from
     * GetFilePrivSysCache.
     */
    public final File GetFilePrivTemp() {
        return filePrivTemp;
    }

    public final File GetFilePrivSysCache() {
        return filePrivSysCache;
    }



    public final File GetFilePubObbPath() {
        return filePubObbPath;
    }

    public final File GetFilePrivWorkPathJarvisJavaDownloads() {
        return filePrivWorkPathJarvisJavaDownloads;
    }

    public File GetFilePrivGameDownloads() {
        return filePrivWorkPathJarvisGameDownloads;
    }

    public final File GetFilePubExternalImages() {
        return filePubExternalImages;
    }

    //////////////////////////////////////////////////////////////////////////

} // end class MpgFileStorageInfo
