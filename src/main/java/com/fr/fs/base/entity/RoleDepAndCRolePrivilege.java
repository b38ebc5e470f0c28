package com.fr.fs.base.entity;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/**
 * A role's privilege to manage departments and roles. Types: 0 a department (id -2: all of them),
 * 1 a company role, 2 a custom role, -1 all company roles, -2 all custom roles. Its description,
 * the form the controls write and remove it by, is "type:id".
 */
public class RoleDepAndCRolePrivilege {
    private int type;
    private long deporcroleid;

    public RoleDepAndCRolePrivilege(int type, long deporcroleid) {
        this.type = type;
        this.deporcroleid = deporcroleid;
    }

    public static RoleDepAndCRolePrivilege fromDescription(String description) {
        int at = description.indexOf(':');
        return new RoleDepAndCRolePrivilege(Integer.parseInt(description.substring(0, at)), Long.parseLong(description.substring(at + 1)));
    }

    public int getType() {
        return type;
    }

    /**
     * The department or role it names.
     */
    public long getDeporcroleid() {
        return deporcroleid;
    }

    /**
     * The role it names, for the types 1 and 2.
     */
    public long getRoleid() {
        return deporcroleid;
    }

    public String getDescription() {
        return type + ":" + deporcroleid;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("type", type);
        jo.put("id", deporcroleid);
        return jo;
    }

    public boolean equals(Object o) {
        return o instanceof RoleDepAndCRolePrivilege && ((RoleDepAndCRolePrivilege) o).getDescription().equals(getDescription());
    }

    public int hashCode() {
        return getDescription().hashCode();
    }
}
