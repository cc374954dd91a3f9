package com.amazon.ags.a;

/** Stand-in for Amazon GameCircle's service status enum (obfuscated name). */
public enum h {
	CANNOT_INITIALIZE
}
