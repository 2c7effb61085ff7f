/*
 * Stand-in for the afinal FinalDb object store (not served by any registry): a small working
 * replacement over SQLiteDatabase with only the members the app calls. One table per class, named
 * after the class's full name with '.' replaced by '_'; its columns are the class's declared
 * non-static fields of simple types (int, long, short, float, double, boolean, their boxes and
 * String), and the field "id" or "_id" is the primary key (an int or long id of 0 is given by the
 * database on save). Values travel as parameters; the SQL fragments the callers pass are used as given.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private static final Map<String, FinalDb> DATABASES = new HashMap<String, FinalDb>();
    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    private final SQLiteDatabase db;
    private final Set<String> created = new HashSet<String>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /** One instance per database file. */
    public static synchronized FinalDb create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        FinalDb finalDb = DATABASES.get(path);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            DATABASES.put(path, finalDb);
        }
        return finalDb;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    // ---------------------------------------------------------------- save, update

    public void save(Object entity) {
        Table t = table(entity.getClass());
        ContentValues values = t.values(entity);
        boolean generated = t.id != null && t.isAutoId(entity);
        if (generated) {
            values.remove(t.idColumn);
        }
        long rowId = db.insert(t.name, null, values);
        if (generated && rowId != -1) {
            t.setId(entity, rowId);
        }
    }

    public void update(Object entity) {
        Table t = table(entity.getClass());
        ContentValues values = t.values(entity);
        values.remove(t.idColumn);
        db.update(t.name, values, t.idColumn + " = ?", new String[]{String.valueOf(t.idOf(entity))});
    }

    public void update(Object entity, String strWhere) {
        Table t = table(entity.getClass());
        ContentValues values = t.values(entity);
        values.remove(t.idColumn);
        db.update(t.name, values, emptyToNull(strWhere), null);
    }

    // ---------------------------------------------------------------- delete

    public void delete(Object entity) {
        Table t = table(entity.getClass());
        db.delete(t.name, t.idColumn + " = ?", new String[]{String.valueOf(t.idOf(entity))});
    }

    public void deleteById(Class<?> clazz, Object id) {
        Table t = table(clazz);
        db.delete(t.name, t.idColumn + " = ?", new String[]{String.valueOf(id)});
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        db.delete(table(clazz).name, emptyToNull(strWhere), null);
    }

    /** Deletes length rows from position offset on, in stored order. */
    public void deleteBounds(Class<?> clazz, int offset, int length) {
        Table t = table(clazz);
        db.execSQL("DELETE FROM " + t.name + " WHERE rowid IN (SELECT rowid FROM " + t.name + " LIMIT ? OFFSET ?)",
                new Object[]{length, offset});
    }

    // ---------------------------------------------------------------- find

    public <T> T findById(Object id, Class<T> clazz) {
        Table t = table(clazz);
        List<T> found = query(clazz, "SELECT * FROM " + t.name + " WHERE " + t.idColumn + " = ?", String.valueOf(id));
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, "SELECT * FROM " + table(clazz).name);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy, boolean asc) {
        return query(clazz, "SELECT * FROM " + table(clazz).name + orderBy(orderBy, asc));
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, "SELECT * FROM " + table(clazz).name + where(strWhere));
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy, boolean asc) {
        return query(clazz, "SELECT * FROM " + table(clazz).name + where(strWhere) + orderBy(orderBy, asc));
    }

    /** length rows from position offset on, in stored order. */
    public <T> List<T> findBounds(Class<T> clazz, int offset, int length) {
        return query(clazz, "SELECT * FROM " + table(clazz).name + " LIMIT ? OFFSET ?",
                String.valueOf(length), String.valueOf(offset));
    }

    /** The row at position, in stored order, or null. */
    public <T> T findPosition(Class<T> clazz, int position) {
        List<T> found = findBounds(clazz, position, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAllBySql(Class<T> clazz, String strSQL) {
        table(clazz);
        return query(clazz, strSQL);
    }

    public long count(Class<?> clazz) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table(clazz).name, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private <T> List<T> query(Class<T> clazz, String sql, String... args) {
        Table t = table(clazz);
        List<T> rows = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, args.length == 0 ? null : args);
        try {
            while (cursor.moveToNext()) {
                rows.add(t.read(clazz, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static String where(String strWhere) {
        return strWhere == null || strWhere.trim().length() == 0 ? "" : " WHERE " + strWhere;
    }

    private static String orderBy(String orderBy, boolean asc) {
        return orderBy == null || orderBy.trim().length() == 0 ? "" : " ORDER BY " + orderBy + (asc ? " ASC" : " DESC");
    }

    private static String emptyToNull(String strWhere) {
        return strWhere == null || strWhere.trim().length() == 0 ? null : strWhere;
    }

    /** The table of clazz, created in this database on first use. */
    private Table table(Class<?> clazz) {
        Table t;
        synchronized (TABLES) {
            t = TABLES.get(clazz);
            if (t == null) {
                t = new Table(clazz);
                TABLES.put(clazz, t);
            }
        }
        synchronized (created) {
            if (created.add(t.name)) {
                db.execSQL(t.createSql());
            }
        }
        return t;
    }

    // ---------------------------------------------------------------- class <-> table

    private static final class Table {
        final String name;
        final Field id;
        final String idColumn;
        final List<Field> columns = new ArrayList<Field>();

        Table(Class<?> clazz) {
            name = clazz.getName().replace('.', '_').replace('$', '_');
            Field idField = null;
            for (Field f : clazz.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Only fields of the types that sqlType names become columns in this stub, so
                // char, Character, java.util.Date and java.sql.Date fields are not stored, while
                // afinal also maps these types.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                columns.add(f);
                if ("id".equals(f.getName()) || "_id".equals(f.getName())) {
                    idField = f;
                }
            }
            id = idField;
            // The key here is only a field named "id" or "_id", and a class with neither is keyed
            // by SQLite's rowid, where afinal also takes a field marked with its Id annotation and
            // refuses a class that has no id with a DbException. In this stub, update(Object),
            // delete(Object) and findById still need an id field.
            idColumn = id == null ? "rowid" : id.getName();
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            String sep = "";
            for (Field f : columns) {
                sql.append(sep).append(f.getName()).append(' ').append(sqlType(f.getType()));
                if (f == id) {
                    sql.append(isIntegral(f.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                sep = ", ";
            }
            return sql.append(')').toString();
        }

        boolean isAutoId(Object entity) {
            Object value = get(id, entity);
            return isIntegral(id.getType()) && (value == null || ((Number) value).longValue() == 0);
        }

        Object idOf(Object entity) {
            if (id == null) {
                throw new IllegalStateException(name + " has no id field");
            }
            return get(id, entity);
        }

        void setId(Object entity, long rowId) {
            Class<?> type = id.getType();
            try {
                if (type == int.class || type == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        ContentValues values(Object entity) {
            ContentValues values = new ContentValues();
            for (Field f : columns) {
                Object v = get(f, entity);
                String key = f.getName();
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof Boolean) {
                    values.put(key, (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Short) {
                    values.put(key, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    values.put(key, (Long) v);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(key, ((Number) v).doubleValue());
                } else {
                    values.put(key, v.toString());
                }
            }
            return values;
        }

        <T> T read(Class<T> clazz, Cursor cursor) {
            try {
                Constructor<T> ctor = clazz.getDeclaredConstructor();
                ctor.setAccessible(true);
                T entity = ctor.newInstance();
                for (Field f : columns) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || (cursor.isNull(i) && !f.getType().isPrimitive())) {
                        continue;
                    }
                    Class<?> type = f.getType();
                    if (type == String.class) {
                        f.set(entity, cursor.getString(i));
                    } else if (type == int.class || type == Integer.class) {
                        f.set(entity, cursor.getInt(i));
                    } else if (type == long.class || type == Long.class) {
                        f.set(entity, cursor.getLong(i));
                    } else if (type == short.class || type == Short.class) {
                        f.set(entity, cursor.getShort(i));
                    } else if (type == double.class || type == Double.class) {
                        f.set(entity, cursor.getDouble(i));
                    } else if (type == float.class || type == Float.class) {
                        f.set(entity, cursor.getFloat(i));
                    } else {
                        f.set(entity, cursor.getInt(i) != 0);
                    }
                }
                return entity;
            } catch (Exception e) {
                throw new IllegalStateException("cannot read a " + clazz.getName(), e);
            }
        }

        private static Object get(Field f, Object entity) {
            try {
                return f.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static boolean isIntegral(Class<?> type) {
            return type == int.class || type == Integer.class || type == long.class || type == Long.class;
        }

        private static String sqlType(Class<?> type) {
            if (type == String.class) {
                return "TEXT";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            if (isIntegral(type) || type == short.class || type == Short.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            return null;
        }
    }
}
