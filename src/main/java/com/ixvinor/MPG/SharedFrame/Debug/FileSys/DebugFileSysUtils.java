/*
 * Logs directory trees through slf4j for debugging. DebugListPathContent(File) writes one info
 * message for each nonempty directory, listing its entries, and then recurses into each
 * subdirectory. DebugListAppDataDirContents looks up the app's data directory and files directory,
 * logs both paths, and wraps a listing between begin and end markers.
 */
package com.ixvinor.MPG.SharedFrame.Debug.FileSys;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugFileSysUtils
{

    //
    //
    private static final Logger log = LoggerFactory.getLogger( DebugFileSysUtils.class );


    //
    // Intentionally does nothing.
    public static final void DebugListPathContent( String strPathBegin ) {
    }


    //
    //
    public static final void DebugListPathContent( File fylPathBegin ) {
        File[] list = fylPathBegin.listFiles();
        int numFile = list.length;

        StringBuffer sb = new StringBuffer();

        sb.append( "Directory: " + fylPathBegin.getPath() + "\n" );

        for( int i=0; i<numFile; ++i) {
            File    fyl = list[i];
            String  strPath = fyl.getPath();

            // Keeps the text after the last slash and adds a trailing slash for a directory, so
            // "/data/x/cache" is shown as "cache/".
            String strNameOnly = strPath.substring( strPath.lastIndexOf('/')+1 );
            if ( fyl.isDirectory() ) {
                strNameOnly = strNameOnly + "/";
            }

            sb.append( "  " );
            sb.append( strNameOnly );
            sb.append( "\n" );
        }

        // An empty directory logs nothing.
        if ( numFile>0 ) {
            log.info( sb.toString() );
        }

        // The recursion runs only after this level is logged, so a parent always appears before
        // its children.
        for( int i=0; i<numFile; ++i) {
            File    fyl = list[i];
            if ( fyl.isDirectory() ) {
                DebugListPathContent( fyl );
            }
        }
    }


    //
    //
    public static final void DebugListAppDataDirContents( Activity act ) {
        PackageManager  m = act.getPackageManager();
        // Stays null if the package lookup fails, and the trace line below then prints null.
        String          strPersistDataDirPath = null;
        try {
            String          strPkgName = act.getPackageName();
            PackageInfo     pkgInfo = m.getPackageInfo( strPkgName, 0);
            strPersistDataDirPath = pkgInfo.applicationInfo.dataDir;
        } catch ( PackageManager.NameNotFoundException e ) {
            log.error( "Package dir not found" );
        }

        File fylFilesDir = act.getFilesDir();
        log.trace( "getFilesDir     = " +fylFilesDir.getPath() );
        log.trace( "AppInfo.dataDir = " +strPersistDataDirPath );

        log.info( "~~ App Work Path Listing - Begin ~~" );
        // The path is a String, so this call goes to the String overload, whose body is empty.
        DebugListPathContent( strPersistDataDirPath);
        log.info( "~~ App Work Path Listing - Ended ~~" );
    }

}
