package com.fr.fs.web.platform.entry;

import java.sql.ResultSet;

/**
 * A link to a URL.
 */
public class URLEntry extends MobileBaseEntry {
    public static final String TABLE_NAME = "fr_urlentry";

    private String url;

    @Override
    public int getEntryType() {
        return 3;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String[] getColumns() {
        return append(super.getColumns(), "url VARCHAR(1023)");
    }

    @Override
    public Object[] getValues() throws Exception {
        return append(super.getValues(), url);
    }

    @Override
    public void readValues(ResultSet rs) throws Exception {
        super.readValues(rs);
        url = rs.getString("url");
    }
}
