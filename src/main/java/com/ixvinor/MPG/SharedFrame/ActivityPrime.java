package com.ixvinor.MPG.SharedFrame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixvinor.MPG.AppLayer.Api.I_MActivity;
import com.ixvinor.MPG.AppLayer.Api.I_MAppLayerHooks;
import com.ixvinor.MPG.AppLayer.Lifecycles.AppFlow;
import com.ixvinor.MPG.AppLayer.Lifecycles.RenderStatusFlow;
import com.ixvinor.MPG.AppLayer.Lifecycles.enAppFlowEvent;
import com.ixvinor.MPG.AppLayer.Workers.I_MForemanData;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.Debug.I_FeedbackerUtils;
import com.ixvinor.MPG.Display.Dialogues.DialogerManager;
import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.Core.Device.Focus.AppFocusCoordinator;
import com.ixvinor.MPG.SharedFrame.Core.Device.IoInfo.MpgFileStorageInfo;
import com.ixvinor.MPG.SharedFrame.Core.Device.IoInfo.MpgKeystrokes;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedFrame.Startup.StartupSequencer;
import com.ixvinor.MPG.SharedLib.NativesLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base activity for the engine: subclasses supply module registration, their own instance and SKU
 * callbacks, and it serves as both app-layer hook and I_MActivity by returning itself.
 */
public abstract class ActivityPrime extends Activity implements I_MAppLayerHooks<ActivityPrime>, I_MActivity<ActivityPrime> {



    // ------------------------------------- Data Members
    private final NativesLoader     nativeLoader        = new NativesLoader();
    private final DialogerManager   mgrDialoger         = new DialogerManager();
    // ---- Lifecycles
    private AppFlow                 appFlow;
    private RenderStatusFlow        rendFlow;
    // ---- Managers
    private Feedbacker              feedbacker          = null;
    private AppFocusCoordinator     mgrAppFocus         = null;
    // ---- Individual Modules
    private MpgFileStorageInfo      infoMpgStorage;
    private MpgKeystrokes           keystrokeHandler;

    // ---- . Menagertronically Handled Modules
    private ModuleManager           mgrModules;

    // ---- Misc Support
    private final  Logger           log                 = LoggerFactory.getLogger(getClass());



    // ------------------------------------- Constructor,  Init, Shutdown, I_Manager
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.trace("Preparing crash reporting");
        feedbacker              = new Feedbacker(this);     // Turn up crash monitoring as early as possible (But after any actual Android setups)

        log.trace("Setting up lifecycle systems");           // Lifecycle comparitment status has to be ready to start getting triggered ASAP
        // Both lifecycle flows take the feedbacker, so crash reporting has to be created first.
        appFlow                 = new AppFlow(feedbacker);
        rendFlow                = new RenderStatusFlow(feedbacker);

        // Before Natives
        log.trace("Setting up working directories");       // Save and Prefs require this setup as a precursor to startup
        infoMpgStorage          = new MpgFileStorageInfo(this);

        log.trace("Preparing shared libraries");      // Native libraries depend on the current SKU
        // Called from inside onCreate, so a subclass implementation must not depend on state the
        // subclass sets up after its own call to super.onCreate.
        I_SkuQueryCallbacks.enSkuProduct skuCode    = GetSkuQueryCallbacks().SkuQuery_GetCurrentSkuCode();

        // Libraries load before the module manager exists, so every module registered below can
        // already call into native code.
        nativeLoader.LoadLibraries(skuCode);

        log.trace("Preparing plugin management system");     // This mainly has just Init since a lot of things depend on its existence.
        mgrModules              = new ModuleManager(this, appFlow, feedbacker);

        // Must stay after the module manager is built, since the subclass registers its modules
        // into it.
        MAct_RegisterModules();                                 // (Subclass) Register key modules needed for activity operation


        log.trace("Setting up MVC View Management");
        // The layout is set before the startup event, so startup handlers run with the content
        // view in place.
        setContentView(R.layout.mpg_activity_prime);

        // ----- Start Everything Up (No Registration)
        log.trace("Starting up subsystems");
        // Startup is shouted only after all modules are registered; the keystroke handler is
        // looked up afterwards, so key events arriving earlier are reported unhandled.
        appFlow.ShoutEvent(this, enAppFlowEvent.APPFLOW_Startup);

