/*
 * Stand-in for the data layer's table name.
 */
package com.fr.data.core.db.dml;

public class Table {
    private final String name;

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
