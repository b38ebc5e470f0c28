/*
 * Stand-in for the data access layer's relation object: one row of a relation between stored
 * objects, holding the related objects.
 */
package com.fr.data.dao;

public class RelationObject {
    private final Object[] values;

    public RelationObject(Object[] values) {
        this.values = values;
    }

    /**
     * The related object of the given class, or null.
     */
    public Object getValue(Class type) {
        for (Object value : values) {
            if (type.isInstance(value)) {
                return value;
            }
        }
        return null;
    }
}
