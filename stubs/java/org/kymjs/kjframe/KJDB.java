// Stand-in for the KJFrame library (no registry reached here serves it): written from this app's calls.
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One SQLite database per name. Each entity class has a table of its own fields (static fields and
 * arrays left out), with "_id" as the autoincrement key.
 */
public class KJDB {
    /** One open database per file, shared by every create() of it. */
    private static final Map<String, KJDB> opened = new HashMap<String, KJDB>();
    private final SQLiteDatabase db;

    private KJDB(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized KJDB create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        if (!opened.containsKey(path)) {
            opened.put(path, new KJDB(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)));
        }
        return opened.get(path);
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isArray()
                    && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private String table(Class<?> clazz) {
        String name = clazz.getSimpleName();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(clazz)) {
            if (!field.getName().equals("_id")) {
                sql.append(", ").append(field.getName()).append(field.getType() == String.class
                        ? " TEXT" : " INTEGER");
            }
        }
        db.execSQL(sql.append(")").toString());
        return name;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (field.getName().equals("_id")) {
                    continue;
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** The entity's "_id" field, its key in the table. */
    private static Field key(Object entity) throws ReflectiveOperationException {
        Field key = entity.getClass().getDeclaredField("_id");
        key.setAccessible(true);
        return key;
    }

    public void save(Object entity) {
        long id = db.insert(table(entity.getClass()), null, values(entity));
        try {
            key(entity).setInt(entity, (int) id);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void save(List<?> entities) {
        for (Object entity : entities) {
            save(entity);
        }
    }

    public void update(Object entity) {
        try {
            db.update(table(entity.getClass()), values(entity), "_id = ?",
                    new String[]{String.valueOf(key(entity).get(entity))});
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void delete(Object entity) {
        try {
            db.delete(table(entity.getClass()), "_id = ?",
                    new String[]{String.valueOf(key(entity).get(entity))});
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, "SELECT * FROM " + table(clazz));
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, "SELECT * FROM " + table(clazz) + " WHERE " + strWhere);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        db.execSQL("DELETE FROM " + table(clazz) + " WHERE " + strWhere);
    }

    private <T> List<T> query(Class<T> clazz, String sql) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : columns(clazz)) {
                    int column = cursor.getColumnIndex(field.getName());
                    Class<?> type = field.getType();
                    if (column < 0 || cursor.isNull(column)) {
                        continue;
                    } else if (type == int.class) {
                        field.setInt(entity, cursor.getInt(column));
                    } else if (type == long.class) {
                        field.setLong(entity, cursor.getLong(column));
                    } else if (type == boolean.class) {
                        field.setBoolean(entity, cursor.getInt(column) != 0);
                    } else {
                        field.set(entity, cursor.getString(column));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
