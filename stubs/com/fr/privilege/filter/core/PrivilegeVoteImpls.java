/*
 * Stand-in for the privilege library's votes: success lets the request pass, the others answer
 * an error status with their message.
 */
package com.fr.privilege.filter.core;

import com.fr.privilege.base.PrivilegeVote;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PrivilegeVoteImpls implements PrivilegeVote {
    public static final PrivilegeVoteImpls SUCCESS = new PrivilegeVoteImpls(HttpServletResponse.SC_OK, null);
    public static final PrivilegeVoteImpls MP_AUTH_ERROR = new PrivilegeVoteImpls(HttpServletResponse.SC_UNAUTHORIZED, "Not signed on");
    public static final PrivilegeVoteImpls MP_ROLE_ERROR = new PrivilegeVoteImpls(HttpServletResponse.SC_FORBIDDEN, "No privilege for the template");
    public static final PrivilegeVoteImpls MP_AUTH_TIMEOUT = new PrivilegeVoteImpls(HttpServletResponse.SC_FORBIDDEN, "The hyperlink has timed out");

    private final int status;
    private final String message;

    protected PrivilegeVoteImpls(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public boolean isPermitted() {
        return status == HttpServletResponse.SC_OK;
    }

    public void action(HttpServletRequest req, HttpServletResponse res) throws IOException {
        if (!isPermitted()) {
            res.sendError(status, message);
        }
    }
}
