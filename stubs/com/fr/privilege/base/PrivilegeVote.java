/*
 * Stand-in for the privilege library's vote: whether a request may pass, and the answer given
 * when it may not.
 */
package com.fr.privilege.base;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface PrivilegeVote {
    boolean isPermitted();

    void action(HttpServletRequest req, HttpServletResponse res) throws IOException;
}
