package com.fr.fs.base.entity;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * A home page a role may be given: one URL for each kind of device.
 */
public class HomePage {
    private long id = -1;
    private String name;
    private String url;
    private String url4Pad;
    private String url4Phone;
    private long sortindex;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl4Pad() {
        return url4Pad;
    }

    public void setUrl4Pad(String url4Pad) {
        this.url4Pad = url4Pad;
    }

    public String getUrl4Phone() {
        return url4Phone;
    }

    public void setUrl4Phone(String url4Phone) {
        this.url4Phone = url4Phone;
    }

    public long getSortindex() {
        return sortindex;
    }

    public void setSortindex(long sortindex) {
        this.sortindex = sortindex;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The form the home page list answers, as the system default beside it.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("value", id);
        jo.put("text", name);
        JSONObject urls = new JSONObject();
        urls.put("pcUrl", url);
        urls.put("padUrl", url4Pad);
        urls.put("phoneUrl", url4Phone);
        jo.put("url", urls);
        jo.put("sortindex", sortindex);
        jo.put("description", description);
        return jo;
    }
}
