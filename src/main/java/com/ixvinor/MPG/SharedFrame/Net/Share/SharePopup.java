/*
 * Native asks for a share through BridgeShare, which calls DisplayTextSharePopup or
 * DisplayImageSharePopup. Both build an ACTION_SEND intent through NewShareIntent and hand it to
 * ShowChooser. ShowChooser posts the chooser to the UI thread and starts it for a result under
 * DLGID_SHARE_CHOOSER. Worker_Startup registers this worker with the dialoger manager under that
 * same code, so the chooser's result comes back to Dialoger_ResultDelivery. That method answers
 * native with a single done call.
 */
package com.ixvinor.MPG.SharedFrame.Net.Share;

import android.content.Intent;
import android.net.Uri;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.Display.Dialogues.I_Dialoger;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedLib.Bridge.Net.Share.BridgeShare;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the system share chooser for native (BridgeShare), for text or for an image file with
 * text. When the chooser returns, native is told the share is done.
 */
public class SharePopup implements I_MWorker<ModuleManager>, I_Dialoger {

	public static final int MOD_TAG = HashUtils.GenHash(SharePopup.class.getName());

	/**
	 * Request code of the chooser; its result comes back through Dialoger_ResultDelivery.
	 */
	private static final int DLGID_SHARE_CHOOSER = 205530001;

	private ActivityPrime actPrime;
	private BridgeShare bridgeShare;
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public int Worker_GetTag() {
		return MOD_TAG;
	}

	@Override
	public void Worker_Startup(ModuleManager mgrOwner) {
		actPrime = (ActivityPrime) mgrOwner.GetOwningActivity();
		// The code given here must equal the request code used in ShowChooser, or the chooser's
		// result would not come back to this worker.
		actPrime.MAct_GetDialogerManager().AttachDialoger(DLGID_SHARE_CHOOSER, this);
		bridgeShare = new BridgeShare(this);
	}

	@Override
	public void Worker_Shutdown(ModuleManager mgrOwner) {
		actPrime.MAct_GetDialogerManager().DetachDialoger(DLGID_SHARE_CHOOSER, this);
		bridgeShare.Bridge_Dispose();
		bridgeShare = null;
	}

	@Override
	public void Worker_Pause(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Resume(ModuleManager mgrOwner) {
	}

	@Override
	public void Worker_Update(ModuleManager mgrOwner, float dt) {
	}

	public void DisplayImageSharePopup(final String imageFilePath, final String baseText, final String subject) {
		final Intent intent = NewShareIntent("image/*", baseText, subject);
		// Uri.fromFile turns the path into a file URI, and the receiving app reads the image from
		// it; the text and subject go along with the image.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFilePath)));
		ShowChooser(intent);
	}

	public void DisplayTextSharePopup(final String baseText, final String subject) {
		ShowChooser(NewShareIntent("text/plain", baseText, subject));
	}

	@Override
	public void Dialoger_ResultDelivery(int dialogID, int actCode, Intent intData) {
		log.trace("Share chooser closed: " + actCode);
		bridgeShare.Bridge_ShareDone();
	}

	private Intent NewShareIntent(final String strMimeType, final String baseText, final String subject) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(strMimeType);
		intent.putExtra(Intent.EXTRA_TEXT, baseText);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		return intent;
	}

	// Native calls arrive on its own thread; the chooser is started from the UI thread.
	private void ShowChooser(final Intent intent) {
		actPrime.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// createChooser wraps the send intent so the user picks the target app; the null
				// title means no title of this code's own is set.
				actPrime.startActivityForResult(Intent.createChooser(intent, null), DLGID_SHARE_CHOOSER);
			}
		});
	}
}
