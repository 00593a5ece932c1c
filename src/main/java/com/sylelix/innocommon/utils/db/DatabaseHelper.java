/*
 * Defines the single SQLite table that holds event batches waiting to be sent, with an
 * autoincrement id, the batch text and a state flag. DatabaseManager opens the database through it
 * and moves rows between the two state values.
 */
package com.sylelix.innocommon.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *
 * @Descrip: 本地事件数据
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DEFAULT_TABLE_NAME = "event_table";
    private static final int DEFAULT_DB_VERSION = 1;
    private static final String DEFAULT_DB_NAME = "event_db";

    public static final String COLUMN_KEY_ID = "id";
    public static final String COLUMN_EVENT_TEXT = "event_text";
    /**
     * Holds STATE_FAIL or STATE_UPLOAD; only rows in STATE_FAIL are picked up for sending.
     */
    public static final String COLUMN_EVENT_STATE = "state";

    //未上传状态
    public static final int STATE_FAIL = 1;
    //上传中状态
    public static final int STATE_UPLOAD= 2;

    //创建事件表
    private final String EVENT_SQL = "create table " + DEFAULT_TABLE_NAME + "(" + COLUMN_KEY_ID
            + " integer primary key autoincrement, "
            + COLUMN_EVENT_TEXT + " text, "
            + COLUMN_EVENT_STATE + " integer)";

    public DatabaseHelper(Context context) {
        super(context, DEFAULT_DB_NAME, null, DEFAULT_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
         // Runs only when the database file does not exist yet; later opens skip it, so the table
         // is created once.
         db.execSQL(EVENT_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
