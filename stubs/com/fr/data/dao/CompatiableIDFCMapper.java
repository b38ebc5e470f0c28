/*
 * Stand-in for the data access layer's reference mapping: a field holding another stored object,
 * kept as that object's id. Saving saves the referenced object first; loading loads it by id.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

public class CompatiableIDFCMapper extends FieldColumnMapper {
    private final Class type;

    public CompatiableIDFCMapper(Class type, String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable) {
        super(fieldName, sqlType, columnName, columnSize, nullable);
        this.type = type;
    }

    public Object field2Value(Object field, DAOSession session) {
        if (field == null || !session.saveOrUpdate(field)) {
            return null;
        }
        return session.getId(field);
    }

    public Object value2Field(Object value, DAOSession session) {
        return value == null ? null : session.load(type, ((Number) value).longValue());
    }
}
