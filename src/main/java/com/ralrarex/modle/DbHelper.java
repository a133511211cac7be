package com.ralrarex.modle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the recipe database that SplashActivity copies out of assets.
 */
public final class DbHelper {

    /** Where SplashActivity puts qcw.db3 */
    private static final String DB_PATH = "/data/data/com.ralrarex/databases/qcw.db3";

    private DbHelper() {
    }

    /**
     * Each call opens a new read-write handle; the caller closes it.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        return SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
