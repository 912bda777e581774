package com.ralrilor.app.applock.module.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.*;
import android.net.wifi.*;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cyroza.engine.net.wifi.WifiNetworkInfo;
import com.cyroza.engine.server.ProbePageServer;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.module.wifi.task.WifiUtils;
import com.ralrilor.app.applock.module.wifi.ui.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Wi-Fi security check and Wi-Fi list and connect, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class WifiJobsTest {
    /**
     * MAC given to the gateway row of the ARP table.
     */
    private static final String GW_MAC = "02:00:00:00:00:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), running the main looper each time so posted
     * results reach the screen; fails if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void checkOfCleanNetworkIsSafeAndOfSpoofedTamperedOneAtRisk() throws Exception {
        // The device's Wi-Fi address is one of this machine's, so the engine finds its interface
        // (without one the ARP check is skipped).
        InetAddress local = InetAddress.getByName("10.0.2.15");
        // Stays "wlan0" only when no non-loopback IPv4 address is found; noArp then expects the
        // ARP line to read as skipped.
        String iface = "wlan0";
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                // The last matching address wins.
                if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                    local = a;
                    iface = ni.getName();
                }
            }
        }
        boolean noArp = "wlan0".equals(iface);
        String ip = local.getHostAddress();
        String host = ip.substring(0, ip.lastIndexOf('.') + 1) + (ip.endsWith(".7") ? "8" : "7");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        // A WPA-PSK config, which the first check reports as encrypted.
        shadowOf(info).setNetworkId(wifi.addNetwork(psk("HomeNet", null)));
        shadowOf(info).setInetAddress(local);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = WifiNetworkInfo.ipToInt(ip);
        dhcp.gateway = WifiNetworkInfo.ipToInt("127.0.0.1");
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Wi-Fi must be the active connected network; without it the Wi-Fi entry opens the list
        // instead of the check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        ProbePageServer page = new ProbePageServer();
        // The engine reads ARP entries from this file instead of /proc/net/arp; the path is
        // restored in finally.
        File table = File.createTempFile("arp", null);
        table.deleteOnExit();
        WifiNetworkInfo.ARP_TABLE_PATH = table.getPath();
        try {
            System.setProperty("wifi.probe.url", page.url());
            System.setProperty("wifi.mitm.rule", page.url() + "/rule^" + page.url().replace("http:", "https:") + "/rule^1^X-Injected^hijack");
            System.setProperty("wifi.scan.mode", "129");
            // Header, the gateway row with GW_MAC, and a host row left open for the MAC each case
            // appends.
            String arpHead = "IP address       HW type     Flags       HW address            Mask     Device\n"
                    + "127.0.0.1        0x1         0x2         " + GW_MAC + "     *        " + iface + "\n" + host
                    + "        0x1         0x2         ";
            // The host gets its own MAC, so no two addresses share one.
            Files.write(table.toPath(), (arpHead + "02:00:00:00:00:07     *        " + iface + "\n").getBytes());
            page.put("/", 200, "ok", "Content-MD5", "35EfAVH57wIdQQtL5QYJcg==");
            // Expected lines, in the order check() reads them: verdict, state, ARP, interception.
            check(R.string.wifi_check_safe, R.string.wifi_state_encrypted, noArp ? R.string.wifi_check_skipped : R.string.wifi_check_passed, R.string.wifi_check_passed);
            // Another host answers with the gateway's MAC, and the page comes back altered.
            Files.write(table.toPath(), (arpHead + GW_MAC + "     *        " + iface + "\n").getBytes());
            page.put("/", 200, "<script>ad()</script>ok", "Content-MD5", "AAAAAAAAAAAAAAAAAAAAAA==");
            check(R.string.wifi_check_risky, R.string.wifi_state_offline, noArp ? R.string.wifi_check_skipped : R.string.wifi_arp_spoofed, R.string.wifi_mitm_found);
        } finally {
            page.stop();
            // Back to the real path, so later tests read the system's table.
            WifiNetworkInfo.ARP_TABLE_PATH = "/proc/net/arp";
            // Drops every wifi.* property set above, so other tests see the defaults.
            System.getProperties().keySet().removeIf(k -> k.toString().startsWith("wifi."));
        }
    }

    /** Runs the check screen and compares the lines it shows: verdict, state, ARP, interception. */
    private void check(int... expected) throws InterruptedException {
        WifiActivity a = Robolectric.buildActivity(WifiActivity.class).setup().get();
        String checking = app.getString(R.string.wifi_checking);
        // Done once the result is neither empty nor the in-progress text.
        await(() -> !text(a, R.id.tv_result).isEmpty() && !text(a, R.id.tv_result).equals(checking));
        int[] ids = {R.id.tv_result, R.id.tv_wifi_state, R.id.tv_arp, R.id.tv_mitm};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(app.getString(expected[i]), text(a, ids[i]));
        }
    }

    private static WifiConfiguration psk(String ssid, String key) {
        WifiConfiguration c = new WifiConfiguration();
        // Quoted, as Android expects ASCII SSIDs in a WifiConfiguration.
        c.SSID = "\"" + ssid + "\"";
        c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        c.preSharedKey = key;
        return c;
    }

    private static ScanResult network(String ssid, String caps, int level) {
        // 2412 MHz is a 2.4 GHz channel.
        return ShadowScanResult.newInstance(ssid, "02:00:00:00:01:0" + level % 10, caps, level, 2412);
    }

    /** Opens the list on the scan results given, after the location permission is granted. */
    private WifiConnectedActivity list(ScanResult... results) throws InterruptedException {
        shadowOf(wifi).setScanResults(Arrays.asList(results));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The list needs location turned on as well as the permission.
        shadowOf(app).grantPermissions(WifiUtils.LOCATION_PERMISSION);
        WifiConnectedActivity a = Robolectric.buildActivity(WifiConnectedActivity.class).setup().get();
        // The single | pops both queues on every pass, so neither a plain start nor a
        // start-for-result is left behind.
        while (shadowOf(a).getNextStartedActivity() != null | shadowOf(a).getNextStartedActivityForResult() != null) {
            // the permission request, answered below
        }
        // Answers the request as granted (0 is PERMISSION_GRANTED), one result per permission.
        a.onRequestPermissionsResult(776, WifiUtils.LOCATION_PERMISSION, new int[] {0, 0});
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Waits until every scan result has reached the adapter.
        await(() -> rv.getAdapter().getItemCount() == results.length);
        // Measured and laid out so view holders exist for row(); 480 by 800 fits both rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return a;
    }

    private static View row(WifiConnectedActivity a, int position) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The system's answer on the connection to ssid. */
    private void connection(String ssid, NetworkInfo.DetailedState state) {
        // Only CONNECTED maps to a connected state; every other detailed state maps to
        // DISCONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        // SSID quoted, in the same form as the configs psk() builds.
        shadowOf(info).setExtraInfo("\"" + ssid + "\"");
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Runs the broadcast receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the password on the page the list opened and hands it back. */
    private void password(WifiConnectedActivity a, String ssid, String password) {
        // The list must have started the password page for a result, naming the network.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PasswordActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(ssid, asked.intent.getStringExtra("wifi_name"));
        PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, asked.intent).setup().get();
        ((EditText) p.findViewById(R.id.et_password)).setText(password);
        p.findViewById(R.id.tv_connect).performClick();
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(asked.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    private WifiConfiguration saved(String ssid) {
        // Throws NoSuchElementException when no saved config has this SSID.
        return wifi.getConfiguredNetworks().stream().filter(c -> c.SSID.equals("\"" + ssid + "\"")).findFirst().get();
    }

    @Test
    public void listsScanResultsAndJoinsSecuredNetworkWithItsPassword() throws Exception {
        // The Wi-Fi entry, with the phone on no Wi-Fi network, opens the list instead of a check.
        WifiActivity check = Robolectric.buildActivity(WifiActivity.class).setup().get();
        assertTrue(check.isFinishing());
        assertEquals(WifiConnectedActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        // HomeNet (-50) is listed above Cafe (-70) even though it is passed second.
        WifiConnectedActivity a = list(network("Cafe", "[ESS]", -70), network("HomeNet", "[WPA2-PSK-CCMP][ESS]", -50));
        assertEquals("HomeNet", ((TextView) row(a, 0).findViewById(R.id.tv_name)).getText());
        assertEquals("Cafe", ((TextView) row(a, 1).findViewById(R.id.tv_name)).getText());
        row(a, 0).performClick();
        password(a, "HomeNet", "secret123");
        // The typed password is saved in quotes.
        assertEquals("\"secret123\"", saved("HomeNet").preSharedKey);
        connection("HomeNet", NetworkInfo.DetailedState.CONNECTED);
        // No toast means the connection was not reported as failed.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void openNetworkJoinsAtOnceAndSavedOneTriesItsKeyBeforeAskingAgain() throws Exception {
        // A saved config with a key, so HomeNet is known before the list opens.
        wifi.addNetwork(psk("HomeNet", "\"old-key\""));
        WifiConnectedActivity a = list(network("Cafe", "[ESS]", -70), network("HomeNet", "[WPA2-PSK-CCMP][ESS]", -50));

        // The open network joins without a password page and is saved with no key management.
        row(a, 1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(saved("Cafe").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        connection("Cafe", NetworkInfo.DetailedState.FAILED);
        assertEquals(app.getString(R.string.connect_wifi_failed), ShadowToast.getTextOfLatestToast());

        // The saved network first tries its stored key, so no page opens.
        row(a, 0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Only after that key fails does the list ask for a new password.
        connection("HomeNet", NetworkInfo.DetailedState.FAILED);
        password(a, "HomeNet", "new-key");
        assertEquals("\"new-key\"", saved("HomeNet").preSharedKey);
    }
}
