package com.elnenix.sskcloud.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnenix.sskcloud.bean.UidInfo;

/**
 * The boxes the app has connected to, in SQLite: table uid_info (uid, uid_name, uid_password).
 * Callers make a Dao per use and never close it, so each call closes the database it opened.
 */
public class Dao extends SQLiteOpenHelper {
    private static final String DB_NAME = "sskcloud.db";

    public Dao(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE uid_info (uid TEXT PRIMARY KEY, uid_name TEXT, uid_password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Whether a box with this UID is stored. */
    public boolean isHasUid(String uid) {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.rawQuery("SELECT 1 FROM uid_info WHERE uid = ?", new String[]{uid})) {
            return c.moveToFirst();
        }
    }

    public void addUidInfos(UidInfo info) {
        ContentValues values = new ContentValues();
        values.put("uid", info.getUid());
        values.put("uid_name", info.getUidName());
        values.put("uid_password", info.getUidPassword());
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insertWithOnConflict("uid_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** Stores the name (SSID) a known box has now. */
    public void updateUidSsid(String uid, String ssid) {
        ContentValues values = new ContentValues();
        values.put("uid_name", ssid);
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.update("uid_info", values, "uid = ?", new String[]{uid});
        }
    }
}
