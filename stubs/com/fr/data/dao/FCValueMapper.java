/*
 * Stand-in for the data access layer's value mapper: turns a column value into a field value
 * and back.
 */
package com.fr.data.dao;

public interface FCValueMapper {
    Object value2Field(Object value);

    Object field2Value(Object field);
}
