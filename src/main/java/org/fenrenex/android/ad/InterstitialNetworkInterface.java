package org.fenrenex.android.ad;

import android.app.Activity;

/**
 * A full-screen ad network as AdManager drives it: load, then show when READY.
 */
public interface InterstitialNetworkInterface {

    enum Status {
        IDLE, LOADING, READY, SHOWING
    }

    interface InterstitialListener {
        void onInterstitialFailed(InterstitialNetworkInterface network, String reason);

        void onAdOpened();

        void onAdClosed();
    }

    String getName();

    void setListener(InterstitialListener listener);

    void load(Activity activity, String publisherId);

    void show();

    Status getStatus();
}
