/*
 * Stand-in for the base library's checked JSON exception; wraps the errors of org.json.
 */
package com.fr.json;

public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
