package com.google.android.gms.common.api;

/** Stand-in for Google Play services' result of a call: every result carries a Status. */
public interface Result {
	Status getStatus();
}
