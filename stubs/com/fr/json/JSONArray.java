/*
 * Stand-in for the base library's JSON array: hands on to org.json and turns its unchecked
 * errors into the checked JSONException that the callers catch.
 */
package com.fr.json;

import java.io.Writer;
import java.util.Collection;

public class JSONArray {
    final org.json.JSONArray inner;

    public JSONArray() {
        this(new org.json.JSONArray());
    }

    public JSONArray(String source) throws JSONException {
        try {
            this.inner = new org.json.JSONArray(source == null ? "" : source);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray(Collection collection) {
        this();
        for (Object value : collection) {
            put(value);
        }
    }

    JSONArray(org.json.JSONArray inner) {
        this.inner = inner;
    }

    public JSONArray put(Object value) {
        inner.put(JSONObject.unwrap(value));
        return this;
    }

    public JSONArray put(long value) {
        inner.put(value);
        return this;
    }

    public JSONArray put(int value) {
        inner.put(value);
        return this;
    }

    public JSONArray put(boolean value) {
        inner.put(value);
        return this;
    }

    public Object get(int index) throws JSONException {
        try {
            return JSONObject.wrap(inner.get(index));
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public Object opt(int index) {
        return JSONObject.wrap(inner.opt(index));
    }

    public String getString(int index) throws JSONException {
        return String.valueOf(get(index));
    }

    public long getLong(int index) throws JSONException {
        try {
            return inner.getLong(index);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            return new JSONObject(inner.getJSONObject(index));
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject optJSONObject(int index) {
        org.json.JSONObject value = inner.optJSONObject(index);
        return value == null ? null : new JSONObject(value);
    }

    public int length() {
        return inner.length();
    }

    public Writer write(Writer writer) throws JSONException {
        try {
            return inner.write(writer);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public boolean equals(Object o) {
        return o instanceof JSONArray && inner.similar(((JSONArray) o).inner);
    }

    public int hashCode() {
        return inner.toString().hashCode();
    }

    public String toString() {
        return inner.toString();
    }
}
