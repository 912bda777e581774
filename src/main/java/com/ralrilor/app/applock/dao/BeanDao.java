package com.ralrilor.app.applock.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * What greenDAO's generator would write for each entity, written once: each subclass names its
 * table and Properties (ordinal 0 is the Long primary key), and the entity's fields of those names
 * are read and written by reflection.
 */
public abstract class BeanDao<T> extends AbstractDao<T, Long> {

    private final Class<T> entityClass;
    private final Field[] fields;

    /**
     * fields is indexed by ordinal, so ordinals must be unique and within 0..n-1.
     */
    protected BeanDao(DaoConfig config, DaoSession daoSession, Class<T> entityClass) {
        super(config, daoSession);
        this.entityClass = entityClass;
        Property[] properties = config.properties;
        fields = new Field[properties.length];
        for (Property property : properties) {
            fields[property.ordinal] = findField(entityClass, property.name);
        }
    }

    protected static Property property(Class<?> entityClass, int ordinal, String fieldName, String column) {
        // Ordinal 0 becomes the primary key. The property type is the field's declared type, which
        // drives sqlType, NOT NULL and readValue.
        return new Property(ordinal, findField(entityClass, fieldName).getType(), fieldName, ordinal == 0, column);
    }

    private static Field findField(Class<?> type, String name) {
        // Inherited fields are found by walking superclasses, stopping before Object.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Lets private fields be read and written.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new DaoException("No field " + name + " in " + type.getName());
    }

    private static List<Property> properties(Class<?> propertiesClass) {
        List<Property> list = new ArrayList<>();
        for (Field field : propertiesClass.getDeclaredFields()) {
            // getDeclaredFields has no guaranteed order, so entries are placed by ordinal. A
            // duplicate ordinal overwrites an entry, and a gap leaves a null one.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Property.class) {
                try {
                    list.add((Property) field.get(null));
                } catch (IllegalAccessException e) {
                    throw new DaoException(e);
                }
            }
        }
        Property[] sorted = new Property[list.size()];
        for (Property p : list) {
            sorted[p.ordinal] = p;
        }
        List<Property> result = new ArrayList<>();
        for (Property p : sorted) {
            result.add(p);
        }
        return result;
    }

    /**
     * uniqueColumns are created UNIQUE, so insertOrReplace of an entity without id replaces the
     * row holding the same value.
     */
    protected static void createTable(Database db, boolean ifNotExists, String table, Class<?> propertiesClass,
            String... uniqueColumns) {
        List<String> unique = java.util.Arrays.asList(uniqueColumns);
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(table).append("\" (");
        List<Property> list = properties(propertiesClass);
        for (int i = 0; i < list.size(); i++) {
            Property p = list.get(i);
            if (i > 0) {
                sql.append(',');
            }
            sql.append('"').append(p.columnName).append("\" ");
            // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
            if (p.primaryKey) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(sqlType(p.type));
                // Primitive fields are NOT NULL. Boxed fields may hold NULL.
                if (p.type.isPrimitive()) {
                    sql.append(" NOT NULL");
                }
                if (unique.contains(p.columnName)) {
                    sql.append(" UNIQUE");
                }
            }
        }
        db.execSQL(sql.append(");").toString());
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // booleans and integral numbers, primitive or boxed, end up here.
        return "INTEGER";
    }

    private Object get(T entity, int index) {
        try {
            return fields[index].get(entity);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    private void set(T entity, int index, Object value) {
        try {
            fields[index].set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Value for binding: booleans as 1/0, numbers as long or double, text, blobs; null for a null
     * field.
     */
    private Object bindValue(T entity, int index) {
        // A null field returns null, which binds nothing.
        Object value = get(entity, index);
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private Object readValue(Cursor cursor, int column, Class<?> type) {
        if (cursor.isNull(column)) {
            return null;
        }
        if (type == String.class) {
            return cursor.getString(column);
        }
        if (type == byte[].class) {
            return cursor.getBlob(column);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Booleans are stored as 1/0, and any nonzero value reads back as true.
            return cursor.getShort(column) != 0;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(column);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(column);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(column);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(column);
        }
        return cursor.getLong(column);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first makes a null field, which binds nothing, insert SQL NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
        for (int i = 0; i < fields.length; i++) {
            Object value = bindValue(entity, i);
            if (value instanceof Long) {
                // Bind indexes are 1-based, and column order equals property ordinal.
                stmt.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                stmt.bindDouble(i + 1, (Double) value);
            } else if (value instanceof String) {
                stmt.bindString(i + 1, (String) value);
            } else if (value instanceof byte[]) {
                stmt.bindBlob(i + 1, (byte[]) value);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        stmt.clearBindings();
        for (int i = 0; i < fields.length; i++) {
            Object value = bindValue(entity, i);
            if (value instanceof Long) {
                stmt.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                stmt.bindDouble(i + 1, (Double) value);
            } else if (value instanceof String) {
                stmt.bindString(i + 1, (String) value);
            } else if (value instanceof byte[]) {
                stmt.bindBlob(i + 1, (byte[]) value);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column may be NULL for a row read through a join or projection.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public T readEntity(Cursor cursor, int offset) {
        T entity;
        try {
            // Entities need a no-argument constructor. A private one is allowed.
            java.lang.reflect.Constructor<T> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new DaoException("No empty constructor in " + entityClass.getName(), e);
        }
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        for (int i = 0; i < fields.length; i++) {
            // Columns are read in ordinal order, starting at offset.
            Object value = readValue(cursor, offset + i, fields[i].getType());
            // A null column leaves a primitive field at its current value.
            if (value != null || !fields[i].getType().isPrimitive()) {
                set(entity, i, value);
            }
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(T entity, long rowId) {
        set(entity, 0, rowId);
        return rowId;
    }

    @Override
    public Long getKey(T entity) {
        // getKey casts to Long, so field 0 must be Long or long.
        return entity != null ? (Long) get(entity, 0) : null;
    }

    @Override
    public boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
