/*
 * Stand-in for the data access layer's object-to-table mapping: the class, its table and the
 * mapping of each stored field. A class names its mapping in its static OBJECT_MAPPER field.
 */
package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;

public class ObjectTableMapper {
    private final Class type;
    private final Table table;
    private final FieldColumnMapper[] fieldColumnMappers;

    public ObjectTableMapper(Class type, Table table, FieldColumnMapper[] fieldColumnMappers) {
        this(type, table, fieldColumnMappers, 0);
    }

    /**
     * @param version the mapping's version, which this stand-in does not use
     */
    public ObjectTableMapper(Class type, Table table, FieldColumnMapper[] fieldColumnMappers, int version) {
        this.type = type;
        this.table = table;
        this.fieldColumnMappers = fieldColumnMappers;
    }

    public Class getType() {
        return type;
    }

    public Table getTable() {
        return table;
    }

    public FieldColumnMapper[] getFieldColumnMappers() {
        return fieldColumnMappers;
    }

    public PrimaryKeyFCMapper getPrimaryKey() {
        for (FieldColumnMapper mapper : fieldColumnMappers) {
            if (mapper instanceof PrimaryKeyFCMapper) {
                return (PrimaryKeyFCMapper) mapper;
            }
        }
        return null;
    }
}
