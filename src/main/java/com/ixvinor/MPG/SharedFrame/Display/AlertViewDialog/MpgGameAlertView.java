package com.ixvinor.MPG.SharedFrame.Display.AlertViewDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Display.AlertViews.BridgeGameAlertBox;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic MessageBox functionality (irrespective of what the message is - the query is generic and the button's name
 * are arbitrary).  The user's answer is delivered back to the game.
 */
public class MpgGameAlertView implements I_MWorker<ModuleManager>
{
			// mandatory worker module stuff
	public static final int MOD_TAG = HashUtils.GenHash(MpgGameAlertView.class.getName());
	
			// implementation specific data
	private ActivityPrime actPrime;
	/**
	 * Created in Worker_Startup and disposed in Worker_Shutdown. Every user answer is delivered
	 * through it.
	 */
	private BridgeGameAlertBox bridgeGameAlertBox;

			// For convenience - and because we're lacking a way to exchange args during callback delivery:
	private GameAlertDialogInfo infoCurrentPending = null;
	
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
		actPrime = ( ActivityPrime ) mgrOwner.GetOwningActivity();
		bridgeGameAlertBox = new BridgeGameAlertBox(this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) 
	{
		bridgeGameAlertBox.Bridge_Dispose();
		bridgeGameAlertBox = null;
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
	//  Core Functionality
	///////////////////////////////////////////////////////////////////////
	
	public void ShowGameAlertDialog(GameAlertDialogInfo info)
	{
		// Only one dialog may be outstanding. A second request is answered at once with
		// RESPONSE_IgnoredOrAborted against its own info, and the pending one is left untouched.
		if ( infoCurrentPending != null )
		{
			log.warn("Show message box already pending - ignoring new request");
			
			// TODO: think about this more, this may not be def.
			// TODO: consider queuing requests
			bridgeGameAlertBox.DeliverUserAlertResponse(BridgeGameAlertBox.enResponse.RESPONSE_IgnoredOrAborted, info);
			return;
		}
		
		// Marked pending before posting to the UI thread, so a request that arrives before this
		// dialog is even shown is still refused.
		infoCurrentPending = info;
		
			// invoke the UI actions for the requested dialog on the UI thread
		AlertRunner runner = new AlertRunner(actPrime, this, info);
		// An AlertDialog has to be built and shown on the UI thread, while this method may be
		// called from any thread.
		actPrime.runOnUiThread(runner);
	}
	
	/**
	 * Runs on the UI thread via AlertRunner. One listener receives clicks, cancels and key events
	 * for the dialog.
	 */
	public AlertDialog CreateAlertDialog(GameAlertDialogInfo info)
	{
		final AlertDialog.Builder db = new AlertDialog.Builder(actPrime);
		
		AlertResponseClicker cbClicker = new AlertResponseClicker(this);
		
		// The cancel listener covers dismissals without a button, such as back or a touch outside,
		// and reports them as RESPONSE_Confused.
		db.setOnCancelListener(cbClicker);
		db.setOnKeyListener(cbClicker);
		
		// Let's not use the optional args EXCEPT onClick(..) which syncronously causes our
		// call to bridgeGameAlertBox.DeliverUserAlertResponse(..)
		if (info.strTitleText != null )
			db.setTitle(info.strTitleText);
		if ( info.strBodyText != null )
			db.setMessage(info.strBodyText);		
		if ( info.strButtonPositiveText != null )
			db.setPositiveButton(info.strButtonPositiveText, cbClicker);
		if ( info.strButtonNegativeText != null )
			db.setNegativeButton(info.strButtonNegativeText, cbClicker);	
		
		AlertDialog dialog = db.create();				
		// The info holds this reference until a click or cancel clears it.
		info.StoreRefToDialog(dialog);  // keep a ref until the dialog is answered
		return dialog;
	}
	
	//==========================================================================
	//  PRIVATE HELPERS
	//==========================================================================
	
	//////////////////////////////////////////////////////////////////
	// AlertResponseClicker
	//////////////////////////////////////////////////////////////////
	
	private class AlertResponseClicker implements DialogInterface.OnClickListener, 
												  DialogInterface.OnKeyListener, 
												  DialogInterface.OnCancelListener
	{
		private final MpgGameAlertView parent;
		
		public AlertResponseClicker(MpgGameAlertView parentInst)
		{
			parent = parentInst;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton)
		{
			log.trace("Dismissal via button");
			
			if ( parent.infoCurrentPending == null )
			{
				log.warn("Invoked without a pending dialog");
			}
			
			// TODO: bind info set here to a hidden location on the dialog in a correct caching fashion (instead of var on global this
			GameAlertDialogInfo info = parent.infoCurrentPending;
			// The pending slot is cleared before the response goes out. A new request made while
			// handling the response is therefore accepted, not refused.
			parent.infoCurrentPending = null;
			info.RemoveRefToDialog();
			
			switch ( whichButton )
			{
			// Button ids map to responses: negative to Sad, neutral to Confused, positive to
			// Happy. CreateAlertDialog never adds a neutral button.
			case AlertDialog.BUTTON_NEGATIVE:
				// We mapped this to strButtonNegativeText, provides unhappy response
				parent.bridgeGameAlertBox.DeliverUserAlertResponse(BridgeGameAlertBox.enResponse.RESPONSE_Sad, info);
				break;
			case AlertDialog.BUTTON_NEUTRAL:
				parent.bridgeGameAlertBox.DeliverUserAlertResponse(BridgeGameAlertBox.enResponse.RESPONSE_Confused, info);
				break;
			case AlertDialog.BUTTON_POSITIVE:
				// We mapped this to strButtonPositiveText, provides happy response
				parent.bridgeGameAlertBox.DeliverUserAlertResponse(BridgeGameAlertBox.enResponse.RESPONSE_Happy, info);
				break;
			default:
				// ekky trap, this should never happen
				log.warn("Unexpected BID code");
				break;
			}
		}
		
		@Override
		public void onCancel(DialogInterface dialog)
		{
			log.trace("General cancellation");
			
			if ( parent.infoCurrentPending == null )
			{
				log.warn("Invoked without a pending dialog");
			}
			
			// TODO: bind info set here to a hidden location on the dialog in a correct caching fashion (instead of var on global this
			GameAlertDialogInfo info = parent.infoCurrentPending;
			parent.infoCurrentPending = null;
			info.RemoveRefToDialog();
			
			// A cancel gets the same response as the neutral button.
			parent.bridgeGameAlertBox.DeliverUserAlertResponse(BridgeGameAlertBox.enResponse.RESPONSE_Confused, info);
		}
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if ( keyCode == KeyEvent.KEYCODE_BACK )
				// TODO - this is intended to capture back-key as a hard cancel - implement this.
				log.trace("Dismissal via back");
			// Returning false leaves the key unconsumed, so the dialog's own back handling still
			// cancels it and onCancel reports the answer.
			return false;
		}
	}
	
	//////////////////////////////////////////////////////////////////
	// AlertRunner
	//////////////////////////////////////////////////////////////////
	
	private class AlertRunner implements Runnable
	{
		private final Activity act;
		private final MpgGameAlertView parent;
		
		private final GameAlertDialogInfo infoForDisplay;
		
		public AlertRunner(Activity activity, MpgGameAlertView parentInst, GameAlertDialogInfo info)
		{
			act = activity;
			parent = parentInst;
			infoForDisplay = info;
		}

		@Override
		public void run()
		{			
			// Built here rather than in ShowGameAlertDialog because this runs on the UI thread.
			AlertDialog dlg = parent.CreateAlertDialog(infoForDisplay);
			dlg.show();
		}
	}
}
