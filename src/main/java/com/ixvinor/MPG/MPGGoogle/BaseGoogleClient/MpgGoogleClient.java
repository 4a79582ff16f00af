/*
 * Wraps one GoogleApiClient built with Plus access and, when asked, Games access, and registers
 * itself as that client's connection and failure listener. ClientConnect only starts a connect.
 * The outcome arrives later through onConnected, onConnectionSuspended or onConnectionFailed. Each
 * of these updates the status fields and passes the event to every attached listener, along with
 * the current startup-sequence flag. Set that flag before connecting so the callbacks report it. A
 * recorded connect failure stays available until a later connect succeeds.
 */
package com.ixvinor.MPG.MPGGoogle.BaseGoogleClient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MpgGoogleClient
implements
		GoogleApiClient.ConnectionCallbacks
		, GoogleApiClient.OnConnectionFailedListener
		{

	/**
	 * Set by onConnected, onConnectionSuspended and onConnectionFailed; IsConnectError is the only
	 * reader.
	 */
	private enum enOverallStatus {
		CONNECT_Init
		, CONNECT_AttemptingConnect
		, CONNECT_Connected
		, CONNECT_Suspended
		, CONNECT_Error
	}

	/**
	 * Overall connection status.
	 */
	private enOverallStatus statOverall = enOverallStatus.CONNECT_Init;

	/**
	 * Built once in the constructor; every Plus and Games call below goes through it.
	 */
	private final GoogleApiClient cltGoogleApi;


	/**
	 * Google connects which fail do so when our Googleapi connection fails for
	 * some reason.  This result should be resolved so as to enable us to
	 * sign in to the Google service.
	 */
	private ConnectionResult pendingConnectErrorResult = null;


	/**
	 * Listeners in attach order. The same listener added twice is notified twice, and detaching
	 * removes one entry.
	 */
	private final ArrayList<I_MGoogConnectEarlobe> listEarlobes = new ArrayList<I_MGoogConnectEarlobe>();

	/**
	 * IsConnected returns this flag rather than asking the client. It is set by onConnected and
	 * cleared only by ClientUserSignout, so connect and disconnect log a warning when it disagrees
	 * with the client.
	 */
	private boolean flagIsConnected;
	/**
	 * Passed unchanged to every listener callback.
	 */
	private boolean isInStartupSequence;

	/**
	 * True from a connect failure until the next successful connect.
	 */
	private boolean flagIsPendingResolution = false;

	private boolean flagAttemptingConnect = false;


	private final Logger log = LoggerFactory.getLogger(getClass());


	public MpgGoogleClient(Activity act, boolean wantsGoogleGamesSupport) {
		cltGoogleApi = CreateClientInstance(act, wantsGoogleGamesSupport);
	}


	/**
	 * Plus with its login scope is always added. The Games API and scope are added only on
	 * request, and the achievement and request-intent methods below rely on them.
	 */
	private GoogleApiClient CreateClientInstance(Activity act, boolean bWantsGoogleGamesSupport) {

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(act);
		builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);

		log.trace("Adding GooglePlus API access request");
		Plus.PlusOptions optsPlus = Plus.PlusOptions.builder().build();
		builder.addApi(Plus.API, optsPlus);
		builder.addScope(Plus.SCOPE_PLUS_LOGIN);

		if (bWantsGoogleGamesSupport) {
			log.trace("Adding GoogleGames API access request");
			Games.GamesOptions optsGames = Games.GamesOptions.builder().build();
			builder.addApi(Games.API, optsGames);
			builder.addScope(Games.SCOPE_GAMES);
		}

		return builder.build();
	}


	public void AttachEarlobe(I_MGoogConnectEarlobe ear) {
		listEarlobes.add(ear);
	}


	public void DetachEarlobe(I_MGoogConnectEarlobe ear) {
		listEarlobes.remove(ear);
	}


	private void ShoutConnected() {
		// The count is read once, so a listener attached during the loop is not notified this
		// round.
		final int numEar = listEarlobes.size();
		for (int i=0; i < numEar; i++) {
			I_MGoogConnectEarlobe ear = listEarlobes.get(i);
			ear.GoogConnect_Connected(isInStartupSequence);
		}
	}


	private void ShoutError(ConnectionResult result) {
		final int numEar = listEarlobes.size();
		for (int i=0; i < numEar; i++) {
			I_MGoogConnectEarlobe ear = listEarlobes.get(i);
			ear.GoogConnect_ConnectFailed(result, isInStartupSequence);
		}
	}


	private void ShoutDisconnected() {
		final int numEar = listEarlobes.size();
		for (int i=0; i < numEar; i++) {
			I_MGoogConnectEarlobe ear = listEarlobes.get(i);
			ear.GoogConnect_Disconnected(isInStartupSequence);
		}
	}


	/**
	 * Returns at once; the outcome reaches listeners through the three callbacks below.
	 */
	public void ClientConnect() {

		if (flagIsConnected != cltGoogleApi.isConnected()) {
			log.warn("Connectivity state flag not in sync");
		}

		// Connect is still attempted; the pending failure stays recorded until a connect succeeds
		// or the next failure replaces it.
		if (flagIsPendingResolution) {
			log.warn("Pending error to resolve before connect: " + pendingConnectErrorResult);
		}

		flagAttemptingConnect = true;
		cltGoogleApi.connect();

	}  // end of function ClientConnect


	/**
	 * Disconnects only when the client reports a connection. The connected flag is left unchanged
	 * here.
	 */
	public void ClientDisconnect() {

		if (flagIsConnected != cltGoogleApi.isConnected()) {
			log.warn("Connectivity state flag not in sync");
		}

		if (cltGoogleApi.isConnected()) {
			cltGoogleApi.disconnect();
		}
	}


	/**
	 * Does nothing when not connected. Otherwise it clears the default account before
	 * disconnecting, and it is the one place the connected flag is reset.
	 */
	public void ClientUserSignout() {

		if (cltGoogleApi.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(cltGoogleApi);
			cltGoogleApi.disconnect();
			flagIsConnected = false;
		}

	}  // end of function


	/**
	 * Clears the default account without disconnecting or touching any status field.
	 */
	public void ClientUserDisassociate() {
		Plus.AccountApi.clearDefaultAccount(cltGoogleApi);
	}


	@Override
	public void onConnected(Bundle bundle) {
		log.trace("Established Google API connection");
		flagIsConnected = true;
		// A connect that succeeds ends any earlier failure.
		statOverall = enOverallStatus.CONNECT_Connected;
		pendingConnectErrorResult = null;
		flagIsPendingResolution = false;
		ShoutConnected();
	}  // end of callback onConnected


	/**
	 * Listeners hear a disconnect, but flagIsConnected stays true, so IsConnected keeps returning
	 * true.
	 */
	@Override
	public void onConnectionSuspended(int reason) {

		log.warn("Connection suspended reason: " + reason);

		// Only this callback, onConnected and onConnectionFailed change the overall status.
		statOverall = enOverallStatus.CONNECT_Suspended;
		log.warn("Unhandled suspend state. Reconnect at next opportunity");
		ShoutDisconnected();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		log.warn("Connect failure reason: " + result);

		// Kept for GetConnectionErrorResult, and IsConnectError stays true, until onConnected
		// clears them.
		pendingConnectErrorResult = result;
		statOverall = enOverallStatus.CONNECT_Error;

		flagIsPendingResolution = true;
		ShoutError(result);
	}


	public boolean IsConnected() {
		return flagIsConnected;
	}


	public boolean IsConnectError() {
		return statOverall == enOverallStatus.CONNECT_Error;
	}


	public ConnectionResult GetConnectionErrorResult() {
		return pendingConnectErrorResult;
	}


	/**
	 * When there is no current person, nothing is loaded and the callback is never invoked.
	 */
	public void RetrieveUsersFriends(ResultCallback<People.LoadPeopleResult> callback) {
		if (Plus.PeopleApi.getCurrentPerson(cltGoogleApi) != null) {
			Plus.PeopleApi.loadVisible(cltGoogleApi, null)
					.setResultCallback(callback);
		}
	}


	public Person GetLocalPlayer() {
		return Plus.PeopleApi.getCurrentPerson(cltGoogleApi);
	}


	/**
	 * Queries the maximum lifetime on each call and sends an empty byte payload, so the request
	 * carries no data of its own.
	 */
	public Intent CreateRequestIntent(Bitmap icon, String description) {
		final int maxLifetime = Games.Requests.getMaxLifetimeDays(cltGoogleApi);
		return Games.Requests.getSendIntent(cltGoogleApi
				, 2  // request type
				, "".getBytes()
				, maxLifetime
				, icon
				, description);
	}


	/**
	 * Read at notification time, so changing it between connect and callback changes what
	 * listeners receive.
	 */
	public void SetIsInStartupSequence(boolean bInStartupSeq) {
		isInStartupSequence = bInStartupSeq;
	}
	
	
	/**
	 * Are we doing stuff expected to be involved with the Google Games
	 * startup sequence?
	 * 
	 * @return  true/false result.
	 */
	public boolean GetIsInStartupSequence() {
		return isInStartupSequence;
	}


	/**
	 * Unlock an achievement
	 * 
	 * @param achievementID  Unique achievement ID
	 */
	public void UnlockAchievement(String achievementID) {
		Games.Achievements.unlock(cltGoogleApi, achievementID);
	}


	public Intent GetAchievementsIntent() {
		return Games.Achievements.getAchievementsIntent(cltGoogleApi);
	}

}  // end of class
