package com.ixvinor.MPG.SharedFrame.Globals;

import com.ixvinor.MPG.Builds.BuildSettingsCommon;

/**
 * Build settings shared by every SKU; each SKU's BuildSettingsSpecific extends it with its own tokens.
 */
public class BuildSettingsShared extends BuildSettingsCommon
{
}
