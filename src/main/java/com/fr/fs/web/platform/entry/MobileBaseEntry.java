package com.fr.fs.web.platform.entry;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.sql.ResultSet;

/**
 * An entry that the mobile album shows with a cover image.
 */
public abstract class MobileBaseEntry extends Entry {
    private String mobileCoverId;

    /**
     * The prefix of its id in the requests: its type.
     */
    public String getTypePrefix() {
        return String.valueOf(getEntryType());
    }

    public void setMobileCoverId(String mobileCoverId) {
        this.mobileCoverId = mobileCoverId;
    }

    @Override
    public String[] getColumns() {
        return new String[]{"mobileCoverId VARCHAR(255)"};
    }

    @Override
    public Object[] getValues() throws Exception {
        return new Object[]{mobileCoverId};
    }

    @Override
    public void readValues(ResultSet rs) throws Exception {
        super.readValues(rs);
        mobileCoverId = rs.getString("mobileCoverId");
    }

    @Override
    public JSONObject createJSONConfig() throws JSONException {
        return super.createJSONConfig().put("cover", mobileCoverId);
    }
}
