/*
 * Keeps a local SQLite store with one index table that maps each user id to two per-user tables,
 * one for notifications and one for exercise records, and offers synchronized helpers that create,
 * read, update and delete notification rows. getInstance opens the helper and its writable
 * database once and shares both through static fields, and every other method works through that
 * static database. insertID must run for a user before any notify method, because it creates the
 * id_notify table those methods address by name. getFailList fetches notifications from the
 * server, refreshes the token and retries on session expiry, and stores each returned item as new.
 */
package com.renterio.everybody.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renterio.everybody.app.application.GlobalApplication;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.rest.Restful;
import com.renterio.everybody.rest.handler.JsonParser;
import com.renterio.everybody.rest.handler.ResultCodeHandler;
import com.renterio.everybody.rest.service.IUpdateToken;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * SQLiteOpenHelper calls onCreate once, when the database file is first made, and that builds only
 * the index table; the per-user tables are created later at runtime.
 */
public class DBManager extends SQLiteOpenHelper {

    public DBManager(Context context) {
        super(context, dbName, null, dbVersion);
    }

    private static final String dbName = "Plum.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for existing files, and onUpgrade as
     * written leaves the schema as it is.
     */
    public static final int dbVersion = 1;

    /**
     * The index table; each row holds a user id and the names of that user's two tables.
     */
    private static final String tableNameId = "tableNameId";
    private static final String I_ID = "I_ID";
    private static final String I_EXERCISE_TABLE = "I_EXERCISE_TABLE";
    private static final String I_NOTIFY_TABLE = "I_NOTIFY_TABLE";
    private static final String N_TARGET_DATE = "N_TARGET_DATE";
    private static final String N_IS_ACTION = "isAction";

    private static final String E_IMAGE = "IMAGE";
    private static final String E_GROUPNAME1 = "GROUPNAME1";
    private static final String E_GROUPNAME2 = "GROUPNAME2";
    private static final String E_GROUPNAME3 = "GROUPNAME3";
    private static final String E_WEIGHT = "WEIGHT";
    private static final String E_COUNT = "COUNT";
    private static final String E_SETT = "SETT";
    private static final String E_TIME = "TIME";

    private static final String N_IS_NEW = "isNew";

    /**
     * Notify column names; their order in createTableNotify fixes the positions that getNotify and
     * getAllNotify read back.
     */
    private static final String N_BC_CODE = "bcCode";
    private static final String N_REQUEST_ID = "requestId";
    private static final String N_REQUEST_NAME = "requestName";
    private static final String N_REQUEST_NICKNAME = "requestNickname";
    private static final String N_REQUEST_PICTURE_URL = "requestPictureUrl";
    private static final String N_RESPONSE_ID = "responseId";
    private static final String N_RESPONSE_NAME = "responseName";
    private static final String N_RESPONSE_NICKNAME = "responseNickname";
    private static final String N_RESPONSE_PICTURE_URL = "responsePictureUrl";
    private static final String N_ERROR_NAME = "errorName";
    private static final String N_INDATE = "indate";

    /**
     * Both fields are static and shared by all callers; db is assigned only inside getInstance, so
     * it stays null until that method has run once.
     */
    private static DBManager Instance;
    private static SQLiteDatabase db;

    /**
     * Synchronized on the class, so two threads cannot build two helpers; the first call creates
     * the helper from the application context and opens the writable database, and later calls
     * return the same instance.
     */
    public static synchronized DBManager getInstance() {
        if (Instance == null) {
            Instance = new DBManager(GlobalApplication.getGlobalApplicationContext());
            db = Instance.getWritableDatabase();
        }
        return Instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is filled by autoincrement whenever an insert passes NULL for it.
        String createSqlIdList = "create table '" + tableNameId + "' (" +
                "id integer primary key autoincrement, " +
                I_ID + " text, " +
                I_EXERCISE_TABLE + " text, " +
                I_NOTIFY_TABLE + " text)";
        db.execSQL(createSqlIdList);
    }

    /**
     * Empty, so a version change leaves the existing tables and columns untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Wraps a name in single quotes and doubles any quote inside it, so a'b_notify becomes
     * 'a''b_notify'; String.valueOf turns a null name into the text null.
     */
    private static String quoteTableName(String tableName) {
        return "'" + String.valueOf(tableName).replace("'", "''") + "'";
    }

    /**
     * Records the id with its two table names, then creates both tables. A second call with the
     * same id inserts another index row and then throws, because create table finds the notify
     * table already there.
     */
    public synchronized void insertID(String id) {
        // For id 42 the names are 42_exercise and 42_notify.
        String exerciseTableName = id + "_exercise";
        String notifyTableName = id + "_notify";
        String sql = "insert into '" + tableNameId + "' values(" +
                "NULL, ?, ?, ?);";

        // The values are bound as parameters, so quotes in the id need no escaping in this
        // statement.
        db.execSQL(sql, new Object[]{
                String.valueOf(id),
                exerciseTableName,
                notifyTableName});
        // The notify table is created first; if that throws, the exercise table is not created.
        createTableNotify(notifyTableName);
        createTableExercise(exerciseTableName);

    }

