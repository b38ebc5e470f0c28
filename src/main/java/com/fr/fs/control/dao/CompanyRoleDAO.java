package com.fr.fs.control.dao;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The company roles (table FR_COMPANYROLE) and their privileges.
 */
public class CompanyRoleDAO extends RoleDAO {
    private static final String SELECT = "SELECT ID, DEPARTMENTID, POSTID, DESCRIPTION FROM FR_COMPANYROLE";
    private static final DBUtils.RowMapper<CompanyRole> MAPPER = rs -> {
        CompanyRole role = new CompanyRole(rs.getLong(3), rs.getLong(2), rs.getString(4));
        role.setId(rs.getLong(1));
        return role;
    };

    public CompanyRoleDAO() {
        super(1);
    }

    /**
     * Inserts the role and gives it its new id.
     */
    public void save(CompanyRole role) throws SQLException {
        role.setId(DBUtils.insert("INSERT INTO FR_COMPANYROLE (DEPARTMENTID, POSTID, DESCRIPTION) VALUES (?, ?, ?)", role.getDepartmentId(), role.getPostId(), role.getDescription()));
    }

    public List<CompanyRole> findAll() throws SQLException {
        return DBUtils.query(SELECT + " ORDER BY ID", MAPPER);
    }

    public CompanyRole findByID(long id) throws SQLException {
        return DBUtils.queryFirst(SELECT + " WHERE ID = ?", MAPPER, id);
    }

    /**
     * The roles of the post in any of the departments.
     */
    public List<CompanyRole> findByPostAndDepartment(long postID, Long[] departmentIDs) throws SQLException {
        if (departmentIDs == null || departmentIDs.length == 0) {
            return new ArrayList<CompanyRole>();
        }
        List<Object> params = new ArrayList<Object>();
        params.add(postID);
        Collections.addAll(params, (Object[]) departmentIDs);
        String marks = String.join(", ", Collections.nCopies(departmentIDs.length, "?"));
        return DBUtils.query(SELECT + " WHERE POSTID = ? AND DEPARTMENTID IN (" + marks + ") ORDER BY ID", MAPPER, params.toArray());
    }

    /**
     * Deletes the role with its privileges and its users' links to it.
     */
    public boolean deleteByID(long id) throws SQLException {
        deletePrivileges(id);
        DBUtils.update("DELETE FROM FR_USER_COMPANYROLE WHERE COMPANYROLEID = ?", id);
        return DBUtils.update("DELETE FROM FR_COMPANYROLE WHERE ID = ?", id) > 0;
    }

    /**
     * Moves the role to the department and post.
     */
    public boolean update(long id, Department department, Post post) throws SQLException {
        return DBUtils.update("UPDATE FR_COMPANYROLE SET DEPARTMENTID = ?, POSTID = ? WHERE ID = ?", department.getId(), post.getId(), id) > 0;
    }
}
