package com.amazon.ags.a;

/** Stand-in for Amazon GameCircle's error code enum (obfuscated name). */
public enum i {
	NONE, DATA_VALIDATION_ERROR
}
