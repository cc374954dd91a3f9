/*
 * Static checks that throw message-less IllegalArgumentException or NullPointerException;
 * checkNotNull returns its input for inline use.
 */
package com.google.numeric;

public final class Preconditions {

  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

}
