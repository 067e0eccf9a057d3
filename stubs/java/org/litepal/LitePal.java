// A small stand-in for the LitePal library, written for this project: only the members the app calls,
// on Android's own SQLite.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Entry point: one database file, "madoka.db", for the whole process. Tables are made on first use.
 */
public class LitePal {

    private static SQLiteOpenHelper helper;

    /** Remembers the application context; the database is opened on first use. */
    public static synchronized void initialize(Context context) {
        if (helper != null) helper.close();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "madoka.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** @param condition a raw SQL condition, its ? bound to args */
    public static Query where(String condition, String... args) {
        return new Query(condition, args, null);
    }

    /** @param order a raw ORDER BY clause */
    public static Query order(String order) {
        return new Query(null, null, order);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new Query(null, null, null).find(modelClass);
    }

    /** @return the row with the highest id, or null on an empty table */
    public static <T> T findLast(Class<T> modelClass) {
        List<T> rows = Tables.read(Tables.query(modelClass, null, null, "id desc", "1"), modelClass);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A query being put together by where(...) and order(...). */
    public static class Query {
        private final String condition;
        private final String[] args;
        private String order;

        Query(String condition, String[] args, String order) {
            this.condition = condition;
            this.args = args;
            this.order = order;
        }

        public Query order(String order) {
            this.order = order;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            Cursor cursor = Tables.query(modelClass, condition, args, order, null);
            return Tables.read(cursor, modelClass);
        }
    }
}
