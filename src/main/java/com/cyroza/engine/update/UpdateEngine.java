package com.cyroza.engine.update;

import android.net.Uri;
import android.text.TextUtils;

import com.cyroza.engine.http.client.DefaultHttpClient;
import com.cyroza.engine.http.config.HttpConfig;
import com.cyroza.engine.http.request.HttpRequest;
import com.cyroza.engine.http.response.HttpResponse;
import com.cyroza.engine.progress.ProgressCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Talks to the update server (setting "update.server.url"). GET <server>/check?product=&engine=
 * &siglib= answers {"engine":{version,name,size,md5,path}, "siglib":{version,files:[{name,size,
 * md5,path}]}} with only the parts newer than the versions sent; each file is fetched from
 * <server><path> into the update folder, checked against its MD5 and moved to its engine or
 * siglib path. A run ends with the bytes installed, or a negative code.
 */
final class UpdateEngine {

    static final int ERROR_SERVER = -3;
    static final int ERROR_VERIFY = -5;
    static final int ERROR_INSTALL = -6;

    private final UpdateConfigBase config;
    /**
     * Full runs and definition-only runs have separate flags, so each reports its own busy state.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);
    private final AtomicBoolean fileUpdating = new AtomicBoolean(false);
    /**
     * Stays 0 until the first run ends.
     */
    private volatile int status;

    UpdateEngine(UpdateConfigBase config) {
        this.config = config;
    }

    // Result of the last run.
    int getUpdateStatus() {
        return status;
    }

    boolean isUpdating() {
        return updating.get();
    }

    boolean isFileUpdating() {
        return fileUpdating.get();
    }

    // Engine and definitions.
    void runUpdate(UpdateListener listener) {
        run(new UpdateListenerAdapter(listener), null, true, updating);
    }

    // Definitions only.
    void runFileUpdate(InternalUpdateListener listener, UpdateLocation location) {
        run(listener, location, false, fileUpdating);
    }

    static void notifyProgress(UpdateEngine engine, InternalUpdateListener listener, int progress) {
        listener.onProgress(progress);
    }

    /**
     * Bytes waiting on the server: {engine, definitions}.
     */
    long[] check() throws IOException {
        try {
            JSONObject answer = fetchCheck();
            JSONObject engine = answer.optJSONObject("engine");
            long siglibSize = 0;
            JSONObject siglib = answer.optJSONObject("siglib");
            if (siglib != null) {
                // A siglib part without "files" fails the whole check with IOException.
                JSONArray files = siglib.getJSONArray("files");
                for (int i = 0; i < files.length(); i++) {
                    siglibSize += files.getJSONObject(i).getLong("size");
                }
            }
            // A part missing from the answer counts as 0 bytes.
            return new long[] { engine != null ? engine.getLong("size") : 0, siglibSize };
        } catch (JSONException e) {
            throw new IOException("bad update answer", e);
        }
    }

    private void run(InternalUpdateListener listener, UpdateLocation location, boolean withEngine, AtomicBoolean flag) {
        // The flag is true only while update() runs; it is cleared before onEnd, so a listener may
        // start a new run from onEnd.
        flag.set(true);
        int result;
        try {
            listener.onStart();
            result = update(listener, location, withEngine);
        } catch (IOException | JSONException e) {
            // Network failures and malformed answers both end as -3.
            result = ERROR_SERVER;
        } finally {
            flag.set(false);
        }
        status = result;
        listener.onEnd(result);
    }

