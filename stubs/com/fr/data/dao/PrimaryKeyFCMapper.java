/*
 * Stand-in for the data access layer's primary key mapping: a long id field.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

public class PrimaryKeyFCMapper extends FieldColumnMapper {
    private final boolean autoIncrement;

    /**
     * @param autoIncrement whether the session gives a new object (id below 1) the next free id
     */
    public PrimaryKeyFCMapper(String fieldName, int sqlType, String columnName, ColumnSize columnSize, boolean nullable, boolean autoIncrement) {
        super(fieldName, sqlType, columnName, columnSize, nullable);
        this.autoIncrement = autoIncrement;
    }

    public PrimaryKeyFCMapper(String fieldName, int sqlType, ColumnSize columnSize, boolean nullable, boolean autoIncrement) {
        this(fieldName, sqlType, fieldName, columnSize, nullable, autoIncrement);
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public String columnDefinition() {
        return super.columnDefinition() + " PRIMARY KEY";
    }
}
