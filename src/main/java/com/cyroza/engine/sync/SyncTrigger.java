package com.cyroza.engine.sync;

import com.cyroza.engine.config.EngineContext;
import com.cyroza.engine.report.ScanRecorder;
import com.cyroza.engine.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Moves the queued report lines into <baseDir>/<workDir>/report.log.
 */
public final class SyncTrigger {

    private final File file;

    private SyncTrigger(File file) {
        this.file = file;
    }

    public static SyncTrigger from(EngineContext context) {
        // Without a base folder no trigger is made, and callers get null.
        if (context.getBaseDir() == null) {
            return null;
        }
        return new SyncTrigger(new File(new File(context.getBaseDir(), context.getWorkDirName()), "report.log"));
    }

    public void start() {
        // Drained before writing; lines from a failed write are not put back in the queue.
        List<String> lines = ScanRecorder.drain();
        if (lines.isEmpty()) {
            return;
        }
        file.getParentFile().mkdirs();
        // Opened in append mode, so earlier reports stay in the file.
        try (Writer w = new FileWriter(file, true)) {
            for (String line : lines) {
                w.write(line);
                w.write('\n');
            }
        } catch (IOException e) {
            Logger.error("report sync failed", e);
        }
    }
}
