package org.fenrenex.android.ad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner place in a container: the networks still to try with their weights, and the network
 * whose ad view is in the container now.
 */
public class AdSession {

    private final Activity activity;
    private final ViewGroup container;
    private final AdFormat format;
    private final SharedPreferences preferences;
    private final String scene;
    private final List<AdNetwork> networks;
    private final List<Integer> weights;
    private final List<String> triedNetworks = new ArrayList<String>();
    private int totalWeight;
    private AdNetwork network;
    private View adView;
    private boolean handled;
    private long loadTime;
    private long impressionTime;

    public AdSession(Activity activity, ViewGroup container, AdFormat format,
                     SharedPreferences preferences, String scene, List<AdNetwork> networks,
                     List<Integer> weights, int totalWeight) {
        this.activity = activity;
        this.container = container;
        this.format = format;
        this.preferences = preferences;
        this.scene = scene;
        this.networks = networks;
        this.weights = weights;
        this.totalWeight = totalWeight;
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public AdFormat getFormat() {
        return format;
    }

    public List<AdNetwork> getNetworks() {
        return networks;
    }

    public List<Integer> getWeights() {
        return weights;
    }

    public int getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(int totalWeight) {
        this.totalWeight = totalWeight;
    }

    public AdNetwork getCurrentNetwork() {
        return network;
    }

    public void setNetwork(AdNetwork network) {
        this.network = network;
    }

    /** puts the ad view into the container */
    public void setAdView(View adView) {
        this.adView = adView;
        container.addView(adView);
    }

    public View getAdView() {
        return adView;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getImpressionTime() {
        return impressionTime;
    }

    public void setImpressionTime(long impressionTime) {
        this.impressionTime = impressionTime;
    }

    public List<String> getTriedNetworks() {
        return triedNetworks;
    }
}
