package com.playhaven.android;

import android.os.Bundle;

import com.playhaven.android.view.PlayHavenView;

/**
 * Callbacks for a placement's load outcome, contentLoaded or contentFailed; contentDismissed
 * follows only a successful load.
 */
public interface PlacementListener {
    /**
     Fired when a Placement has been successfully loaded.
     @param placement
     The placement that was loaded.
     */
    public void contentLoaded(Placement placement);

    /**
     Fired when a successfully loaded placement has been dismissed.
     @param placement
     The placement that was dismissed.
     @param dismissType
     How the placement was dismissed.
     @param cookie
     Extra data passed along with the dismissal.
     */
    public void contentDismissed(Placement placement, PlayHavenView.DismissType dismissType, Bundle cookie);

    /**
     * Fired when a placement fails to load.
     * @param placement
     *  The placement that failed.
     * @param error
     *  The error that caused the failure.
     */
    public void contentFailed(Placement placement, PlacementError error);
}
