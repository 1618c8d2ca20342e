/*
 * Tests AdManager against a local HTTP server that records each request's query and always answers
 * with the same two settings lines naming network b. Stub banner networks a and b make plain
 * views, and a stub interstitial counts its loads. The manager reads its settings from a
 * SharedPreferences file, so each test writes the keys it needs through put before calling
 * createAd, the failure and impression callbacks, run or the interstitial methods.
 */
package org.fenrenex.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** A banner network that makes a plain view; the tests make its callbacks. */
    static class Net implements AdNetwork {
        private final String name;

        Net(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The listener is dropped, because the tests call the manager's onAdFailed and
         * onAdImpression themselves.
         */
        public void setListener(AdNetworkListener listener) {
        }

        public View createAdView(AdSession session, String publisherId) {
            return new View(session.getActivity());
        }

        public void show(AdSession session) {
        }
    }

    /**
     * A load counts and turns READY, and a show turns back to IDLE, so a ready ad exists only
     * between a load and a show.
     */
    static class Interstitial implements InterstitialNetworkInterface {
        int loads;
        Status status = Status.IDLE;

        public String getName() {
            return "i";
        }

        public void setListener(InterstitialListener listener) {
        }

        public void load(Activity activity, String publisherId) {
            loads++;
            status = Status.READY;
        }

        public void show() {
            status = Status.IDLE;
        }

        public Status getStatus() {
            return status;
        }
    }

    private final Net a = new Net("a");
    private final Net b = new Net("b");
    /**
     * Holds one query string per request the server received, in arrival order.
     */
    private final List<String> queries = new ArrayList<String>();
    private HttpServer server;
    private Activity activity;
    private SharedPreferences prefs;
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the manager's URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // Every request, whatever its query, receives this same body.
            byte[] body = "networks=b\nb.weight=10\n".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences("ad-test", 0);
        manager = new AdManager("http://127.0.0.1:" + server.getAddress().getPort() + "/c?app=rummy",
                prefs, "table", "rummy", AdFormat.BANNER, a, "pub");
        manager.registerNetwork(b);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException when
     * the last key looks for its value.
     */
    private void put(String... keysAndValues) {
        SharedPreferences.Editor ed = prefs.edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            ed.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        ed.commit();
    }

    private AdSession createAd() {
        return manager.createAd(activity, new FrameLayout(activity), "table");
    }

    @Test
    public void picksByRoundedWeightsAndFailsOverToTheNextNetwork() {
        // 100 and 30 count as 64 and 16: b gets a fifth of the ads
        put("networks", "a,b", "a.weight", "100", "b.weight", "30", "b.id", "x");
        // With b's share at a fifth, 500 picks average 100 for b, and the test accepts 51 to 149.
        int picksOfB = 0;
        for (int i = 0; i < 500; i++) {
            picksOfB += createAd().getCurrentNetwork() == b ? 1 : 0;
        }
        assertTrue("b picked " + picksOfB + " times", picksOfB > 50 && picksOfB < 150);

        AdSession session = createAd();
        AdNetwork first = session.getCurrentNetwork();
        manager.onAdFailed(first, session, "no fill");
        // The second report for the same network and session is a late duplicate and must not fail
        // over again, which is why only one network appears as tried.
        manager.onAdFailed(first, session, "late");
        // The looper is idled so that anything the failure handling posted to the main thread has
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(session.getCurrentNetwork());
        assertNotSame(first, session.getCurrentNetwork());
        assertEquals(Arrays.asList(first.getName()), session.getTriedNetworks());
        // Exactly one child remains in the container: the replacement network's view, not both
        // views.
        assertEquals(1, session.getContainer().getChildCount());
        assertTrue(prefs.getString(first.getName() + ".stats", "").startsWith("0x0,1x"));

        // a picked network that makes no view leaves with its weight, and the next one is tried
        manager.registerNetwork(new Net("n") {
            public View createAdView(AdSession session, String publisherId) {
                return null;
            }
        });
        // Twenty picks at equal weight would very rarely all miss n by chance, so a always being
        // current shows n leaves once it makes no view.
        put("networks", "n,a", "a.weight", "1", "n.weight", "1", "n.id", "x");
        for (int i = 0; i < 20; i++) {
            assertSame(a, createAd().getCurrentNetwork());
        }
    }

    @Test
    public void networkPastItsMaxOrWithoutIdIsDropped() {
        // a may show only one ad, and b has no b.id; after a's impression the next session gets no
        // network at all.
        put("networks", "a,b", "a.weight", "1", "a.max", "1", "b.weight", "1");
        AdSession session = createAd();
        assertSame(a, session.getCurrentNetwork());
        manager.onAdImpression(a, session);
        assertNull(createAd().getCurrentNetwork());
    }

    @Test
    public void reportsStatsOnceAndReplacesTheSettingsWithTheDownload() {
        put("networks", "a", "a.weight", "1", "old", "x");
        manager.onAdImpression(a, createAd());
        long id = prefs.getLong("id", 0);
        // Two runs: the first sends a's stats and the second sends only the base query, so stats
        // are reported once.
        manager.run();
        manager.run();
        // The second stats number can vary, so the pattern accepts any digits there; the query
        // also carries the installation id read above.
        assertTrue(queries.get(0), queries.get(0).matches("app=rummy&i=" + id + "&stats\\.a=1x\\d+,0x0,0x0"));
        assertEquals("app=rummy", queries.get(1));
        // The downloaded settings replace the old ones rather than merging with them: old
        // disappears and networks becomes b, while the id stays.
        assertEquals("b", prefs.getString("networks", null));
        assertNull(prefs.getString("old", null));
        assertEquals(id, prefs.getLong("id", 0));
    }

    @Test
    public void interstitialsKeepTheIntervalAndTheMaximum() {
        Interstitial interstitial = new Interstitial();
        manager.registerInterstitialNetwork(interstitial);
        // The interval is set large enough that no second load can happen within the test.
        put("interstitial-networks", "i", "i.id", "p", "max-interstitials", "2",
                "min-interstitial-interval", "600000");
        manager.loadInterstitial(activity);
        manager.showInterstitial();
        manager.loadInterstitial(activity);
        assertEquals(1, interstitial.loads);
        // A second manager sharing the same preferences also refuses to load, so the interval
        // holds across a restart.
        AdManager restarted = new AdManager("http://127.0.0.1/", prefs, "table", "rummy", AdFormat.BANNER, a, "pub");
        restarted.registerInterstitialNetwork(interstitial);
        restarted.loadInterstitial(activity);
        assertEquals(1, interstitial.loads);
        // With no interval, a second load follows the first show; after the second show, the
        // maximum of 2 blocks a third load.
        put("min-interstitial-interval", "0");
        manager.loadInterstitial(activity);
        manager.showInterstitial();
        manager.loadInterstitial(activity);
        assertEquals(2, interstitial.loads);
    }

    @Test
    public void lookupPreferenceGoesFromMostToLeastSpecific() {
        String[] keys = { "n.s.k", "n.s", "n.k", "n" };
        for (String key : keys) {
            put(key, key);
        }
        // Keys are removed from most to least specific, so each lookup must return the most
        // specific key still present, and the default once all are gone.
        for (String key : keys) {
            assertEquals(key, AdManager.lookupPreference(prefs, "s", "k", "n", "d"));
            prefs.edit().remove(key).commit();
        }
        assertEquals("d", AdManager.lookupPreference(prefs, "s", "k", "n", "d"));
    }
}
