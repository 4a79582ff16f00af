// Stand-in for Google Play services' PersonBuffer (sign-in service, not rebuilt here): the people of one load, held
// until close() releases them.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public final class PersonBuffer {

	private final List<Person> people;

	public PersonBuffer(List<Person> people) {
		this.people = new ArrayList<>(people);
	}

	public int getCount() {
		return people.size();
	}

	public Person get(int position) {
		return people.get(position);
	}

	public void close() {
		people.clear();
	}
}
