// Stand-in for Google Play services' Plus People API (sign-in service, not rebuilt here): holds the one local player
// a connected client is signed in as, and that player's friends (three), served as the service would.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class People {

	private static final Person LOCAL_PLAYER = person("100000000000000000001", "Local Player", "localplayer");
	private static final List<Person> FRIENDS = Arrays.asList(
			person("100000000000000000002", "Ada Friend", "ada"),
			person("100000000000000000003", "Ben Friend", "ben"),
			person("100000000000000000004", "Cleo Friend", "cleo"));

	People() {
	}

	private static Person person(String id, String displayName, String nickname) {
		return new Person(id, displayName, nickname, "https://plus.stand-in.invalid/" + id + "/photo.jpg");
	}

	public interface LoadPeopleResult {
		Status getStatus();
		PersonBuffer getPersonBuffer();
	}

	public Person getCurrentPerson(GoogleApiClient client) {
		return client.isConnected() ? LOCAL_PLAYER : null;
	}

	/**
	 * This stub ignores pageToken and serves the same three fixed friends for any page, unlike the
	 * Plus service, which loads the signed-in user's visible people from its servers page by page.
	 */
	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		final boolean signedIn = client.isConnected();
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
			@Override
			public Status getStatus() {
				return new Status(signedIn ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED);
			}

			@Override
			public PersonBuffer getPersonBuffer() {
				return new PersonBuffer(signedIn ? FRIENDS : Collections.<Person>emptyList());
			}
		});
	}
}