    /**
     * Walks every index row and compares column 1, the user id, with the given id. An empty table
     * leaves the cursor past the end at once, so the result is false; id must not be null, since
     * equals is called on it.
     */
    public synchronized boolean isExistDB(String id) {
        String sql = "select * from '" + tableNameId + "';";
        Cursor results = db.rawQuery(sql, null);
        results.moveToFirst();
        while (!results.isAfterLast()) {
            if (id.equals(results.getString(1))) {
                results.close();
                return true;
            }
            results.moveToNext();
        }
        results.close();
        return false;
    }

    /**
     * Adding or moving a column shifts the positional reads in getNotify and getAllNotify and the
     * value order in insertNotify.
     */
    public synchronized void createTableNotify(String tableName) {
        String createSqlNotifyList = "create table " + quoteTableName(tableName) + " (" +
                "id integer primary key autoincrement, " + // 0
                N_BC_CODE + " integer, " + // 1
                N_REQUEST_ID + " text, " + // 2
                N_REQUEST_NAME + " text, " + // 3
                N_REQUEST_NICKNAME + " text, " + // 4
                N_REQUEST_PICTURE_URL + " text, " + // 5
                N_RESPONSE_ID + " text, " + // 6
                N_RESPONSE_NAME + " text, " + // 7
                N_RESPONSE_NICKNAME + " text, " + // 8
                N_RESPONSE_PICTURE_URL + " text, " + // 9
                N_ERROR_NAME + " text, " + // 10
                N_INDATE + " text, " + //11
                N_IS_NEW + " text," + //12
                N_TARGET_DATE + " text," + // 13
                N_IS_ACTION + " text);"; // 14
        db.execSQL(createSqlNotifyList);
    }

    /**
     * Every exercise field, weight and count included, is stored as text.
     */
    public synchronized void createTableExercise(String tableName) {
        String createSqlExerciseList = "create table " + quoteTableName(tableName) + " (" +
                "id integer primary key autoincrement, " + // 0
                E_GROUPNAME1 + " text, " + //1
                E_GROUPNAME2 + " text, " +  // 2
                E_GROUPNAME3 + " text, " + //3
                E_WEIGHT + " text, " + //4
                E_COUNT + " text, " + // 5
                E_SETT + " text, " + // 6
                E_TIME + " text, " + //7
                E_IMAGE + " text );"; //8
        db.execSQL(createSqlExerciseList);
    }

    // 특정 회원의 notify 삽입
    public synchronized void insertNotify(Notify notify, String id) {
        // The name is built the same way insertID builds it, so insertID must already have run for
        // this user or the insert fails on a missing table.
        String tableName = id + "_notify";
        // NULL lets SQLite assign the next id, bcCode is written straight into the SQL text rather
        // than bound, and the thirteen placeholders fill columns 2 to 14 in order.
        String sql = "insert into " + quoteTableName(tableName) + " values(" +
                "NULL, " +
                notify.getBcCode() + ", " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

        // text values are bound, stored as their string form as before
        db.execSQL(sql, new Object[]{
                String.valueOf(notify.getRequestId()),
                String.valueOf(notify.getRequestName()),
                String.valueOf(notify.getRequestNickname()),
                String.valueOf(notify.getRequestPictureUrl()),
                String.valueOf(notify.getResponseId()),
                String.valueOf(notify.getResponseName()),
                String.valueOf(notify.getResponseNickname()),
                String.valueOf(notify.getResponsePictureUrl()),
                String.valueOf(notify.getErrorName()),
                String.valueOf(notify.getIndate()),
                String.valueOf(notify.getIsNew()),
                String.valueOf(notify.getTargetDate()),
                String.valueOf(notify.getAction())});
    }

    // 특정 회원의 notify 업데이트
    public synchronized void updateNotify(int id, String isNew, String userId) {
        // Sets isNew on the row with this id; an id that matches no row changes nothing and raises
        // no error.
        String tableName = userId + "_notify";
        String sql = "update " + quoteTableName(tableName) + " set " +
                N_IS_NEW + " = ?"
                + " where id = " + id + ";";
        // String.valueOf stores a null flag as the text null rather than SQL NULL.
        db.execSQL(sql, new Object[]{String.valueOf(isNew)});
    }

