package com.fr.fs.privilege.auth;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.privilege.Authentication;

/**
 * The authentication of a user signed on to the platform, kept in the session.
 */
public class FSAuthentication implements Authentication {
    private final UserInfo userInfo;

    public FSAuthentication(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isAuthenticated() {
        return true;
    }

    public boolean isRoot() {
        return userInfo.getId() == UserControl.getInstance().getSuperManagerID();
    }

    public String getPrincipal() {
        return userInfo.getUsername();
    }
}
