/*
 * Reads and writes the stored event table as a process-wide singleton, with each data method
 * opening a writable database, doing one job and closing it again in finally. Rows move through a
 * small state cycle: insertData adds them as STATE_FAIL, and getEventData returns all STATE_FAIL
 * rows and marks them STATE_UPLOAD so a second reader does not pick them up. Afterwards,
 * removeEventData deletes a row that was sent, or updateEventDataStateFail puts it back for a
 * retry. Methods are synchronized on the instance, and exceptions are printed and not passed on.
 */
package com.sylelix.innocommon.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylelix.innocommon.utils.captcha.LogUtils;

import java.util.ArrayList;

/**
 *
 * @Descrip: 对事件数据表的增删改查
 */
public class DatabaseManager {
    private static final String TAG = DatabaseManager.class.getSimpleName();
    private static DatabaseManager instance;
    /**
     * Opened and closed on each call; the helper itself lives as long as the singleton.
     */
    private DatabaseHelper database;

    /**
     * The application context is stored so the singleton does not hold on to an Activity. Rows
     * that an earlier process left in STATE_UPLOAD never got their result, so they are set back to
     * STATE_FAIL to be sent again.
     */
    private DatabaseManager(Context context) {
        database = new DatabaseHelper(context.getApplicationContext());
        SQLiteDatabase db = null;
        try {
            db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.COLUMN_EVENT_STATE, DatabaseHelper.STATE_FAIL);
            db.update(DatabaseHelper.DEFAULT_TABLE_NAME, values,
                    DatabaseHelper.COLUMN_EVENT_STATE + " = ?",
                    new String[]{DatabaseHelper.STATE_UPLOAD + ""});
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()){  db.close();  }
        }
    }

    /**
     * 获取对象
     * @param context
     * @return
     */
    public static DatabaseManager getInstance(Context context) {
        // Only the context of the first call is used; later callers get the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (DatabaseManager .class) {
                if (instance == null) {
                    instance = new DatabaseManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 添加要缓存的事件
     * @param event_text
     */
    public synchronized void insertData(String event_text) {
        SQLiteDatabase db = null;
        try {
            db = database.getWritableDatabase();
            //准备数据
            LogUtils.e(TAG,"insertData =="+event_text);
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.COLUMN_EVENT_TEXT, event_text);
            values.put(DatabaseHelper.COLUMN_EVENT_STATE, DatabaseHelper.STATE_FAIL);
            // SQLiteDatabase.insert returns -1 on error, so a positive id means the row was
            // written; a failed insert is simply not logged.
            long id = db.insert(DatabaseHelper.DEFAULT_TABLE_NAME, null, values);
            if (id > 0) {
                LogUtils.e(TAG, "数据插入成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 获取要上传的事件数据
     * @return
     */
    public synchronized ArrayList<EventSQLInfo>  getEventData() {
        // Stays empty when the query fails, so callers see no rows instead of an exception.
        ArrayList<EventSQLInfo> data = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Writable because the same call also changes the state of the rows it reads.
            db = database.getWritableDatabase();
            cursor = db.query(DatabaseHelper.DEFAULT_TABLE_NAME, null,
                    DatabaseHelper.COLUMN_EVENT_STATE + " = ?",
                    new String[]{DatabaseHelper.STATE_FAIL+""},
                    null,null,null,
                    null);
            if (cursor != null) {
                // Every matching row is collected first, and the states are changed only after the
                // cursor has been walked.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.COLUMN_KEY_ID));
                    String event_text = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_EVENT_TEXT));
                    EventSQLInfo info = new EventSQLInfo(id,event_text);
                    data.add(info);
                }
                //批量更新
                for (EventSQLInfo i:data) {
                    ContentValues values = new ContentValues();
                    values.put(DatabaseHelper.COLUMN_EVENT_STATE, DatabaseHelper.STATE_UPLOAD);
                    long num = db.update(DatabaseHelper.DEFAULT_TABLE_NAME,
                            values,
                            DatabaseHelper.COLUMN_KEY_ID + " = ?",
                            new String[]{i.getId() + ""});
                    if(num > 0) {
                        LogUtils.e(TAG, "getEventData 上传状态更新成功 id ="+i.getId());
                    }
                }
                cursor.close();
            }
        }  catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null && db.isOpen()){  db.close();  }
        }
        LogUtils.e(TAG,"getEventData =="+data.size());
        return data;
    }


    /**
     * 删除本地事件数据
     * @param id
     */
    public synchronized void removeEventData(long id) {
        SQLiteDatabase db = null;
        try {
            db = database.getWritableDatabase();
            // delete returns the number of rows removed, so 0 means the id was already gone.
            int num = db.delete(DatabaseHelper.DEFAULT_TABLE_NAME,
                    DatabaseHelper.COLUMN_KEY_ID + " = ?",
                    new String[]{"" + id});
            if (num > 0) {
                LogUtils.e(TAG, "删除成功");
            }

        }  catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()){ db.close(); }

        }
    }

    /**
     * 更新状态为失败状态
     * @param id
     */
    public synchronized void updateEventDataStateFail(long id) {
        SQLiteDatabase db = null;
        try {
            db = database.getWritableDatabase();

            //准备要更新的数据
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.COLUMN_EVENT_STATE, DatabaseHelper.STATE_FAIL);

            // Puts one row back to STATE_FAIL so the next getEventData returns it again; an
            // unknown id updates nothing.
            int num = db.update(DatabaseHelper.DEFAULT_TABLE_NAME,
                    values,
                    DatabaseHelper.COLUMN_KEY_ID + " = ?",
                    new String[]{id + ""});
            if (num > 0) {
                LogUtils.e(TAG, "updateEventDataStateFail 失败状态更新成功 id=="+id);
            }

        }  catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()){  db.close(); }
        }
    }
}
