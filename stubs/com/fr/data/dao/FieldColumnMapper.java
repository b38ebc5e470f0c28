/*
 * Stand-in for the data access layer's field-to-column mapping: one private field of a stored
 * object kept in one column of its table.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

import java.sql.Types;

public abstract class FieldColumnMapper {
    private final String fieldName;
    private final int sqlType;
    private final String columnName;
    private final ColumnSize columnSize;
    private final boolean nullable;

    protected FieldColumnMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable) {
        this.fieldName = fieldName;
        this.sqlType = sqlType;
        this.columnName = columnName;
        this.columnSize = columnSize;
        this.nullable = nullable;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * The column value that stores the field value.
     */
    public Object field2Value(Object field, DAOSession session) {
        return field;
    }

    /**
     * The field value that the column value stands for.
     */
    public Object value2Field(Object value, DAOSession session) {
        return value;
    }

    /**
     * The column's definition in CREATE TABLE: numbers as BIGINT, BOOLEAN, the rest VARCHAR.
     */
    public String columnDefinition() {
        String type;
        if (sqlType == Types.INTEGER || sqlType == Types.BIGINT) {
            type = "BIGINT";
        } else if (sqlType == Types.BOOLEAN || sqlType == Types.BIT) {
            type = "BOOLEAN";
        } else {
            type = "VARCHAR(" + (columnSize == null ? 255 : columnSize.getSize()) + ")";
        }
        return columnName + " " + type + (nullable ? "" : " NOT NULL");
    }
}
