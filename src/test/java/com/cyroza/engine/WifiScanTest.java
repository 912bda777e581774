/*
 * Runs WifiScanner's Wi-Fi scan end to end under Robolectric against a faked connection and a
 * local probe page. setUp picks the machine's first non-loopback IPv4 address and builds the
 * WifiManager, DHCP and connectivity shadows around it. It also points the EngineContext at a
 * ProbePageServer. Each scanning test writes its own ARP table, starts a scan through a
 * ScanEventDispatcher and runs the main looper until the listener records an end. The listener
 * writes each result into the shared events map under one key per kind, so assertions read the
 * latest value of each kind; the last dispatcher test calls handleMessage directly and runs no
 * scan.
 */
package com.cyroza.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;

import com.cyroza.engine.config.EngineContext;
import com.cyroza.engine.events.ScanEventDispatcher;
import com.cyroza.engine.net.wifi.WifiNetworkInfo;
import com.cyroza.engine.server.ProbePageServer;
import com.cyroza.engine.wifi.WifiScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** E1: Wi-Fi security scan through WifiScanner and ScanEventDispatcher. */
@RunWith(RobolectricTestRunner.class)
// The engine is a library of its own: its tests run without the app that hosts it.
@Config(application = android.app.Application.class)
public class WifiScanTest {

    // The Content-MD5 the genuine probe page sends.
    private static final String DIGEST = "35EfAVH57wIdQQtL5QYJcg==";
    private static final String GW_MAC = "02:00:00:00:00:01";

    /**
     * Each callback writes one key (start, end, state, arp, mitm, evil), and a repeat of the same
     * event replaces its value; awaitEnd stops once "end" is present.
     */
    private final Map<String, Object> events = new ConcurrentHashMap<>();
    private ProbePageServer page;
    private EngineContext engine;
    private WifiManager wifi;
    private String iface;
    private String host;

    private final AVLScanWifiListener listener = new AVLScanWifiListener() {
        public void onScanStart() { events.put("start", 1); }
        public void onScanFinished() { events.put("end", "finished"); }
        public void onScanStop() { events.put("end", "stopped"); }
        // The three values are joined with single spaces, so a connected case reads like "true
        // true 2" in the assertions.
        public void onWifiStateResult(boolean c, boolean e, int t) { events.put("state", c + " " + e + " " + t); }
        public void onARPResult(int r) { events.put("arp", r); }
        public void onMITMAttackpResult(int r) { events.put("mitm", r); }
        public void onEvilDeviceResult(int r) { events.put("evil", r); }
        // Ignored; the tests assert only the summary ARP result.
        public void onARPResultEx(String h, int r) { }
    };

