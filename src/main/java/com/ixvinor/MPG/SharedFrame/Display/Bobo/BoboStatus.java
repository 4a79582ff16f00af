package com.ixvinor.MPG.SharedFrame.Display.Bobo;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Game.Notificators.GameNoticeEvents;
import com.ixvinor.MPG.SharedFrame.Game.Notificators.I_GameNoticeEarlobe;
import com.ixvinor.MPG.SharedFrame.I_SkuQueryCallbacks;
import com.ixvinor.MPG.SharedLib.Bridge.Display.Bobo.BridgeBobo;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives the busy, game-loading, status-message and app-resume widgets on MetaViewPrime. Every
 * request is wrapped in a Runnable and queued on MetaViewPrime instead of touching the views from
 * the caller's thread.
 */
public class BoboStatus implements I_MWorker<ModuleManager>, I_GameNoticeEarlobe 
{
	public static final int MOD_TAG = HashUtils.GenHash(BoboStatus.class.getName());
	
	/**
	 * Null before Worker_Startup and after Worker_Shutdown.
	 */
	private BridgeBobo bridgeBobo = null;
	
	private MetaViewPrime metaViewPrime;
	
	private boolean flagWeAreBusyOnBehalf = false;
	private boolean flagWeAreGameLoading = false;
	
