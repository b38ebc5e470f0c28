/*
 * Stand-in for the base library's JSON object: hands on to org.json and turns its unchecked
 * errors into the checked JSONException that the callers catch.
 */
package com.fr.json;

import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class JSONObject {
    public static final Object NULL = org.json.JSONObject.NULL;

    final org.json.JSONObject inner;

    public JSONObject() {
        this(new org.json.JSONObject());
    }

    public JSONObject(String source) throws JSONException {
        try {
            this.inner = new org.json.JSONObject(source == null ? "" : source);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject(Map map) {
        this(new org.json.JSONObject(map));
    }

    JSONObject(org.json.JSONObject inner) {
        this.inner = inner;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).inner;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).inner;
        }
        return value;
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    public JSONObject put(String key, Object value) throws JSONException {
        try {
            inner.put(key, unwrap(value));
            return this;
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject put(String key, long value) throws JSONException {
        return put(key, Long.valueOf(value));
    }

    public JSONObject put(String key, int value) throws JSONException {
        return put(key, Integer.valueOf(value));
    }

    public JSONObject put(String key, boolean value) throws JSONException {
        return put(key, Boolean.valueOf(value));
    }

    public Object get(String key) throws JSONException {
        try {
            return wrap(inner.get(key));
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public Object opt(String key) {
        return wrap(inner.opt(key));
    }

    public String getString(String key) throws JSONException {
        Object value = get(key);
        return value == NULL ? null : value.toString();
    }

    public long getLong(String key) throws JSONException {
        try {
            return inner.getLong(key);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(String key) throws JSONException {
        try {
            return inner.getInt(key);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public boolean getBoolean(String key) throws JSONException {
        try {
            return inner.getBoolean(key);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        try {
            return new JSONObject(inner.getJSONObject(key));
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        try {
            return new JSONArray(inner.getJSONArray(key));
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public String optString(String key) {
        return inner.optString(key);
    }

    public String optString(String key, String defaultValue) {
        return inner.optString(key, defaultValue);
    }

    public long optLong(String key, long defaultValue) {
        return inner.optLong(key, defaultValue);
    }

    public int optInt(String key, int defaultValue) {
        return inner.optInt(key, defaultValue);
    }

    public boolean optBoolean(String key) {
        return inner.optBoolean(key);
    }

    public JSONObject optJSONObject(String key) {
        org.json.JSONObject value = inner.optJSONObject(key);
        return value == null ? null : new JSONObject(value);
    }

    public JSONArray optJSONArray(String key) {
        org.json.JSONArray value = inner.optJSONArray(key);
        return value == null ? null : new JSONArray(value);
    }

    public boolean has(String key) {
        return inner.has(key);
    }

    public boolean isNull(String key) {
        return inner.isNull(key);
    }

    public Object remove(String key) {
        return wrap(inner.remove(key));
    }

    public Iterator keys() {
        return inner.keySet().iterator();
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
        return o instanceof JSONObject && inner.similar(((JSONObject) o).inner);
    }

    public int hashCode() {
        return inner.toString().hashCode();
    }

    public String toString() {
        return inner.toString();
    }
}
