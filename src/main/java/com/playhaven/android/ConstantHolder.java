/*
 * Wraps a fixed string that toString returns; the constructor ignores its context.
 */
package com.playhaven.android;

import android.content.Context;

public class ConstantHolder {

	private String hash;

	public ConstantHolder(Context context) {
		hash = "9774d56d682e549c";
	}

	@Override
	public String toString() {
		return hash;
	}
}