    /**
     * Works like updateNotify but writes the isAction column.
     */
    public synchronized void updateNotifyAction(int id, String isAction, String userId){
        String tableName = userId + "_notify";
        String sql = "update " + quoteTableName(tableName) + " set " +
                N_IS_ACTION + " = ?"
                + " where id = " + id + ";";
        db.execSQL(sql, new Object[]{String.valueOf(isAction)});
    }

    /**
     * Reads one row by id and rebuilds a Notify from columns 0 to 14 by position, column 1 as an
     * int and the rest as strings; returns null when no row has that id.
     */
    public synchronized Notify getNotify(int id, String userId) {
        String tableName = userId + "_notify";
        String sql = "select * from " + quoteTableName(tableName) + " where id = " + id + ";";
        Cursor results = db.rawQuery(sql, null);

        if (results == null) {
            return null;
        }
        if (!results.moveToFirst()) {
            results.close();
            return null;
        }

        Notify notify = new Notify(results.getInt(0),
                results.getInt(1),
                results.getString(2),
                results.getString(3),
                results.getString(4),
                results.getString(5),
                results.getString(6),
                results.getString(7),
                results.getString(8),
                results.getString(9),
                results.getString(10),
                results.getString(11),
                results.getString(12),
                results.getString(13),
                results.getString(14));
        results.close();
        return notify;
    }

    public synchronized void removeNotify(int id, String userId) {
        String tableName = userId + "_notify";
        String sql = "delete from " + quoteTableName(tableName) + " where id = " + id + ";";
        db.execSQL(sql);
    }

    /**
     * Returns the number of rows, not the largest id: if rows 1, 2 and 3 are inserted and row 2 is
     * removed, this gives 2 while the last id is 3.
     */
    public synchronized int getNotifyLastId(String userId) {
        String tableName = userId + "_notify";
        String sql = "SELECT id FROM " + quoteTableName(tableName) + ";";
        Cursor c = db.rawQuery(sql, null);
        int count = c.getCount();
        // Any exception from close is swallowed, so the count is still returned.
        try {
            c.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Row count minus one, so an empty table gives -1 and three rows give 2.
     */
    public synchronized int getNotifyLastPreviousId(String userId) {
        String tableName = userId + "_notify";
        String sql = "SELECT id FROM " + quoteTableName(tableName) + ";";
        Cursor c = db.rawQuery(sql, null);
        int count = c.getCount() - 1;
        c.close();
        return count;
    }

    /**
     * Builds one Notify per row with the same positional mapping as getNotify; on an empty table
     * moveToFirst fails and isAfterLast is already true, so an empty list comes back.
     */
    public synchronized ArrayList<Notify> getAllNotify(String userId) {
        String tableName = userId + "_notify";
        String sql = "select * from " + quoteTableName(tableName) + ";";
        Cursor results = db.rawQuery(sql, null);
        results.moveToFirst();

        ArrayList<Notify> notifies = new ArrayList<>();

        while (!results.isAfterLast()) {
            Notify notify = new Notify(results.getInt(0),
                    results.getInt(1),
                    results.getString(2),
                    results.getString(3),
                    results.getString(4),
                    results.getString(5),
                    results.getString(6),
                    results.getString(7),
                    results.getString(8),
                    results.getString(9),
                    results.getString(10),
                    results.getString(11),
                    results.getString(12),
                    results.getString(13),
                    results.getString(14));

            notifies.add(notify);
            results.moveToNext();
        }
        results.close();

        return notifies;
    }

    /**
     * Sends the saved token to the server. The reply arrives later on the Retrofit callback, so
     * this method returns before anything is stored, and the lock is not held while rows are
     * inserted.
     */
    public synchronized void getFailList(final String userId) {

        Restful.getInstance().getRequestBiz().getGcmFailList(PreferenceManager.getInstance().getToken(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                String result = ResultCodeHandler.getInstance().resultCodeParcing(JsonParser.getInstance().getResultCode(jsonObject));

                // On session expiry the token is refreshed, and only if that succeeds is the same
                // request sent again for the same user.
                if (result.equals("세션만료")) {

                    Restful.getInstance().updateToken(new IUpdateToken() {
                        @Override
                        public void isUpdate(boolean isUpdated) {
                            if (isUpdated) {
                                getFailList(userId);
                            }
                        }
                    });
                } else if (result.equals("성공")) {
                    // Items sit under data.data in the reply; each is parsed with Gson, marked
                    // with isNew Y and appended to this user's notify table.
                    JsonArray ja = jsonObject.getAsJsonObject("data").getAsJsonArray("data");
                    for (JsonElement je : ja) {
                        Notify notify = new Gson().fromJson(je, Notify.class);
                        notify.setIsNew("Y");
                        DBManager.getInstance().insertNotify(notify, userId);
                    }
                }

            }
            // A network failure stores nothing and is not reported.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

}
