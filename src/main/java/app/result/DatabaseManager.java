/*
 * Keeps one shared handle to a SQLite database file stored under the AVL config resource path,
 * opening it lazily and reopening it on request. getInstance builds the single instance from the
 * application context. getDatabase and openDatabase open the file only when the shared field is
 * null or closed. updateDataBase closes and reopens the handle so a replaced file is read again.
 * If the file does not exist, opening fails and the field stays null, so getDatabase then returns
 * null.
 */
package app.result;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.card.FileHashes;

import app.security.util.ResourceUtils;

public class DatabaseManager {
    private static DatabaseManager mInstance = null;

    /**
     * Locks on both the class and LOCK, and keeps only the application context, so the instance
     * never holds on to the activity that first asked for it.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        synchronized (LOCK) {
            if (mInstance == null) {
                mInstance = new DatabaseManager(context.getApplicationContext());
            }
        }
        return mInstance;
    }
    static String LOCK = "DBManager";

    private DatabaseManager(Context context) {
        this.context = context;
    }
    private Context context;

    public static final String DB_FILE_NAME = "d_avl_exh";
    public SQLiteDatabase database;

    public synchronized SQLiteDatabase getDatabase(){
        if (database == null || !database.isOpen())
            openDatabase();
        return database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns the path only when FileHashes reports that the file exists, and null otherwise;
     * openDatabase reads null as "no database available".
     */
    private String getDbPath() {
        String dbResPath = ResourceUtils.getResourcePath(context,
                AvlConstants.ResourceType.AVL_CONFIG) + "/avl/" + DB_FILE_NAME;
        return FileHashes.exists(dbResPath) ? dbResPath : null;
    }

    /**
     * Closes any open handle first, because openDatabase leaves an already open handle untouched
     * and would not reread the file.
     */
    public void updateDataBase() {
        if (database != null && database.isOpen()) {
            closeDatabase();
        }
        openDatabase();
    }

    /** 打开数据库 */
    public synchronized boolean openDatabase() {
        boolean ok = true;
        try {
            if (database == null || !database.isOpen()) {
                String path = getDbPath();
                if (TextUtils.isEmpty(path)) {
                    closeDatabase();
                    ok = false;
                } else {
                    database = SQLiteDatabase.openOrCreateDatabase(path, null);
                }
            }
        } catch (Exception e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
            closeDatabase();
            ok = false;
        }
        return ok;
    }

    /**
     * Can be called when nothing is open, and always leaves the field null so the next getDatabase
     * opens the file again.
     */
    public synchronized void closeDatabase() {
        if (database != null && database.isOpen())
            database.close();
        database = null;
    }

}
