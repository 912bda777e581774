package com.ralrilor.app.applock.module.wifi.task;

import android.net.NetworkInfo;

/**
 * The connection details of the current network, read from a NetworkInfo.
 */
public class NetworkInfoHelper {

    public final int state;
    public final String extraInfo;

    private NetworkInfoHelper(int state, String extraInfo) {
        this.state = state;
        this.extraInfo = extraInfo;
    }

    public static class Parser {
        public static NetworkInfoHelper parse(NetworkInfo info) {
            // A null info gives state 5, disconnected or idle, and a null extra info.
            return new NetworkInfoHelper(WifiNetwork.WifiStates.toNetworkState(info),
                    info == null ? null : info.getExtraInfo());
        }
    }
}
