// Stand-in for xUtils' DbUtils (com.lidroid.xutils, not served by any registry): a small working
// replacement over android.database.sqlite for what the app uses.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores entity objects in an SQLite database, one table per entity class. Each field of type
 * long, int, boolean, String or java.util.Date (kept as epoch milliseconds) is a column named
 * after the field; the field "id" is the primary key. Other fields are not stored.
 */
public class DbUtils {

    private static final String DEFAULT_DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final Context appContext;
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private DbUtils(Context appContext, String dbName) {
        this.appContext = appContext;
        this.helper = new SQLiteOpenHelper(appContext, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made on first use of each entity class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DbUtils create(Context context) {
        return create(context, DEFAULT_DB_NAME);
    }

    /** The DbUtils of the named database; one is shared per application and name. */
    public static synchronized DbUtils create(Context context, String dbName) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DbUtils dbUtils = INSTANCES.get(dbName);
        if (dbUtils == null || dbUtils.appContext != appContext) {
            dbUtils = new DbUtils(appContext, dbName);
            INSTANCES.put(dbName, dbUtils);
        }
        return dbUtils;
    }

    /** Inserts the entity, replacing the stored one with the same id. */
    public synchronized void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        try {
            SQLiteDatabase db = tableFor(type);
            ContentValues values = new ContentValues();
            for (Field field : columns(type)) {
                putValue(values, field.getName(), field.get(entity));
            }
            // A row with the same id is replaced here, whereas xUtils' own save issues a plain
            // INSERT, which fails on a duplicate primary key.
            if (db.insertWithOnConflict(tableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new DbException("could not save " + type.getName());
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** Every stored entity the selector asks for, in its order; an empty list if there are none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<Field> fields = columns(type);
        String orderBy = null;
        if (selector.getOrderColumn() != null) {
            if (findColumn(fields, selector.getOrderColumn()) == null) {
                throw new DbException("no column " + selector.getOrderColumn() + " in " + type.getName());
            }
            orderBy = quote(selector.getOrderColumn()) + (selector.isOrderDesc() ? " DESC" : " ASC");
        }
        // When nothing has been stored, this gives an empty list because tableFor creates the
        // table first; xUtils' findAll returns null when the entity's table does not exist.
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = tableFor(type).query(tableName(type), null, null, null, null, null, orderBy);
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                result.add((T) entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** Deletes every stored entity of the class. */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            tableFor(entityType).delete(tableName(entityType), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** The writable database, with the entity's table made if this is its first use. */
    private SQLiteDatabase tableFor(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!createdTables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
                if ("id".equals(field.getName())) {
                    sql.append(" PRIMARY KEY");
                }
            }
            sql.append(')');
            db.execSQL(sql.toString());
            createdTables.add(type);
        }
        return db;
    }

    private static String tableName(Class<?> type) {
        return quote(type.getName().replace('.', '_'));
    }

    /** Table and column names come from class and field names, which cannot hold a quote. */
    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    /** The stored fields of the class and its superclasses. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field findColumn(List<Field> fields, String name) {
        for (Field field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Only these types get a column; xUtils also stores other types such as double and float,
     * which this stub skips when saving and reading.
     */
    private static String sqlType(Class<?> type) {
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else {
            values.put(column, (String) value);
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        return cursor.getString(index);
    }
}
