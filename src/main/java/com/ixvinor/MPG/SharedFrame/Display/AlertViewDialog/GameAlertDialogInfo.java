/*
 * Carries the title, body, button labels and transaction id of one alert request, and holds the
 * built AlertDialog from its creation until the user answers. MpgGameAlertView reads the public
 * text fields to build the dialog, calls StoreRefToDialog right after creating it, and calls
 * RemoveRefToDialog when a button click or cancel answers it.
 */
package com.ixvinor.MPG.SharedFrame.Display.AlertViewDialog;

import android.app.AlertDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameAlertDialogInfo 
{
	//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
	//\\	TRANSPORT
	//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
	
	public String strBodyText;
	public String strTitleText;
	public String strButtonPositiveText;
	public String strButtonNegativeText;
	/**
	 * The whole info object, including this id, is handed back with each response delivered to the
	 * game.
	 */
	public int idGameLibTransact;
	
	//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
	//\\	PRIVATE DATA MEMBERS
	//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
	
	private AlertDialog dlgAlertViewRef;
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
	//\\	INITIALIZATION / DESTRUCTION
	//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
	
	public GameAlertDialogInfo(int transactionIdent, String titleText, String bodyText, String happyText, String sadText)
	{
		// These defaults are all overwritten below, so every field ends up holding the
		// constructor's arguments and the dialog reference stays null.
		strBodyText = null;
		strTitleText = null;
		strButtonPositiveText = null;
		strButtonNegativeText = null;
		idGameLibTransact = 0;		
		dlgAlertViewRef = null;
		
		idGameLibTransact = transactionIdent;
		
		strTitleText = titleText;
		strBodyText  = bodyText;
		// The happy text labels the positive button and the sad text the negative one; a null
		// label leaves that button off the dialog.
		strButtonPositiveText  = happyText;
		strButtonNegativeText  = sadText;
	}
	
	//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
	//\\	ACCESSORS
	//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\//\\
	
	public void StoreRefToDialog(AlertDialog dialogInst)
	{
		dlgAlertViewRef = dialogInst;
	}
	
	public void RemoveRefToDialog()
	{
		// Removing with nothing stored only logs a warning, and the reference is cleared either
		// way, so a second call changes nothing.
		if ( dlgAlertViewRef == null )
		{
			log.warn("No stored reference to remove");
		}
		
		// ... regardless, clear the state
		
		dlgAlertViewRef = null;
	}
	
	public AlertDialog RetrieveRefToDialog()
	{
		// Null before the dialog is created and again after it has been answered.
		return dlgAlertViewRef;
	}
}
