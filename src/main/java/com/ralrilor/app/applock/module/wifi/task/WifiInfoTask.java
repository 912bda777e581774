/*
 * Builds the Wi-Fi network list from WifiUtils on a background thread and hands it to a callback
 * on the main thread. execute2 passes a context and an optional NetworkInfo as the task's
 * parameters. collectWifiList loads the networks and tags the current one with its connection
 * details, and deliverResult invokes the callback. Tasks started this way run one after another
 * through a shared serial executor.
 */
package com.ralrilor.app.applock.module.wifi.task;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

final class WifiInfoTask extends AsyncTask<Object, Object, List<WifiNetwork>> {
    interface WifiListCallback {
        void invoke(@NonNull List<WifiNetwork> networks);
    }

    private static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    /**
     * Only ever set to SERIAL_EXECUTOR in this class, so each execute2 call waits for the previous
     * task to finish.
     */
    private static volatile Executor DEFAULT_EXECUTOR = SERIAL_EXECUTOR;
    private final WifiListCallback callback;

    private WifiInfoTask(@NonNull WifiListCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<WifiNetwork> doInBackground(Object... params) {
        return collectWifiList(params);
    }

    @Override
    protected void onPostExecute(List<WifiNetwork> wifiNetworks) {
        deliverResult(wifiNetworks);
    }

    protected List<WifiNetwork> collectWifiList(Object... params) {
        // Parameters are read by position: index 0 is the Context and index 1 is the NetworkInfo,
        // the order execute2 passes them in. A null context gives an empty list.
        if (params[0] == null)
            return new ArrayList<>();
        Context context = ((Context) params[0]).getApplicationContext();
        NetworkInfo networkInfo = (NetworkInfo) params[1];
        List<WifiNetwork> networkList = WifiUtils.loadNetworks(context);
        if (networkInfo != null) {
            WifiNetwork updateNetwork = null;
            for (WifiNetwork network : networkList) {
                if (network.isCurrent()) {
                    updateNetwork = network;
                    break;
                }
            }
            // Connection details are attached only when the first network flagged as current has
            // the same SSID as the active connection; otherwise the list is returned unchanged.
            String ssid = WifiUtils.parseSsid(networkInfo.getExtraInfo());
            if (updateNetwork != null) {
                if (TextUtils.equals(updateNetwork.ssid, ssid)) {
                    // attach the connection details to the matching current network
                    updateNetwork.setConnectionInfo(NetworkInfoHelper.Parser.parse(networkInfo));
                }
            }
            return networkList;
        }
        return networkList;
    }

    protected void deliverResult(List<WifiNetwork> wifiNetworks) {
        // A null result becomes an empty list, so the callback never receives null.
        callback.invoke(wifiNetworks == null ? new ArrayList<>() : wifiNetworks);
    }

    static void execute2(@NonNull Context context, @Nullable NetworkInfo networkInfo, @NonNull WifiListCallback callback) {
        new WifiInfoTask(callback).executeOnExecutor(DEFAULT_EXECUTOR, context, networkInfo);
    }

    // runs queued tasks one at a time on the shared thread pool
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable activeRunnable;

        @Override
        public synchronized void execute(final Runnable command) {
            tasks.offer(() -> {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            });
            if (activeRunnable == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            // When the queue is empty, activeRunnable becomes null, which lets the next execute
            // call start its command at once.
            if ((activeRunnable = tasks.poll()) != null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(activeRunnable);
            }
        }
    }
}
