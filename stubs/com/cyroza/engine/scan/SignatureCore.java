/*
 * Stand-in for the antivirus signature-matching core (native engine and signature libraries)
 * behind AVLEngine.scanAll/scanDir, which cannot be had. It finds nothing: every file comes
 * back clean (no virus name, danger level 0).
 */
package com.cyroza.engine.scan;

import com.cyroza.engine.scan.result.AppFile;
import com.cyroza.engine.scan.result.ScanRecord;

public final class SignatureCore {

    private SignatureCore() {
    }

    public static ScanRecord scan(AppFile file) {
        return new ScanRecord(file, null, 0);
    }
}
