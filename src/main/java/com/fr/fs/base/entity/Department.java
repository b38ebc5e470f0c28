package com.fr.fs.base.entity;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * A department; top departments have the parent id -1, the all-department row -2.
 */
public class Department {
    private long id = -1;
    private String name;
    private long parentId = -1;

    public Department(long id) {
        this.id = id;
    }

    public Department(String name, long parentId) {
        this.name = name;
        this.parentId = parentId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("text", name);
        jo.put("pId", parentId);
        return jo;
    }
}
