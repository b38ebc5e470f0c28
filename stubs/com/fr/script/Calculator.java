/*
 * Stand-in for the report engine's formula calculator: resolves names through its name spaces,
 * the most recently pushed first, then the name space saved for the current thread.
 */
package com.fr.script;

import com.fr.base.ParameterMapNameSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Calculator {
    private static final ThreadLocal<ParameterMapNameSpace> SAVED = new ThreadLocal<ParameterMapNameSpace>();

    private final List<ParameterMapNameSpace> nameSpaces = new ArrayList<ParameterMapNameSpace>();

    public static Calculator createCalculator() {
        Calculator calculator = new Calculator();
        if (SAVED.get() != null) {
            calculator.nameSpaces.add(SAVED.get());
        }
        return calculator;
    }

    public static Calculator createCalculator(Map parameters) {
        Calculator calculator = createCalculator();
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameters));
        return calculator;
    }

    public static void putThreadSavedNameSpace(ParameterMapNameSpace nameSpace) {
        SAVED.set(nameSpace);
    }

    public void pushNameSpace(ParameterMapNameSpace nameSpace) {
        nameSpaces.add(0, nameSpace);
    }

    public Object resolveVariable(String name) {
        for (ParameterMapNameSpace nameSpace : nameSpaces) {
            Object value = nameSpace.getVariable(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
