package com.ixvinor.MPG.SharedFrame.Core.XpkData;

/**
 * Identifies the X-pack data streams that can be accessed.
 */
public enum enXpackDataItem
{
      /**
       * Each ARCHIVE_Prime entry names the prime archive of one XPK type.
       */
      XPK_MAIN_ArchivePrime
    , XPK_PATCH_ArchivePrime
    , XPK_BEST_InputStream          // Best archive prime -> input stream

}
