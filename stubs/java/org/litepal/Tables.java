// A small stand-in for the LitePal library, written for this project: maps a class to its table by
// reflection. Used by LitePal and LitePalSupport only.
package org.litepal;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One table per class, named after its simple name; one column per declared instance field of type
 * int, long, short, boolean (INTEGER), float, double (REAL), String (TEXT) or Date (INTEGER millis).
 */
public final class Tables {

    /**
     * Creates the class's table if it does not exist yet.
     * @return the table name
     */
    public static String of(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName()).append(" (");
        List<Field> fields = fields(modelClass);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            if (field.getName().equals("id")) {
                sql.append(" PRIMARY KEY");
            }
        }
        LitePal.getDatabase().execSQL(sql.append(')').toString());
        return modelClass.getSimpleName();
    }

    public static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                    && sqlType(field.getType()) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == boolean.class || type == Date.class) {
            return "INTEGER";
        } else if (type == float.class || type == double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    /** @param setOnly true to leave out fields holding their default value (0, false, null) */
    public static ContentValues values(Object model, boolean setOnly) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields(model.getClass())) {
            Object value = field.get(model);
            if (setOnly && (value == null || Boolean.FALSE.equals(value)
                    || value instanceof Number && ((Number) value).doubleValue() == 0)) {
                continue;
            }
            if (value instanceof Date) {
                value = ((Date) value).getTime();
            } else if (value instanceof Boolean) {
                value = (Boolean) value ? 1 : 0;
            }
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof String) {
                values.put(field.getName(), (String) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(field.getName(), ((Number) value).doubleValue());
            } else {
                values.put(field.getName(), ((Number) value).longValue());
            }
        }
        return values;
    }

    public static Cursor query(Class<?> modelClass, String condition, String[] args, String order, String limit) {
        return LitePal.getDatabase().query(of(modelClass), null, condition, args, null, null, order, limit);
    }

    /**
     * Builds one object per row by the no-arg constructor; a NULL column leaves its field as it is.
     * Closes the cursor.
     */
    public static <T> List<T> read(Cursor cursor, Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        try {
            List<Field> fields = fields(modelClass);
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column == -1 || cursor.isNull(column)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        field.setInt(row, cursor.getInt(column));
                    } else if (type == long.class) {
                        field.setLong(row, cursor.getLong(column));
                    } else if (type == short.class) {
                        field.setShort(row, cursor.getShort(column));
                    } else if (type == boolean.class) {
                        field.setBoolean(row, cursor.getInt(column) != 0);
                    } else if (type == float.class) {
                        field.setFloat(row, cursor.getFloat(column));
                    } else if (type == double.class) {
                        field.setDouble(row, cursor.getDouble(column));
                    } else if (type == String.class) {
                        field.set(row, cursor.getString(column));
                    } else {
                        field.set(row, new Date(cursor.getLong(column)));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
