package com.fr.fs.base.entity;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * A role's privilege to use one platform module.
 */
public class RoleModulePrivilege {
    private long moduleid;

    public RoleModulePrivilege(long moduleid) {
        this.moduleid = moduleid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("moduleid", moduleid);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return jo;
    }

    public boolean equals(Object o) {
        return o instanceof RoleModulePrivilege && ((RoleModulePrivilege) o).moduleid == moduleid;
    }

    public int hashCode() {
        return Long.hashCode(moduleid);
    }
}
