package com.facebook.share.model;

import android.os.Bundle;

/** Stand-in for the Facebook SDK's share content base (not the real SDK): what a share dialog sends. */
public abstract class ShareContent {
    /** The content as the share screen receives it; throws FacebookException for content it refuses. */
    public abstract Bundle toBundle();
}
