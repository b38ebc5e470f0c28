package com.fr.fs.control;

import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.control.dao.DBUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.List;

/**
 * The platform modules (table FR_MODULE), seeded when the tables are created.
 */
public class ModuleControl {
    private static ModuleControl mc = null;

    public static ModuleControl getInstance() {
        if (mc == null) {
            mc = new ModuleControl();
        }
        return mc;
    }

    /**
     * A privilege for every module, as the super role holds.
     */
    public List<RoleModulePrivilege> getAllRoleModulePrivilege() {
        try {
            return DBUtils.query("SELECT ID FROM FR_MODULE ORDER BY SORTINDEX", rs -> new RoleModulePrivilege(rs.getLong(1)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The modules the user may use, as {id, parentid, text}, in their order.
     */
    public JSONArray getModulesInfo(long userID) throws Exception {
        JSONArray ja = new JSONArray();
        for (Object[] module : DBUtils.query("SELECT ID, PARENTID, NAME FROM FR_MODULE ORDER BY SORTINDEX", rs -> new Object[]{rs.getLong(1), rs.getLong(2), rs.getString(3)})) {
            if (UserControl.getInstance().hasModulePrivilege(userID, (Long) module[0])) {
                JSONObject jo = new JSONObject();
                jo.put("id", module[0]);
                jo.put("parentid", module[1]);
                jo.put("text", module[2]);
                ja.put(jo);
            }
        }
        return ja;
    }
}
