/*
 * Stores one row per scanned app in the app_info table of a SQLite database reached through the
 * BaseDbTable helpers openWriteableDB and openReadableDB. Rows are addressed by the triple of
 * package name, version code and file type, which getAppInfoKey also joins into the string key of
 * the maps some queries return. addItem inserts, the update methods rewrite groups of columns on
 * matching rows and stamp update_time with the current clock, and the queries turn each cursor row
 * into an AppDbEntity through mappingCursor. The reading and writing methods are synchronized on
 * the instance, so calls through one DAO run one at a time. Failures are printed and swallowed,
 * leaving a null, zero or empty result.
 */
package app.result;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.scan.model.AppDbEntity;
import app.scan.model.AppInfo2;

public class AppInfoDao2 extends BaseDbTable {
    public static final String TABLE_NAME = "app_info";
    public static final String KEY_ID = "id";
    public static final String KEY_PKG = "pkg";
    public static final String KEY_CHECK_STATUS = "check_status";
    public static final String KEY_MD5 = "md5";
    public static final String KEY_NAME = "app_name";
    public static final String KEY_EXT = "ext";
    public static final String KEY_STATUS = "status";
    public static final String KEY_SECURITY_LEVEL = "security_level";
    public static final String KEY_SIZE = "size";
    public static final String KEY_TIME_CREATE = "create_time";
    public static final String KEY_TIME_UPDATE = "update_time";
    public static final String KEY_TYPE = "type";
    public static final String KEY_VER_NAME = "app_ver_name";
    public static final String KEY_VER_CODE ="app_ver_code";
    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_APP_FILE_TYPE = "file_type";
    public static final String KEY_SCORE = "score";

    /**
     * id is declared INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so addItem leaves it
     * out and the database assigns it. The schema has no unique constraint on package, version
     * code and file type, so each addItem call adds a row and the updates touch every row matching
     * the triple.
     */
    public static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PKG + " TEXT,"+ KEY_MD5 + " TEXT," + KEY_NAME + " TEXT," + KEY_EXT + " TEXT," + KEY_SIZE + " INTEGER," + KEY_STATUS + " INTEGER," + KEY_TYPE + " INTEGER," + KEY_SECURITY_LEVEL + " INTEGER," +
            KEY_VER_NAME + " TEXT,"+KEY_FILE_PATH + " TEXT," + KEY_APP_FILE_TYPE+ " INTEGER," + KEY_VER_CODE + " INTEGER" +  "," + KEY_SCORE + " INTEGER"+
            "," + KEY_CHECK_STATUS + " INTEGER" + "," +
            KEY_TIME_CREATE + " INTEGER" + "," + KEY_TIME_UPDATE + " INTEGER" + ")";

    public AppInfoDao2(SQLiteOpenHelper helper) {
        super(helper);
    }

