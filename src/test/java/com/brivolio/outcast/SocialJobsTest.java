/*
 * Drives the social sign-in screens and the Google+ and Facebook bridges under Robolectric, and
 * checks what they show and report. The G07 and M01 screens are put into the harness pane and
 * polled through StartupFrag_UpdateUntilDone, either with Poll, which leaves the main looper
 * alone, or with app.RunUntil, which runs it. Google connect outcomes are fed in by calling the
 * client's onConnected and onConnectionFailed directly. The social tests call the bridges' jni*
 * methods through CallFromNative, and treat a rise in the friends-list sequence number as the sign
 * that an asynchronous log-in has delivered. Every test launches its own AppHarness into the app
 * field, which EndApp ends afterwards.
 */
package com.brivolio.outcast;

import static com.brivolio.outcast.AppHarness.CallFromNative;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.ixvinor.MPG.MPGGoogle.BaseGoogleClient.MpgGoogleClient;
import com.ixvinor.MPG.R;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_G07_GoogleSignin;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.ActFrag_M01_PerformAutoSignin;
import com.ixvinor.MPG.SharedFrame.Display.PrimeFrags.I_MAutoSignInDepend;
import com.ixvinor.MPG.SharedFrame.Net.GPlay.MPGGooglePlayManager;
import com.ixvinor.MPG.SharedFrame.Net.Social.Facebook.SocialFacebook;
import com.ixvinor.MPG.SharedFrame.Net.Social.GooglePlus.GooglePlusFriends;
import com.ixvinor.MPG.SharedFrame.Startup.I_StartupFrag;
import com.ixvinor.MPG.SharedFrame.Startup.StartupAutoSigninRegistry;
import com.ixvinor.MPG.SharedFrame.Startup.StartupSequencer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The social jobs: the Google sign-in (G07) and auto sign-in (M01) screens, behind the licence
 * check, polled here as the startup sequencer polls them; Google+ and Facebook as the engine
 * drives them through their bridges' jni* callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest
{
    /**
     * The fixed frame time given to every StartupFrag_UpdateUntilDone call here, so each poll
     * counts as one frame of a seventh.
     */
    private static final float DT = 1f / 7;

    /**
     * JUnit makes a new instance for each test, so this field is null whenever a test failed
     * before its launch returned.
     */
    private AppHarness app;

    /**
     * Runs before every test, so a session opened by an earlier test in the same JVM cannot make
     * Facebook look logged in.
     */
    @Before
    public void NoFacebookSessionYet()
    {
        // A new process starts with no active session; the SDK keeps it in a static.
        Session.setActiveSession(null);
    }

    @After
    public void EndApp()
    {
        // The null check keeps a failed launch from turning into a second error during teardown.
        if (app != null)
            app.End();
    }

    // ---------------------------------------------------------------- G07 Google sign-in screen

    @Test
    public void G07ShowsSigninMessageConnectsAndClearsBobo()
    {
        // G07 is placed in the pane by hand, and the test polls it in place of the startup
        // sequencer.
        app = AppHarness.LaunchHeldAtNetworkWarning();
        ActFrag_G07_GoogleSignin g07 = app.PutInPane(new ActFrag_G07_GoogleSignin());
        String message = app.activity.getString(R.string.startupBobo_AutoSignInGoogle);

        // The first poll puts the sign-in message up but is not done yet; Idle runs the main
        // looper so the message is drawn before the screen text is read.
        assertFalse(g07.StartupFrag_UpdateUntilDone(DT));
        app.Idle();
        assertTrue(app.ScreenText().contains(message));

        // RunUntil keeps the looper running while it polls, so the connect can complete; 5_000 is
        // the limit in milliseconds, and true means the screen reported done within it.
        assertTrue(app.RunUntil(() -> g07.StartupFrag_UpdateUntilDone(DT), 5_000));
        app.Idle();
        assertTrue(GoogleClient().IsConnected());
        assertFalse(app.ScreenText().contains(message));
    }

    @Test
    public void G07ConnectFailureWithoutResolutionEndsDone()
    {
        app = AppHarness.LaunchHeldAtNetworkWarning();
        ActFrag_G07_GoogleSignin g07 = app.PutInPane(new ActFrag_G07_GoogleSignin());
        String message = app.activity.getString(R.string.startupBobo_AutoSignInGoogle);

        assertFalse(Poll(g07, 2));   // Bobo up, connect asked
        // A failure with a null resolution leaves nothing to start. The screen must therefore
        // finish within five more polls, make no intent-sender request and take its message down.
        GoogleClient().onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));

        assertTrue(Poll(g07, 5));
        assertFalse(GoogleClient().IsConnected());
        assertNull(shadowOf(app.activity).getLastIntentSenderRequest());
        app.Idle();
        assertFalse(app.ScreenText().contains(message));
    }

    @Test
    public void G07ConnectFailureWithResolutionStartsItAndEndsDoneOnItsResult()
    {
        app = AppHarness.LaunchHeldAtNetworkWarning();
        ActFrag_G07_GoogleSignin g07 = app.PutInPane(new ActFrag_G07_GoogleSignin());
        // An immutable PendingIntent used as the resolution; its IntentSender is compared below to
        // prove the screen started this exact one.
        PendingIntent resolution = PendingIntent.getActivity(app.activity, 0,
                new Intent("com.google.android.gms.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE);

        assertFalse(Poll(g07, 2));
        GoogleClient().onConnectionFailed(new ConnectionResult(4, resolution));
        // With a resolution to start, the screen stays not done. Idle then runs the main looper,
        // where the intent sender gets started.
        assertFalse(Poll(g07, 5));
        app.Idle();

        ShadowActivity.IntentSenderRequest started = shadowOf(app.activity).getLastIntentSenderRequest();
        assertNotNull(started);
        assertEquals(resolution.getIntentSender(), started.intentSender);
        // Still not done after three more polls: the screen waits for the resolution's activity
        // result.
        assertFalse(Poll(g07, 3));

        // Delivering a result under the request code the screen used is what lets it finish, and
        // RESULT_CANCELED shows that a refused sign-in also ends the screen.
        shadowOf(app.activity).callOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(Poll(g07, 3));

        // A later connect that succeeds leaves no error behind.
        GoogleClient().onConnected(null);
        // onConnected must clear both the error flag and the stored result that the earlier
        // failure left.
        assertFalse(GoogleClient().IsConnectError());
        assertNull(GoogleClient().GetConnectionErrorResult());
    }

    @Test
    public void G07ResolutionThatCannotStartEndsDone()
    {
        app = AppHarness.LaunchHeldAtNetworkWarning();
        ActFrag_G07_GoogleSignin g07 = app.PutInPane(new ActFrag_G07_GoogleSignin());
        // The shadow now throws when an intent sender is started, so the resolution cannot start.
        // The screen must still end done, here within eight polls.
        shadowOf(app.activity).setThrowIntentSenderException(true);

        assertFalse(Poll(g07, 2));
        GoogleClient().onConnectionFailed(new ConnectionResult(4, PendingIntent.getActivity(app.activity, 0,
                new Intent("com.google.android.gms.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE)));

        assertTrue(Poll(g07, 8));
    }

    // ---------------------------------------------------------------- M01 auto sign-in screen

    @Test
    public void M01WithNothingRegisteredIsDone()
    {
        app = AppHarness.LaunchHeldAtNetworkWarning();
        ActFrag_M01_PerformAutoSignin m01 = app.PutInPane(new ActFrag_M01_PerformAutoSignin());

        // With no auto sign-in dependency registered, the very first poll already reports done.
        assertTrue(m01.StartupFrag_UpdateUntilDone(DT));
    }

    @Test
    public void M01RunsSequencersRegisteredDependencyUntilItIsDone()
    {
        app = AppHarness.LaunchHeldAtNetworkWarning();
        List<String> calls = new ArrayList<>();
        StartupSequencer sequencer = app.Worker(StartupSequencer.MOD_TAG);
        // Registered on the app's sequencer before M01 is placed in the pane, so M01 finds it when
        // it begins.
        sequencer.IncludeAutoSigninCallbacks(new I_MAutoSignInDepend()
        {
            @Override
            public void AutoSignin_BeginSignin(ActFrag_M01_PerformAutoSignin frag, StartupAutoSigninRegistry registry)
            {
                calls.add("begin");
            }

            @Override
            public boolean AutoSignin_Update(ActFrag_M01_PerformAutoSignin frag, float dt)
            {
                calls.add("update");
                // calls holds "begin" followed by one entry per update, so a size of 3 means the
                // second update; that update answers done and the first answers not done.
                return calls.size() == 3;
            }
        });
        ActFrag_M01_PerformAutoSignin m01 = app.PutInPane(new ActFrag_M01_PerformAutoSignin());

        // Three polls give begin, update, update. The second update said done, yet M01 reports
        // done only on the following poll.
        assertFalse(Poll(m01, 3));
        assertEquals(Arrays.asList("begin", "update", "update"), calls);
        assertTrue(m01.StartupFrag_UpdateUntilDone(DT));
    }

    // ---------------------------------------------------------------- Google+

    @Test
    public void GooglePlusLogInDeliversPlayerAndFriendsAndLogOutClearsThem() throws Exception
    {
        app = AppHarness.Launch();
        GooglePlusFriends gplus = app.Worker(GooglePlusFriends.MOD_TAG);
        // Sequence numbers are read before log-in so the later checks can see them rise; only the
        // rise is tested, never a value.
        int playerSeq = CallFromNative(gplus, "jniGetLocalPlayerSeq");
        int friendsSeq = CallFromNative(gplus, "jniGetFriendsListSeq");

        // Returns once the friends sequence has risen and jniIsLoggedIn is true.
        SignInGooglePlus(gplus);
        assertTrue((int) CallFromNative(gplus, "jniGetLocalPlayerSeq") > playerSeq);
        JSONObject player = new JSONObject((String) CallFromNative(gplus, "jniGetLocalPlayerJSON"));
        assertEquals("100000000000000000001", player.getString("id"));
        assertEquals("Local Player", player.getString("name"));
        assertEquals("localplayer", player.getString("alias"));
        assertFalse(player.getString("picture").isEmpty());
        JSONArray friends = new JSONArray((String) CallFromNative(gplus, "jniGetFriendsListJSON"));
        assertTrue(friends.length() >= 2);
        assertEquals(friends.length(), (int) CallFromNative(gplus, "jniGetNumFriends"));
        // Every friend must carry a non-empty value under each of the four keys.
        for (int i = 0; i < friends.length(); i++)
            for (String key : new String[] { "name", "id", "alias", "picture" })
                assertFalse(friends.getJSONObject(i).getString(key).isEmpty());

        // Re-read after log-in, so the log-out checks compare against the values log-in left.
        playerSeq = CallFromNative(gplus, "jniGetLocalPlayerSeq");
        friendsSeq = CallFromNative(gplus, "jniGetFriendsListSeq");
        CallFromNative(gplus, "jniLogOut");
        // Idle runs the main looper before any state is read. Log-out must raise both sequence
        // numbers, empty both JSON strings and zero the count.
        app.Idle();
        assertFalse((boolean) CallFromNative(gplus, "jniIsLoggedIn"));
        assertTrue((int) CallFromNative(gplus, "jniGetLocalPlayerSeq") > playerSeq);
        assertTrue((int) CallFromNative(gplus, "jniGetFriendsListSeq") > friendsSeq);
        assertEquals("", CallFromNative(gplus, "jniGetLocalPlayerJSON"));
        assertEquals("", CallFromNative(gplus, "jniGetFriendsListJSON"));
        assertEquals(0, (int) CallFromNative(gplus, "jniGetNumFriends"));
    }

    @Test
    public void GooglePlusAchievementUnlockIsPassedOn()
    {
        app = AppHarness.Launch();
        GooglePlusFriends gplus = app.Worker(GooglePlusFriends.MOD_TAG);
        SignInGooglePlus(gplus);

        // Idle runs the main looper so the unlock can reach the games service before its log is
        // read.
        CallFromNative(gplus, "jniUnlockAchievement", "ach_first_win");
        app.Idle();

        // The unlock goes to the games service, which answers nothing: its log line is all it yields.
        assertTrue(ShadowLog.getLogsForTag("Games").stream().anyMatch(l -> l.msg.contains("ach_first_win")));
    }

    @Test
    public void GooglePlusAchievementsAndRequestScreensStartForResult() throws Exception
    {
        app = AppHarness.Launch();
        GooglePlusFriends gplus = app.Worker(GooglePlusFriends.MOD_TAG);
        SignInGooglePlus(gplus);
        // jniSendRequest takes an icon file path, so a real 8x8 PNG is written into the cache
        // directory; the request intent must then carry an icon extra.
        File icon = new File(app.activity.getCacheDir(), "request_icon.png");
        try (FileOutputStream out = new FileOutputStream(icon))
        {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CallFromNative(gplus, "jniDisplayAchievements");
        // Both screens are started for result, and getNextStartedActivityForResult takes them in
        // order. The achievements intent is therefore read before the request is sent.
        ShadowActivity.IntentForResult achievements = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(Games.Achievements.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());
        assertTrue(achievements.requestCode > 0);

        CallFromNative(gplus, "jniSendRequest", icon.getPath(), "Play a round with me");
        ShadowActivity.IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(Games.Requests.ACTION_SEND_REQUEST, request.intent.getAction());
        // The description text passes straight through to the request intent's "description"
        // extra.
        assertEquals("Play a round with me", request.intent.getStringExtra("description"));
        assertNotNull(request.intent.getParcelableExtra("icon"));
        assertTrue(request.requestCode > 0);
    }

    @Test
    public void GooglePlusBridgeDisposedAtShutdown()
    {
        app = AppHarness.Launch();

        // End alone must trigger the disposal, with no jni call from the test.
        app.End();

        // A non-empty result means the text of the bridge's jniBridgeDone call was printed during
        // End.
        assertFalse(AppHarness.Printed("native BridgeGooglePlusFriends.jniBridgeDone(").isEmpty());
    }

    // ---------------------------------------------------------------- Facebook

    @Test
    public void FacebookInitTakesGivenAppIdElseManifests() throws Exception
    {
        app = AppHarness.Launch();
        SocialFacebook facebook = app.Worker(SocialFacebook.MOD_TAG);

        // A given app id is kept as it is.
        CallFromNative(facebook, "jniInitFacebook", "246813579");
        assertEquals("246813579", AppId(facebook));

        // The (Object) cast passes null as a single argument rather than as the varargs array; a
        // null id falls back to the facebook_app_id string resource.
        CallFromNative(facebook, "jniInitFacebook", (Object) null);
        assertEquals(app.activity.getString(R.string.facebook_app_id), AppId(facebook));
    }

    @Test
    public void FacebookLoginDeliversPlayerAndFriendsAndLogoutClearsThem() throws Exception
    {
        app = AppHarness.Launch();
        SocialFacebook facebook = app.Worker(SocialFacebook.MOD_TAG);
        CallFromNative(facebook, "jniInitFacebook", (Object) null);
        // Before log-in there is no session, and a picture request asks for nothing.
        CallFromNative(facebook, "jniRequestPicture", "100000000000002", app.activity.getFilesDir() + "/friend.png");

        // Returns once the friends sequence is above zero and the player sequence has risen too.
        LogInFacebook(facebook);
        assertTrue((boolean) CallFromNative(facebook, "jniIsLocalPlayerLoggedIn"));
        JSONObject player = new JSONObject((String) CallFromNative(facebook, "jniGetLocalPlayerJSON"));
        // The "me" request answers id 100000000000001 and name Local Player, and "me/friends"
        // answers three friends, which satisfies the at-least-two check.
        assertEquals("100000000000001", player.getString("id"));
        assertEquals("Local Player", player.getString("name"));
        JSONArray friends = new JSONArray((String) CallFromNative(facebook, "jniGetFriendsListJSON"));
        assertTrue(friends.length() >= 2);
        assertEquals(friends.length(), (int) CallFromNative(facebook, "jniGetNumFriends"));
        for (int i = 0; i < friends.length(); i++)
            assertFalse(friends.getJSONObject(i).getString("id").isEmpty());

        // Unlike Google+, Facebook log-out zeroes both sequence numbers rather than raising them;
        // Idle runs the main looper first.
        CallFromNative(facebook, "jniLogoutFacebook");
        app.Idle();
        assertFalse((boolean) CallFromNative(facebook, "jniIsLocalPlayerLoggedIn"));
        assertEquals("", CallFromNative(facebook, "jniGetLocalPlayerJSON"));
        assertEquals("", CallFromNative(facebook, "jniGetFriendsListJSON"));
        assertEquals(0, (int) CallFromNative(facebook, "jniGetNumFriends"));
        assertEquals(0, (int) CallFromNative(facebook, "jniGetLocalPlayerSeq"));
        assertEquals(0, (int) CallFromNative(facebook, "jniGetFriendsListSeq"));
    }

    @Test
    public void FacebookInitReopensLoginCachedByEarlierRun()
    {
        app = AppHarness.Launch();
        // Log in once and end the app, leaving the log-in cached for the next launch.
        LogInFacebook(app.Worker(SocialFacebook.MOD_TAG));
        app.End();
        Session.setActiveSession(null);   // the next run is a new process

        app = AppHarness.Launch();
        SocialFacebook facebook = app.Worker(SocialFacebook.MOD_TAG);
        // Init alone, with no log-in call, must reopen the cached log-in. The friends sequence
        // climbing above zero within five seconds shows it delivered.
        CallFromNative(facebook, "jniInitFacebook", (Object) null);

        assertTrue(app.RunUntil(() -> (int) CallFromNative(facebook, "jniGetFriendsListSeq") > 0, 5_000));
        assertTrue((boolean) CallFromNative(facebook, "jniIsLocalPlayerLoggedIn"));
        assertFalse(((String) CallFromNative(facebook, "jniGetLocalPlayerJSON")).isEmpty());
    }

    @Test
    public void FacebookInviteDialogShownAndDismissed()
    {
        app = AppHarness.Launch();
        SocialFacebook facebook = app.Worker(SocialFacebook.MOD_TAG);
        LogInFacebook(facebook);

        // The message passed here must appear in the dialog text. The recipient id is one of the
        // friends the friends request answers.
        CallFromNative(facebook, "jniSendRequest", "Outcast", "Come play Outcast with me", "100000000000002");
        app.Idle();
        // The reference is kept so that dismissal is checked on this same dialog instance, not on
        // whatever dialog is latest afterwards.
        Dialog invite = app.LatestDialog();
        assertTrue(invite instanceof WebDialog);
        assertTrue(app.DialogText().contains("Come play Outcast with me"));

        CallFromNative(facebook, "jniDismissRequest");
        app.Idle();
        assertFalse(invite.isShowing());
    }

    // ---------------------------------------------------------------- helpers

    private MpgGoogleClient GoogleClient()
    {
        // The client is reached through the Play manager worker on every call, so tests act on the
        // instance the app currently holds.
        MPGGooglePlayManager gplay = app.Worker(MPGGooglePlayManager.MOD_TAG);
        return gplay.GetGooglePresence().GAPI_GetGoogleApiClient();
    }

    /** Polls a startup screen up to the given times on this thread, without running the main looper. */
    private static boolean Poll(I_StartupFrag frag, int times)
    {
        // Stops at the first done and returns true; returns false only when all the polls said not
        // done.
        for (int i = 0; i < times; i++)
            if (frag.StartupFrag_UpdateUntilDone(DT))
                return true;
        return false;
    }

    private void SignInGooglePlus(GooglePlusFriends gplus)
    {
        // Read before jniLogIn, so a rise is known to come from this log-in.
        int friendsSeq = CallFromNative(gplus, "jniGetFriendsListSeq");
        CallFromNative(gplus, "jniLogIn");
        assertTrue(app.RunUntil(() -> (int) CallFromNative(gplus, "jniGetFriendsListSeq") > friendsSeq, 5_000));
        assertTrue((boolean) CallFromNative(gplus, "jniIsLoggedIn"));
    }

    private void LogInFacebook(SocialFacebook facebook)
    {
        CallFromNative(facebook, "jniLoginFacebook");
        // Facebook sequence numbers stay at zero until a log-in delivers, so any value above zero
        // marks delivery.
        assertTrue(app.RunUntil(() -> (int) CallFromNative(facebook, "jniGetFriendsListSeq") > 0, 5_000));
        assertTrue((int) CallFromNative(facebook, "jniGetLocalPlayerSeq") > 0);
    }

    private static String AppId(SocialFacebook facebook) throws ReflectiveOperationException
    {
        // applicationId is private, so it is read by reflection; renaming that field breaks this
        // helper at run time, not at compile time.
        Field field = SocialFacebook.class.getDeclaredField("applicationId");
        field.setAccessible(true);
        return (String) field.get(facebook);
    }
}
