/*
 * Callbacks for placement content being loaded, failing with an exception, or dismissed with a
 * reason and data bundle.
 */
package com.playhaven.android;

import android.os.Bundle;

import com.playhaven.android.view.PlayHavenView;

public interface ContentListener {
    void contentLoaded(Placement placement);
    void contentFailed(Placement placement, PlayHavenException e);
    void contentDismissed(Placement placement, PlayHavenView.DismissReason reason, Bundle data);
}