    @Override
    protected AppDbEntity mappingCursor(Cursor cursor) {
        AppDbEntity appDbEntity = new AppDbEntity();
        // Columns are found by name, so their order in CREATE_TABLE does not matter here, but the
        // cursor must include every column read below.
        appDbEntity.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
        appDbEntity.setPackageName(cursor.getString(cursor.getColumnIndex(KEY_PKG)));
        appDbEntity.setAppMd5(cursor.getString(cursor.getColumnIndex(KEY_MD5)));
        appDbEntity.setAppName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        appDbEntity.setExt(cursor.getString(cursor.getColumnIndex(KEY_EXT)));
        // size is stored as INTEGER but the entity holds it as text, so the long becomes its
        // decimal string, e.g. 2048 becomes "2048".
        appDbEntity.setAppSize("" + cursor.getLong(cursor.getColumnIndex(KEY_SIZE)));
        appDbEntity.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_STATUS)));
        appDbEntity.setType(cursor.getInt(cursor.getColumnIndex(KEY_TYPE)));
        appDbEntity.setSecurityLevel(cursor.getInt(cursor.getColumnIndex(KEY_SECURITY_LEVEL)));
        appDbEntity.setCreateTime(cursor.getLong(cursor.getColumnIndex(KEY_TIME_CREATE)));
        appDbEntity.setUpdateTime(cursor.getLong(cursor.getColumnIndex(KEY_TIME_UPDATE)));
        appDbEntity.setAppVersionCode(cursor.getInt(cursor.getColumnIndex(KEY_VER_CODE)));
        appDbEntity.setAppVersionName(cursor.getString(cursor.getColumnIndex(KEY_VER_NAME)));
        appDbEntity.setScore(cursor.getInt(cursor.getColumnIndex(KEY_SCORE)));
        appDbEntity.setCheckStatus(cursor.getInt(cursor.getColumnIndex(KEY_CHECK_STATUS)));
        appDbEntity.setFileType(cursor.getInt(cursor.getColumnIndex(KEY_APP_FILE_TYPE)));
        appDbEntity.setFilePath(cursor.getString(cursor.getColumnIndex(KEY_FILE_PATH)));
        return appDbEntity;
    }

    @Override
    protected String tableName() {
        return TABLE_NAME;
    }

    /**
     * Rewrites package, status, check status and type on the rows matching the entity's package,
     * version code and file type, and stamps update_time. Unlike updateItem it runs without a
     * transaction and leaves every other column as it is.
     */
    public synchronized void updateItemStatusAndType(AppDbEntity appDbEntity) {
        SQLiteDatabase db = openWriteableDB();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_PKG, appDbEntity.getPackageName());
            values.put(KEY_STATUS, appDbEntity.getStatus());
            values.put(KEY_CHECK_STATUS, appDbEntity.getCheckStatus());
            values.put(KEY_TYPE, appDbEntity.getType());
            values.put(KEY_TIME_UPDATE, System.currentTimeMillis());
            // Version code and file type are bound as decimal text; because those columns have
            // INTEGER affinity, SQLite converts the bound text to numbers for the comparison.
            db.update(TABLE_NAME, values, KEY_PKG + " = ? " + " AND " + KEY_VER_CODE + " = ? " + " AND " + KEY_APP_FILE_TYPE + " = ? ", new String[]{appDbEntity.getPackageName(),"" + appDbEntity.getAppVersionCode(), "" + appDbEntity.getFileType()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only file_path, plus the update_time that updateItemByContentValues adds, on the
     * entity's row.
     */
    public synchronized void updateItemFilePath(AppDbEntity appDbEntity) {
        ContentValues values = new ContentValues();
        values.put(KEY_FILE_PATH, appDbEntity.getFilePath());
        updateItemByContentValues(appDbEntity.getPackageName(), appDbEntity.getAppVersionCode(), appDbEntity.getFileType(), values);
    }

    /**
     * A null values argument means nothing to write, so the method returns before the database is
     * opened. Otherwise the caller's ContentValues gains update_time as a side effect.
     */
    private synchronized void updateItemByContentValues(String packageName, int appVersionCode, int fileType, ContentValues values) {
        if (values == null) {
            return;
        }
        try {
            values.put(KEY_TIME_UPDATE, System.currentTimeMillis());
            // Only the row with this package, version code and file type gets the values.
            openWriteableDB().update(TABLE_NAME, values, KEY_PKG + " = ? AND " + KEY_VER_CODE + " = ? AND " + KEY_APP_FILE_TYPE + " = ?", new String[]{packageName,"" + appVersionCode, "" + fileType});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites every column except id and pkg on rows matching the entity's triple. Version code
     * and file type are written back with the same values they are matched on, so the row keeps
     * its key. create_time is taken from the entity rather than kept, and update_time is set to
     * now.
     */
    public synchronized void updateItem(AppDbEntity appDbEntity) {
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, appDbEntity.getStatus());
        values.put(KEY_EXT, appDbEntity.getExt());
        values.put(KEY_MD5, appDbEntity.getAppMd5());
        values.put(KEY_NAME, appDbEntity.getAppName());
        values.put(KEY_SECURITY_LEVEL, appDbEntity.getSecurityLevel());
        values.put(KEY_SIZE, appDbEntity.getAppSize());
        values.put(KEY_TIME_CREATE, appDbEntity.getCreateTime());
        values.put(KEY_TIME_UPDATE, System.currentTimeMillis());
        values.put(KEY_TYPE, appDbEntity.getType());
        values.put(KEY_VER_NAME, appDbEntity.getAppVersionName());
        values.put(KEY_VER_CODE, appDbEntity.getAppVersionCode());
        values.put(KEY_APP_FILE_TYPE, appDbEntity.getFileType());
        values.put(KEY_SCORE,appDbEntity.getScore());
        values.put(KEY_CHECK_STATUS,appDbEntity.getCheckStatus());
        values.put(KEY_FILE_PATH,appDbEntity.getFilePath());

        SQLiteDatabase db = null;
        try {
            db = openWriteableDB();
            // endTransaction in finally commits only when setTransactionSuccessful was reached and
            // rolls back if update threw. db stays null if opening failed, and then endTransaction
            // is skipped.
            db.beginTransaction();
            db.update(TABLE_NAME, values, KEY_PKG + " = ? " + " AND " + KEY_VER_CODE + " = ? " + " AND " + KEY_APP_FILE_TYPE + " = ? ", new String[]{appDbEntity.getPackageName(),"" + appDbEntity.getAppVersionCode(), "" + appDbEntity.getFileType()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Fills every column but id from the entity and stamps update_time with the current time;
     * create_time comes from the entity, so it must be set before this call.
     */
    public synchronized void addItem(AppDbEntity appDbEntity) {
        ContentValues values = new ContentValues();
        values.put(KEY_PKG, appDbEntity.getPackageName());
        values.put(KEY_STATUS, appDbEntity.getStatus());
        values.put(KEY_EXT, appDbEntity.getExt());
        values.put(KEY_MD5, appDbEntity.getAppMd5());
        values.put(KEY_NAME, appDbEntity.getAppName());
        values.put(KEY_SECURITY_LEVEL, appDbEntity.getSecurityLevel());
        values.put(KEY_SIZE, appDbEntity.getAppSize());
        values.put(KEY_TIME_CREATE, appDbEntity.getCreateTime());
        values.put(KEY_TIME_UPDATE, System.currentTimeMillis());
        values.put(KEY_TYPE, appDbEntity.getType());
        values.put(KEY_VER_NAME, appDbEntity.getAppVersionName());
        values.put(KEY_VER_CODE, appDbEntity.getAppVersionCode());
        values.put(KEY_SCORE,appDbEntity.getScore());
        values.put(KEY_CHECK_STATUS,appDbEntity.getCheckStatus());
        values.put(KEY_FILE_PATH,appDbEntity.getFilePath());
        values.put(KEY_APP_FILE_TYPE, appDbEntity.getFileType());
        SQLiteDatabase db = null;
        try {
            db = openWriteableDB();
            db.beginTransaction();
            db.insert(TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the number of rows in the whole table, or 0 if the query fails or yields no row.
     */
    public synchronized int queryCountAppByTime(long time) {
        int count = 0;
        try {
            SQLiteDatabase db = openReadableDB();
            Cursor cursor = db.rawQuery("SELECT count(0) FROM " + TABLE_NAME, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // The column is looked up by the name SQLite gives the unaliased expression,
                    // so this name must stay identical to the text in the SELECT.
                    count = cursor.getInt(cursor.getColumnIndex("count(0)"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            free(null);
        }
        return count;
    }

    /**
     * Collects the rows whose status equals state, converts each to AppInfo2 and keys it by
     * getAppInfoKey. Rows sharing a triple collapse to the last one the cursor returns. The int
     * state is written into the SQL text rather than bound.
     */
    public synchronized Map<String, AppInfo2> queryAppByState(int state) {
        Map<String, AppInfo2> map = new HashMap<>();
        try {
            SQLiteDatabase db = openReadableDB();
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_STATUS + " = " + state, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AppDbEntity appDbEntity = mappingCursor(cursor);
                    map.put(getAppInfoKey(appDbEntity.getPackageName(),appDbEntity.getAppVersionCode(),appDbEntity.getFileType()), AppInfo2.map2AppInfo(appDbEntity));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            free(null);
        }
        return map;
    }

    /**
     * Finds the most recently updated row of this package and file type whose version code differs
     * from versionCode, or null if there is none. For example, with rows only for versions 3 and 4
     * and versionCode 4, the version 3 row is returned. Only the package name is bound; the two
     * ints are written into the SQL text.
     */
    public synchronized AppDbEntity queryRecentAppBypkgAndExcludeVersion(String packageName,int versionCode, int fileType) {
        AppDbEntity appDbEntity = null;
        try {
            SQLiteDatabase db = openReadableDB();
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PKG + " = ?" + " AND " + KEY_VER_CODE + " != " + versionCode + " AND " + KEY_APP_FILE_TYPE + "  = " + fileType +" order by " + KEY_TIME_UPDATE + " desc limit 1" , new String[]{String.valueOf(packageName)});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    appDbEntity = mappingCursor(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            free(null);
        }

        return appDbEntity;
    }

    /**
     * Returns rows whose package is in pkgs and whose status is 1, the value
     * AppStatuses.statusIgnored holds. A null or empty list returns an empty list without opening
     * the database.
     */
    public synchronized List<AppDbEntity> queryAppByPkgs(List<String> pkgs) {
        List<AppDbEntity> list = new ArrayList<>();
        if (pkgs != null && pkgs.size() > 0) {
            try {
                SQLiteDatabase db = openReadableDB();
                // one bound placeholder per package name
                String stringPkgs = "(";
                String[] args = new String[pkgs.size()];
                int index = 0;
                for (String pkg : pkgs) {
                    stringPkgs += "?,";
                    args[index++] = String.valueOf(pkg);
                }
                // Drops the trailing comma: for three packages "(?,?,?," becomes "(?,?,?" and then
                // gets its closing parenthesis. Each package is bound through args in the same
                // order, and a null entry is bound as the text "null" by String.valueOf.
                stringPkgs = stringPkgs.substring(0, stringPkgs.length() - 1);
                stringPkgs += ")";
                Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PKG + " in " + stringPkgs + " AND " + KEY_STATUS + " = 1", args);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(mappingCursor(cursor));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                free(null);
            }
        }
        return list;
    }

    /**
     * Joins the triple with underscores, e.g. package a.b, version 12 and file type 1 give
     * "a.b_12_1"; queryAppByState and queryAllInstalledApp key their maps this way.
     */
    public static String getAppInfoKey(String packageName,int versionCode,int fileType) {
        return packageName + "_" + versionCode + "_" + fileType;
    }
    /**
     * Returns rows with file type 0 (FileTypes.typeInstalled) except those with status
     * AppStatuses.statusRemoved, keyed by getAppInfoKey. Unlike queryAppByState, the values stay
     * AppDbEntity.
     */
    public synchronized Map<String, AppDbEntity> queryAllInstalledApp() {
        Map<String, AppDbEntity> map = new HashMap<>();
        try {
            SQLiteDatabase db = openReadableDB();
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_APP_FILE_TYPE + " = 0 "
                    + " AND " + KEY_STATUS + " != " + AvlConstants.AppStatuses.statusRemoved, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AppDbEntity appDbEntity = mappingCursor(cursor);
                    map.put(getAppInfoKey(appDbEntity.getPackageName(),appDbEntity.getAppVersionCode(),appDbEntity.getFileType()), appDbEntity);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            free(null);
        }
        return map;
    }


    /**
     * Returns the first installed-type row of the package whose status is statusIgnored. It
     * returns null for a null or empty name, for no match, or when the query fails.
     */
    public synchronized AppDbEntity queryIgnoreAppByPkg(String packageName) {
        AppDbEntity appDbEntity = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                SQLiteDatabase db = openReadableDB();
                Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PKG + " = ?"
                        + " AND " + KEY_STATUS + " = " + AvlConstants.AppStatuses.statusIgnored +" AND " + KEY_APP_FILE_TYPE + " = " + AvlConstants.FileTypes.typeInstalled
                        , new String[]{packageName});
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        appDbEntity = mappingCursor(cursor);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                free(null);
            }
        }

        return appDbEntity;
    }

    /**
     * Looks up the row for the exact triple; when several rows match, only the first the cursor
     * returns comes back. A null or empty package name returns null without a query.
     */
    public synchronized AppDbEntity queryAppByPkg(String packageName,int appVersionCode, int fileType) {
        AppDbEntity appDbEntity = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                SQLiteDatabase db = openReadableDB();
                Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PKG + " = ?"
                        + " AND " + KEY_VER_CODE + " = " + appVersionCode + " AND " + KEY_APP_FILE_TYPE + " = " + fileType
                        , new String[]{packageName});
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        appDbEntity = mappingCursor(cursor);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                free(null);
            }
        }

        return appDbEntity;
    }
}
