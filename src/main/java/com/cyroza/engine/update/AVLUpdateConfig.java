package com.cyroza.engine.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroza.engine.config.EngineContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The update config of AVLEngine: paths and product from the engine context, installed versions
 * in the shared preferences "avl_update", files checked by their MD5 (and SHA-256) digest.
 */
public final class AVLUpdateConfig extends UpdateConfigBase {

    private final SharedPreferences prefs;

    public AVLUpdateConfig(EngineContext engineContext) {
        super(engineContext);
        this.prefs = engineContext.getAndroidContext().getSharedPreferences("avl_update", Context.MODE_PRIVATE);
    }

    @Override
    protected String getSiglibRootKey() {
        return "siglib.root";
    }

    @Override
    protected String getEngineRootKey() {
        return "engine.root";
    }

    @Override
    protected String getProductKey() {
        return "product";
    }

    @Override
    protected String getEngineVersion() {
        // The defaults 1.0 and 0 hold until onVersionInstalled stores a version; these values go
        // to the server as engine= and siglib=.
        return prefs.getString("engine_version", "1.0");
    }

    @Override
    public String getEngineDirName() {
        return "engine";
    }

    @Override
    public String getVirusDbVersion() {
        return prefs.getString("siglib_version", "0");
    }

    private static String digest(String path, String algorithm) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns 0 only for an empty buffer, so here the loop ends only at end of
            // stream.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // Two lower-case hex digits per byte, for example 0x0a becomes "0a": 32 characters for
            // MD5, 64 for SHA-256.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * 0 when the file's MD5 is md5 (hex), -1 otherwise.
     */
    @Override
    public int verifyFile(String path, String md5) {
        try {
            // Case is ignored, so upper-case hex from the server matches.
            return digest(path, "MD5").equalsIgnoreCase(md5) ? 0 : -1;
        } catch (IOException | NoSuchAlgorithmException e) {
            return -1;
        }
    }

    /**
     * 0 when both the MD5 and the SHA-256 (hex) of the file match, -1 otherwise.
     */
    @Override
    public int verifyFileWithSignature(String path, String md5, String sha256) {
        try {
            // The SHA-256 is computed only when the MD5 already matched.
            return verifyFile(path, md5) == 0 && digest(path, "SHA-256").equalsIgnoreCase(sha256) ? 0 : -1;
        } catch (IOException | NoSuchAlgorithmException e) {
            return -1;
        }
    }

    @Override
    public void onUpdateStart() {
        triggerSync();
    }

    @Override
    public void onVersionInstalled(String engineVersion, String virusDbVersion) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null version leaves that stored value as it is, so engine and definitions are recorded
        // separately.
        if (engineVersion != null) {
            editor.putString("engine_version", engineVersion);
        }
        if (virusDbVersion != null) {
            editor.putString("siglib_version", virusDbVersion);
        }
        // commit is synchronous, so the version is stored before the install step that reads it.
        editor.commit();
    }
}
