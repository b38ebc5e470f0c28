package com.fr.fs.control.dao;

import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.EntryTypeAndID;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * The privileges of one kind of role (ROLETYPE 1 company roles, 2 custom roles), one table a kind
 * of privilege, each row keyed by ROLETYPE, ROLEID and the privilege's key columns.
 */
public abstract class RoleDAO {
    static final String[] PRIVILEGE_TABLES = {"FR_ROLE_MODULE", "FR_ROLE_HOMEPAGE", "FR_ROLE_TEMPLATE", "FR_ROLE_ENTRY", "FR_ROLE_ES", "FR_ROLE_DEPANDCROLE", "FR_ROLE_DATACONNECTION", "FR_ROLE_PLATE"};

    private static final String ENTRY_COLUMNS = "ENTRYTYPE, ENTRYID, ENTRYVIEW, ENTRYEDIT, ENTRYAUTHORIZE";
    private static final Function<Object, Object[]> ENTRY_ROW = o -> {
        EntryTypeAndID e = (EntryTypeAndID) o;
        return new Object[]{e.getType(), e.getId(), e.getView(), e.getEdit(), e.getAuthorize()};
    };
    private static final DBUtils.RowMapper<EntryTypeAndID> ENTRY_MAPPER = rs -> EntryTypeAndID.getInstance(rs.getInt(1), rs.getLong(2), rs.getInt(3), rs.getInt(4), rs.getInt(5));

    private final int roleType;

    protected RoleDAO(int roleType) {
        this.roleType = roleType;
    }

    public void updateModulePrivileges(long roleID, List add, List remove) throws SQLException {
        update("FR_ROLE_MODULE", "MODULEID", 1, o -> new Object[]{((RoleModulePrivilege) o).getModuleid()}, roleID, add, remove);
    }

    public List<RoleModulePrivilege> getModulePrivileges(long roleID) throws SQLException {
        return get("FR_ROLE_MODULE", "MODULEID", rs -> new RoleModulePrivilege(rs.getLong(1)), roleID);
    }

    public void updateHomePagePrivileges(long roleID, List add, List remove) throws SQLException {
        update("FR_ROLE_HOMEPAGE", "HOMEPAGEID", 1, o -> new Object[]{((RoleHomePagePrivilege) o).getHomepageid()}, roleID, add, remove);
    }

    public List<RoleHomePagePrivilege> getHomePagePrivileges(long roleID) throws SQLException {
        return get("FR_ROLE_HOMEPAGE", "HOMEPAGEID", rs -> new RoleHomePagePrivilege(rs.getLong(1)), roleID);
    }

    /**
     * One row a template path.
     */
    public void updateTemplatePrivileges(long roleID, List add, List remove) throws SQLException {
        update("FR_ROLE_TEMPLATE", "TEMPLATEPATH, PAGEPRIVILEGE, WRITEPRIVILEGE", 1, o -> {
            RoleTemplatePrivilege p = (RoleTemplatePrivilege) o;
            return new Object[]{p.getPath(), p.getPage(), p.getWrite()};
        }, roleID, add, remove);
    }

    public List<RoleTemplatePrivilege> getTemplatePrivileges(long roleID) throws SQLException {
        return get("FR_ROLE_TEMPLATE", "TEMPLATEPATH, PAGEPRIVILEGE, WRITEPRIVILEGE", rs -> new RoleTemplatePrivilege(rs.getString(1), rs.getLong(2), rs.getLong(3)), roleID);
    }

    public void updateEntryPrivileges(long roleID, List add, List remove) throws SQLException {
        update("FR_ROLE_ENTRY", ENTRY_COLUMNS, 2, ENTRY_ROW, roleID, add, remove);
    }

    public List<EntryTypeAndID> getEntryPrivileges(long roleID) throws SQLException {
        return get("FR_ROLE_ENTRY", ENTRY_COLUMNS, ENTRY_MAPPER, roleID);
    }

    public void updateESPrivileges(long roleID, List add, List remove) throws SQLException {
        update("FR_ROLE_ES", ENTRY_COLUMNS, 2, ENTRY_ROW, roleID, add, remove);
    }

