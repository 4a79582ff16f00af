/*
 * Calls the services native uses through each worker's jni* entry points via
 * AppHarness.CallFromNative, then checks the Android-side results. Those results are generated
 * GUIDs, an asset folder copied to disk, persona values surviving a relaunch, network flags,
 * started intents, queued analytics and share callbacks. A fresh app is launched before every test
 * and ended after it. The persona test ends and relaunches within itself, so the field always
 * holds the app teardown must end. Workers are fetched by their MOD_TAG, and Queue reads a
 * worker's pending messages by reflection.
 */
package com.brivolio.outcast;

import static com.brivolio.outcast.AppHarness.CallFromNative;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ixvinor.MPG.SharedFrame.Core.Mods.Utils.NativeUtils;
import com.ixvinor.MPG.SharedFrame.Game.TextLinguistics.Linguisticals;
import com.ixvinor.MPG.SharedFrame.Game.UserPersonas.PersonaMPG;
import com.ixvinor.MPG.SharedFrame.Net.Analyticals.Flurry.AnalyticsFlurry;
import com.ixvinor.MPG.SharedFrame.Net.Analyticals.MPGAnalyticals;
import com.ixvinor.MPG.SharedFrame.Net.NetUtilGeneral;
import com.ixvinor.MPG.SharedFrame.Net.Share.SharePopup;
import com.ixvinor.MPG.SharedLib.Bridge.Net.BridgeNetGeneral;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The services native calls on (GUID, asset seeding, persona store, network, analytics, share,
 * text lookup), each started by the bridge's jni* callback on the worker the activity registered,
 * as the engine calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeServicesTest
{
    /**
     * The persona test replaces this with a relaunch, and EndApp ends whichever app it holds last.
     */
    private AppHarness app;

    @Before
    public void LaunchApp()
    {
        app = AppHarness.Launch();
    }

    @After
    public void EndApp()
    {
        app.End();
    }

    @Test
    public void GuidIsFreshUuidEachCall()
    {
        NativeUtils utils = app.Worker(NativeUtils.MOD_TAG);
        String first = CallFromNative(utils, "jniGenerateGuid");
        String second = CallFromNative(utils, "jniGenerateGuid");
        // Parsing and printing again must give back the same text, so each value is a canonical
        // lower-case UUID string. The two values must also differ.
        assertEquals(first, UUID.fromString(first).toString());
        assertEquals(second, UUID.fromString(second).toString());
        assertNotEquals(first, second);
    }

    /** The asset folder src/test/assets/seedling (a file and a sub-folder) is packed into the resource apk. */
    @Test
    public void SeedingCopiesAssetFolderTreeToPath() throws Exception
    {
        // Nested two folders below the files directory; after seeding, the top file and the one
        // under inner must both be there with their text, so the copy goes down into sub-folders.
        File dest = new File(app.activity.getFilesDir(), "seeded/here");
        CallFromNative(app.Worker(NativeUtils.MOD_TAG), "jniSeedDownloadFromApk", "seedling", dest.getPath());
        assertEquals("top leaf\n", Files.readString(new File(dest, "leaf.txt").toPath(), StandardCharsets.UTF_8));
        assertEquals("inner leaf\n", Files.readString(new File(dest, "inner/deep.txt").toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void PersonaValuesLastAcrossRunsAndAbsentKeysGiveDefault()
    {
        PersonaMPG persona = app.Worker(PersonaMPG.MOD_TAG);
        CallFromNative(persona, "jniSetBoolForKey", "sound", true);
        CallFromNative(persona, "jniSetIntForKey", "level", 42);
        CallFromNative(persona, "jniSetFloatForKey", "volume", 0.75f);
        CallFromNative(persona, "jniSetStringForKey", "name", "Ada");
        // Ending and relaunching puts the reads on a new app and worker, so the values must come
        // from storage and not from the old worker.
        app.End();

        app = AppHarness.Launch();
        persona = app.Worker(PersonaMPG.MOD_TAG);
        // Each getter takes a key and a default. Here every default differs from the stored value,
        // so a match proves the stored value came back.
        assertEquals(true, CallFromNative(persona, "jniGetBoolForKey", "sound", false));
        assertEquals(42, (int) CallFromNative(persona, "jniGetIntForKey", "level", -1));
        assertEquals(0.75f, (float) CallFromNative(persona, "jniGetFloatForKey", "volume", -1f), 0f);
        assertEquals("Ada", CallFromNative(persona, "jniGetStringForKey", "name", "none"));

        // For a key never set, the default passed in comes back unchanged, for all four types.
        assertEquals(true, CallFromNative(persona, "jniGetBoolForKey", "absent", true));
        assertEquals(7, (int) CallFromNative(persona, "jniGetIntForKey", "absent", 7));
        assertEquals(2.5f, (float) CallFromNative(persona, "jniGetFloatForKey", "absent", 2.5f), 0f);
        assertEquals("none", CallFromNative(persona, "jniGetStringForKey", "absent", "none"));
    }

    /** Roaming must add a flag of its own, or native cannot tell it from mobile data. */
    @Test
    public void ConnectionFlagsForWifiMobileRoamingAndNone()
    {
        NetUtilGeneral net = app.Worker(NetUtilGeneral.MOD_TAG);
        ConnectivityManager connectivity = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wi-Fi alone must give the Wi-Fi flag and nothing else.
        shadowOf(connectivity).setActiveNetworkInfo(Connected(ConnectivityManager.TYPE_WIFI));
        assertEquals(BridgeNetGeneral.NETCON_BITFLAG_Wifi, (int) CallFromNative(net, "jniIsConnectedToNetwork"));

        NetworkInfo mobile = Connected(ConnectivityManager.TYPE_MOBILE);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        int plainMobile = CallFromNative(net, "jniIsConnectedToNetwork");
        assertEquals(BridgeNetGeneral.NETCON_BITFLAG_MobileData, plainMobile);
        // Roaming is set on the NetworkInfo object that is already active, so the next call sees
        // it without setting the active network again.
        mobile.setRoaming(true);
        int roaming = CallFromNative(net, "jniIsConnectedToNetwork");
        // Roaming is expected as the mobile flag ORed with the roaming flag, so both bits are set.
        assertEquals(BridgeNetGeneral.NETCON_BITFLAG_MobileData | BridgeNetGeneral.NETCON_BITFLAG_Roaming, roaming);
        assertNotEquals(plainMobile, roaming);

        // With no active network the result is 0, meaning no flags at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, (int) CallFromNative(net, "jniIsConnectedToNetwork"));
    }

    @Test
    public void OpenUrlStartsViewIntent()
    {
        CallFromNative(app.Worker(NetUtilGeneral.MOD_TAG), "jniOpenUrl", "https://example.org/news");
        // The started activity is read only after Idle, so a start that was posted rather than
        // made at once is still seen.
        app.Idle();
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/news"), view.getData());
    }

    @Test
    public void ComposeEmailStartsSendIntentWithRecipientSubjectAndBody()
    {
        CallFromNative(app.Worker(NetUtilGeneral.MOD_TAG), "jniComposeUserEmailMessages", "help@example.org", "Stuck", "Level 3");
        app.Idle();
        Intent send = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The recipient is carried as a one-element array, since EXTRA_EMAIL takes an array of
        // addresses.
        assertArrayEquals(new String[] { "help@example.org" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Stuck", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Level 3", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Nothing sends analytics on (no endpoint, no SDK): what shows the message reached the worker is its queue. */
    @Test
    public void AnalyticMessageIsKeptByItsWorker()
    {
        MPGAnalyticals analyticals = app.Worker(MPGAnalyticals.MOD_TAG);
        CallFromNative(analyticals, "jniSendAnalyticMessage", "{\"event\":\"start\"}");
        // The message must sit in the queue as the very JSON text it was sent as.
        assertTrue(Queue(analyticals).contains("{\"event\":\"start\"}"));
    }

    /**
     * Flurry events are taken on the engine's thread and handled (logged, no SDK) on the worker's
     * update, which empties its queue. Sent while paused, so no update runs before they are counted.
     */
    @Test
    public void FlurryEventsAreHandledOnTheWorkerUpdate()
    {
        AnalyticsFlurry flurry = app.Worker(AnalyticsFlurry.MOD_TAG);
        app.controller.pause();
        CallFromNative(flurry, "jniFlurrySendLogEventWithParms", "Level", true, "{\"stage\":3,\"mode\":\"hard\"}");
        CallFromNative(flurry, "jniFlurrySendEndTimedEvent", "Level");
        // Three calls of three kinds, so the queue must hold exactly three entries.
        CallFromNative(flurry, "jniFlurrySendTrackUserPurchase", "Buy", "gems_10", 0.99f, "USD");
        assertEquals(3, Queue(flurry).size());
        app.controller.resume();
        // After resume, updates must empty the queue within the wait limit.
        assertTrue(app.RunUntil(() -> Queue(flurry).isEmpty(), 5_000));
    }

    @Test
    public void TextShareChooserClosedTellsNative()
    {
        CallFromNative(app.Worker(SharePopup.MOD_TAG), "jniDisplayTextSharePopup", "My score: 900", "Outcast");
        app.Idle();
        IntentForResult chooser = shadowOf(app.activity).getNextStartedActivityForResult();
        Intent send = Shared(chooser);
        assertEquals("My score: 900", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Outcast", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // No done call may be printed while the chooser is still open.
        assertTrue(AppHarness.Printed("native BridgeShare.jniShareDone(").isEmpty());

        // A cancelled result for the chooser intent must still make the bridge report done with no
        // arguments, so native hears that the share ended even when it was backed out of.
        shadowOf(app.activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(app.NativeSaid("BridgeShare.jniShareDone()"));
    }

    @Test
    public void ImageShareChooserCarriesTheFile()
    {
        // The file is never written; only the URI built from its path is compared.
        String path = new File(app.activity.getFilesDir(), "shot.png").getPath();
        CallFromNative(app.Worker(SharePopup.MOD_TAG), "jniDisplayImageSharePopup", path, "Look", "Outcast");
        app.Idle();
        Intent send = Shared(shadowOf(app.activity).getNextStartedActivityForResult());
        // The stream extra must be the file URI for that path, read with the typed
        // getParcelableExtra overload.
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void TextLookupReturnsWhatNativeGives()
    {
        Linguisticals text = app.Worker(Linguisticals.MOD_TAG);
        // The lookup is expected to return the key itself, and to show up as a printed native call
        // carrying that key.
        assertEquals("TXT_MENU_PLAY", text.GetLocalizedText("TXT_MENU_PLAY"));
        assertTrue(app.NativeSaid("BridgeTextL18Ning.jniGetLocalizedText(TXT_MENU_PLAY)"));
    }

    private static NetworkInfo Connected(int type)
    {
        // A connected network of the given type, with subtype 0 and marked available, the same for
        // every caller.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** The share intent inside a chooser started for a result. */
    private static Intent Shared(IntentForResult chooser)
    {
        // Fails with a plain assertion when no activity was started for a result.
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser carries the wrapped intent in EXTRA_INTENT, and that intent must itself be a
        // send.
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** The worker's queue of what native handed it (its one collection field). */
    private static Collection<?> Queue(Object worker)
    {
        try
        {
            // Returns the first Collection-typed field declared on the worker's own class;
            // inherited fields are not seen. If several exist, the order getDeclaredFields gives,
            // which the JDK does not fix, decides which one.
            for (java.lang.reflect.Field field : worker.getClass().getDeclaredFields())
                if (Collection.class.isAssignableFrom(field.getType()))
                {
                    // Needed to read the field when it is private.
                    field.setAccessible(true);
                    return (Collection<?>) field.get(worker);
                }
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
        // Reached only when the class declares no Collection field, and the failure names the
        // worker class.
        throw new AssertionError(worker.getClass().getSimpleName() + " keeps no queue");
    }
}
