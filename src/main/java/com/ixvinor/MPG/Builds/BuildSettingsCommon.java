package com.ixvinor.MPG.Builds;

/** this class exists to keep other class sources clean when debug / build builds configurations are enabled */
public class BuildSettingsCommon
{
	/** allow code during development/debugging that should never make it to retail */
	public static final boolean TOKEN_ALLOW_DEBUGGING = 			false;	// com.ixvinor.MPG.Builds.BuildSettingsCommon::TOKEN_ALLOW_DEBUGGING
	/** development identifier token */
	public static final String  TOKEN_DEVTAG = 						"";
	/** string id of the last source control revision applied to build */
	public static final String  TOKEN_BUILDINFO_ChangeListID = 		"0";	// com.ixvinor.MPG.Builds.BuildSettingsCommon::TOKEN_BUILDINFO_ChangeListID	ChangeListID/RevisionID string or numeric value
	/** build tag as defined by jenkins */
	public static final String  TOKEN_JENKINS_BUILDTAG = 			"Final";// com.ixvinor.MPG.Builds.BuildSettingsCommon::TOKEN_JENKINS_BUILDTAG		Non-unique label to quickly identify the builds nature, such as, a branch name
	/** sequential jenkin's build number */
	public static final int 	TOKEN_JENKINS_BUILDNUM = 			61844;	// com.ixvinor.MPG.Builds.BuildSettingsCommon::TOKEN_JENKINS_BUILDNUM		Build number provided by jenkins at this builds time
	/** JARVIS endpoint */
	public static final String  TOKEN_JARVIS_HOST = 				"game-api.example";	// com.ixvinor.MPG.Builds.BuildSettingsCommon::TOKEN_JARVIS_HOST
	/** JARVIS secure endpoint */
	public static final String  TOKEN_JARVIS_HOST_SECURE =			"game-api.example";	// com.ixvinor.MPG.Builds.BuildSettingsCommon::TOKEN_JARVIS_HOST_SECURE

	/** client version reported to JARVIS */
	public static final String  TOKEN_JARVIS_CLIENT_VERSION = 		"1.2.0"; // com.ixvinor.MPG.Builds.BuildSettingsCommon::TOKEN_JARVIS_CLIENT_VERSION

	/** server targets the app can be built against */
	public static enum enMpgServerTarget
	{	
		/**
		 * Declaration order fixes each target's ordinal. This first entry means no target has been
		 * chosen, and TOKEN_MPGSERVER_MODE below does not use it.
		 */
		MPGSVR_UNDECLARED,

		/**
		 * Targets are chosen only through TOKEN_MPGSERVER_MODE, a compile-time constant, so
		 * switching server targets takes a rebuild.
		 */
		MPGSVR_DEVELOPER,

		/** end point for nightly builds API */
		MPGSVR_NIGHTLY,
		
		/** end point for qa testers API */
		MPGSVR_QATESTING,
		
		/** end point for production staging API */
		MPGSVR_STAGING,

		/** end point for production LIVE API */
		MPGSVR_PRODUCTION,
	}
	/** Defines MPG (Cocos) 's Hosted destination service(s) (name based DNS) */
	public static final enMpgServerTarget TOKEN_MPGSERVER_MODE =	enMpgServerTarget.MPGSVR_PRODUCTION;
	
};// end class BuildSettingsCommon
