/*
 * Binds the status, game-loading and app-resume widgets from the owning activity's layout and
 * offers calls that show, hide, label or advance them. Worker_Startup must run first: it takes the
 * activity from the module manager and looks up every widget. Before that, each widget field is
 * null, so any Explicit* call would throw NullPointerException. The Explicit* methods act on views
 * directly, so callers on other threads can wrap them in a Runnable and pass it to QueueOperation.
 * Pause, resume, update and shutdown do nothing here.
 */
package com.ixvinor.MPG.SharedFrame.Display.Bobo;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.Utilities.HashUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaViewPrime implements I_MWorker<ModuleManager> {
  /**
   * Hash of the fully qualified class name, returned by Worker_GetTag as this worker's identifier.
   */
  public static final int MOD_TAG = HashUtils.GenHash(MetaViewPrime.class.getName());

  private RelativeLayout layRoot = null;
  private LinearLayout layBoboStatus = null;
  private ProgressBar pbBoboBusy = null;
  private TextView tvBoboStatus = null;
  private RelativeLayout layBoboGameLoading = null;
  private ProgressBar pbBoboGameLoading = null;
  private ImageView ivBoboGameLoading = null;
  private RelativeLayout layBoboAppResume = null;
  private ProgressBar pbBoboAppResume = null;
  private ImageView ivBoboAppResume = null;
  private Activity actOwner = null;

  private final Logger log = LoggerFactory.getLogger(getClass());
  /**
   * Built with the no-argument constructor, so it is bound to the looper of the thread that
   * constructs this object, and posted work runs there.
   */
  private final Handler handlerGuiMetaView = new Handler();

  @Override
  public int Worker_GetTag() {
    return MOD_TAG;
  }

  @Override
  public void Worker_Startup(ModuleManager mgrOwner) {
    actOwner = mgrOwner.GetOwningActivity();
    SetupUiControls();
  }

  @Override
  public void Worker_Shutdown(ModuleManager mgrOwner) {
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

  /**
   * Looks up each widget by id in the activity's current content view. An id missing from that
   * view yields null, which the casts let through and which later calls would fail on.
   */
  private void SetupUiControls() {
    layRoot = (RelativeLayout)actOwner.findViewById(R.layout.mpg_activity_prime);
    layBoboStatus = (LinearLayout)actOwner.findViewById(R.id.prime_layBoboStatus);
    pbBoboBusy = (ProgressBar)actOwner.findViewById(R.id.prime_pbBoboInProgress);
    tvBoboStatus = (TextView)actOwner.findViewById(R.id.prime_tvBoboStatus);
    layBoboGameLoading = (RelativeLayout)actOwner.findViewById(R.id.prime_layBoboGameLoading);
    pbBoboGameLoading = (ProgressBar)actOwner.findViewById(R.id.prime_pbBoboGameLoading);
    ivBoboGameLoading = (ImageView)actOwner.findViewById(R.id.prime_ivBoboGameLoadingBackground);
    layBoboAppResume = (RelativeLayout)actOwner.findViewById(R.id.prime_layBoboAppResume);
    pbBoboAppResume = (ProgressBar)actOwner.findViewById(R.id.prime_pbBoboAppResumeProgress);
    ivBoboAppResume = (ImageView)actOwner.findViewById(R.id.prime_ivBoboAppResumeBackground);
  }

  public void QueueOperation(Runnable runner) {
    // Runs the task later on the handler's thread rather than now, and nothing here waits for it
    // to finish.
    handlerGuiMetaView.post(runner);
  }

  public void ExplicitShowBoboProgressWidget(boolean makeVisible) {
    if( makeVisible ) {
      pbBoboBusy.setVisibility(View.VISIBLE);
    }
    else {
      // GONE, unlike INVISIBLE, also frees the widget's layout space.
      pbBoboBusy.setVisibility(View.GONE);
    }
  }

  public void ExplicitShowBoboMessageWidget(boolean makeVisible) {
    if( makeVisible ) {
      tvBoboStatus.setVisibility(View.VISIBLE);
    }
    else {
      tvBoboStatus.setVisibility(View.GONE);
    }
  }

  public void ExplicitSetBoboStatusMessage(int ridMessageResourceID) {
    // Takes a string resource id, so the text is resolved from the app's resources;
    // ExplicitSetBoboStatusMsg takes a string that is already built.
    tvBoboStatus.setText(ridMessageResourceID);
  }

  public void ExplicitSetBoboStatusMsg(String strMessageLocalized) {
    tvBoboStatus.setText(strMessageLocalized);
  }

  public void ExplicitShowBoboGameLoadingWidget(boolean makeProgBarVisible, boolean makeBackgroundVisible) {
    // Check if we even need to play with the visibility of the background image.
    if( makeProgBarVisible ) {
      pbBoboGameLoading.setVisibility(View.VISIBLE);
    }
    else {
      pbBoboGameLoading.setVisibility(View.GONE);
    }
    if( makeBackgroundVisible ) {
      ivBoboGameLoading.setVisibility(View.VISIBLE);
    }
    else {
      ivBoboGameLoading.setVisibility(View.GONE);
    }

    // The main layout section containing both widgets we mask or reveal.
    if( makeProgBarVisible ) {
      // The container follows the progress-bar flag alone, so a call with (false, true) makes the
      // image visible but hides its enclosing section, and nothing shows.
      layBoboGameLoading.setVisibility(View.VISIBLE);
    }
    else {
      layBoboGameLoading.setVisibility(View.GONE);
    }
  }

  public void ExplicitShowBoboAppResumeSection(boolean makeProgBarVisible, boolean makeBackgroundVisible) {
    // Check if we even need to play with the visibility of the background image.
    if( makeProgBarVisible ) {
      pbBoboAppResume.setVisibility(View.VISIBLE);
    }
    else {
      pbBoboAppResume.setVisibility(View.GONE);
    }
    if( makeBackgroundVisible ) {
      ivBoboAppResume.setVisibility(View.VISIBLE);
    }
    else {
      ivBoboAppResume.setVisibility(View.GONE);
    }

    // The main layout section containing both widgets we mask or reveal.
    if( makeProgBarVisible ) {
      // Same rule as the game-loading section: the enclosing layout's visibility tracks
      // makeProgBarVisible only.
      layBoboAppResume.setVisibility(View.VISIBLE);
    }
    else {
      layBoboAppResume.setVisibility(View.GONE);
    }
  }

  public void ExplicitSetBoboAppResumeProgression(float pctComplete) {
    // Scales the fraction by the bar's maximum, clamps the result to 0..100 and truncates it to
    // int. With a maximum of 100, 0.427 gives 42.7 and then 42, 1.5 gives 150 and is clamped to
    // 100, and -0.2 gives 0.
    int valProgress = (int)Math.min(100, Math.max(0, (pbBoboAppResume.getMax() * pctComplete) ));
    pbBoboAppResume.setProgress(valProgress);
  }
}