    public List<EntryTypeAndID> getESPrivileges(long roleID) throws SQLException {
        return get("FR_ROLE_ES", ENTRY_COLUMNS, ENTRY_MAPPER, roleID);
    }

    /**
     * The privileges are given by their descriptions, "type:id".
     */
    public void updateDepAndCrolePrivilege(long roleID, List add, List remove) throws SQLException {
        update("FR_ROLE_DEPANDCROLE", "PRIVILEGETYPE, DEPORCROLEID", 2, o -> {
            RoleDepAndCRolePrivilege p = RoleDepAndCRolePrivilege.fromDescription(String.valueOf(o));
            return new Object[]{p.getType(), p.getDeporcroleid()};
        }, roleID, add, remove);
    }

    public List<RoleDepAndCRolePrivilege> getDepAndCrolePrivileges(long roleID) throws SQLException {
        return get("FR_ROLE_DEPANDCROLE", "PRIVILEGETYPE, DEPORCROLEID", rs -> new RoleDepAndCRolePrivilege(rs.getInt(1), rs.getLong(2)), roleID);
    }

    /**
     * The privileges are given by connection name, or as RoleDataConnectionPrivilege.
     */
    public void updateDataConnectionPrivileges(long roleID, List add, List remove) throws SQLException {
        update("FR_ROLE_DATACONNECTION", "CONNECTIONNAME", 1, o -> new Object[]{String.valueOf(o)}, roleID, add, remove);
    }

    public List<RoleDataConnectionPrivilege> getDataConnectionPrivileges(long roleID) throws SQLException {
        return get("FR_ROLE_DATACONNECTION", "CONNECTIONNAME", rs -> new RoleDataConnectionPrivilege(rs.getString(1)), roleID);
    }

    /**
     * The privileges of a plug-in's plate, given by their ids.
     */
    public void updatePlatePrivileges(long roleID, List add, List remove, String plateName) throws SQLException {
        update("FR_ROLE_PLATE", "PLATENAME, PRIVILEGEID", 2, o -> new Object[]{plateName, String.valueOf(o)}, roleID, add, remove);
    }

    public List<String> getPrivilegesWithPlateName(long roleID, String plateName) throws SQLException {
        return DBUtils.query("SELECT PRIVILEGEID FROM FR_ROLE_PLATE WHERE ROLETYPE = ? AND ROLEID = ? AND PLATENAME = ?", rs -> rs.getString(1), roleType, roleID, plateName);
    }

    /**
     * Deletes every privilege the role holds.
     */
    protected void deletePrivileges(long roleID) throws SQLException {
        for (String table : PRIVILEGE_TABLES) {
            DBUtils.update("DELETE FROM " + table + " WHERE ROLETYPE = ? AND ROLEID = ?", roleType, roleID);
        }
    }

    /**
     * Deletes the removed privileges, then writes the added ones over any row with the same key
     * (the first keyCount columns).
     */
    private void update(String table, String columns, int keyCount, Function<Object, Object[]> toRow, long roleID, List add, List remove) throws SQLException {
        String[] names = columns.split(", ");
        StringBuilder delete = new StringBuilder("DELETE FROM " + table + " WHERE ROLETYPE = ? AND ROLEID = ?");
        for (int i = 0; i < keyCount; i++) {
            delete.append(" AND ").append(names[i]).append(" = ?");
        }
        String insert = "INSERT INTO " + table + " (ROLETYPE, ROLEID, " + columns + ") VALUES (?, ?" + ", ?".repeat(names.length) + ")";
        for (List list : new List[]{remove, add}) {
            for (int n = 0; list != null && n < list.size(); n++) {
                Object[] row = toRow.apply(list.get(n));
                Object[] params = new Object[row.length + 2];
                params[0] = roleType;
                params[1] = roleID;
                System.arraycopy(row, 0, params, 2, row.length);
                DBUtils.update(delete.toString(), Arrays.copyOf(params, keyCount + 2));
                if (list == add) {
                    DBUtils.update(insert, params);
                }
            }
        }
    }

    private <T> List<T> get(String table, String columns, DBUtils.RowMapper<T> mapper, long roleID) throws SQLException {
        return DBUtils.query("SELECT " + columns + " FROM " + table + " WHERE ROLETYPE = ? AND ROLEID = ?", mapper, roleType, roleID);
    }
}
