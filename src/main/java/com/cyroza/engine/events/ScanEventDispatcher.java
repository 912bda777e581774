/*
 * Sends wifi scan events from the ScanHandler callbacks to each registered AVLScanWifiListener and
 * keeps the latest value of each event kind in lastResults. Each callback first stores its value
 * under a fixed key ("start", "state", "arp", "mitm", "evil", "finish" or "stop") and then
 * notifies the listeners in list order. bindTo takes the first listener of another dispatcher and
 * replays the stored events to it, so a listener that joins partway through a scan catches up on
 * what already happened. The list is copy-on-write, so a loop that is notifying listeners keeps
 * its snapshot even if bindTo adds a listener meanwhile.
 */
package com.cyroza.engine.events;

import android.text.TextUtils;

import com.cyroza.engine.AVLScanWifiListener;
import com.cyroza.engine.wifi.ScanHandler;
import com.cyroza.engine.net.wifi.WifiResult;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ScanEventDispatcher extends ScanHandler {

    /**
     * The list starts with the constructor's listener, and bindTo only appends. Elements are cast
     * to AVLScanWifiListener when used.
     */
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    /**
     * Holds one entry per event key, in the order each kind first happened; a repeated event
     * overwrites the earlier value.
     */
    private final Map lastResults;

    public ScanEventDispatcher(AVLScanWifiListener listener) {
        this.listeners.add(listener);
        // The synchronized wrapper serialises single puts and gets, but iterating its key set
        // needs the map's own lock, which bindTo takes.
        this.lastResults = Collections.synchronizedMap(new LinkedHashMap());
    }

    @Override
    protected final void onStart() {
        if (this.listeners != null) {
            // Only presence matters here: replay checks the value for non-null and ignores the
            // number.
            this.lastResults.put("start", 1);
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((AVLScanWifiListener) it.next()).onScanStart();
            }
        }
    }

    @Override
    protected final void onFinish() {
        if (this.listeners != null) {
            this.lastResults.put("finish", 1);
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((AVLScanWifiListener) it.next()).onScanFinished();
            }
        }
    }

    @Override
    protected final void onDone() {
        if (this.listeners != null) {
            // onDone stores under "stop" and calls onScanStop, apart from "finish" and
            // onScanFinished, so a replay can deliver both.
            this.lastResults.put("stop", 1);
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((AVLScanWifiListener) it.next()).onScanStop();
            }
        }
    }

    @Override
    protected final void onResult(WifiResult wifiResult) {
        if (this.listeners != null) {
            // Packed state: bit 3 = first flag, bit 4 = second flag, low bits = type (4 stands for -1)
            int state = 0;
            if (wifiResult.isConnected()) {
                state = 8;
            }
            if (wifiResult.isEncrypted()) {
                state |= 16;
            }
            // Replay recovers the type with & 7, so only 0 to 7 round-trip, and 4 reads back as
            // -1; for example, connected, encrypted and type 2 pack to 8|16|2 = 26.
            int type = wifiResult.getSecurityType();
            if (type != -1) {
                state |= type;
            } else {
                state |= 4;
            }
            this.lastResults.put("state", Integer.valueOf(state));
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                AVLScanWifiListener listener = (AVLScanWifiListener) it.next();
                // Live listeners get the raw WifiResult values, and only replay decodes the packed
                // state.
                listener.onWifiStateResult(wifiResult.isConnected(), wifiResult.isEncrypted(), wifiResult.getSecurityType());
            }
        }
    }

    @Override
    protected final void onProgress(int arpResult) {
        if (this.listeners != null) {
            this.lastResults.put("arp", Integer.valueOf(arpResult));
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((AVLScanWifiListener) it.next()).onARPResult(arpResult);
            }
        }
    }

    @Override
    protected final void onPhaseChanged(int mitmResult) {
        if (this.listeners != null) {
            this.lastResults.put("mitm", Integer.valueOf(mitmResult));
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((AVLScanWifiListener) it.next()).onMITMAttackpResult(mitmResult);
            }
        }
    }

    @Override
    protected final void onCountUpdated(int evilResult) {
        if (this.listeners != null) {
            this.lastResults.put("evil", Integer.valueOf(evilResult));
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((AVLScanWifiListener) it.next()).onEvilDeviceResult(evilResult);
            }
        }
    }

    @Override
    public final void bindTo(ScanHandler scanHandler) {
        if (scanHandler instanceof ScanEventDispatcher) {
            // Only the other dispatcher's first listener is taken, and an empty list there would
            // throw IndexOutOfBoundsException.
            AVLScanWifiListener listener = (AVLScanWifiListener) ((ScanEventDispatcher) scanHandler).listeners.get(0);
            this.listeners.add(listener);
            // Replay the results seen so far to the newly added listener
            // The replay follows the order the events happened, so "start" comes first.
            if (this.lastResults.size() != 0) synchronized (this.lastResults) {
                for (String key : (Set<String>) this.lastResults.keySet()) {
                    if ("start".equals(key)) {
                        Integer value = (Integer) this.lastResults.get(key);
                        if (value != null) {
                            listener.onScanStart();
                        }
                    } else if ("state".equals(key)) {
                        Integer state = (Integer) this.lastResults.get(key);
                        if (state != null) {
                            // Decoding 26 gives connected true (26 & 8), encrypted true (26 & 16)
                            // and type 26 & 7 = 2.
                            boolean connected = (state.intValue() & 8) != 0;
                            boolean encrypted = (state.intValue() & 16) != 0;
                            int type = state.intValue() & 7;
                            if (type == 4) {
                                type = -1;
                            }
                            listener.onWifiStateResult(connected, encrypted, type);
                        }
                    } else if ("arp".equals(key)) {
                        Integer arp = (Integer) this.lastResults.get(key);
                        if (arp != null) {
                            listener.onARPResult(arp.intValue());
                        }
                    } else if ("mitm".equals(key)) {
                        Integer mitm = (Integer) this.lastResults.get(key);
                        if (mitm != null) {
                            listener.onMITMAttackpResult(mitm.intValue());
                        }
                    } else if ("evil".equals(key)) {
                        Integer evil = (Integer) this.lastResults.get(key);
                        if (evil != null) {
                            listener.onEvilDeviceResult(evil.intValue());
                        }
                    } else if ("finish".equals(key)) {
                        Integer finish = (Integer) this.lastResults.get(key);
                        if (finish != null) {
                            listener.onScanFinished();
                        }
                    } else if ("stop".equals(key)) {
                        Integer stop = (Integer) this.lastResults.get(key);
                        if (stop != null) {
                            listener.onScanStop();
                        }
                    } else if (!TextUtils.isEmpty(key) && key.startsWith("arp_")) {
                        // Drops the four-character "arp_" prefix, so the key "arp_gw" would pass
                        // "gw".
                        String suffix = key.substring(4);
                        Integer arpEx = (Integer) this.lastResults.get(key);
                        if (arpEx != null) {
                            listener.onARPResultEx(suffix, arpEx.intValue());
                        }
                    }
                }
            }
        }
    }
}
