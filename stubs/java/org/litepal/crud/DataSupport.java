// Stand-in for the library LitePal (org.litepal, LitePal 1.x), written for this app: that library
// is served by no registry. Only the members the app calls are here.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class of a stored model. Each subclass has its own SQLite table, named by the full class
 * name with dots turned into underscores (bean.StoreInfo is table bean_StoreInfo), so models with
 * the same simple name in different packages never share a table. Its columns are the id
 * (INTEGER PRIMARY KEY) and one column per instance field of the subclasses, named as the field,
 * for fields of type String, int, long, short, boolean, float, double or their boxes; other
 * fields are not stored. @Column(nullable = false) adds NOT NULL and @Column(unique = true) adds
 * UNIQUE. All values go to SQLite as parameters.
 */
public class DataSupport {
    private static final String TAG = "LitePal";
    private static final String ID_COLUMN = "id";

    // Tables known to exist in the database below; forgotten when LitePal starts over.
    private static final Set<String> createdTables = new HashSet<String>();
    private static SQLiteDatabase knownDatabase;

    // The row id once saved or loaded; 0 for an object that is not stored.
    private long baseObjId;

    /**
     * Every stored row of the model, in the order they were saved.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        SQLiteDatabase db = database(modelClass);
        List<Field> fields = storedFields(modelClass);
        List<T> rows = new ArrayList<T>();
        Cursor cursor = db.query(tableName(modelClass), null, null, null, null, null, ID_COLUMN);
        try {
            while (cursor.moveToNext()) {
                T row = newInstance(modelClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                if (row instanceof DataSupport) {
                    ((DataSupport) row).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
                }
                rows.add(row);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot set a field of " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Deletes the model's rows and returns how many went. With no conditions every row goes;
     * otherwise conditions[0] is a WHERE clause with ? placeholders and the rest are its values,
     * e.g. deleteAll(Person.class, "StoreId = ?", "12").
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db.delete(tableName(modelClass), where, args);
    }

    /**
     * Stores this object: a new row the first time, an update of its row after that. Returns
     * false, storing nothing, when a column constraint (NOT NULL, UNIQUE) fails.
     */
    public synchronized boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = database(modelClass);
        ContentValues values = new ContentValues();
        try {
            for (Field field : storedFields(modelClass)) {
                put(values, field.getName(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot read a field of " + modelClass.getName(), e);
        }
        String table = tableName(modelClass);
        try {
            if (baseObjId > 0) {
                int updated = db.update(table, values, ID_COLUMN + " = ?",
                        new String[]{String.valueOf(baseObjId)});
                if (updated > 0) {
                    return true;
                }
            }
            long id = db.insertOrThrow(table, null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            return true;
        } catch (SQLException e) {
            Log.w(TAG, "save of " + modelClass.getName() + " failed: " + e.getMessage());
            return false;
        }
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getName().replace('.', '_').replace('$', '_');
    }

    // The database, with the model's table in it.
    private static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = tableName(modelClass);
        synchronized (createdTables) {
            if (db != knownDatabase) {
                createdTables.clear();
                knownDatabase = db;
            }
            if (!createdTables.contains(table)) {
                db.execSQL(createTableSql(table, storedFields(modelClass)));
                createdTables.add(table);
            }
        }
        return db;
    }

    private static String createTableSql(String table, List<Field> fields) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (")
                .append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                if (!column.nullable()) {
                    sql.append(" NOT NULL");
                }
                if (column.unique()) {
                    sql.append(" UNIQUE");
                }
            }
        }
        sql.append(')');
        return sql.toString();
    }

    // Table and column names come from class and field names, never from data.
    private static String quote(String name) {
        return '"' + name + '"';
    }

    // Instance fields of the model and its superclasses below DataSupport, of a storable type.
    private static List<Field> storedFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class;
                c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null
                        || field.getName().equalsIgnoreCase(ID_COLUMN)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            // A primitive field keeps its default when the column holds NULL.
            return type.isPrimitive() ? primitiveDefault(type) : null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static Object primitiveDefault(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
    }
}
