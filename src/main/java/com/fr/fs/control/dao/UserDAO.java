package com.fr.fs.control.dao;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.User;

import java.sql.SQLException;
import java.util.List;

/**
 * The users (table FR_USER) and their links to company roles (FR_USER_COMPANYROLE) and custom
 * roles (FR_USER_CUSTOMROLE).
 */
public class UserDAO {
    static final String SELECT = "SELECT ID, USERNAME, PASSWORD, REALNAME, EMAIL, MOBILE FROM FR_USER";
    static final DBUtils.RowMapper<User> MAPPER = rs -> {
        User user = new User(rs.getLong(1));
        user.setUsername(rs.getString(2));
        user.setPassword(rs.getString(3));
        user.setRealname(rs.getString(4));
        user.setEmail(rs.getString(5));
        user.setMobile(rs.getString(6));
        return user;
    };

    public User findByID(long id) throws SQLException {
        return DBUtils.queryFirst(SELECT + " WHERE ID = ?", MAPPER, id);
    }

    public User findByUsername(String username) throws SQLException {
        return DBUtils.queryFirst(SELECT + " WHERE USERNAME = ?", MAPPER, username);
    }

    public boolean updatePassword(long id, String encodedPassword) throws SQLException {
        return DBUtils.update("UPDATE FR_USER SET PASSWORD = ? WHERE ID = ?", encodedPassword, id) > 0;
    }

    /**
     * Saves the user's real name, email and mobile.
     */
    public boolean updateInfo(User user) throws SQLException {
        return DBUtils.update("UPDATE FR_USER SET REALNAME = ?, EMAIL = ?, MOBILE = ? WHERE ID = ?", user.getRealname(), user.getEmail(), user.getMobile(), user.getId()) > 0;
    }

    /**
     * The company roles the user is linked to.
     */
    public List<CompanyRole> findCompanyRoles(long userID) throws SQLException {
        return DBUtils.query("SELECT r.ID, r.DEPARTMENTID, r.POSTID FROM FR_COMPANYROLE r JOIN FR_USER_COMPANYROLE l ON l.COMPANYROLEID = r.ID WHERE l.USERID = ?", rs -> {
            CompanyRole role = new CompanyRole(rs.getLong(3), rs.getLong(2), null);
            role.setId(rs.getLong(1));
            return role;
        }, userID);
    }

    /**
     * Every user's link to a company role, as {user id, department id, post id}.
     */
    public List<long[]> findAllDepartmentPostLinks() throws SQLException {
        return DBUtils.query("SELECT l.USERID, r.DEPARTMENTID, r.POSTID FROM FR_USER_COMPANYROLE l JOIN FR_COMPANYROLE r ON l.COMPANYROLEID = r.ID", rs -> new long[]{rs.getLong(1), rs.getLong(2), rs.getLong(3)});
    }

    public List<Long> findCustomRoleIDs(long userID) throws SQLException {
        return DBUtils.query("SELECT CUSTOMROLEID FROM FR_USER_CUSTOMROLE WHERE USERID = ?", rs -> rs.getLong(1), userID);
    }
}
