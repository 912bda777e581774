package com.cyroza.engine.update;

/**
 * Host operations the update code relies on.
 */
interface UpdateEnvironment {
    String getEngineDirName();

    String getVirusDbVersion();

    int verifyFile(String str, String str2);

    int verifyFileWithSignature(String str, String str2, String str3);
}
