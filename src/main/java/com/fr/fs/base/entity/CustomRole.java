package com.fr.fs.base.entity;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * A custom role: a name of its own and the users given to it.
 */
public class CustomRole {
    private long id = -1;
    private String rolename;
    private String description;

    public CustomRole() {
    }

    public CustomRole(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("rolename", rolename);
        jo.put("description", description);
        jo.put("type", 2);
        return jo;
    }
}
