/*
 * Declares the environment queries an update needs: the engine directory name, the virus database
 * version, and file verification returning an int code.
 */
package com.cyroza.engine.update;

interface UpdateEnvironment {
    String getEngineDirName();

    String getVirusDbVersion();

    int verifyFile(String path, String md5);

    int verifyFileWithSignature(String path, String md5, String sha256);
}
