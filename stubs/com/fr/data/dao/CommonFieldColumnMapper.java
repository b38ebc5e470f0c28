/*
 * Stand-in for the data access layer's plain column mapping, optionally through a value mapper.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

public class CommonFieldColumnMapper extends FieldColumnMapper {
    private final FCValueMapper valueMapper;

    public CommonFieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable) {
        this(fieldName, sqlType, columnName, columnSize, nullable, null);
    }

    public CommonFieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable, FCValueMapper valueMapper) {
        super(fieldName, sqlType, columnName, columnSize, nullable);
        this.valueMapper = valueMapper;
    }

    public Object field2Value(Object field, DAOSession session) {
        return valueMapper == null ? field : valueMapper.field2Value(field);
    }

    public Object value2Field(Object value, DAOSession session) {
        return valueMapper == null ? value : valueMapper.value2Field(value);
    }
}
