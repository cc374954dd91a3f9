package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/** Stand-in for Google+'s people service. */
public class People {
	/** The person of the account signed in on the client. */
	public Person getCurrentPerson(GoogleApiClient client) {
		return new Person(client.getSignedInAccount());
	}
}
