/*
 * Opens renlalia.db at version 1 through SQLiteOpenHelper. The first open runs onCreate, and both
 * methods below work on the single seeded row.
 */
package com.renlalia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The phone's own store of the offline settings: whether the offline keypad stays open.
public class SQLiteDBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "renlalia.db";
    private static final int DATABASE_VERSION = 1;

    public SQLiteDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE offlinesetting (keyboardstatus INTEGER NOT NULL)");
        // The seeded row gives update something to change. On an empty table the update would
        // change nothing.
        db.execSQL("INSERT INTO offlinesetting (keyboardstatus) VALUES (1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateOfflineKeyboardStatus(int status) {
        ContentValues values = new ContentValues();
        values.put("keyboardstatus", status);
        // With no where clause, every row of the table is set to the status.
        getWritableDatabase().update("offlinesetting", values, null, null);
    }

    public int getOfflineKeyboardStatus() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT keyboardstatus FROM offlinesetting", null)) {
            // An empty table reads as 1, the same as the seeded value.
            return c.moveToFirst() ? c.getInt(0) : 1;
        }
    }
}
