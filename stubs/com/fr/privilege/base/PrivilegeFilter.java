/*
 * Stand-in for the privilege library's template privilege filter.
 */
package com.fr.privilege.base;

import javax.servlet.http.HttpServletRequest;

public interface PrivilegeFilter {
    PrivilegeVote filter(HttpServletRequest req);

    int getID();
}
