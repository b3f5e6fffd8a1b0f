/*
 * Base for table helpers over a shared SQLiteOpenHelper. Subclasses name their table and map
 * cursor rows to objects, and the base opens databases, empties the table and closes cursors. Its
 * public methods synchronize on the instance, so calls on one table object run one at a time.
 */
package app.result;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbTable {

    SQLiteOpenHelper mOpenHelper;

    public BaseDbTable(SQLiteOpenHelper helper) {
        mOpenHelper = helper;
    }

    public synchronized SQLiteDatabase openWriteableDB() {
        return mOpenHelper.getWritableDatabase();
    }
    public synchronized SQLiteDatabase openReadableDB() {
        return mOpenHelper.getReadableDatabase();
    }

    protected abstract String tableName();

    protected abstract Object mappingCursor(Cursor c);

    /**
     * Deletes all rows inside a transaction. If the delete throws, setTransactionSuccessful is
     * skipped, so endTransaction rolls back and the error is only printed.
     */
    public synchronized void cleanTable() {
        SQLiteDatabase db = null;
        try {
            db = this.openWriteableDB();
            db.beginTransaction();
            db.execSQL("DELETE FROM " + tableName());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            free(null);
        }
    }

    public  synchronized void free(Cursor c) {
        if (c != null) {
            c.close();
        }
    }
}