	/**
	 * Fixed once at startup from the app SKU. The loading and app-resume runners read it when they
	 * execute.
	 */
	private boolean flagLoadingProgressShouldToggleBothBgAndPb = true;
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	///////////////////////////////////////////////////////////////////////
	//  I_MWorker<ModuleManager> - mandatory implementation
	///////////////////////////////////////////////////////////////////////
	
	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) 
	{
		// Note link with bridge level event handling
		bridgeBobo = new BridgeBobo(this);
		
		// Note dependency reference
		metaViewPrime = ( MetaViewPrime ) mgrOwner.GetPlugin(MetaViewPrime.MOD_TAG);
		
		// Attach to notice events for timing operations
		GameNoticeEvents gameNoticeEvents = (GameNoticeEvents) mgrOwner.GetPlugin(GameNoticeEvents.MOD_TAG);
		// Attached here and detached in Worker_Shutdown. Both steps look up GameNoticeEvents by
		// tag, so it has to be available for this worker's whole lifetime.
		gameNoticeEvents.AttachEarlobe(this);
		
		// Check the app SKU - we don't enable the 2nd progress bar if it is these types
		ActivityPrime actPrime = ( ActivityPrime ) mgrOwner.GetOwningActivity();
		I_SkuQueryCallbacks.enSkuProduct skuCode = actPrime.GetSkuQueryCallbacks().SkuQuery_GetCurrentSkuCode();
		
		// For these two SKUs, the loading and app-resume runners pass false as the second flag.
		// Every other SKU passes the show flag for both.
		if ( skuCode == I_SkuQueryCallbacks.enSkuProduct.SKU_OC_GOOGLE || 
			 skuCode == I_SkuQueryCallbacks.enSkuProduct.SKU_NAMOC_GOOGLE )
		{
			flagLoadingProgressShouldToggleBothBgAndPb = false;
		}
		else
		{
			flagLoadingProgressShouldToggleBothBgAndPb = true;
		}
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) 
	{		
		// Remove from game notice events
		GameNoticeEvents gameNoticeEvents = (GameNoticeEvents) mgrOwner.GetPlugin(GameNoticeEvents.MOD_TAG);
		gameNoticeEvents.DetachEarlobe(this);
		
		bridgeBobo.Bridge_Dispose();
		bridgeBobo = null;
	}
	
	@Override
	public void Worker_Pause(ModuleManager mgrOwner) {
		// this space intentionally left blank
	}

	@Override
	public void Worker_Resume(ModuleManager mgrOwner) {
		// this space intentionally left blank
	}

	@Override
	public void Worker_Update(ModuleManager mgrOwner, float fl_dt) {
		// this space intentionally left blank
	}
	
	///////////////////////////////////////////////////////////////////////
	//  I_GameNoticeEarlobe
	///////////////////////////////////////////////////////////////////////
	
	@Override
	public void GameNote_GameSceneTransitionBegun() 
	{
		// Clean up before a scene transition
		System.gc();
	}

	@Override
	public void GameNote_GameSceneTransitionEnded() 
	{
		// this space intentionally left blank
	}	
	
	///////////////////////////////////////////////////////////////////////
	//  BOBO API
	///////////////////////////////////////////////////////////////////////
	
	public void SetShowBusyState(boolean isBusy)
	{
		// Note repeated requests for the same state
		boolean wasBusy = flagWeAreBusyOnBehalf;
		// The new state is stored and queued even when it repeats the old one. A repeat only adds
		// a warning.
		flagWeAreBusyOnBehalf = isBusy;
		if (wasBusy == isBusy) log.warn("Nested busy state requests - ignored");
		
		// Invoke BOBO update via Runner (Android involves cross threads ops)
		log.trace("BOBO busy state transition");
		BoboBusyStateShowHideRunner runner = new BoboBusyStateShowHideRunner(metaViewPrime, isBusy);
		// Queued, not run directly, so the widget changes when MetaViewPrime runs the operation,
		// not when this returns.
		metaViewPrime.QueueOperation(runner);
	}
	
	
	public void SetShowGameLoading(boolean isLoading)
	{
		// Note repeated requests for the same state
		boolean wasLoading = flagWeAreGameLoading;
		flagWeAreGameLoading = isLoading;
		// As with the busy state, a repeated value is still stored and queued, with only a
		// warning.
		if (wasLoading == isLoading) log.warn("Nested busy state requests - ignored");
		
		// Invoke BOBO update via Runner (Android involves cross threads ops)
		log.trace("BOBO game loading state transition");
		// The runner reads the SKU flag through the parent when it executes.
		BoboGameLoadingShowHideRunner runner = new BoboGameLoadingShowHideRunner(this, metaViewPrime, isLoading);
		metaViewPrime.QueueOperation(runner);
	}
	
	public void SetShowMessageWidget(boolean makeVisible)
	{
		// Invoke BOBO update via Runner (Android involves cross threads ops)
		log.trace("Show");
		BoboStatusMessageShowHideRunner runner = new BoboStatusMessageShowHideRunner(metaViewPrime, makeVisible);
		metaViewPrime.QueueOperation(runner);
	}
	
	public void SetStatusMessage(String strLocalizedStatusMessage)
	{		
		// Invoke BOBO update via Runner (Android involves cross threads ops)
		log.trace("BOBO busy status message: "+ strLocalizedStatusMessage);
		BoboStatusMessageRunner runner = new BoboStatusMessageRunner(metaViewPrime, strLocalizedStatusMessage);
		metaViewPrime.QueueOperation(runner);
	}
	
	/**
	 * A resource id of 0 is treated as no message, and the queued operation then changes nothing.
	 */
	public void SetStatusMessage(int ridMessageResource)
	{		
		// Invoke BOBO update via Runner (Android involves cross threads ops)
		log.trace("BOBO busy status message RID: "+ ridMessageResource);
		BoboStatusMessageRunner runner = new BoboStatusMessageRunner(metaViewPrime, ridMessageResource);
		metaViewPrime.QueueOperation(runner);
	}
	
	public void SetAppResumingVisibility(boolean makeVisible)
	{
		log.trace("BOBO AppResume: "+ (makeVisible ? "Showing" : "Hiding"));

		BoboAppResumeShowRunner runner = new BoboAppResumeShowRunner(this, metaViewPrime, makeVisible);
		metaViewPrime.QueueOperation(runner);
	}

	/**
	 * The value is passed through unchanged, and no range is enforced here.
	 */
	public void SetAppResumingProgress(float pctComplete)
	{
		log.trace("BOBO AppResume Updating Progress: "+ pctComplete);

		BoboAppResumeUpdateProgressRunner runner = new BoboAppResumeUpdateProgressRunner(metaViewPrime, pctComplete);
		metaViewPrime.QueueOperation(runner);
	}

	
	///////////////////////////////////////////////////////////////////////
	//  Privates
	///////////////////////////////////////////////////////////////////////
	
	/**
	 * Implements UI widget updates in a safe fashion that works across threads for Android
	 */
	private class BoboBusyStateShowHideRunner implements Runnable
	{	
		final MetaViewPrime modMetaView;
		/**
		 * Values are captured when the runner is created, so a later call cannot change an
		 * operation that is already queued. The same holds for every runner below.
		 */
		final boolean showStatusBusy;
		
		public BoboBusyStateShowHideRunner(MetaViewPrime metaViewPrime, boolean showBusy)
		{
			modMetaView = metaViewPrime;
			showStatusBusy = showBusy;
		}
		
		@Override
		public void run() 
		{
			modMetaView.ExplicitShowBoboProgressWidget(showStatusBusy); 
		}
	}
	
	/**
	 * Implements UI widget updates in a safe fashion that works across threads for Android
	 */
	private class BoboGameLoadingShowHideRunner implements Runnable
	{	
		final BoboStatus parentBobo;
		final MetaViewPrime modMetaView;
		final boolean showGameLoading;
		
		public BoboGameLoadingShowHideRunner(BoboStatus parentInst, MetaViewPrime metaViewPrime, boolean showLoading)
		{
			parentBobo = parentInst;
			modMetaView = metaViewPrime;
			showGameLoading = showLoading;
		}
		
		@Override
		public void run() 
		{
			// Both flags follow the request only when the SKU allows it. Otherwise the second is
			// always false, so hiding still works the same.
			if ( parentBobo.flagLoadingProgressShouldToggleBothBgAndPb )
			{
				modMetaView.ExplicitShowBoboGameLoadingWidget(showGameLoading, showGameLoading); 
			}
			else
			{
				modMetaView.ExplicitShowBoboGameLoadingWidget(showGameLoading, false); 
			}
		}
	}
	
	/**
	 * Implements UI widget updates in a safe fashion that works across threads for Android
	 */
	private class BoboStatusMessageShowHideRunner implements Runnable
	{	
		final MetaViewPrime modMetaView;
		final boolean makeVisible;
		
		public BoboStatusMessageShowHideRunner(MetaViewPrime metaViewPrime, boolean showWidget)
		{
			modMetaView = metaViewPrime;
			makeVisible = showWidget;
		}
		
		@Override
		public void run() 
		{
			modMetaView.ExplicitShowBoboMessageWidget(makeVisible); 
		}
	}
	
	/**
	 * Implements UI widget updates in a safe fashion that works across threads for Android
	 */
	private class BoboStatusMessageRunner implements Runnable
	{	
		final MetaViewPrime modMetaView;
		final String strStatusMessage;
		final int ridMessageResourceID;
		
		public BoboStatusMessageRunner(MetaViewPrime metaViewPrime, String strStatusLocalized)
		{
			modMetaView = metaViewPrime;
			strStatusMessage = strStatusLocalized;
			ridMessageResourceID = 0;
		}
		
		public BoboStatusMessageRunner(MetaViewPrime metaViewPrime, int ridMessageResource)
		{
			modMetaView = metaViewPrime;
			strStatusMessage = null;
			ridMessageResourceID = ridMessageResource;
		}
		
		@Override
		public void run() 
		{	
			// A non-zero resource id takes precedence, and the string is used only when the id is
			// 0. With id 0 and a null string, nothing is updated.
			if ( ridMessageResourceID != 0 )
			{
				modMetaView.ExplicitSetBoboStatusMessage(ridMessageResourceID);
			} else if ( strStatusMessage != null ) {
				modMetaView.ExplicitSetBoboStatusMsg(strStatusMessage); 
			}
		}
	}
	
	/**
	 * Implements UI widget updates in a safe fashion that works across threads for Android 
	 */
	private class BoboAppResumeShowRunner implements Runnable
	{	
		final BoboStatus parentBobo;
		final MetaViewPrime modMetaView;
		final boolean makeVisible;
		
		public BoboAppResumeShowRunner(BoboStatus parentInst, MetaViewPrime metaViewPrime, boolean makeItVisible)
		{
			parentBobo = parentInst;
			modMetaView = metaViewPrime;
			makeVisible = makeItVisible;
		}
		
		@Override
		public void run() 
		{
			// Same SKU rule as the game-loading runner: the second flag is forced false for the
			// excluded SKUs.
			if ( parentBobo.flagLoadingProgressShouldToggleBothBgAndPb )
			{
				modMetaView.ExplicitShowBoboAppResumeSection(makeVisible, makeVisible);
			}
			else
			{
				modMetaView.ExplicitShowBoboAppResumeSection(makeVisible, false);
			}
		}
	}
	
	/**
	 * Implements UI widget updates in a safe fashion that works across threads for Android 
	 */
	private class BoboAppResumeUpdateProgressRunner implements Runnable
	{	
		final MetaViewPrime modMetaView;
		final float pctComplete;
		
		public BoboAppResumeUpdateProgressRunner(MetaViewPrime metaViewPrime, float percent)
		{
			modMetaView = metaViewPrime;
			pctComplete = percent;
		}
		
		@Override
		public void run()
		{
			modMetaView.ExplicitSetBoboAppResumeProgression(pctComplete);
		}
	}
}
