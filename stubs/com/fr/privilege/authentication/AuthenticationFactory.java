/*
 * Stand-in for the privilege library's authentication lookup: the authentication that sign-on
 * put in the session.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.Authentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AuthenticationFactory {
    public static final String AUTHENTICATION_KEY = "fr_authentication";

    public static Authentication exAuth4CommonAccess(HttpServletRequest req) {
        HttpSession session = req.getSession(false);
        Object auth = session == null ? null : session.getAttribute(AUTHENTICATION_KEY);
        return auth instanceof Authentication ? (Authentication) auth : null;
    }
}