    private int update(InternalUpdateListener listener, UpdateLocation location, boolean withEngine)
            throws IOException, JSONException {
        // Progress is 5 before the check request, 10 after it and 100 at the end.
        notifyProgress(this, listener, 5);
        JSONObject answer = fetchCheck();
        notifyProgress(this, listener, 10);
        long total = 0;
        JSONObject engine = answer.optJSONObject("engine");
        // Definition-only runs skip the engine even when the server offers one.
        if (withEngine && engine != null) {
            File tmp = download(engine, new CoarseProgressListener(this, listener));
            if (config.verifyFile(tmp.getPath(), engine.getString("md5")) != 0) {
                tmp.delete();
                return ERROR_VERIFY;
            }
            // The engine path is built from the installed version, so the new one is set first.
            String oldVersion = config.getEngineVersion();
            config.onVersionInstalled(engine.getString("version"), null);
            if (!install(tmp, config.getEnginePath(engine.getString("name"), location))) {
                // After a failed install the previous version is put back, so the next check still
                // sends it.
                config.onVersionInstalled(oldVersion, null);
                return ERROR_INSTALL;
            }
            total += engine.getLong("size");
        }
        JSONObject siglib = answer.optJSONObject("siglib");
        if (siglib != null) {
            JSONArray files = siglib.getJSONArray("files");
            final FineProgressListener fine = new FineProgressListener(this, listener);
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                final int index = i;
                final int count = files.length();
                // Fraction over all definition files: with 4 files and file 1 half done, (1 + 0.5)
                // / 4 = 0.375.
                File tmp = download(file, f -> fine.onProgress((index + f) / count));
                if (config.verifyFile(tmp.getPath(), file.getString("md5")) != 0) {
                    tmp.delete();
                    return ERROR_VERIFY;
                }
                // If a file fails, files installed before it stay in place, but the stored
                // definition version stays old.
                if (!install(tmp, config.getSiglibPath(file.getString("name"), location))) {
                    return ERROR_INSTALL;
                }
                total += file.getLong("size");
            }
            // The definition version is stored only after every file is installed.
            config.onVersionInstalled(null, siglib.getString("version"));
        }
        notifyProgress(this, listener, 100);
        // The sum of the sizes in the answer, not of the bytes actually read.
        return (int) total;
    }

    private HttpResponse get(String pathAndQuery) throws IOException {
        // Read on every request, so a changed server setting applies to the next call; with none
        // set, the run ends with -3.
        String server = (String) config.getEngineContext().getConfigStore().get("update.server.url");
        if (TextUtils.isEmpty(server)) {
            throw new IOException("no update server set");
        }
        HttpConfig httpConfig = new HttpConfig();
        // Longer than the client defaults of 10 s: 15 s to connect and 30 s per read.
        httpConfig.setOption("CONNECT_TIMEOUT", 15000);
        httpConfig.setOption("READ_TIMEOUT", 30000);
        HttpResponse response = new DefaultHttpClient(httpConfig).execute(new HttpRequest(server + pathAndQuery));
        // Any status other than 200 closes the connection and fails the request.
        if (response.getResponseCode() != 200) {
            response.close();
            throw new IOException("update server answered " + response.getResponseCode());
        }
        return response;
    }

    private JSONObject fetchCheck() throws IOException, JSONException {
        // Uri.Builder percent-encodes the values; the installed versions let the server answer
        // with newer parts only.
        String query = "/check?" + new Uri.Builder()
                .appendQueryParameter("product", (String) config.getEngineContext().getConfigStore().get(config.getProductKey()))
                .appendQueryParameter("engine", config.getEngineVersion())
                .appendQueryParameter("siglib", config.getVirusDbVersion())
                .build().getEncodedQuery();
        HttpResponse response = get(query);
        try (InputStream in = response.getBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The whole answer is buffered and decoded as UTF-8 before parsing.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            // The connection is released even when parsing fails.
            response.close();
        }
    }

    private File download(JSONObject file, ProgressCallback progress) throws IOException, JSONException {
        long size = file.getLong("size");
        File dir = new File(config.getUpdateDir());
        dir.mkdirs();
        // Only letters, digits, dot, dash and underscore remain, so no slash is left: "../a b"
        // becomes ".._a_b.tmp" inside the update folder.
        File tmp = new File(dir, file.getString("name").replaceAll("[^A-Za-z0-9._-]", "_") + ".tmp");
        // The path from the answer is appended to the server URL unchanged.
        HttpResponse response = get(file.getString("path"));
        try (InputStream in = response.getBody(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                // The fraction is clamped to 1; with no positive size, each chunk reports 1.
                progress.onProgress(size > 0 ? Math.min(1f, (float) done / size) : 1f);
            }
        } finally {
            response.close();
        }
        return tmp;
    }

    private static boolean install(File tmp, String path) {
        // A null target path fails the install and removes the download.
        if (path == null) {
            tmp.delete();
            return false;
        }
        File target = new File(path);
        target.getParentFile().mkdirs();
        target.delete();
        return tmp.renameTo(target);
    }
}
