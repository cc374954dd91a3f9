package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the Google Play services instance id (push registration tokens). No push service
 * is reached: the token is derived from the app, the sender and the scope, so the same inputs give
 * the same token and other inputs another one.
 */
public class InstanceID {
	private final Context mContext;

	private InstanceID(Context context) {
		mContext = context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		if (authorizedEntity == null || authorizedEntity.length() == 0) {
			throw new IOException("INVALID_PARAMETERS");
		}
		String source = mContext.getPackageName() + ":" + authorizedEntity + ":" + scope;
		return UUID.nameUUIDFromBytes(source.getBytes("UTF-8")).toString();
	}
}
