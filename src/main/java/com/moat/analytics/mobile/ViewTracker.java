/*
 * Declares a tracking contract over an Android view: track, report its bounding Rect, change
 * target view.
 */
package com.moat.analytics.mobile;

import android.graphics.Rect;
import android.view.View;

interface ViewTracker {

    boolean track();

    Rect getAdViewRect();

    void changeTargetView(View newTargetView);
}
