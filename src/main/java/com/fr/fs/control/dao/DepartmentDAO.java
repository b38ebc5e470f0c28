package com.fr.fs.control.dao;

import com.fr.fs.base.entity.Department;

import java.sql.SQLException;
import java.util.List;

/**
 * The departments (table FR_DEPARTMENT).
 */
public class DepartmentDAO {
    private static final String SELECT = "SELECT ID, NAME, PARENTID FROM FR_DEPARTMENT";
    private static final DBUtils.RowMapper<Department> MAPPER = rs -> {
        Department department = new Department(rs.getString(2), rs.getLong(3));
        department.setId(rs.getLong(1));
        return department;
    };

    public List<Department> findAll() throws SQLException {
        return DBUtils.query(SELECT + " ORDER BY ID", MAPPER);
    }

    public Department findByNameAndPid(String name, long parentID) throws SQLException {
        return DBUtils.queryFirst(SELECT + " WHERE NAME = ? AND PARENTID = ?", MAPPER, name, parentID);
    }
}
