package org.fenrenex.android.ad;

import android.view.View;

/**
 * A banner ad network as AdManager drives it.
 */
public interface AdNetwork {

    /** What a network tells the manager about the ad of a session. */
    interface AdNetworkListener {
        void onAdImpression(AdNetwork network, AdSession session);

        void onAdClicked(AdNetwork network, AdSession session);

        void onAdFailed(AdNetwork network, AdSession session, String reason);
    }

    /** the name the ad control settings use ("networks", "&lt;name&gt;.weight", ...) */
    String getName();

    void setListener(AdNetworkListener listener);

    /** @return the view that will show the ad, or null if there is none */
    View createAdView(AdSession session, String publisherId);

    /** shows the ad in the session's ad view */
    void show(AdSession session);
}
