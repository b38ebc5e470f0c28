package com.fr.fs.web.service;

/**
 * The sign-out of another system's page.
 */
public class SingleSignOutAction extends LogoutAction {
    public String getCMD() {
        return "single_sign_out";
    }
}
