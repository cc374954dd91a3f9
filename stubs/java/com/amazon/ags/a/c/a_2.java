package com.amazon.ags.a.c;

/** Stand-in for Amazon GameCircle's pop-up location enum (obfuscated name). */
public enum a_2 {
	BOTTOM_CENTER
}
