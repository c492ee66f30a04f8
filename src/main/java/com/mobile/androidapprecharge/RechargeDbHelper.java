/*
 * Keeps one table, Records, with an auto-numbered Id and a text Record column, in recharge.db at
 * schema version 1.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// the local records, which logout empties
public class RechargeDbHelper extends SQLiteOpenHelper {
    static final String TABLE = "Records";

    public RechargeDbHelper(Context context) {
        super(context, "recharge.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, Record TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllRecords() {
        // Returns every row, ordered by Id. The caller owns the cursor and must close it.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "Id");
    }

    public void deleteRecord(String id) {
        // The id is passed as a bound argument. An id that matches no row deletes nothing.
        getWritableDatabase().delete(TABLE, "Id = ?", new String[]{id});
    }
}
