package com.fr.fs.web;

/**
 * The current user lacks the privilege for what was asked.
 */
public class NoPrivilegeException extends Exception {
    public NoPrivilegeException() {
        super("No privilege");
    }
}
