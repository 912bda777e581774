package com.talvirio.sdk;

/**
 * Build flags of the SDK (what a Gradle BuildConfig would hold). IS_PRODUCTION picks the
 * production server in DebugSettings, never the LAN test address.
 */
public final class BuildFlags {
    /**
     * Compile-time constants, so code guarded by a false flag is compiled out.
     */
    public static final boolean DEBUG = false;
    public static final boolean IS_PRODUCTION = true;
}
