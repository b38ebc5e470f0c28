package com.fr.fs.control.dao;

import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.User;

import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The custom roles (table FR_CUSTOMROLE), their privileges and their users (FR_USER_CUSTOMROLE).
 */
public class CustomRoleDAO extends RoleDAO {
    private static final String SELECT = "SELECT ID, ROLENAME, DESCRIPTION FROM FR_CUSTOMROLE";
    private static final DBUtils.RowMapper<CustomRole> MAPPER = rs -> {
        CustomRole role = new CustomRole(rs.getLong(1));
        role.setRolename(rs.getString(2));
        role.setDescription(rs.getString(3));
        return role;
    };

    public CustomRoleDAO() {
        super(2);
    }

    public void save(CustomRole role) throws SQLException {
        role.setId(DBUtils.insert("INSERT INTO FR_CUSTOMROLE (ROLENAME, DESCRIPTION) VALUES (?, ?)", role.getRolename(), role.getDescription()));
    }

    public List<CustomRole> findAll() throws SQLException {
        return DBUtils.query(SELECT + " ORDER BY ID", MAPPER);
    }

    public CustomRole findByID(long id) throws SQLException {
        return DBUtils.queryFirst(SELECT + " WHERE ID = ?", MAPPER, id);
    }

    public CustomRole findByRoleName(String rolename) throws SQLException {
        return DBUtils.queryFirst(SELECT + " WHERE ROLENAME = ?", MAPPER, rolename);
    }

    public boolean updateRoleName(long id, String rolename) throws SQLException {
        return DBUtils.update("UPDATE FR_CUSTOMROLE SET ROLENAME = ? WHERE ID = ?", rolename, id) > 0;
    }

    /**
     * Deletes the role with its privileges and its users' links to it.
     */
    public boolean deleteByID(long id) throws SQLException {
        deletePrivileges(id);
        DBUtils.update("DELETE FROM FR_USER_CUSTOMROLE WHERE CUSTOMROLEID = ?", id);
        return DBUtils.update("DELETE FROM FR_CUSTOMROLE WHERE ID = ?", id) > 0;
    }

    public void addUsers(long roleID, Set<User> users) throws SQLException {
        for (User user : users) {
            DBUtils.update("DELETE FROM FR_USER_CUSTOMROLE WHERE USERID = ? AND CUSTOMROLEID = ?", user.getId(), roleID);
            DBUtils.update("INSERT INTO FR_USER_CUSTOMROLE (USERID, CUSTOMROLEID) VALUES (?, ?)", user.getId(), roleID);
        }
    }

    public void removeUsers(long roleID, Set<User> users) throws SQLException {
        for (User user : users) {
            DBUtils.update("DELETE FROM FR_USER_CUSTOMROLE WHERE USERID = ? AND CUSTOMROLEID = ?", user.getId(), roleID);
        }
    }

    /**
     * The role's users, each a relation holding the User: read whole where isGetValue, else only
     * its id.
     */
    public Set<RelationObject> getUserSet(long roleID, boolean isGetValue) throws SQLException {
        String sql = isGetValue ? UserDAO.SELECT + " WHERE ID IN (SELECT USERID FROM FR_USER_CUSTOMROLE WHERE CUSTOMROLEID = ?) ORDER BY ID"
                : "SELECT USERID FROM FR_USER_CUSTOMROLE WHERE CUSTOMROLEID = ? ORDER BY USERID";
        Set<RelationObject> set = new LinkedHashSet<RelationObject>();
        for (User user : DBUtils.query(sql, isGetValue ? UserDAO.MAPPER : rs -> new User(rs.getLong(1)), roleID)) {
            set.add(new RelationObject(new Object[]{user}));
        }
        return set;
    }
}
