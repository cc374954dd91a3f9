package com.amazon.identity.auth.device.authorization.a;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for Login with Amazon's authorization manager (obfuscated name); the app only creates it. */
public class a_2 {
	public a_2(Context context, Bundle options) {
	}
}
