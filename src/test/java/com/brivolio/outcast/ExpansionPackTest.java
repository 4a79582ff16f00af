/*
 * Runs the expansion-pack startup step against a real file in the app's public OBB directory and
 * checks when it reports done, what it shows and what it passes to native. Setup launches an app
 * held at its network warning and writes the main pack's name, size and address into the Play
 * manager's licensing info. It then places a new H01 in the prime pane, and each test drives that
 * through Tick. Private mothership state is read or set by reflection through Field. TearDown
 * removes the pack file and ends the app.
 */
package com.brivolio.outcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.storage.OnObbStateChangeListener;
import android.view.View;

import com.ixvinor.MPG.MPGGoogle.GPLicensing.ExpansionPackServerInfo;
import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.MpgXpkDownloading;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.XpackMothership;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.XpackMount;
import com.ixvinor.MPG.SharedFrame.Core.XpkData.XpackSetupData;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_H01_CheckExpansionPack;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGooglePlayManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Expansion packs: H01 in the prime pane behind the licence check, with the licence info
 * filled as a licensed answer would have filled it, ticked as the startup sequencer ticks it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionPackTest
{
    /**
     * The file name given to the licence info, which is also the name the tests write; a file
     * counts as present only at exactly MAIN_SIZE bytes.
     */
    private static final String MAIN_OBB = "main.111.com.brivolio.outcast.obb";
    private static final long MAIN_SIZE = 1024;

    private AppHarness app;
    private XpackMothership mothership;
    private ActFrag_H01_CheckExpansionPack h01;
    private File obb;

    @Before
    public void Setup() throws Exception
    {
        app = AppHarness.LaunchHeldAtNetworkWarning();
        mothership = app.Worker(XpackMothership.MOD_TAG);
        // The licence info object is changed in place, so the mothership sees these values without
        // any licence answer arriving.
        ExpansionPackServerInfo xpk = ((MPGGooglePlayManager) app.Worker(MPGGooglePlayManager.MOD_TAG)).GetLicensingInfo().xpkInfo;
        xpk.strXpkFilenameMain = MAIN_OBB;
        xpk.numXpkFilesizeMain = MAIN_SIZE;
        xpk.urlXpkMain = new URL("https://example.invalid/" + MAIN_OBB);
        // The file is built in the directory the storage info reports for OBBs, so WriteObb puts
        // it where the presence check looks.
        obb = new File(app.activity.GetMpgStorageInfo().GetFilePubObbPath(), MAIN_OBB);
        h01 = app.PutInPane(new ActFrag_H01_CheckExpansionPack());
    }

    @After
    public void TearDown()
    {
        // delete just returns false when a test never wrote the file.
        obb.delete();
        app.End();
    }

    @Test
    public void StandaloneModeIsDoneAtOnce() throws Exception
    {
        // With standalone mode set on the mothership's setup data, the first tick must finish with
        // no game-data message on screen.
        this.<XpackSetupData>Field(mothership, "dataXpkSetup").usingStandaloneApkMode = true;
        assertTrue(Tick());
        assertFalse(app.ScreenText().contains("game data"));
    }

    @Test
    public void PresentFileIsMountedAndItsPathReachesNative() throws Exception
    {
        StartMount();
        // Calls the success callback directly, as the mothership would; org.json escapes each
        // slash as \/ in the JSON native receives.
        h01.XPKMother_MountSuccess(mothership, "/mnt/obb/x", null);
        assertTrue(app.NativeSaid("NativeChassis.jniChassisInitializeMounts({\"MountPaths_jso\":{\"MainMountPath_str\":\"\\/mnt\\/obb\\/x\"}})"));
        assertTrue(Tick());
    }

    @Test
    public void FailedMountShowsMessageAndStays() throws Exception
    {
        StartMount();
        // Feeds the mount object the storage failure for this file's path, as the storage
        // manager's callback would.
        this.<XpackMount>Field(mothership, "mountMain").onObbStateChange(obb.getAbsolutePath(), OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT);
        // Each RunUntil check ticks again, so it stops at a not-done tick once the message is up;
        // the last tick confirms the step stays stuck.
        assertTrue(app.RunUntil(() -> !Tick() && app.ScreenText().contains("The game data could not be opened."), 5_000));
        assertFalse(Tick());
    }

    @Test
    public void AbsentFileIsDownloadedAndStaysOnFailure()
    {
        MpgXpkDownloading downloading = app.Worker(MpgXpkDownloading.MOD_TAG);
        View progress = h01.getView().findViewById(R.id.xpkProgress);
        // Two ticks with no file start the download; the test then waits for the download service
        // to connect with state 2 and for the progress view and downloading text to appear.
        Tick();
        Tick();
        assertTrue(app.RunUntil(() -> downloading.isServiceConnected() && downloading.getDownloadState() == 2
                && progress.getVisibility() == View.VISIBLE && app.ScreenText().contains("Downloading the game data…"), 5_000));
        // After state 15 the progress view must be gone, the step still not done, and the
        // downloading text left on screen.
        assertTrue(app.RunUntil(() -> !Tick() && downloading.getDownloadState() == 15, 5_000));
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(Tick());
        assertTrue(app.ScreenText().contains("Downloading the game data…"));
    }

    @Test
    public void FileOfWrongSizeIsDownloaded() throws Exception
    {
        // One byte short of MAIN_SIZE is treated like an absent file and downloaded.
        WriteObb(MAIN_SIZE - 1);
        Tick();
        Tick();
        assertTrue(app.ScreenText().contains("Downloading the game data…"));
    }

    /** A file of the expected size: H01 finds it and asks the mothership to mount it. */
    private void StartMount() throws Exception
    {
        WriteObb(MAIN_SIZE);
        Tick();
        Tick();
        // The third tick must stay not done while the mount is pending.
        assertFalse(Tick());
        assertTrue(app.ScreenText().contains("Preparing the game data…"));
    }

    /** One tick of H01, as the startup sequencer gives it, then what it posted to the main thread. */
    private boolean Tick()
    {
        // 0.1 is the elapsed-time step passed to each update.
        boolean done = h01.StartupFrag_UpdateUntilDone(0.1f);
        app.Idle();
        return done;
    }

    private void WriteObb(long size) throws Exception
    {
        obb.getParentFile().mkdirs();
        // setLength extends the new empty file to the size without writing data, which is enough
        // for a size check.
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) { file.setLength(size); }
    }

    @SuppressWarnings("unchecked")
    private <T> T Field(Object owner, String name) throws Exception
    {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException; because the cast is unchecked, a wrong T fails only where
        // the result is used.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
