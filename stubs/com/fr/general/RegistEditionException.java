/*
 * Stand-in for the base library's edition error: the licensed edition lacks a feature.
 */
package com.fr.general;

public class RegistEditionException extends Exception {
    public RegistEditionException(VT4FR feature) {
        super("The current edition is not registered for " + feature.name());
    }
}
