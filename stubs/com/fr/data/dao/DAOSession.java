/*
 * Stand-in for the data access layer's session: keeps objects in the platform database through
 * the ObjectTableMapper of their class (its static OBJECT_MAPPER field), creating each table
 * where it is missing.
 */
package com.fr.data.dao;

import com.fr.fs.dao.FSDAOManager;
import com.fr.general.FRLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DAOSession {

    /**
     * Updates the object's row, or inserts one where none has its id; a new object (id below 1)
     * gets the next free id. Answers whether it was stored.
     */
    public boolean saveOrUpdate(Object object) {
        try {
            ObjectTableMapper mapper = mapperOf(object.getClass());
            PrimaryKeyFCMapper key = mapper.getPrimaryKey();
            List<String> columns = new ArrayList<String>();
            List<Object> values = new ArrayList<Object>();
            for (FieldColumnMapper m : mapper.getFieldColumnMappers()) {
                if (m != key) {
                    columns.add(m.getColumnName());
                    values.add(m.field2Value(getField(object, m.getFieldName()), this));
                }
            }
            String table = createTable(object.getClass());
            synchronized (DAOSession.class) {
                try (Connection conn = FSDAOManager.getConnection()) {
                    long id = getId(object);
                    if (id > 0 && execute(conn, "UPDATE " + table + " SET " + String.join("=?, ", columns) + "=? WHERE " + key.getColumnName() + "=?", values, id) > 0) {
                        return true;
                    }
                    if (id <= 0 && key.isAutoIncrement()) {
                        try (ResultSet rs = conn.createStatement().executeQuery("SELECT COALESCE(MAX(" + key.getColumnName() + "), 0) + 1 FROM " + table)) {
                            rs.next();
                            id = rs.getLong(1);
                        }
                    }
                    columns.add(key.getColumnName());
                    execute(conn, "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                            + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", values, id);
                    setField(object, key.getFieldName(), id);
                }
            }
            return true;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * The stored object of the class with the id, or null.
     */
    public Object load(Class type, long id) {
        List list = listByFieldValues(type, Collections.singletonMap(mapperOf(type).getPrimaryKey().getFieldName(), id));
        return list.isEmpty() ? null : list.get(0);
    }

    public List list(Class type) {
        return listByFieldValues(type, Collections.emptyMap());
    }

    /**
     * The stored objects of the class whose fields hold the given values, in id order.
     */
    public List listByFieldValues(Class type, Map fieldValues) {
        ObjectTableMapper mapper = mapperOf(type);
        StringBuilder sql = new StringBuilder("SELECT * FROM " + createTable(type) + " WHERE 1=1");
        List<Object> values = new ArrayList<Object>();
        for (FieldColumnMapper m : mapper.getFieldColumnMappers()) {
            if (fieldValues.containsKey(m.getFieldName())) {
                Object value = fieldValues.get(m.getFieldName());
                sql.append(" AND ").append(m.getColumnName()).append(value == null ? " IS NULL" : "=?");
                if (value != null) {
                    values.add(value);
                }
            }
        }
        sql.append(" ORDER BY ").append(mapper.getPrimaryKey().getColumnName());
        List result = new ArrayList();
        try (Connection conn = FSDAOManager.getConnection(); PreparedStatement ps = conn.prepareStatement(sql.toString())) {
            for (int i = 0; i < values.size(); i++) {
                ps.setObject(i + 1, values.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Constructor constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    Object object = constructor.newInstance();
                    for (FieldColumnMapper m : mapper.getFieldColumnMappers()) {
                        setField(object, m.getFieldName(), m.value2Field(rs.getObject(m.getColumnName()), this));
                    }
                    result.add(object);
                }
            }
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean deleteByPrimaryKey(Class type, long id) {
        String sql = "DELETE FROM " + createTable(type) + " WHERE " + mapperOf(type).getPrimaryKey().getColumnName() + "=?";
        try (Connection conn = FSDAOManager.getConnection()) {
            return execute(conn, sql, Collections.emptyList(), id) > 0;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the table of the class where it is missing; answers its name.
     */
    public String createTable(Class type) {
        ObjectTableMapper mapper = mapperOf(type);
        List<String> definitions = new ArrayList<String>();
        for (FieldColumnMapper m : mapper.getFieldColumnMappers()) {
            definitions.add(m.columnDefinition());
        }
        try (Connection conn = FSDAOManager.getConnection()) {
            conn.createStatement().execute("CREATE TABLE IF NOT EXISTS " + mapper.getTable().getName() + " (" + String.join(", ", definitions) + ")");
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return mapper.getTable().getName();
    }

    public long getId(Object object) {
        Object id = getField(object, mapperOf(object.getClass()).getPrimaryKey().getFieldName());
        return id == null ? -1 : ((Number) id).longValue();
    }

    private static int execute(Connection conn, String sql, List<Object> values, long id) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                ps.setObject(i + 1, values.get(i));
            }
            ps.setLong(values.size() + 1, id);
            return ps.executeUpdate();
        }
    }

    private static ObjectTableMapper mapperOf(Class type) {
        try {
            return (ObjectTableMapper) type.getField("OBJECT_MAPPER").get(null);
        } catch (Exception e) {
            throw new IllegalArgumentException("No OBJECT_MAPPER in " + type.getName(), e);
        }
    }

    private static Field fieldOf(Class type, String name) throws NoSuchFieldException {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            if (type.getSuperclass() == null) {
                throw e;
            }
            return fieldOf(type.getSuperclass(), name);
        }
    }

    private static Object getField(Object object, String name) {
        try {
            return fieldOf(object.getClass(), name).get(object);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Sets the field, turning numbers into the field's number type; null leaves a primitive as is.
     */
    private static void setField(Object object, String name, Object value) {
        try {
            Field field = fieldOf(object.getClass(), name);
            Class t = field.getType();
            if (value instanceof Number && (t == long.class || t == Long.class)) {
                value = ((Number) value).longValue();
            } else if (value instanceof Number && (t == int.class || t == Integer.class)) {
                value = ((Number) value).intValue();
            }
            if (value != null || !t.isPrimitive()) {
                field.set(object, value);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
