/*
 * A Number backed by its original text, which is parsed again on every conversion call. Equality
 * and hashing compare the text, so "1.0" and "1" are not equal.
 */
package com.google.numeric;

import java.math.BigDecimal;

public final class StringNumber extends Number {

  private final String value;

  public StringNumber(String value) {
    this.value = value;
  }

  @Override
  public double doubleValue() {
    return Double.parseDouble(value);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof StringNumber) {
      StringNumber that = (StringNumber) o;
      return this.value == that.value
          || this.value.equals(that.value);
    }
    return false;
  }

  @Override
  public float floatValue() {
    return Float.parseFloat(value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public int intValue() {
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      // for exponent form
    }

    // Reached for values outside int range, e.g. "4294967297" parses as a long and the cast keeps
    // the low 32 bits, giving 1.
    try {
      return (int) Long.parseLong(value);
    } catch (NumberFormatException e) {
    }

    // for big numbers
    return new BigDecimal(value).intValue();
  }

  @Override
  public long longValue() {
    try {
      return Long.parseLong(value);
    } catch (NumberFormatException e) {
      // for exponent form
    }

    return new BigDecimal(value).longValue();
  }

  @Override
  public String toString() {
    return value;
  }
}
