package com.fr.fs.cache;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * An entry of the directory by its type (0 folder, 1 file, 2 reportlet, 3 URL, 8 report process)
 * and id, with the rights a role has on it (1 = granted): view, edit and authorize. The folder
 * -1 stands for the whole directory. Two are equal when type and id are.
 */
public class EntryTypeAndID {
    private int type;
    private long id;
    private int view;
    private int edit;
    private int authorize;

    private EntryTypeAndID(int type, long id, int view, int edit, int authorize) {
        this.type = type;
        this.id = id;
        this.view = view;
        this.edit = edit;
        this.authorize = authorize;
    }

    public static EntryTypeAndID getInstance(int type, long id, int view, int edit, int authorize) {
        return new EntryTypeAndID(type, id, view, edit, authorize);
    }

    public static EntryTypeAndID getInstance(int type, long id) {
        return new EntryTypeAndID(type, id, 1, 0, 0);
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public int getView() {
        return view;
    }

    public int getEdit() {
        return edit;
    }

    public int getAuthorize() {
        return authorize;
    }

    /**
     * The type followed by the id, as the entry ids of the requests are written ("0-1" is the
     * whole directory).
     */
    public String getDescription() {
        return String.valueOf(type) + id;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("type", type);
        jo.put("id", id);
        jo.put("view", view);
        jo.put("edit", edit);
        jo.put("authorize", authorize);
        return jo;
    }

    public boolean equals(Object o) {
        return o instanceof EntryTypeAndID && ((EntryTypeAndID) o).type == type && ((EntryTypeAndID) o).id == id;
    }

    public int hashCode() {
        return Long.hashCode(id) * 31 + type;
    }
}
