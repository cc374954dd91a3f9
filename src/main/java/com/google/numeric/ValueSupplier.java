/*
 * Supplies a value of type T on demand, taking no arguments.
 */
package com.google.numeric;

public interface ValueSupplier<T> {
  T get();
}
