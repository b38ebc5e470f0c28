package com.fr.fs.base.entity;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * A company role: one department with one post; its users are those linked to it.
 */
public class CompanyRole {
    private long id = -1;
    private long departmentId;
    private long postId;
    private String description;

    public CompanyRole(long postId, long departmentId, String description) {
        this.postId = postId;
        this.departmentId = departmentId;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public long getPostId() {
        return postId;
    }

    public String getDescription() {
        return description;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("departmentid", departmentId);
        jo.put("postid", postId);
        jo.put("description", description);
        jo.put("type", 1);
        return jo;
    }
}
