package com.fr.fs.privilege.auth;

import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;

import javax.servlet.http.HttpServletRequest;

/**
 * Finds the platform authentication of a request.
 */
public class FSAuthenticationManager {
    /**
     * The platform user signed on in the request's session, or null.
     */
    public static FSAuthentication exAuth4FineServer(HttpServletRequest req) {
        Authentication auth = AuthenticationFactory.exAuth4CommonAccess(req);
        return auth instanceof FSAuthentication ? (FSAuthentication) auth : null;
    }
}
