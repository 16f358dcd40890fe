/*
 * Owns the SQLite database that holds two local tables, one of devices and one of places, and maps
 * content URIs onto them. getInstance hands out one shared helper. onCreate builds both tables,
 * onUpgrade migrates each table in turn through upgradeTable, and onDowngrade drops them and
 * rebuilds them empty. createTable, dropTable and tableExists take the database as an argument.
 * The Context-taking methods instead reuse a cached writable database, which is opened lazily on
 * first use or injected with setDatabase. matchUri, getTableName and getMimeType turn a URI into a
 * match code, a table name or a MIME type.
 */
package app.model;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import app.util.SmartLockLog;

/**
 * SmartLockDbHelper
 * 扩展为SQLiteOpenHelper，实现一些基础数据库操作以及表管理业务接口等
 */
public class SmartLockDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    /**
     * Collection URIs for the two tables; they match codes 2 (place) and 1 (device) in the matcher
     * below.
     */
    public static final Uri placeUri = Uri.parse("content://com.coloros.smartlock/place");
    public static final Uri deviceUri = Uri.parse("content://com.coloros.smartlock/device");

    /**
     * Match codes: 1 and 2 are the device and place collections, and 3 and 4 are a single numeric
     * row of each; anything else gives NO_MATCH (-1).
     */
    private static final UriMatcher uriMatcher;
    //设备表名
    private static final String deviceTableName = "device";
    //地点表名
    private static final String placeTableName = "place";
    //本地表
    private static final String[] tableNames = new String[]{deviceTableName, placeTableName};
    /**
     * Volatile so that the double-checked lock in getInstance never hands a partly built helper to
     * another thread.
     */
    private static volatile SmartLockDbHelper instance;
    /**
     * Writable database shared by clearTable, ensureTable and isTableExist; it stays null until
     * one of them opens it or setDatabase is called, and a failed open leaves it null so the next
     * call tries again.
     */
    private SQLiteDatabase database;

    private SmartLockDbHelper(Context context) {
        // Version 2 is the schema that onUpgrade migrates to; a version 1 file triggers
        // upgradeTable for every table, and a newer file on disk triggers onDowngrade.
        super(context, "SmartLock.db", null, 2);
    }

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The trailing slash is dropped when the path is split, so this entry matches the bare
        // collection URI; the '#' in the next entry matches only a numeric segment.
        uriMatcher.addURI("com.coloros.smartlock", "device/", 1);
        uriMatcher.addURI("com.coloros.smartlock", "device/#", 3);
        uriMatcher.addURI("com.coloros.smartlock", "place/", 2);
        uriMatcher.addURI("com.coloros.smartlock", "place/#", 4);
    }

    /**
     * The Context from the first call is the one the helper keeps; later calls return the same
     * object whatever Context they pass.
     */
    public static SmartLockDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SmartLockDbHelper.class) {
                if (instance == null) {
                    instance = new SmartLockDbHelper(context);
                }
            }
        }
        return instance;
    }

    public int matchUri(Uri uri) {
        return uriMatcher.match(uri);
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Counts sqlite_master rows of type table with the trimmed name, so ' place ' is looked up as
     * 'place'; a null name, a failed query or a zero count all give false.
     */
    public boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean isExist = false;
        if (tableName == null) {
            return false;
        } else {
            Cursor cursor = null;
            try {
                String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
                cursor = db.rawQuery(sql, new String[]{tableName.trim()});
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        isExist = true;
                    }
                }
            } catch (Exception e) {
                SmartLockLog.error(TAG, "tabIsExist-e:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception es) {
                        SmartLockLog.error(TAG, "tabIsExist-e:" + es.toString());
                    }
                }
            }

            SmartLockLog.debug(TAG, "tabIsExist tabName:" + tableName + ",result:" + isExist);
            return isExist;
        }
    }

    /**
     * Migrates one table to the current schema. The old table is renamed to name + '_temp' and a
     * fresh table is created. Each old row is read back through the AesEcb cursor reader of its
     * model class and inserted again through toContentValues, and then the temp table is dropped.
     */
    public void upgradeTable(SQLiteDatabase db, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            SmartLockLog.error(TAG, "tableName should not be empty :" + tableName);
            return;
        }
        try {
            // Rename, create, copy and drop share one transaction, which is committed once the
            // copy or the recovery in the catch block is done.
            db.beginTransaction();
            String tempTableName = tableName + "_temp";
            // When the table is absent nothing is renamed, so the temp check below fails and the
            // new table stays empty.
            if (tableExists(db, tableName)) {
                db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTableName);
            }
            createTable(db, tableName);
            if (tableExists(db, tempTableName)) {
                if (TextUtils.equals(placeTableName, tableName)) {
                    //地点
                    List<PlaceInfo> placeInfoList = SmartLockDbUtil.getPlaceInfoListByTable(db, tempTableName);
                    if (placeInfoList.size() > 0) {
                        for (int i = 0; i < placeInfoList.size(); i++) {
                            db.insert(tableName, null, placeInfoList.get(i).toContentValues());
                        }
                    }
                } else if (TextUtils.equals(deviceTableName, tableName)) {
                    //设备
                    List<DeviceInfo> deviceInfoList = SmartLockDbUtil.getDeviceInfoListByTable(db, tempTableName);
                    if (deviceInfoList.size() > 0) {
                        for (int i = 0; i < deviceInfoList.size(); i++) {
                            db.insert(tableName, null, DeviceInfo.toContentValues(deviceInfoList.get(i)));
                        }
                    }
                }

                dropTable(db, tempTableName);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure, including a rename that collides with a leftover '_temp' table,
            // discards both copies and leaves an empty table with the new schema; marking the
            // transaction successful commits that reset instead of rolling back to the old rows.
            dropTable(db, tableName + "_temp");
            dropTable(db, tableName);
            createTable(db, tableName);
            db.setTransactionSuccessful();
            SmartLockLog.error(TAG, "upgradeTable-e:" + e.getMessage());
        } finally {
            try {
                // An error while ending the transaction is only logged, so onUpgrade still goes on
                // to the next table.
                db.endTransaction();
            } catch (Exception es) {
                SmartLockLog.error(TAG, "upgradeTable-e:" + es.getMessage());
            }

        }
    }

    /**
     * 清空数据表数据
     *
     * @param tableName 表名称
     */
    public void clearTable(Context context, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        if (database == null) {
            // getInstance returns this same singleton, so the cached database is this helper's own
            // writable handle; it may come back null and is checked below.
            SmartLockDbHelper instance = SmartLockDbHelper.getInstance(context);
            database = instance.getWritableDatabase();
        }
        try {
            if (database != null) {
                // A null where clause deletes every row while keeping the table and its schema;
                // the deleted count is ignored.
                database.delete(tableName, null, null);
            }
        } catch (Exception e) {
            SmartLockLog.error(TAG, "deleteAllMessageInTable--Exception");
        }
    }

    /**
     * 清空所有数据表数据
     */
    public void clearAllTables(Context context) {
        // Clears the device table and then the place table; errors are caught inside clearTable,
        // so a failure on one does not stop the other.
        for (String tableName : tableNames) {
            clearTable(context, tableName);
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Unlike the base class, a locked or unopenable database returns null instead of throwing,
        // so every caller has to check for null; other SQLite errors still propagate.
        try {
            return super.getReadableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            SmartLockLog.error(TAG, "getReadableDatabase open db error, database is lock");
        } catch (SQLiteCantOpenDatabaseException e) {
            SmartLockLog.error(TAG, "getReadableDatabase open db error, database is cant open");
        }
        return null;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Same null-on-lock-or-open-failure behaviour as getReadableDatabase.
        try {
            return super.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            SmartLockLog.error(TAG, "getWritableDatabase open db error, database is lock");
        } catch (SQLiteCantOpenDatabaseException e) {
            SmartLockLog.error(TAG, "getWritableDatabase open db error, database is cant open");
        }
        return null;
    }

    /**
     * 创建表
     *
     * @param context  context
     * @param tableName 表名称
     */
    public void ensureTable(Context context, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        if (database == null) {
            SmartLockDbHelper instance = SmartLockDbHelper.getInstance(context);
            database = instance.getWritableDatabase();
        }
        try {
            if (database != null) {
                // createTable issues a plain CREATE TABLE, so calling this for a table that
                // already exists raises an error that is only logged; the existing rows are
                // untouched.
                createTable(database, tableName);
            }
        } catch (Exception e) {
            SmartLockLog.error(TAG, "create Table--Exception");
        }
    }

    /**
     * 创建数据表
     *
     * @param db        数据库对象
     * @param tableName 表名称
     */
    public void createTable(SQLiteDatabase db, String tableName) {
        // Switching on a null name throws NullPointerException, while a name other than the two
        // tables is only logged and creates nothing.
        switch (tableName) {
            //设备
            case deviceTableName:
                // Every column besides _id is stored as text, and deviceID is required.
                db.execSQL("CREATE TABLE " + deviceTableName + " (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "deviceID TEXT NOT NULL," +
                        "deviceName Text," +
                        "deviceType Text," +
                        "trustType Text," +
                        "deviceConnectionTimes Text," +
                        "deviceTimesStamps Text);");
                break;

            //地点
            case placeTableName:
                // placeID, latitude and longitude are required; every other column may be null.
                db.execSQL("CREATE TABLE " + placeTableName + " (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "placeID TEXT NOT NULL," +
                        "placeName Text," +
                        "modifyName Text," +
                        "addressDetails Text," +
                        "city Text," +
                        "poiID Text," +
                        "latitude TEXT NOT NULL," +
                        "longitude TEXT NOT NULL," +
                        "activeTime Text," +
                        "placeType Text);");
                break;
            default:
                SmartLockLog.error(TAG, "table name is invalid:" + tableName);
                break;
        }
    }

    /**
     * 创建数据表
     *
     * @param db         数据库对象
     * @param tableNames 表名称列表
     */
    public void createTables(SQLiteDatabase db, String[] tableNames) {
        for (String tableName : tableNames) {
            createTable(db, tableName);
        }
    }

    /**
     * 删除表
     *
     * @param db        数据库对象
     * @param tableName 表名称
     */
    public void dropTable(SQLiteDatabase db, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        try {
            // IF EXISTS turns dropping a missing table into a no-op, which the recovery path in
            // upgradeTable relies on when no '_temp' table was made.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        } catch (Exception e) {
            SmartLockLog.error(TAG, "deleteTable " + e);
        }
    }

    /**
     * 删除表
     *
     * @param db         数据库对象
     * @param tableNames 表名称列表
     */
    public void dropTables(SQLiteDatabase db, String[] tableNames) {
        for (String tableName : tableNames) {
            dropTable(db, tableName);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, building both tables with the current
        // schema.
        createTables(db, tableNames);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrading keeps no data: both tables are dropped and rebuilt empty.
        dropTables(db, tableNames);
        createTables(db, tableNames);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SmartLockLog.debug(TAG, "DBHelper-onUpgrade-oldVersion:" + oldVersion + ",newVersion:" + newVersion + ",tables:" + Arrays.toString(tableNames));
        // With the version fixed at 2, the only upgrade that can reach here is from 1; tables are
        // migrated in array order, device first, then place.
        if (oldVersion == 1 && newVersion == 2) {
            for (String tableName : tableNames) {
                upgradeTable(db, tableName);
            }
        }
    }

    public String getTableName(Uri uri) {
        String tableName;
        // Collection and single-row URIs map to the same table, and the row id in a single-row URI
        // is not used here; an unmatched URI throws IllegalArgumentException instead of returning
        // null.
        switch (matchUri(uri)) {
            case 1:
            case 3:
                tableName = deviceTableName;
                break;

            case 2:
            case 4:
                tableName = placeTableName;
                break;

            default:
                tableName = null;
        }

        if (tableName == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return tableName;
    }
    public String getMimeType(Uri uri) {
        // Codes 1 and 2 are collections and get the cursor.dir type; 3 and 4 are single rows and
        // get the cursor.item type.
        switch (matchUri(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.coloros.smartlock.device";
            case 2:
                return "vnd.android.cursor.dir/vnd.coloros.smartlock.place";
            case 3:
                return "vnd.android.cursor.item/vnd.coloros.smartlock.device";
            case 4:
                return "vnd.android.cursor.item/vnd.coloros.smartlock.place";

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Uses the same lazy database opening as clearTable; an empty name, a null database or any
     * error reports false.
     */
    public boolean isTableExist(Context context, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        if (database == null) {
            SmartLockDbHelper instance = SmartLockDbHelper.getInstance(context);
            database = instance.getWritableDatabase();
        }
        try {
            if (database != null) {
                return tableExists(database, tableName);
            }
        } catch (Exception e) {
            SmartLockLog.error(TAG, "create Table--Exception");
        }

        return false;
    }
}
