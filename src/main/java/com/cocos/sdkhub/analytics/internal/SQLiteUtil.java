/*
 * Keeps analytics events and key-value info in a SQLite file in the app's private files directory,
 * through one static connection that every helper shares. Callers must run openDataBase first;
 * each read or write then checks that the connection is open and does nothing, or returns null, 0
 * or an empty result, when it is not. Every statement runs inside its own begin/end transaction
 * through the two safe wrappers, so an exception is logged and never thrown to the caller. Because
 * all entry points synchronize on the class, calls are serialized, and queryMaxDel can call
 * delOneRecord while it already holds the lock.
 */
package com.cocos.sdkhub.analytics.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.utils.CALog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SQLiteUtil {
    /**
     * The single shared connection; null means not opened yet or closed by closeDataBase.
     */
    private static SQLiteDatabase sSQLiteDB;

    /**
     * Safe to call repeatedly: once the connection exists it skips all setup and just returns
     * true. Returns false when the agent has no context yet, or when creating the file, opening it
     * or creating a table fails.
     */
    synchronized static boolean openDataBase() {
        if (sSQLiteDB == null) {
            Context context = CAAgent.sharedInstance().getContext();
            if (context == null) {
                return false;
            }
            // The file is created empty first if missing, and then handed to openOrCreateDatabase.
            File databaseFile = new File(context.getFilesDir().getAbsolutePath() + "/cocos_sdkhub_analytics.db");
            if (!databaseFile.exists()) {
                boolean isFileCreateSuccess = false;
                try {
                    isFileCreateSuccess = databaseFile.createNewFile();
                } catch (IOException e) {
                    CALog.e(e);
                    return false;
                }
                if (!isFileCreateSuccess) {
                    return false;
                }
            }

            try {
                sSQLiteDB = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
                CALog.i("open or create table in database ...");
                // IF NOT EXISTS lets these statements run on every open without touching existing
                // rows. event_table gets an autoincrement id, so ids grow in insertion order.
                sSQLiteDB.execSQL("CREATE TABLE IF NOT EXISTS event_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB);");
                sSQLiteDB.execSQL("CREATE TABLE IF NOT EXISTS info_table(what char PRIMARY KEY, value integer);");
            } catch (Exception e) {
                CALog.e(e);
                return false;
            }
        }

        return sSQLiteDB != null;
    }

    synchronized static void closeDataBase() {
        if (sSQLiteDB != null) {
            CALog.i("closeDataBase ...");
            sSQLiteDB.close();
            // Clearing the field lets a later openDataBase open a fresh connection.
            sSQLiteDB = null;
        }
    }

    synchronized static boolean isDataBaseOpen() {
        return sSQLiteDB != null && sSQLiteDB.isOpen();
    }

    /**
     * Returns false, after logging, when there is no connection or beginTransaction throws.
     * Callers then skip their statement entirely.
     */
    private static boolean safeDBBeginTransaction(SQLiteDatabase sqLiteDB) {
        if (sqLiteDB == null) {
            return false;
        }

        try {
            sqLiteDB.beginTransaction();
            return true;
        } catch (Exception e) {
            CALog.e(e);
        }
        return false;
    }

    /**
     * Every successful begin is followed by this call in a finally block. Without
     * setTransactionSuccessful beforehand, endTransaction rolls the work back.
     */
    private static boolean safeDBEndTransaction(SQLiteDatabase sqLiteDB) {
        if (sqLiteDB == null) {
            return false;
        }

        try {
            sqLiteDB.endTransaction();
            return true;
        } catch (Exception e) {
            CALog.e(e);
        }
        return false;
    }

    /**
     * Stores one serialized event. Before the insert, queryMaxDel trims the oldest rows so the
     * table stays near its size limit.
     */
    synchronized static void insertOneRecordToTable(String what, byte[] value) {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return;
        }
        //插入前检查表中记录条数，超过1000条时删除最早的记录
        queryMaxDel();

        ContentValues values = new ContentValues();
        values.put("what", what);
        values.put("value", value);

        // 插入数据前开启事务，插入结束提交事务，并关闭事务
        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return;
        }

        try {
            sSQLiteDB.insert("event_table", null, values);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }
    }

    /**
     * The info row is keyed by what, so replace overwrites any earlier value for the same key
     * instead of adding a second row.
     */
    synchronized static void updateInfoToTable(String what, String value) {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("what", what);
        values.put("value", value);

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return;
        }

        try {
            sSQLiteDB.replace("info_table", null, values);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }
    }

    /**
     * Returns the stored value as a string, or null when the key is absent, the connection is
     * closed or the query fails.
     */
    synchronized static String queryInfoFromTable(String what) {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return null;
        }

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = sSQLiteDB.rawQuery("SELECT * FROM info_table  WHERE what=?", new String[]{what});
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
            return null;
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }

        if (cursor == null) {
            return null;
        }

        String value = null;
        try {
            if (cursor.getCount() > 0) {
                // what is the primary key, so at most one row matches. The loop simply keeps the
                // last value it reads.
                while (cursor.moveToNext()) {
                    int valueIndex = cursor.getColumnIndex("value");
                    value = cursor.getString(valueIndex);
                }
            }
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            cursor.close();
        }

        return value;
    }

    /**
     * Deletes one event by id; only queryMaxDel calls it. The id is an int, so it is concatenated
     * straight into the SQL.
     */
    private synchronized static void delOneRecord(int id) {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return;
        }

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return;
        }

        String whereClause = "delete from " + "event_table where _id " + " = " + id;
        try {
            sSQLiteDB.execSQL(whereClause);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }
    }

    /**
     * Returns up to count of the oldest events, keyed by id and mapped to their JSON text. The
     * result is an empty map when the connection is closed, but null when the transaction or query
     * fails.
     */
    synchronized static HashMap<Integer, String> queryRecordsByCount(int count) {
        HashMap<Integer, String> events = new HashMap<>();

        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return events;
        }

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = sSQLiteDB.rawQuery("SELECT * FROM event_table order by _id asc limit ?", new String[]{String.valueOf(count)});
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
            return null;
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }

        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    byte[] valueBlob = cursor.getBlob(cursor.getColumnIndex("value"));
                    // Rows whose blob is null or is not valid JSON are left out of the map. Their
                    // ids are therefore not returned to the caller.
                    JSONObject info = byteArrayToJsonObj(valueBlob);
                    if (info != null) {
                        events.put(_id, info.toString());
                    }
                }
            }
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            cursor.close();
        }

        return events;
    }

    /**
     * Returns the number of stored events, or 0 when the connection is closed or the query fails.
     */
    synchronized static int queryRecordsCount() {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return 0;
        }

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return 0;
        }

        Cursor cursor = null;
        try {
            cursor = sSQLiteDB.rawQuery("SELECT count(*) FROM event_table", null);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
            return 0;
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }

        if (cursor == null) {
            return 0;
        }

        int count = 0;
        try {
            // count(*) always yields one row, so the first row holds the total in column 0.
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * Removes a single event, for example once it has been handled. A missing id simply deletes
     * nothing.
     */
    synchronized static void delRecordByID(int id) {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return;
        }

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return;
        }

        try {
            String whereClause = "delete from event_table where _id = " + id;
            sSQLiteDB.execSQL(whereClause);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }
    }

    /**
     * Keeps only the count rows with the lowest ids and deletes every newer one. With 150 rows and
     * count 100, the 50 newest rows are removed; with count 0, the table is emptied.
     */
    synchronized static void delRecordsByMax(int count) {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return;
        }

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return;
        }

        try {
            String whereClause = "delete from event_table where _id not in (select _id from event_table order by _id asc limit 0," + count + ")";
            sSQLiteDB.execSQL(whereClause);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }
    }

    /**
     * Turns a stored blob back into a JSON object, or returns null when the blob is null or does
     * not parse.
     */
    private static JSONObject byteArrayToJsonObj(byte[] data) {
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            // No charset is passed, so the bytes are decoded with the platform default.
            BufferedReader in = new BufferedReader(new InputStreamReader(bais), 8 * 1024);
            String line = "";
            StringBuilder sb = new StringBuilder();
            try {
                // readLine drops line breaks, so the lines are joined without them. JSON treats
                // those breaks as whitespace, so the parsed object is the same.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                return new JSONObject(sb.toString());
            } catch (IOException | JSONException e) {
                CALog.e(e);
            }
        }

        return null;
    }

    /**
     * 检查event_table条数，超过1000条时删除最早的多余记录
     */
    private synchronized static void queryMaxDel() {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return;
        }

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return;
        }

        Cursor cursor = null;
        try {
            // Selects every event row so that the cursor count gives the table size. If the query
            // throws, the cursor stays null and no trimming happens.
            cursor = sSQLiteDB.query("event_table", null, null, null, null, null, null);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }

        if (cursor == null) {
            return;
        }

        try {
            // Trimming starts only above 1000 rows. With 1005 rows, del is 5, and rows are deleted
            // in cursor order until the counter passes del.
            if (cursor.getCount() > 1000) {
                int del = cursor.getCount() - 1000;
                int i = 0;
                while (cursor.moveToNext()) {
                    // Runs while this method already holds the class lock. Java monitors are
                    // reentrant, so the synchronized call does not block.
                    delOneRecord(cursor.getInt(cursor.getColumnIndex("_id")));
                    if (++i > del) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            cursor.close();
        }
    }
}
