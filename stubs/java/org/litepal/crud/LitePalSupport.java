// A small stand-in for the LitePal library, written for this project: the base class of stored
// models, with only the calls the app makes.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import org.litepal.LitePal;
import org.litepal.Tables;

/**
 * Stores the subclass's fields as one row of its table, keyed by its "id" field.
 */
public class LitePalSupport {

    /**
     * Inserts this object with all its fields. A row holding the same id is overwritten; an id of 0
     * lets SQLite pick the next one, which is then set on the object.
     * @return true when the row was written
     */
    public boolean save() {
        try {
            String table = Tables.of(getClass());
            ContentValues values = Tables.values(this, false);
            boolean newId = values.containsKey("id") && values.getAsLong("id") == 0;
            if (newId) {
                values.remove("id");
            }
            long rowId = LitePal.getDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId != -1 && newId) {
                Field id = getClass().getDeclaredField("id");
                id.setAccessible(true);
                id.set(this, (int) rowId);
            }
            return rowId != -1;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * Writes to row {@code id} only the fields set on this object (not 0, false or null); the id is
     * not changed.
     * @return the number of rows changed
     */
    public int update(long id) {
        try {
            String table = Tables.of(getClass());
            ContentValues values = Tables.values(this, true);
            values.remove("id");
            if (values.size() == 0) {
                return 0;
            }
            return LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            return 0;
        }
    }

    /**
     * Deletes the row with this object's id.
     * @return the number of rows deleted
     */
    public int delete() {
        try {
            Object id = Tables.values(this, false).get("id");
            return LitePal.getDatabase().delete(Tables.of(getClass()), "id = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            return 0;
        }
    }
}
