package com.facebook.share;

/** Stand-in for the Facebook SDK's share result holder (not the real SDK). */
public interface Sharer {
    final class Result {
    }
}
