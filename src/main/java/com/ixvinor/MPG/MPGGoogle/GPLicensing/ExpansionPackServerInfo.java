/*
 * Plain holder for the main and patch expansion file URLs, file names and sizes reported by the
 * license server.
 */
package com.ixvinor.MPG.MPGGoogle.GPLicensing;

import java.net.URL;

public class ExpansionPackServerInfo
{
    public URL      urlXpkMain;
    public URL      urlXpkPatch;
    public String   strXpkFilenameMain;
    public String   strXpkFilenamePatch;
    public long     numXpkFilesizeMain;
    public long     numXpkFilesizePatch;
}
