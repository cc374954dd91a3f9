package com.adjust.sdk;

import android.content.Context;

/** Stand-in for the Adjust attribution SDK's start settings (app token, environment). */
public class AdjustConfig {

	public static final String	ENVIRONMENT_SANDBOX		= "sandbox";
	public static final String	ENVIRONMENT_PRODUCTION	= "production";

	final Context				context;
	final String				appToken;
	final String				environment;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.context = context;
		this.appToken = appToken;
		this.environment = environment;
	}
}