    @Before
    public void setUp() throws Exception {
        // Walks every interface and keeps the first IPv4 address that is not loopback; the local
        // == null check skips later matches, so local and iface always come from the same
        // interface.
        InetAddress local = null;
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a instanceof Inet4Address && !a.isLoopbackAddress() && local == null) {
                    local = a;
                    iface = ni.getName();
                }
            }
        }
        // Without such an address the tests are skipped, not failed; page is then never created,
        // which tearDown allows for.
        assumeTrue("needs one non-loopback IPv4 interface", local != null);
        String ip = local.getHostAddress();
        host = ip.substring(0, ip.lastIndexOf('.') + 1) + (ip.endsWith(".7") ? "8" : "7");

        Context app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration cfg = new WifiConfiguration();
        cfg.SSID = "\"HomeNet\"";
        cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("02:00:00:00:00:aa");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        // Using the id that addNetwork returns as the network id ties the connection info to the
        // WPA_PSK configuration above.
        shadowOf(info).setNetworkId(wifi.addNetwork(cfg));
        shadowOf(info).setInetAddress(local);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = WifiNetworkInfo.ipToInt(ip);
        // The DHCP address is the real local one, but the gateway is loopback, matching the
        // gateway row that arpTable writes.
        dhcp.gateway = WifiNetworkInfo.ipToInt("127.0.0.1");
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network; noNetwork clears this to null.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        page = new ProbePageServer();
        engine = new EngineContext(app);
        engine.set("wifi.probe.url", page.url());
        // One caret-separated rule: the page's /rule path as a plain and an https URL, then 1, a
        // header name and the value hijack. ruleHeaderMeansInterception serves that header on
        // /rule; in cleanNetwork /rule is unserved.
        engine.set("wifi.mitm.rule", page.url() + "/rule^" + page.url().replace("http:", "https:") + "/rule^1^X-Injected^hijack");
        engine.set("wifi.scan.mode", "129");
    }

    @After
    public void tearDown() {
        if (page != null) {
            page.stop();
        }
    }

    private void arpTable(String hostMac) throws Exception {
        File arp = File.createTempFile("arp", null);
        arp.deleteOnExit();
        Files.write(arp.toPath(), ("IP address       HW type     Flags       HW address            Mask     Device\n"
                + "127.0.0.1        0x1         0x2         " + GW_MAC + "     *        " + iface + "\n"
                + host + "        0x1         0x2         " + hostMac + "     *        " + iface + "\n").getBytes());
        WifiNetworkInfo.ARP_TABLE_PATH = arp.getPath();
    }

    private void scan() {
        // start must return 0; the dispatcher wraps the shared listener, so the results land in
        // events.
        assertEquals(0, new WifiScanner(engine).start(new ScanEventDispatcher(listener)));
        awaitEnd();
    }

    private void awaitEnd() {
        // Polls for up to 20 seconds, running due main-looper tasks every 20 ms, since the
        // dispatcher's events are queued on the main thread. A timeout or an interrupt ends the
        // wait without failing, and the caller's assertions then fail on missing keys.
        long until = System.currentTimeMillis() + 20000;
        while (!events.containsKey("end") && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // One more idle after the end, so any event queued behind it is delivered before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cleanNetwork() throws Exception {
        arpTable("02:00:00:00:00:07");
        page.put("/", 200, "ok", "Content-MD5", DIGEST);
        scan();
        assertEquals("finished", events.get("end"));
        // Connected case: the neighbour has its own MAC, which gives ARP 0, MITM 2 and evil 0.
        assertEquals("true true 2", events.get("state"));
        assertEquals(0, events.get("arp"));
        assertEquals(2, events.get("mitm"));
        assertEquals(0, events.get("evil"));
        // The rule URL is unknown to the page (404), so the probe page decided.
        assertTrue(page.requests().contains("/rule") && page.requests().contains("/"));
    }

    @Test
    public void tamperedAnswerAndSpoofedGateway() throws Exception {
        // The neighbour host shares the gateway's MAC, which the scan reports as ARP result 1.
        arpTable(GW_MAC);
        // A body with an added script and a digest unlike the genuine one: the state's first value
        // turns false and MITM reads 0.
        page.put("/", 200, "<script>ad()</script>ok", "Content-MD5", "AAAAAAAAAAAAAAAAAAAAAA==");
        scan();
        assertEquals("false true 2", events.get("state"));
        assertEquals(1, events.get("arp"));
        assertEquals(0, events.get("mitm"));
    }

    @Test
    public void ruleHeaderMeansInterception() throws Exception {
        arpTable("02:00:00:00:00:07");
        // Only /rule is served, with an X-Injected header that contains the rule's value hijack.
        page.put("/rule", 200, "x", "X-Injected", "hijack-proxy");
        scan();
        assertEquals(0, events.get("mitm"));
        // Once the rule reports interception, the probe page at / is never requested.
        assertTrue(!page.requests().contains("/"));
    }

    @Test
    public void scanStartedBeforeTheStoppedOneEndsReportsItsOwnEnd() throws Exception {
        arpTable("02:00:00:00:00:07");
        page.put("/", 200, "ok", "Content-MD5", DIGEST);
        WifiScanner scanner = new WifiScanner(engine);
        // The first scan reports into a list that nothing reads, so the finished end in events can
        // only come from the second scan, not a stopped end from the first.
        assertEquals(0, scanner.start(new ScanEventDispatcher(recorder(new ArrayList<>()))));
        assertEquals(0, scanner.stop());
        // The stopped scan's end is still queued on the main thread when the next scan starts.
        assertEquals(0, scanner.start(new ScanEventDispatcher(listener)));
        awaitEnd();
        assertEquals("finished", events.get("end"));
    }

    @Test
    public void listenerAddedAfterTheEndHearsTheEventsInTheirOrder() {
        final List<String> heard = new ArrayList<>();
        ScanEventDispatcher running = new ScanEventDispatcher(listener);
        // Feeds the message codes 0, 2, 3, 4 and 5 straight to the dispatcher, with both arguments
        // zero and no looper run.
        for (int what : new int[] {0, 2, 3, 4, 5}) {
            running.handleMessage(Message.obtain(null, what, 0, 0));
        }
        // Binding a second dispatcher after the last event replays the recorded events to it, in
        // the order they arrived.
        running.bindTo(new ScanEventDispatcher(recorder(heard)));
        assertEquals(Arrays.asList("start", "arp", "mitm", "evil", "finished"), heard);
    }

    /** A listener that writes down the kind of each event it hears, in order. */
    private static AVLScanWifiListener recorder(final List<String> heard) {
        return new AVLScanWifiListener() {
            public void onScanStart() { heard.add("start"); }
            public void onScanFinished() { heard.add("finished"); }
            public void onScanStop() { heard.add("stopped"); }
            public void onWifiStateResult(boolean c, boolean e, int t) { heard.add("state"); }
            public void onARPResult(int r) { heard.add("arp"); }
            public void onMITMAttackpResult(int r) { heard.add("mitm"); }
            public void onEvilDeviceResult(int r) { heard.add("evil"); }
            public void onARPResultEx(String h, int r) { }
        };
    }

    @Test
    public void noNetwork() throws Exception {
        arpTable("02:00:00:00:00:07");
        // With Wi-Fi off and no active network, every result is -1 and the state reads false false
        // -1.
        wifi.setWifiEnabled(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        scan();
        assertEquals("finished", events.get("end"));
        assertEquals("false false -1", events.get("state"));
        assertEquals(-1, events.get("arp"));
        assertEquals(-1, events.get("mitm"));
        assertEquals(-1, events.get("evil"));
        // Neither the probe nor the rule request reaches the page when there is no network.
        assertTrue(page.requests().isEmpty());
    }
}
