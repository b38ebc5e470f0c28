/*
 * Stand-in for the base library's array value: a list of elements shown as "[a, b]".
 */
package com.fr.general;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FArray<T> {
    private final List<T> elements;

    public FArray(Collection<T> elements) {
        this.elements = new ArrayList<T>(elements);
    }

    public String toString() {
        return elements.toString();
    }
}
