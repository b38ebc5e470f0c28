package com.fr.fs.web.platform.entry;

import com.fr.fs.web.ShowType;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.sql.ResultSet;
import java.util.Arrays;

/**
 * An entry of the platform directory, stored in the platform database (one table a type) with
 * its parent folder (0 is the root, -1 hides it), its name and the devices that show it.
 */
public abstract class Entry {
    /**
     * The device flags: PC 1, pad 2, phone 4.
     */
    public static final long ALL_DEVICES = 7L;

    private long id = -1;
    private long parentId;
    private String displayName;
    private String description;
    private long device = ALL_DEVICES;

    public Entry() {
    }

    public Entry(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    /**
     * 0 folder, 1 file, 2 reportlet, 3 URL, 8 report process.
     */
    public abstract int getEntryType();

    public abstract String getTableName();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The device flags that show it.
     */
    public long getDevice() {
        return device;
    }

    /**
     * How it is shown; only reportlets have a way.
     */
    public ShowType getShowType() {
        return null;
    }

    /**
     * The columns of its table after id, parentId, displayName, description and device, as SQL.
     */
    public String[] getColumns() {
        return new String[0];
    }

    /**
     * The values of those columns.
     */
    public Object[] getValues() throws Exception {
        return new Object[0];
    }

    /**
     * Reads it from a row of its table.
     */
    public void readValues(ResultSet rs) throws Exception {
        id = rs.getLong("id");
        parentId = rs.getLong("parentId");
        displayName = rs.getString("displayName");
        description = rs.getString("description");
        device = rs.getLong("device");
    }

    /**
     * The JSON of the directory: id is the type followed by the id, as the requests write it.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", String.valueOf(getEntryType()) + id);
        jo.put("entryType", getEntryType());
        jo.put("text", displayName);
        jo.put("description", description);
        return jo;
    }

    protected static <T> T[] append(T[] array, T... more) {
        T[] result = Arrays.copyOf(array, array.length + more.length);
        System.arraycopy(more, 0, result, array.length, more.length);
        return result;
    }
}
