package com.fr.fs.control.dao;

/**
 * Where the platform keeps its users, departments, posts and roles: FSConfig's control.
 */
public interface DAOControl {
    CompanyRoleDAO getCompanyRoleDAO();

    CustomRoleDAO getCustomRoleDAO();

    DepartmentDAO getDepartmentDAO();

    PostDAO getPostDAO();

    UserDAO getUserDAO();
}
