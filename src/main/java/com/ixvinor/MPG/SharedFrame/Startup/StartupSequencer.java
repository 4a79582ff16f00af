/*
 * Runs the app's startup as a state machine driven one frame at a time. On each Worker_Update it
 * polls the current startup fragment. Once that fragment reports done, it tells the attached
 * listeners the step is complete, swaps the next fragment into the pane container, and announces
 * the new state. The product code read at construction picks one of three fixed chains. The chains
 * differ only in which splash fragment shows first and in whether the Google Play, expansion-pack
 * and Google sign-in steps run. Auto-signin callbacks are collected in a registry until it is
 * handed off once.
 */
package com.ixvinor.MPG.SharedFrame.Startup;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.ActivityPrime;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Feedbacker;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_A01_BrandingTapzen;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_A02_BrandingNamco;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_C01_CheckCompatibility;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_G01_CheckGplayInstallVersion;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_G02_VerifyGplayLicense;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_G07_GoogleSignin;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_H01_CheckExpansionPack;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_M01_PerformAutoSignin;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_N01_NetworkWarning;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_Z99_GameVista;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.I_MAutoSignInDepend;
import com.ixvinor.MPG.SharedFrame.I_SkuQueryCallbacks;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartupSequencer implements I_MWorker<ModuleManager>
{
    /**
     * Tag that identifies this worker, made by hashing the fully qualified class name; because it
     * is static, every instance shares the same value.
     */
    static final public int MOD_TAG = HashUtils.GenHash(StartupSequencer.class.getName());

    public int Worker_GetTag()
    {
        return (MOD_TAG);
    }

    //region Member-Vars
    private final int idPaneContainer = R.id.prime_layPaneContainer;
    /**
     * Must be an ActivityPrime, because the constructor casts it to read the product code.
     */
    private final Activity actOwner;

    /**
     * Read once in the constructor, so the startup chain chosen by Worker_Update cannot change for
     * the life of this sequencer.
     */
    private final I_SkuQueryCallbacks.enSkuProduct skuCode;

    /**
     * Null only before the first update, which makes the first pass skip polling and go straight
     * to the transition out of Undefined.
     */
    private I_StartupFrag fragCurrent = null;

    /**
     * Last state entered; it moves forward one step each time the current fragment reports done.
     */
    private enStartupStates stateCurrent = enStartupStates.STARTUP_Undefined;

    /**
     * Listeners told about each state start and completion, called in the order they were
     * attached.
     */
    private final ArrayList<I_StartupEventEarlobe> listEarlobes = new ArrayList<I_StartupEventEarlobe>();

    private final Logger log = LoggerFactory.getLogger(getClass());
    private final FragmentManager mgrFragments;
    /**
     * Collects auto-signin dependencies until HandoffAutoSigninList passes the registry on and
     * sets this field to null.
     */
    private StartupAutoSigninRegistry registryAutoSignin = new StartupAutoSigninRegistry();
    //endregion

    //region ctor
    public void Worker_Startup(ModuleManager mgrOwner)
    {
    }

    /**
     * These lifecycle hooks do nothing, so only Worker_Update moves the sequence forward.
     */
    public void Worker_Shutdown(ModuleManager mgrOwner)
    {}

    public void Worker_Pause(ModuleManager mgrOwner)
    {}

    public void Worker_Resume(ModuleManager mgrOwner)
    {}

    /**
     * Throws ClassCastException if the activity is not an ActivityPrime. The fragment manager
     * comes from the same activity, so every step replaces content inside its pane container.
     */
    public StartupSequencer(Activity activity)
    {
        actOwner = activity;
        ActivityPrime actPrime = (ActivityPrime)actOwner;
        skuCode = actPrime.GetSkuQueryCallbacks().SkuQuery_GetCurrentSkuCode();
        mgrFragments = actOwner.getFragmentManager();
    }

    //endregion

    //region Utilities
    public void AttachEarlobe(I_StartupEventEarlobe ear)
    {
        // Duplicates are not checked, so attaching the same earlobe twice makes it hear every
        // event twice.
        listEarlobes.add(ear);
    }

    public void DetachEarlobe(I_StartupEventEarlobe ear)
    {
        // ArrayList.remove(Object) drops only the first matching entry, so an earlobe attached
        // twice needs two detaches.
        listEarlobes.remove(ear);
    }

    private void ShoutStateStarting(enStartupStates sidFragState)
    {
        log.trace("Startup State Starting: " + sidFragState);

        // The size is read once before the loop, so an earlobe attached from inside a callback is
        // first told on the next shout.
        int numEar = listEarlobes.size();

        for (int i = 0; i < numEar; i ++)
        {
            I_StartupEventEarlobe ear = listEarlobes.get(i);
            ear.StartupEvent_StateStarted(sidFragState);
        }
    }

    private void ShoutStateComplete(enStartupStates sidFragState)
    {
        log.trace("Startup State Complete: " + sidFragState);

        int numEar = listEarlobes.size();

        for (int i = 0; i < numEar; i ++)
        {
            I_StartupEventEarlobe ear = listEarlobes.get(i);
            ear.StartupEvent_StateCompleted(sidFragState);
        }
    }

    //endregion

    // This is the workflow loop, it will change behavior based on platform
    public void Worker_Update(ModuleManager mgrOwner, float dt)
    {
        // Once the main game fragment is active, updates stop here; that fragment is never polled
        // and its completion is never shouted.
        if (stateCurrent == enStartupStates.STARTUP_RunningOfTheMainGame)
        {return;}

        // The Tencent SKU takes the short chain and the two Google SKUs take the Namco-splash
        // chain. Any other SKU falls back to the full C4 chain.
        if (skuCode == I_SkuQueryCallbacks.enSkuProduct.SKU_C4_TENCENT)
        {PerformStartupSeq_C4TC(mgrOwner, dt);}
        else if ((skuCode == I_SkuQueryCallbacks.enSkuProduct.SKU_OC_GOOGLE) || (skuCode == I_SkuQueryCallbacks.enSkuProduct.SKU_NAMOC_GOOGLE))
        {PerformStartupSeq_OC(mgrOwner, dt);}
        else
        {PerformStartupSeq_C4(mgrOwner, dt);}
    }

    /************************************************************************************************
     * OC Sequenced Startup
     *
     *   DETAILS: same flow as the standard C4 startup, but begins with the Namco Splash
     *   instead of the Tapzen Splash.
     ***********************************************************************************************/
    private void PerformStartupSeq_OC(ModuleManager mgrOwner, float dt)
    {
        // On the first call fragCurrent is null, so the switch runs at once from Undefined. After
        // that the fragment is ticked with dt, and the method returns every frame until the
        // fragment reports done.
        if (fragCurrent != null)
        {
            boolean isDone = fragCurrent.StartupFrag_UpdateUntilDone(dt);

            if (isDone == false)
            {return;}

            // report the finished frag's state before moving on
            enStartupStates sidFragState = fragCurrent.StartupFrag_GetFragStateId();

            // Completion is reported with the state id the fragment gives for itself, not with
            // stateCurrent.
            ShoutStateComplete(sidFragState);
        }

        switch (stateCurrent)
        {
            case STARTUP_Undefined :
                // The Namco splash is entered under the ShowSplashTapzen state, so every later
                // transition and every state name listeners see matches the C4 chain.
                stateCurrent = enStartupStates.STARTUP_ShowSplashTapzen;
                fragCurrent = ActivateNamcoSplash_CALL_ME_FIRST();
                break;

            case STARTUP_ShowSplashTapzen:
                stateCurrent = enStartupStates.STARTUP_CheckCompatibility;
                fragCurrent = ActivateCheckCompatibility();
                break;

            case STARTUP_CheckCompatibility:
                stateCurrent = enStartupStates.STARTUP_NetworkWarning;
                fragCurrent = ActivateNetworkWarning();
                break;

            case STARTUP_NetworkWarning:
                stateCurrent = enStartupStates.STARTUP_CheckGplayVersionInstall;
                fragCurrent = ActivateGplayVersionCheck();
                break;

            case STARTUP_CheckGplayVersionInstall:
                stateCurrent = enStartupStates.STARTUP_ObtainGplayLicensing;
                fragCurrent = ActivateGplayLicensingSetup();
                break;

            case STARTUP_ObtainGplayLicensing:
                // Expansion packs are checked before Google sign-in, the reverse of their order in
                // enStartupStates; the order of steps comes only from these cases.
                stateCurrent = enStartupStates.STARTUP_CheckGoogleExpansionPacks;
                fragCurrent = ActivateXpkChecks();
                break;

            case STARTUP_CheckGoogleExpansionPacks:
                stateCurrent = enStartupStates.STARTUP_ObtainGPlusSignin;
                fragCurrent = ActivateGooglePlusSignin();
                break;

            case STARTUP_ObtainGPlusSignin:
                stateCurrent = enStartupStates.STARTUP_PerformAutoSignin;
                fragCurrent = ActivateAutoSignin();
                break;

            case STARTUP_PerformAutoSignin:
                stateCurrent = enStartupStates.STARTUP_RunningOfTheMainGame;
                fragCurrent = ActivateMainGameFrag();
                break;

            case STARTUP_RunningOfTheMainGame:
                // Not reached through Worker_Update, which returns before calling this method once
                // the main game state is set.
                log.warn("Unhandled state transition" + stateCurrent);
                break;

            default :
                log.warn("Unhandled state transition" + stateCurrent);
                break;
        }

        // Fires after each pass that got past the polling, announcing the state just entered. For
        // example, the first call announces ShowSplashTapzen right after the splash fragment is
        // committed.
        ShoutStateStarting(stateCurrent);
    }

    /************************************************************************************************
     * C4 Sequenced Startup
     *
     *   DETAILS: this is running standard C4 Startup flow:
     *      Tapzen Splash
     *      Compatibility Check
     *      Network Warning
     *      CheckGPlayVersion
     *      CheckGPlayLicensing
     *      MountGPlayXPacks
     *      Obtain G+ Signin
     *      Auto Login w/ named-seat, AND create account
     *      Main Game Lobby
     ***********************************************************************************************/
    private void PerformStartupSeq_C4(ModuleManager mgrOwner, float dt)
    {
        if (fragCurrent != null)
        {
            boolean isDone = fragCurrent.StartupFrag_UpdateUntilDone(dt);

            if (isDone == false)
            {return;}

            // report the finished frag's state before moving on
            enStartupStates sidFragState = fragCurrent.StartupFrag_GetFragStateId();

            ShoutStateComplete(sidFragState);
        }

        // Same transitions as the OC chain except for the first step, which shows the Tapzen
        // splash instead.
        switch (stateCurrent)
        {
            case STARTUP_Undefined:
                stateCurrent = enStartupStates.STARTUP_ShowSplashTapzen;
                fragCurrent = ActivateTapzenSplash_CALL_ME_FIRST();
                break;

            case STARTUP_ShowSplashTapzen:
                stateCurrent = enStartupStates.STARTUP_CheckCompatibility;
                fragCurrent = ActivateCheckCompatibility();
                break;

            case STARTUP_CheckCompatibility:
                stateCurrent = enStartupStates.STARTUP_NetworkWarning;
                fragCurrent = ActivateNetworkWarning();
                break;

            case STARTUP_NetworkWarning:
                stateCurrent = enStartupStates.STARTUP_CheckGplayVersionInstall;
                fragCurrent = ActivateGplayVersionCheck();
                break;

            case STARTUP_CheckGplayVersionInstall:
                stateCurrent = enStartupStates.STARTUP_ObtainGplayLicensing;
                fragCurrent = ActivateGplayLicensingSetup();
                break;

            case STARTUP_ObtainGplayLicensing:
                stateCurrent = enStartupStates.STARTUP_CheckGoogleExpansionPacks;
                fragCurrent = ActivateXpkChecks();
                break;

            case STARTUP_CheckGoogleExpansionPacks:
                stateCurrent = enStartupStates.STARTUP_ObtainGPlusSignin;
                fragCurrent = ActivateGooglePlusSignin();
                break;

            case STARTUP_ObtainGPlusSignin:
                stateCurrent = enStartupStates.STARTUP_PerformAutoSignin;
                fragCurrent = ActivateAutoSignin();
                break;

            case STARTUP_PerformAutoSignin:
                stateCurrent = enStartupStates.STARTUP_RunningOfTheMainGame;
                fragCurrent = ActivateMainGameFrag();
                break;

            case STARTUP_RunningOfTheMainGame:
                log.warn("Unhandled state transition" + stateCurrent);
                break;

            default :
                log.warn("Unhandled state transition" + stateCurrent);
                break;
        }

        ShoutStateStarting(stateCurrent);
    }

    /************************************************************************************************
     * C4 Sequenced Startup
     *
     *   DETAILS: this is running TencentC4 Startup flow:
     *      Tapzen Splash
     *      Compatibility Check
     *      Network Warning
     *      Auto Login w/ named-seat, AND create account
     *      Main Game Lobby
     ***********************************************************************************************/
    private void PerformStartupSeq_C4TC(ModuleManager mgrOwner, float dt)
    {
        if (fragCurrent != null)
        {
            boolean isDone = fragCurrent.StartupFrag_UpdateUntilDone(dt);

            if (isDone == false)
            {return;}

            // report the finished frag's state before moving on
            enStartupStates sidFragState = fragCurrent.StartupFrag_GetFragStateId();

            ShoutStateComplete(sidFragState);
        }

        switch (stateCurrent)
        {
            case STARTUP_Undefined:
                // Breadcrumbs mark both ends of this chain: one when the first step starts and one
                // when the main game fragment is activated.
                Feedbacker.TrackBreadcrumb("SequencerBegun");
                stateCurrent = enStartupStates.STARTUP_ShowSplashTapzen;
                fragCurrent = ActivateTapzenSplash_CALL_ME_FIRST();
                break;

            case STARTUP_ShowSplashTapzen:
                stateCurrent = enStartupStates.STARTUP_CheckCompatibility;
                fragCurrent = ActivateCheckCompatibility();
                break;

            case STARTUP_CheckCompatibility:
                stateCurrent = enStartupStates.STARTUP_NetworkWarning;
                fragCurrent = ActivateNetworkWarning();
                break;

            case STARTUP_NetworkWarning:
                // After the network warning this chain goes straight to auto-signin, leaving out
                // the Google Play and sign-in steps. Traced through, it runs splash,
                // compatibility, network warning, auto-signin and main game: five fragments,
                // against nine in the C4 chain.
                stateCurrent = enStartupStates.STARTUP_PerformAutoSignin;
                fragCurrent = ActivateAutoSignin();
                break;

            // This chain never sets these states, so these cases only log and leave fragCurrent
            // and stateCurrent as they are.
            case STARTUP_CheckGplayVersionInstall:
                log.warn("State should have been skipped: " + stateCurrent);
                break;

            case STARTUP_ObtainGplayLicensing:
                log.warn("State should have been skipped: " + stateCurrent);
                break;

            case STARTUP_CheckGoogleExpansionPacks:
                log.warn("State should have been skipped: " + stateCurrent);
                break;

            case STARTUP_ObtainGPlusSignin:
                log.warn("State should have been skipped: " + stateCurrent);
                break;

            case STARTUP_PerformAutoSignin:
                stateCurrent = enStartupStates.STARTUP_RunningOfTheMainGame;
                fragCurrent = ActivateMainGameFrag();
                Feedbacker.TrackBreadcrumb("SequencerEnded");
                break;

            case STARTUP_RunningOfTheMainGame:
                log.warn("Unhandled state transition" + stateCurrent);
                break;

            case STARTUP_CheckTencentExpansionPacks:
                log.warn("State should have been skipped: " + stateCurrent);
                break;

            default :
                log.warn("Unhandled state transition" + stateCurrent);
                break;
        }

        ShoutStateStarting(stateCurrent);
    }

    /**
     * Replaces whatever fragment is in the pane container with the Tapzen splash under a fixed
     * tag. commit() schedules the swap instead of doing it at once, so the returned fragment may
     * not be attached yet when the next update polls it.
     */
    public I_StartupFrag ActivateTapzenSplash_CALL_ME_FIRST()
    {
        ActFrag_A01_BrandingTapzen fragInst = new ActFrag_A01_BrandingTapzen();

        FragmentTransaction xactFragment = mgrFragments.beginTransaction();
        xactFragment.replace(idPaneContainer, fragInst, "FRAG_BRANDING_TAPZEN");
        xactFragment.commit();

        return (fragInst);
    }

    /**
     * Same as the Tapzen splash but with the Namco branding fragment; it is the first step of the
     * OC chain.
     */
    public I_StartupFrag ActivateNamcoSplash_CALL_ME_FIRST()
    {
        ActFrag_A02_BrandingNamco fragInst = new ActFrag_A02_BrandingNamco();

        FragmentTransaction xactFragment = mgrFragments.beginTransaction();
        xactFragment.replace(idPaneContainer, fragInst, "FRAG_BRANDING_NAMCO");
        xactFragment.commit();

        return (fragInst);
    }

    /**
     * Each Activate method follows one pattern. It creates the step's fragment, replaces the
     * container's content with it under a fixed tag, commits, and returns it so the sequencer can
     * poll it as fragCurrent.
     */
    private I_StartupFrag ActivateNetworkWarning()
    {
        ActFrag_N01_NetworkWarning fragInst = new ActFrag_N01_NetworkWarning();

        FragmentTransaction xactFragment = mgrFragments.beginTransaction();
        xactFragment.replace(idPaneContainer, fragInst, "FRAG_NETWORK_WARNING");
        xactFragment.commit();

        return (fragInst);
    }

    private I_StartupFrag ActivateCheckCompatibility()
    {
        ActFrag_C01_CheckCompatibility fragInst = new ActFrag_C01_CheckCompatibility();

        FragmentTransaction xactFragment = mgrFragments.beginTransaction();
        xactFragment.replace(idPaneContainer, fragInst, "FRAG_CheckCompatability");
        xactFragment.commit();

        return (fragInst);
    }

    private I_StartupFrag ActivateGplayVersionCheck()
    {
        ActFrag_G01_CheckGplayInstallVersion fragInst = new ActFrag_G01_CheckGplayInstallVersion();

        FragmentTransaction xactFragment = mgrFragments.beginTransaction();
        xactFragment.replace(idPaneContainer, fragInst, "FRAG_CheckGPlayVersion");
        xactFragment.commit();

        return (fragInst);
    }

    private I_StartupFrag ActivateGplayLicensingSetup()
    {
        ActFrag_G02_VerifyGplayLicense fragInst = new ActFrag_G02_VerifyGplayLicense();

        FragmentTransaction xactFragment = mgrFragments.beginTransaction();
        xactFragment.replace(idPaneContainer, fragInst, "FRAG_ObtainGPlayLicense");
        xactFragment.commit();

        return (fragInst);
    }

    private I_StartupFrag ActivateXpkChecks()
    {
        ActFrag_H01_CheckExpansionPack fragInst = new ActFrag_H01_CheckExpansionPack();

        FragmentTransaction xactFragment = mgrFragments.beginTransaction();
        xactFragment.replace(idPaneContainer, fragInst, "FRAG_MountExpansionPacks");
        xactFragment.commit();

        return (fragInst);
    }

    private I_StartupFrag ActivateGooglePlusSignin()
    {
        ActFrag_G07_GoogleSignin fragInst = new ActFrag_G07_GoogleSignin();

        FragmentTransaction xactFragment = mgrFragments.beginTransaction();
        xactFragment.replace(idPaneContainer, fragInst, "FRAG_GoogleSignin");
        xactFragment.commit();

        return (fragInst);
    }

    /**
     * Used by all three chains; in the Tencent chain it follows the network warning directly.
     */
    private I_StartupFrag ActivateAutoSignin()
    {
        ActFrag_M01_PerformAutoSignin fragInst = new ActFrag_M01_PerformAutoSignin();

        FragmentTransaction xactFragment = mgrFragments.beginTransaction();
        xactFragment.replace(idPaneContainer, fragInst, "FRAG_PerformAutoSignin");
        xactFragment.commit();

        return (fragInst);
    }

    /**
     * Last fragment of every chain; once it is returned, Worker_Update stops advancing and polls
     * nothing more.
     */
    private I_StartupFrag ActivateMainGameFrag()
    {
        ActFrag_Z99_GameVista fragInst = new ActFrag_Z99_GameVista();

        FragmentTransaction xact = mgrFragments.beginTransaction();
        xact.replace(idPaneContainer, fragInst, "FRAG_RunningTheMainGame");
        xact.commit();

        return (fragInst);
    }

    /**
     * Hands over the registry only once: the first call returns it and clears the field, and every
     * later call returns null.
     */
    public StartupAutoSigninRegistry HandoffAutoSigninList()
    {
        StartupAutoSigninRegistry reg = registryAutoSignin;
        registryAutoSignin = null;

        return (reg);
    }

    /**
     * After the handoff, callbacks are logged and dropped rather than added, so dependencies must
     * register before HandoffAutoSigninList is called.
     */
    public void IncludeAutoSigninCallbacks(I_MAutoSignInDepend callback)
    {
        // don't crash, but detect if we tried to register after handoff
        if (registryAutoSignin == null)
        {log.warn("Late registration ignored");}
        else
        {registryAutoSignin.AddAutoSigninDependency(callback);}
    }
}
