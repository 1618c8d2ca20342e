/*
 * Chooses and loads banner ads and interstitial ads across several registered ad networks, driven
 * by settings held in SharedPreferences. start runs a background download of a properties file
 * from the control URL, which replaces the stored settings and, through the URL query, reports and
 * then clears per-network timing stats. createAd picks the eligible banner networks, draws one at
 * random by weight and falls back through the rest as each fails, while the network listener
 * callbacks record impressions, clicks and failures. loadInterstitial filters a configured list of
 * interstitial networks and loads the first that accepts a request; showInterstitial shows it only
 * when ready, and each failure moves on to the next network. In-memory impression counts, keyed by
 * network name, are shared by both paths.
 */
package org.fenrenex.android.ad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.fenrenex.android.AppHelper;
import org.fenrenex.callback.GameCallbacks;

/**
 * Registers itself as listener on every banner and interstitial network it is given; callbacks are
 * checked against the current session network or current interstitial so that stale ones are
 * ignored.
 */
public class AdManager implements Runnable, InterstitialNetworkInterface.InterstitialListener,
        AdNetwork.AdNetworkListener {

    /** force the given network to be shown every time */
    private static final String forcedNetwork = null;
    /**
     * When non-null, replaces the banner network list in createAd and gives that name a weight of
     * 1000.
     */
    private static final String forcedInterstitialNetwork = null;


    /**
     * Created in the constructor, so it posts to the Looper of the thread that built this manager;
     * failure handling and the "eledata" notification run there.
     */
    private Handler handler;
    /**
     * Persisted under "id". Its first value is the install time in milliseconds, and it is written
     * back after every control download because that download clears the preferences.
     */
    private long installId;
    private Activity activity;

    public static void log(String msg) {
        Log.i("G4A/AD", msg);
    }


    /**
     * Per-network counters for three events, indexed 0 impression, 1 failed load and 2 click, each
     * with a count and a summed duration in milliseconds, persisted under "<name>.stats".
     */
    static class NetworkStats {

        private final String networkName;



        /**
         * Parallel arrays of length 3; index i holds the count and the total duration for event i.
         */
        private final int[] impressions;
        private final long[] durations;

        public NetworkStats(String networkName) {
            this.networkName = networkName;
            this.impressions = new int[3];
            this.durations = new long[3];
        }

        public String getNetworkName() {
            return networkName;
        }

        /**
         * Parses the stored "<name>.stats" string into the arrays; a missing key leaves the
         * counters at zero.
         */
        public void loadStats(SharedPreferences prefs) {
            for (int i = 0; i < 3; i++) {
                String statsString = prefs.getString(networkName + ".stats",
                        null);
                if (statsString != null) {
                    parseStats(statsString);
                }
            }
        }

        /**
         * Removes the stored key through the caller's editor, which the caller must commit, and
         * zeroes the in-memory counters at once.
         */
        public void clearStats(Editor ed) {
            ed.remove(networkName + ".stats");
            for (int i = 0; i < 3; i++) {
                impressions[i] = 0;
                durations[i] = 0;
            }
        }

        /**
         * Uses commit, so every recorded event is written synchronously.
         */
        private void saveStats(SharedPreferences sp) {
            Editor ed = sp.edit();
            ed.putString(networkName + ".stats", toString());
            ed.commit();
        }

        /**
         * Parses count-x-duration triples: "3x1200,1x500,0x0" gives impressions {3,1,0} and
         * durations {1200,500,0}. Anything other than three comma parts returns false with nothing
         * changed. A part with no 'x' after its first character keeps its old values. A number
         * error returns false, but the parts before it are already stored.
         */
        public boolean parseStats(String statsString) {
            String[] parts = statsString.split(",");
            if (parts.length != 3) {
                return false;
            }
            try {
                for (int i = 0; i < parts.length; i++) {
                    String part = parts[i];
                    int pos = part.indexOf('x');
                    if (pos > 0) {
                        String countString = part.substring(0, pos);
                        String durationString = part.substring(pos + 1);
                        impressions[i] = Integer.parseInt(countString);
                        durations[i] = Long.parseLong(durationString);
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Inverse of parseStats and always three triples, for example "3x1200,1x500,0x0".
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                if (i != 0) {
                    sb.append(',');
                }
                sb.append(impressions[i]);
                sb.append('x');
                sb.append(durations[i]);
            }
            return sb.toString();
        }

        /**
         * Synchronized on this instance, the same lock buildControlUrl takes, so a report never
         * sees a count without its matching duration; event must be 0 to 2 or the array index
         * throws.
         */
        public synchronized void recordEvent(SharedPreferences prefs, int event, long duration) {
            impressions[event]++;
            durations[event] += duration;
            saveStats(prefs);
        }

        public int getImpressionCount(int event) {
            return impressions[event];
        }
    }

    /**
     * buildControlUrl appends its "&"-prefixed pairs directly to this address.
     */
    private final String controlUrl;
    private final SharedPreferences preferences;
    /**
     * Together with appKey, qualifies preference keys in lookupPreference.
     */
    private final String scope;
    private final String appKey;
    private final AdNetwork defaultNetwork;
    private final String defaultPublisherId;
    private final AdFormat adFormat;

    /**
     * Set at construction; the interstitial min-uptime rule measures from this time.
     */
    private long startTime;

    /**
     * map of ad networks by their name
     */
    private final Map<String, AdNetwork> networkByName;

    /**
     * Filled only by registerNetwork, so banner networks have stats and interstitial networks do
     * not.
     */
    private final Map<String, NetworkStats> statsByNetwork;

    /**
     * Held only in memory and empty at each new construction; it counts banner impressions and
     * shown interstitials under one name key, and it feeds the per-network max and weight rules.
     */
    private final Map<String, Integer> impressionCounts;

    /**
     * Time of the last interstitial load attempt per network, checked against
     * "<name>.min-interstitial-interval".
     */
    private final Map<String, Long> lastAttemptTimes;

    /**
     * map of interstitial networks by their name
     */
    private final Map<String, InterstitialNetworkInterface> interstitialByName;

    /**
     * order list of remaining interstitial networks to show, the last try was
     * for the first network
     */
    private final List<String> pendingInterstitialNetworks;

    private static Random random = new Random();

    /**
     * Time of the last shown interstitial, persisted as "lastInterstitial".
     */
    private long lastInterstitialTime;
    /**
     * Persisted as "interstitialsShown" and reset after six hours without an interstitial.
     */
    private int interstitialsShown;

    /** the last loaded interstitial */
    private InterstitialNetworkInterface currentInterstitial;

    /**
     * Must be set before any interstitial opens or closes, because onAdOpened and onAdClosed call
     * it without a null check.
     */
    private GameCallbacks callbacks;

    public void setCallbacks(GameCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Clears the shown count when more than 6 hours (21,600,000 ms) have passed since the last
     * interstitial, but keeps the time itself. If no interstitial was ever shown,
     * lastInterstitialTime is 0 and the count is always cleared.
     */
    private void resetStaleInterstitialCount() {
        long now = System.currentTimeMillis();
        if (now - lastInterstitialTime > 1000 * 60 * 60 * 6) {
            // six hours
            interstitialsShown = 0;
            Editor ed = preferences.edit();
            ed.remove("interstitialsShown");
            ed.commit();
        }
    }

    /**
     * Restores the interstitial counters and the install id, stores the id, and registers the
     * default network so it always has stats and a listener. Because it creates a Handler, it must
     * run on a thread that has a Looper.
     */
    public AdManager(final String controlUrl,
                     final SharedPreferences preferences, final String scope,
                     final String appKey, final AdFormat adFormat,
                     final AdNetwork defaultNetwork,
                     final String defaultPublisherId) {
        this.controlUrl = controlUrl;
        this.preferences = preferences;
        this.scope = scope;
        this.appKey = appKey;
        this.defaultNetwork = defaultNetwork;
        this.defaultPublisherId = defaultPublisherId;
        this.adFormat = adFormat;

        this.startTime = System.currentTimeMillis();
        this.networkByName = new HashMap<String, AdNetwork>();
        this.statsByNetwork = new HashMap<String, NetworkStats>();
        this.impressionCounts = new HashMap<String, Integer>();
        this.lastAttemptTimes = new HashMap<String, Long>();
        this.interstitialByName = new HashMap<String, InterstitialNetworkInterface>();
        this.pendingInterstitialNetworks = new ArrayList<String>();
        lastInterstitialTime = preferences.getLong("lastInterstitial", 0);
        interstitialsShown = preferences.getInt("interstitialsShown", 0);
        // Runs before any use so that a stale stored count cannot block loadInterstitial.
        resetStaleInterstitialCount();
        installId = preferences.getLong("id", -1);
        // -1 marks an absent id; the current time then becomes the id.
        if (installId == -1) {
            installId = System.currentTimeMillis();
        }
        Editor ed = preferences.edit();
        ed.putLong("id", installId);
        ed.apply();
        random = new Random();

        handler = new Handler();

        log("DEFAULT AD NETWORK: " + defaultNetwork.getName()
                + " WITH PUBLISHER ID " + this.defaultPublisherId);

        registerNetwork(defaultNetwork);
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    /**
     * Registering the same name again replaces the network and reloads its stats from preferences.
     */
    public void registerNetwork(final AdNetwork network) {
        String name = network.getName();
        networkByName.put(name, network);
        NetworkStats stats = new NetworkStats(name);
        stats.loadStats(preferences);
        statsByNetwork.put(name, stats);

        network.setListener(this);
    }

    /**
     * Interstitial networks get no NetworkStats; only their impression count is tracked.
     */
    public void registerInterstitialNetwork(
            final InterstitialNetworkInterface ini) {
        String name = ini.getName();
        interstitialByName.put(name, ini);
        ini.setListener(this);
    }

    /**
     * This starts the process of downloading the ad control instructions from the server
     */
    public void start() {
        // Runs the download on a new plain thread; run posts back to the handler where it needs
        // to.
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Builds an AdSession holding every eligible banner network and its weight, then at once
     * creates an ad view from one network chosen at random; call showAdView afterwards to display
     * it. Each listed name must pass four checks: weight, per-network max impressions, a
     * registered interface and a publisher id.
     */
    public AdSession createAd(Activity activity, final ViewGroup container, String scene) {

        String networkList = getPreference("networks", "");
        if (AppHelper.DEBUG) {
            networkList = "dummy";
        }

        if (forcedInterstitialNetwork != null) {
            networkList = forcedInterstitialNetwork;
        }

        log("showAd, networks: " + networkList);

        List<AdNetwork> sortedNetworks = new ArrayList<AdNetwork>();
        List<Integer> weights = new ArrayList<Integer>();

        String[] networkNames = networkList.split(",");
        int totalWeight = 0;
        for (String name : networkNames) {
            // A non-numeric weight or max throws NumberFormatException out of createAd.
            int weight = Integer.parseInt(getPreference(name + ".weight", "0"));
            int imp = getImpressionCount(name);
            if (weight > 0) {
                // Rounds a positive weight down to a power of two, so 100 becomes 64 and 30
                // becomes 16. With small impression counts imp >> imp is 0 (3 >> 3 = 0), so the
                // power of two is used. Zero and negative weights pass through unchanged.
                weight = Math.max(imp >> imp, Integer.highestOneBit(weight));
            }
            int max = Integer.parseInt(getPreference(name + ".max", "0"));
            // A max of 0 or less means no limit.
            if (max > 0 && imp >= max) {
                log("dropping network because max impression reached: " + name);
                continue;
            }
            if (name.equals(forcedInterstitialNetwork)) {
                weight = 1000;
            }
            AdNetwork network = networkByName.get(name);
            if (network == null) {
                log("dropping network because no interface registered: " + name);
                continue;
            }
            String publisherId = getPublisherId(network);
            if (publisherId == null) {
                log("dropping network because no publisher id found: " + name);
                continue;
            }
            log("Eligible network: " + name + ", weight: " + weight + ", id: "
                    + publisherId);
            sortedNetworks.add(network);
            weights.add(weight);
            totalWeight += weight;

        }

        // The session owns the network and weight lists, and tryNextNetwork removes entries from
        // them as it goes.
        AdSession session = new AdSession(activity, container, adFormat, preferences, scene,
                sortedNetworks, weights, totalWeight);
        tryNextNetwork(session, preferences);
        return session;
    }

    /**
     * Displays the view made by the last successful tryNextNetwork; does nothing if no network
     * produced one.
     */
    public void showAdView(AdSession session) {
        final AdNetwork network = session.getCurrentNetwork();
        if (network != null) {
            network.show(session);
        }
    }

    /**
     * Weighted random pick without replacement. With weights [64, 32], total 96 and rnd 70: 70 -
     * 64 = 6 is not negative, but 6 - 32 = -26 is, so the second network is chosen and the total
     * drops to 64. The chosen entry is removed whether or not its view is created, so each network
     * is tried at most once per session, and a failure here moves on to the following entries.
     */
    private void tryNextNetwork(final AdSession session, SharedPreferences prefs) {

        // Cleared so that the next failure callback for this session is handled again.
        session.setHandled(false);
        int totalWeight = session.getTotalWeight();
        // Also reached once every network has been removed, which ends the session's retries with
        // no ad.
        if (totalWeight == 0) {
            System.err.println("warning: no ads to show");
            return;
        }
        int rnd = random.nextInt(totalWeight);
        List<AdNetwork> sortedNetworks = session.getNetworks();
        List<Integer> weights = session.getWeights();
        for (int i = 0; i < sortedNetworks.size(); i++) {
            int weight = weights.get(i);
            rnd -= weight;
            if (rnd < 0) {
                final AdNetwork network = sortedNetworks.remove(i);
                weights.remove(i);
                totalWeight -= weight;
                session.setTotalWeight(totalWeight);
                String publisherId = getPublisherId(network);
                if (publisherId != null) {
                    try {
                        // Clears the previous network's view before the new one is created.
                        session.getContainer().removeAllViews();
                        View adView = network.createAdView(session, publisherId);
                        if (adView != null) {
                            session.setAdView(adView);
                            session.setNetwork(network);
                            log("trying next ad network: " + network.getName()
                                    + " with publisherId " + publisherId);
                            // Start time for the impression and failure durations recorded later.
                            session.setLoadTime(System.currentTimeMillis());
                            return;
                        } else {
                            log("could create adView for ad network: "
                                    + network.getName());
                        }
                    } catch (Throwable e) {
                        // Errors from a network's view code are caught so the remaining networks
                        // can still be tried.
                        e.printStackTrace();
                        log("exception creating adView for ad network: "
                                + network.getName() + ", message: "
                                + e.getMessage());
                    }
                }
                // The next network now stands at i and rnd stays negative, so it is tried next.
                i--;
            }
        }
    }

    /**
     * Reads "<name>.id" through lookupPreference. For the default network only, a missing, empty
     * or "hardcoded" value is replaced by the constructor's publisher id. "hardcoded" then maps to
     * the empty string, which still counts as present. A null result means the network is skipped.
     */
    private String getPublisherId(AdNetwork network) {
        String key = network.getName() + ".id";
        String pubId = getPreference(key, null);

        if ((pubId == null || pubId.equals("") || pubId.equals("hardcoded"))
                && network.getName().equals(defaultNetwork.getName())) {
            pubId = defaultPublisherId;
        }
        log("publisher id of " + network.getName() + " = " + pubId);
        if ("hardcoded".equals(pubId)) {
            pubId = "";
        }
        return pubId;
    }

    /**
     * Always qualified with this manager's scope and appKey.
     */
    private String getPreference(String name, String dflt) {
        return lookupPreference(preferences, scope, appKey, name, dflt);

    }

    /**
     * Get preference, first attempt app dependent, if not found, app independent.
     * @param preferences to lookup in
     * @param scope scope qualifier of the key
     * @param appKey for this app
     * @param name name of preference
     * @param dflt default value
     * @return string for preference
     */
    public static String lookupPreference(SharedPreferences preferences,
                                          String scope, String appKey, String name, String dflt) {
        String value;
        // Tries the most specific key first. With name "w", scope "s" and appKey "k" it tries
        // "w.s.k", then "w.s", then "w.k", then "w". The first non-null value wins, even an empty
        // string.
        value = preferences.getString(name + "." + scope + "." + appKey, null);
        if (value != null) {
            return value;
        }
        value = preferences.getString(name + "." + scope, null);
        if (value != null) {
            return value;
        }
        value = preferences.getString(name + "." + appKey, null);
        if (value != null) {
            return value;
        }
        value = preferences.getString(name, null);
        if (value != null) {
            return value;
        }
        return dflt;

        
    }

    /**
     * Downloads the control properties on the background thread started by start, and replaces all
     * stored preferences with them.
     */
    public void run() {
        // Built once: building clears the stats it reports.
        String address = buildControlUrl();
        log("downloading new ad control from " + address);
        try {
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Seeds the default network with weight 100 only when no control data has ever been
            // stored, so ads still have a source if the download below fails.
            if (preferences.getString("networks", null) == null) {
                // set defaults for default network
                Editor ed = preferences.edit();
                // Clearing wipes every key, including the install id and the interstitial
                // counters, until a later commit writes them back.
                ed.clear();
                String defNet = defaultNetwork.getName();
                ed.putString("networks", defNet);
                ed.putString(defNet + ".weight", "100");
                ed.commit();
            }
            try {
                Properties pro = new Properties();
                pro.load(new BufferedInputStream(conn.getInputStream()));
                log("ad control download succeeded:");
                Editor ed = preferences.edit();
                // The server's keys fully replace the old settings; any key missing from the
                // download is gone.
                ed.clear();
                for (Map.Entry<Object, Object> property : pro.entrySet()) {
                    String key = String.valueOf(property.getKey());
                    String value = String.valueOf(property.getValue());
                    log("    " + key + " = " + value);
                    ed.putString(key, value);
                    // The notification is posted to the handler thread and may run before the
                    // commit below.
                    if (key.equals("eledata")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onEleDataReceived();
                            }
                        });
                    }

                }
                // Writes back from memory the values that the clear above removed.
                ed.putLong("lastInterstitial", lastInterstitialTime);
                ed.putInt("interstitialsShown", interstitialsShown);
                ed.putLong("id", installId);
                ed.commit();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }
        } catch (MalformedURLException shouldNeverHappen) {
            throw new RuntimeException(shouldNeverHappen);
        } catch (IOException e) {
            log("error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Invoked on the handler thread for each download that carries an "eledata" key.
     */
    private void onEleDataReceived() {
    }

    /**
     * For each network with any impression or failure, appends
     * "&i=<installId>&stats.<name>=<triples>", for example "&i=42&stats.n=3x1200,1x500,0x0", and
     * resets that network's counters. Networks with only clicks are left out and keep their
     * counts. The install id is repeated once for every reported network.
     */
    private String buildControlUrl() {
        StringBuilder sb = new StringBuilder(controlUrl);
        Editor ed = preferences.edit();

        for (NetworkStats stats : statsByNetwork.values()) {
            // Held like recordEvent, so no event lands between the report and the clear.
            synchronized (stats) {
                // event 0 = impression, event 1 = failed load
                if (stats.getImpressionCount(0) == 0 && stats.getImpressionCount(1) == 0) {
                    continue;
                }
                sb.append("&i=");
                sb.append(installId);
                sb.append("&stats.");
                sb.append(stats.getNetworkName());
                sb.append('=');
                sb.append(stats.toString());
                stats.clearStats(ed);
            }
        }
        // Commits the removal of the reported stats keys.
        ed.commit();
        return sb.toString();
    }

    /**
     * A name with no entry counts as 0.
     */
    private int getImpressionCount(String networkName) {
        Integer count = impressionCounts.get(networkName);
        return count == null ? 0 : count;
    }

    /**
     * Callbacks from a network that is no longer the session's current one are ignored. Records
     * the load-to-impression time as event 0 and raises the count used by the max and weight
     * rules.
     */
    @Override
    public void onAdImpression(AdNetwork network, AdSession session) {
        if (network == session.getCurrentNetwork()) {
            log("ad impression received from " + network.getName());
            session.setImpressionTime(System.currentTimeMillis());
            recordStat(network, 0, System.currentTimeMillis() - session.getLoadTime());
            incrementImpressionCount(network.getName());
        }
    }

    private void incrementImpressionCount(String networkName) {
        impressionCounts.put(networkName, getImpressionCount(networkName) + 1);
    }

    /**
     * Records the impression-to-click time as event 2, only for the session's current network.
     */
    @Override
    public void onAdClicked(AdNetwork network, AdSession session) {
        if (network == session.getCurrentNetwork()) {
            log("ad click received from " + network.getName());
            recordStat(network, 2, System.currentTimeMillis() - session.getImpressionTime());
        }
    }

    /**
     * The handled flag is set at once on the calling thread, so only the first failure for the
     * current network advances the session. The recording and the retry then run on the handler
     * thread, where tryNextNetwork clears the flag again.
     */
    @Override
    public void onAdFailed(final AdNetwork network, final AdSession session, final String reason) {
        log("no ad from  " + network.getName() + " because " + reason + ", trying next network");

        if (session.isHandled() || network != session.getCurrentNetwork()) {
            return;
        }
        session.setHandled(true);
        handler.post(new Runnable() {
            public void run() {
                recordStat(network, 1, System.currentTimeMillis() - session.getLoadTime());
                Map params = new HashMap();
                params.put("reason", reason);

                // The session keeps the names of the networks that failed.
                session.getTriedNetworks().add(network.getName());
                tryNextNetwork(session, preferences);
            }
        });
    }

    /**
     * Looks up stats by name; only networks registered through registerNetwork have any.
     */
    private void recordStat(final AdNetwork network, final int event, final long duration) {
        NetworkStats stats = statsByNetwork.get(network.getName());
        log("updating ad stats: " + network + ", event=" + event + ",duration=" + duration);
        stats.recordEvent(preferences, event, duration);
    }


    /**
     * Proceeds only if ads are allowed, the shown count is below "max-interstitials" (default 0,
     * so there are no interstitials without that key), at least "min-interstitial-interval" ms
     * have passed since the last one shown (default 180,000 ms, three minutes), and no current
     * interstitial is loading or ready. It then builds the pending list and starts the first load.
     * The activity is kept for later loads and for showInterstitial.
     */
    public void loadInterstitial(final Activity activity) {
        this.activity = activity;

        long now = System.currentTimeMillis();

        if (!AppHelper.canShowAds(activity)) {
            return;
        }


        resetStaleInterstitialCount();
        int max = Integer.parseInt(preferences.getString("max-interstitials",
                "0"));
        log("loading interstitial, max=" + max + ", shown="
                + interstitialsShown);
        if (interstitialsShown >= max) {
            return;
        }
        int minInterval = Integer.parseInt(preferences.getString(
                "min-interstitial-interval",
                String.valueOf(1000 * 60 * 3)));
        long interval = now - lastInterstitialTime;
        log("min interval=" + minInterval + ", elapsed=" + interval);
        if (interval < minInterval) {
            return;
        }
        if (currentInterstitial != null) {
            InterstitialNetworkInterface.Status status = currentInterstitial.getStatus();
            log("loading interstitial " + currentInterstitial.getName()
                    + ", status=" + status);
            if (status == InterstitialNetworkInterface.Status.LOADING
                    || status == InterstitialNetworkInterface.Status.READY) {
                return;
            }
        }
        // Rebuilt from scratch each time, so earlier failures are forgotten.
        pendingInterstitialNetworks.clear();
        if (forcedNetwork != null) {
            pendingInterstitialNetworks.add(forcedNetwork);
        } else {
            String pendingNetworks = preferences.getString(
                    "interstitial-networks", "");
            for (String p : pendingNetworks.split(",")) {
                // The per-network rules default to -1, and any value of 0 or less turns the check
                // off. For example, a min-interstitial-uptime of 60000 skips the network for the
                // first minute after construction.
                int networkMax = Integer.parseInt(preferences.getString(
                        p + ".max-interstitials", "-1"));
                int imp = getImpressionCount(p);
                if (networkMax > 0 && imp >= networkMax) {
                    log("skipping network " + p
                            + " because impression count " + imp
                            + " > networkMax " + networkMax);
                    continue;
                }
                int networkMinUptime = Integer.parseInt(preferences.getString(p
                        + ".min-interstitial-uptime", "-1"));
                long uptime = now - startTime;
                if (networkMinUptime > 0 && networkMinUptime > uptime) {
                    log("skipping network " + p
                            + " because uptime " + uptime
                            + " > networkMinUptime " + networkMinUptime);
                    continue;
                }
                int networkMinInterval = Integer.parseInt(preferences.getString(
                        p + ".min-interstitial-interval", "-1"));
                Long lastAttempt = lastAttemptTimes.get(p);
                // A network that has never been attempted passes the interval check.
                if (networkMinInterval > 0 && lastAttempt != null) {
                    long sinceLastAttempt = now - lastAttempt;
                    if (sinceLastAttempt < networkMinInterval) {
                        log("skipping network " + p + " because last attempt was too recent: " + sinceLastAttempt + " < " + networkMinInterval);
                        continue;
                    }
                }
                pendingInterstitialNetworks.add(p);
            }
            log("starting with interstitial networks: " + pendingInterstitialNetworks);
        }
        loadNextInterstitial();
    }

    /**
     * Walks the pending list from its head. It drops networks with no registered interface, with
     * no "<name>.id" (read directly, without lookupPreference scoping), or whose load call throws,
     * and stops at the first load call that returns. That network stays at the head until its
     * failure callback removes it.
     */
    private void loadNextInterstitial() {
        do {
            if (pendingInterstitialNetworks.isEmpty()) {
                log("no more interstitial networks left, giving up.");
                return;
            }
            String p = pendingInterstitialNetworks.get(0);
            currentInterstitial = interstitialByName.get(p);
            String publisherId = null;
            if (currentInterstitial == null) {
                log("interstititial network not supported: " + p);
                pendingInterstitialNetworks.remove(p);
            } else {
                publisherId = preferences.getString(p + ".id", null);
                if (publisherId == null) {
                    log("no publisher id for interstititial network: " + p);
                    currentInterstitial = null;
                    pendingInterstitialNetworks.remove(p);
                }
            }

            if (currentInterstitial != null) {
                try {
                    // Set before load, so even an attempt that throws counts for the interval
                    // rule.
                    lastAttemptTimes.put(p, System.currentTimeMillis());
                    log("load next interstitial from "
                            + currentInterstitial.getName() + ", publisherId="
                            + publisherId);
                    currentInterstitial.load(activity, publisherId);
                    break;
                    // break only one successful load request
                } catch (Throwable e) {
                    e.printStackTrace();
                    log("exception in " + p + ".loadNext, skipping network.");
                    currentInterstitial = null;
                    pendingInterstitialNetworks.remove(p);
                    // continue with next network
                }
            }

        } while (currentInterstitial == null);

    }

    /**
     * Shows only a READY interstitial, then counts it, stamps the time and persists both, so the
     * max and interval rules hold across restarts. Uses the activity from the last
     * loadInterstitial call.
     */
    public void showInterstitial() {

        if (!AppHelper.canShowAds(activity)) {
            return;
        }
        if (currentInterstitial != null) {
            log("showing interstitial from "
                    + currentInterstitial.getName());
            log("status=" + currentInterstitial.getStatus());
            if (currentInterstitial.getStatus() == InterstitialNetworkInterface.Status.READY) {
                currentInterstitial.show();
                interstitialsShown++;
                lastInterstitialTime = System.currentTimeMillis();
                Editor ed = preferences.edit();
                ed.putLong("lastInterstitial", lastInterstitialTime);
                ed.putInt("interstitialsShown", interstitialsShown);
                ed.commit();
                // Shares the banner impression map, so it counts toward
                // "<name>.max-interstitials".
                incrementImpressionCount(currentInterstitial.getName());
            }
        }

    }

    public boolean isEnabled() {

        return false;
    }

    public void onAttach(Activity activity) {

    }


    /**
     * Failures from an interstitial that is no longer current are ignored; otherwise the failed
     * network is dropped by name and the next pending network is loaded.
     */
    @Override
    public void onInterstitialFailed(InterstitialNetworkInterface ini,
                                     String reason) {
        log("interstitial failed: " + reason);
        if (currentInterstitial == ini) {
            pendingInterstitialNetworks.remove(ini.getName());
            currentInterstitial = null;
            loadNextInterstitial();
        }
    }

    /**
     * Forwarded to the game callbacks given through setCallbacks.
     */
    @Override
    public void onAdOpened() {
        callbacks.onInterstitialOpened();

    }

    @Override
    public void onAdClosed() {
        callbacks.onInterstitialClosed();

    }
}
