/*
 * Carries the settings for a main and a patch expansion pack, plus a standalone APK mode flag.
 * Each pack has a version string, a mount code and a prime archive name. The constructor copies
 * its seven arguments into public fields, and toString prints them one per line.
 */
package com.ixvinor.MPG.SharedFrame.Core.XpkData;

public class XpackSetupData
{
    /**
     * The only field that is not final, so it can change after construction; the constructor
     * overwrites the false initializer.
     */
    public          boolean     usingStandaloneApkMode  = false;

    public final    String      strMainXpkVersion;
    public final    String      strMainMountCode;
    public final    String      strMainPrimeZipName;
    public final    String      strPatchXpkVersion;
    public final    String      strPatchMountCode;
    public final    String      strPatchPrimeZipName;



    //
    //
    public XpackSetupData( boolean useStandaloneApkMode, String XpkVersion_Main, String MountCode_Main, String PrimeZip_Main
                         , String XpkVersion_Patch, String MountCode_Patch, String PrimeZip_Patch )
    {
        usingStandaloneApkMode  = useStandaloneApkMode;
        strMainXpkVersion       = XpkVersion_Main;
        strMainMountCode        = MountCode_Main;
        strMainPrimeZipName     = PrimeZip_Main;
        strPatchXpkVersion      = XpkVersion_Patch;
        strPatchMountCode       = MountCode_Patch;
        strPatchPrimeZipName    = PrimeZip_Patch;
    }


    //
    //
    @Override
    public String toString() {
        // Blank lines separate the flag, main and patch groups, and null fields print as "null".
        return  "XpackSetupData"
              + "\n" + "usingStandaloneApkMode=" + usingStandaloneApkMode
              + "\n"
              + "\n" + "strMainXpkVersion="      + strMainXpkVersion
              + "\n" + "strMainMountCode="       + strMainMountCode
              + "\n" + "strMainPrimeZipName="    + strMainPrimeZipName
              + "\n"
              + "\n" + "strPatchXpkVersion="     + strPatchXpkVersion
              + "\n" + "strPatchMountCode="      + strPatchMountCode
              + "\n" + "strPatchPrimeZipName="   + strPatchPrimeZipName
                ;
    }

}
