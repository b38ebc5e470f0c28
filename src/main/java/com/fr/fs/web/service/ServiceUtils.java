/*
 * Reads the current platform user from the request's FS authentication, returning the sentinel id
 * or an empty name when there is none.
 */
package com.fr.fs.web.service;

import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.FSAuthenticationManager;

import javax.servlet.http.HttpServletRequest;

public class ServiceUtils {
    /**
     * Returned by getCurrentUserID when the request has no FS authentication; public and
     * non-final.
     */
    public static long noAuthenticatedUser = -99L;

    public static long getCurrentUserID(HttpServletRequest req) {
        FSAuthentication fsAuthentication = FSAuthenticationManager.exAuth4FineServer(req);
        return fsAuthentication != null?fsAuthentication.getUserInfo().getId():noAuthenticatedUser;
    }

    public static String getCurrentUserName(HttpServletRequest req) {
        FSAuthentication fsAuthentication = FSAuthenticationManager.exAuth4FineServer(req);
        return fsAuthentication != null?fsAuthentication.getUserInfo().getUsername():"";
    }
}
