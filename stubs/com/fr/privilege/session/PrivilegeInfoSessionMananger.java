/*
 * Stand-in for the privilege library's session record of the signed-on user: the user name and
 * the user's departments and posts.
 */
package com.fr.privilege.session;

import com.fr.general.FArray;

import javax.servlet.http.HttpSession;

public class PrivilegeInfoSessionMananger {
    private static final String USERNAME = "fr_username";
    private static final String DEPARTMENT_AND_POST = "fr_departmentandpost";

    public static void login(HttpSession session, String username, FArray departmentAndPost) {
        session.setAttribute(USERNAME, username);
        session.setAttribute(DEPARTMENT_AND_POST, departmentAndPost);
    }

    public static String getCurrentUserName(HttpSession session) {
        return session == null ? null : (String) session.getAttribute(USERNAME);
    }

    public static FArray getCurrentDepartmentAndPost(HttpSession session) {
        return session == null ? null : (FArray) session.getAttribute(DEPARTMENT_AND_POST);
    }
}
