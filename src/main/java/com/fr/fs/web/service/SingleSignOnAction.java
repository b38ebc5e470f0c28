package com.fr.fs.web.service;

/**
 * The sign-on of another system's page, with the same parameters as the login.
 */
public class SingleSignOnAction extends FSLoadLoginAction {
    public String getCMD() {
        return "single_sign_on";
    }
}
