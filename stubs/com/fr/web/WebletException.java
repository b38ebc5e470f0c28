/*
 * Stand-in for the report engine's error for a reportlet that cannot be opened.
 */
package com.fr.web;

public class WebletException extends Exception {
    public WebletException(String message) {
        super(message);
    }
}
