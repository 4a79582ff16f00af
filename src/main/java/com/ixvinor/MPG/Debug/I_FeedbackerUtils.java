package com.ixvinor.MPG.Debug;

/**
 * Error-reporting hooks. Breadcrumbs and handled exceptions are tracked while the app carries on.
 */
public interface I_FeedbackerUtils {

	public void FeedbackerUtils_TrackBreadcrumb(String name);
	public void FeedbackerUtils_TrackHandledException(Exception xcep);

	/**
	 * Sets metadata entry which will be attached to any future error
	 * reports.
	 * 
	 * @param key  Key name
	 * @param val  Value of setting
	 */
	public void FeedbackerUtils_SetMetaEntry(String key, String val);

	/**
	 * Last gasp ever of any App thread.
	 * 
	 * @param why  Reason for cause of death.
	 */
	public void FeedbackerUtils_TrackFatalLastGasp(String why);

}  // end of interface
