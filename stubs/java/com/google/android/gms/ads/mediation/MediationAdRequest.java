package com.google.android.gms.ads.mediation;

/* Stand-in for Google Mobile Ads' MediationAdRequest: the request handed to a custom event (no targeting here). */
public interface MediationAdRequest {
}
