/*
 * Wraps an SQLiteOpenHelper for the fse.db file. open() creates the file and its timetable table
 * on first use and keeps a writable handle in mDb, and close() releases it.
 */
package it.fse.fse.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the favourites database, creating its table on first use.
 */
public class FSEDatabase {

    private static final String DATABASE_NAME = "fse.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Null until open() is called, so any query through it needs open() first.
     */
    protected SQLiteDatabase mDb;
    private final SQLiteOpenHelper mHelper;

    public FSEDatabase(Context context) {
        mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file does not exist yet, triggered by the first
                // getWritableDatabase call.
                db.execSQL(FSEDatabaseQuery._sqlCreazioneTabellaOrari);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        mDb = mHelper.getWritableDatabase();
    }

    public void close() {
        mHelper.close();
    }
}
