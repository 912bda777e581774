/*
 * Base for SQLite helpers that pass a null context and name with schema version 1.
 */
package com.talvirio.sdk.database;

import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    protected DatabaseHelper() {
        super(null, null, 1, null);
    }
}