        // ----- Keystroke Handler
        keystrokeHandler = (MpgKeystrokes) mgrModules.GetPlugin(MpgKeystrokes.MOD_TAG);
    }


    @Override
    protected void onDestroy()
    {
        // Shutting down - End MPG Engine
        super.onDestroy();
        // Shutdown reaches the modules after the platform teardown has run.
        appFlow.ShoutEvent(this, enAppFlowEvent.APPFLOW_Shutdown);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        appFlow.ShoutEvent(this, enAppFlowEvent.APPFLOW_Resume);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        appFlow.ShoutEvent(this, enAppFlowEvent.APPFLOW_Pause);
    }


    // ------------------------------------- Public Methods
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)   // Passes results on to the dialog manager
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the dialog manager, which is left to match the request code.
        mgrDialoger.DeliverResult(requestCode, resultCode, data);
    }

    // ------------------------------------- AppLayer Hook
    @Override
    public ActivityPrime AppHook_GetActivity()                       { return this; }

    @Override
    public I_MActivity<ActivityPrime> AppHook_GetActivityHandle()    { return  this; }

    @Override
    public Resources AppHook_GetResourcesInstance()                  { return getResources(); }

    @Override
    public AppFlow AppHook_GetAppFlow()                              { return appFlow; }

    @Override
    public RenderStatusFlow AppHook_GetRenderStatusFlow()            { return  rendFlow; }

    public MpgFileStorageInfo GetMpgStorageInfo()                          { return infoMpgStorage; }
    
    public final ModuleManager GetModuleManager()                   { return mgrModules; }

    public final StartupSequencer GetStartSequencer()               {
        // The cast throws if this tag is registered to some other worker type.
        return (StartupSequencer) mgrModules.GetPlugin(StartupSequencer.MOD_TAG);
    }

    // ------------------------------------- I_MActivity Bridge

    @Override
    public DialogerManager  MAct_GetDialogerManager()                           { return  mgrDialoger; }

    @Override
    public I_MWorker<? extends I_MForemanData>  MAct_GetModule(int midModuleTag)            { return  mgrModules.GetPlugin(midModuleTag); }

    @Override
    public I_FeedbackerUtils  MAct_GetFeedbackerUtils()                              { return feedbacker; }

    @Override
    abstract public void MAct_RegisterModules();

    @Override
    abstract public ActivityPrime MAct_GetActivityInstance();    //< Read: Don't use Casting

    /**
     * Read once in onCreate to choose which native libraries to load.
     */
    public abstract I_SkuQueryCallbacks GetSkuQueryCallbacks();

    // ------------------------------------------------- Inform + Intercept Events: Keycodes


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }






    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // With no handler the key is reported unhandled and Activity's default key processing is
        // skipped too.
        if(keystrokeHandler == null)
            ret = false;
        else {

            boolean weHandledIt = keystrokeHandler.KeyDownEvent(keyCode, event);
            // The platform default only runs when the handler declines the key.
            ret = (weHandledIt) ? true : super.onKeyDown(keyCode, event);
        }
        return  (ret);
    }




    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean ret;
        if(keystrokeHandler == null)
            ret = false;
        else
        {
            boolean weHandledIt = keystrokeHandler.KeyUpEvent(keyCode, event);
            ret = (weHandledIt) ? true : super.onKeyUp(keyCode, event);
        }

       return (ret);
    }



    @Override
    public  boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        // Long press, multiple and shortcut events never reach the handler; its presence only
        // gates the default processing.
        return (keystrokeHandler == null) ? false : super.onKeyLongPress(keyCode, event);
    }




    @Override
    public  boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        return (keystrokeHandler == null) ? false : super.onKeyMultiple(keyCode, repeatCount, event);
    }




    @Override
    public  boolean onKeyShortcut(int keyCode, KeyEvent event)
    {
        return (keystrokeHandler == null) ? false : super.onKeyShortcut(keyCode, event);
    }





    // ------------------------------------------------- Terminating Activity
 // ExitTheGame()
    // Public:   Exit, but don't get killed
    // Work:     Move activity to back
    // Return:   void
    // Note:     You should call MoveTaskToBack ONLY if you don't want the application to terminate.
    // [!]       Be sure to use ExitTheGame() so we can do transitions and upkeep
    public void ExitTheGame()
    {
        // The activity stays alive and no shutdown event is shouted; false means the task was not
        // moved.
        boolean didWeMove = this.moveTaskToBack(true);
        log.trace("Exit moved activity: " + didWeMove);
    }


 // InitiateShutdown()
    // Public:   Get activity to shutdown properly
    // Work:     Game Over.
    // Callback: onDestroy
    // Return:   void
    public void InitiateShutdown()
    {
        // finish() leads to onDestroy, which shouts APPFLOW_Shutdown to the modules.
        finish();
    }



    // ------------------------------------- Focus Trickery
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // Focus changes before a coordinator is attached are dropped and never replayed.
        if(mgrAppFocus != null)
            mgrAppFocus.ActivityReports_FocusChanged(hasFocus);
        else
            log.warn("Missed a Focus Change event. (System not ready)");
    }


    /**
     * Only one coordinator is held; a later attach replaces the earlier one.
     */
    public void AttachFocusCoordinator(AppFocusCoordinator appFocusCoordinator)
    {
        mgrAppFocus = appFocusCoordinator;
    }


    // -------------------------------------------------------------------------------------------------------------------
}
