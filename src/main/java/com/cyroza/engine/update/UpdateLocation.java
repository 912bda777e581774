package com.cyroza.engine.update;

/**
 * A root folder that replaces the configured one for the installed files.
 */
public interface UpdateLocation {
    /**
     * Read as a folder; the installed files are placed beneath this path.
     */
    String getPath();
}
