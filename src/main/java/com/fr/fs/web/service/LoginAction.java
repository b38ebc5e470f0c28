package com.fr.fs.web.service;

/**
 * The sign-on of the platform's login page.
 */
public class LoginAction extends FSLoadLoginAction {
    public String getCMD() {
        return "login";
    }
}
