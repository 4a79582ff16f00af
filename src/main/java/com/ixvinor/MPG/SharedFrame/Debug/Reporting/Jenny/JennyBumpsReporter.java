package com.ixvinor.MPG.SharedFrame.Debug.Reporting.Jenny;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedLib.Bridge.Debug.BridgeJennyBumps;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Provides reporting of exceptions that come from C++ code
 *  so that they are recorded just like if they occurred in Java
 */
public class JennyBumpsReporter implements I_MWorker<ModuleManager>
{
	/**
	 * Keys for the pause and resume counts in the feedback meta data. Each event overwrites the
	 * entry with the running total for this instance.
	 */
	private static final String FEED_META_PauseCount  = "PauseCount_int";
	private static final String FEED_META_ResumeCount = "ResumeCount_int";
	
	/**
	 * Derived from the fully qualified class name, so the tag changes if the class is renamed or
	 * moved.
	 */
	public  static final int MOD_TAG = HashUtils.GenHash(JennyBumpsReporter.class.getName());
	
	private final Feedbacker feedbacker;
	/**
	 * Created in Worker_Startup and cleared in Worker_Shutdown, so it is null outside that window.
	 */
	private BridgeJennyBumps bridgeJennyBumps;
	
		// mech to help us know if our issues are from repeated game events (pauses, resumes)
	private int cnt_pause = 0;
	private int cnt_resume = 0;
	
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	
	///////////////////////////////////////////////////////////////////////
	//  Lifetime
	///////////////////////////////////////////////////////////////////////
	
	public JennyBumpsReporter(Feedbacker feedbackerInst)
	{
		feedbacker = feedbackerInst;
	}
	
	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
			// we're always paired up with BridgeJennyBumps
		bridgeJennyBumps = new BridgeJennyBumps(this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
			// unhook from BridgeJennyBumps
		bridgeJennyBumps.Bridge_Dispose();
		bridgeJennyBumps = null;
	}

	@Override
	public void Worker_Pause(ModuleManager mgrOwner) {
			// mark our occurence of a pause event
		cnt_pause++;
		
			// and note the number of times we've been paused in the feedback meta data
		String strCount = Integer.toString(cnt_pause);
		// Counts start at zero and only grow, and a resume never resets the pause count. After the
		// third pause the entry reads "3".
		feedbacker.FeedbackerUtils_SetMetaEntry(FEED_META_PauseCount, strCount);
	}

	@Override
	public void Worker_Resume(ModuleManager mgrOwner) {
			// mark our occurence of a resume event
		cnt_resume++;
		
			// and note the number of times we've been resumed in the feedback meta data
		String strCount = Integer.toString(cnt_resume);
		feedbacker.FeedbackerUtils_SetMetaEntry(FEED_META_ResumeCount, strCount);
	}

	@Override
	public void Worker_Update(ModuleManager mgrOwner, float dt) {
		// this space intentionally left blank
	}

	
	///////////////////////////////////////////////////////////////////////
	//  Accessors
	///////////////////////////////////////////////////////////////////////
	
	/**
	 * Record a bump from C++ code so that it is recorded just like if it occurred in Java
	 * @param strJsonExcepInfo JSON blob describing the exception
	 */
	public void ReportCppException(String strJsonExcepInfo)
	{
		// The raw blob is logged at warn before it is handed on, so it reaches the log whatever
		// the feedbacker then does with it.
		log.warn(strJsonExcepInfo);
		
		// delegate to the feedbacker
		feedbacker.TrackJennyReport(strJsonExcepInfo);

	}
}
