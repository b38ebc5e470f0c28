/*
 * Stand-in for the plug-in contract that records the use of a numbered function.
 */
package com.fr.stable.fun;

public interface FunctionProcessor {
    void recordFunction(int functionID);
}
