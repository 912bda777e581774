package com.ralrilor.app.applock.module.antivirus;

import com.cyroza.engine.scan.SignatureCore;
import com.cyroza.engine.scan.result.AppFile;
import com.cyroza.engine.scan.result.ScanRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Test double of the engine's signature core (the stand-in finds nothing): like a real engine it
 * flags a package file that holds the EICAR anti-virus test string.
 */
@Implements(SignatureCore.class)
public class ShadowSignatureCore {

    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    static final String NAME = "Trojan/Android.AvTest.a[prv,pay]";

    @Implementation
    protected static ScanRecord scan(AppFile file) {
        try {
            // ISO-8859-1 maps each byte to one char, so the marker is found byte for byte anywhere
            // in the file.
            if (new String(Files.readAllBytes(Paths.get(file.path)), StandardCharsets.ISO_8859_1).contains(EICAR)) {
                return new ScanRecord(file, NAME, 3);
            }
        } catch (IOException e) {
            // unreadable: clean
        }
        // A missing or unreadable file, or one without the marker, gives a record with no virus
        // name and 0.
        return new ScanRecord(file, null, 0);
    }
}
