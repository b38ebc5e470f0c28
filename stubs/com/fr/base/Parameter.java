/*
 * Stand-in for the base library's report parameter: a name and a value.
 */
package com.fr.base;

public class Parameter {
    private String name;
    private Object value;

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
