package com.fr.fs.control.dao.tabledata;

import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;
import com.fr.json.JSONObject;

/**
 * The control used while the platform's users are synchronised from a report's table data: it
 * keeps the synchronisation settings, and the synchronised rows stay in the platform database.
 */
public class TableDataDAOControl extends HSQLDBDAOControl {
    private static TableDataDAOControl instance;

    private JSONObject settings;

    public static synchronized TableDataDAOControl getInstance() {
        if (instance == null) {
            instance = new TableDataDAOControl();
        }
        return instance;
    }

    public void parseJSON(JSONObject settings) {
        this.settings = settings;
    }

    /**
     * Whether settings have been given.
     */
    public boolean hasSetTableDataSync() {
        return settings != null && settings.length() > 0;
    }

    public JSONObject toJSONObject() {
        return settings;
    }
}
