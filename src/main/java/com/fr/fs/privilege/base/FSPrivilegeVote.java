package com.fr.fs.privilege.base;

import com.fr.privilege.filter.core.PrivilegeVoteImpls;

import javax.servlet.http.HttpServletResponse;

/**
 * The votes of the platform's own services.
 */
public class FSPrivilegeVote extends PrivilegeVoteImpls {
    public static final FSPrivilegeVote FS_AUTH_ERROR = new FSPrivilegeVote(HttpServletResponse.SC_UNAUTHORIZED, "Not signed on to the platform");

    protected FSPrivilegeVote(int status, String message) {
        super(status, message);
    }
}
