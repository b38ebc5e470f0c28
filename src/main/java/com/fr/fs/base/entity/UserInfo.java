package com.fr.fs.base.entity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The signed-on user, and the remember-me cookies of the browser: the user name and the
 * encoded password.
 */
public class UserInfo {
    private static final String COOKIE_USERNAME = "fr_username";
    private static final String COOKIE_PASSWORD = "fr_password";
    private static final int COOKIE_AGE = 14 * 24 * 60 * 60;

    private long id;
    private String username;
    private String password;
    private boolean rememberMe;

    public UserInfo(long id, String username, String password, boolean rememberMe) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.rememberMe = rememberMe;
    }

    /**
     * The user that the browser's remember-me cookies name; remembered where it has both cookies.
     */
    public UserInfo(HttpServletRequest req) {
        Cookie[] cookies = req.getCookies();
        for (int i = 0; cookies != null && i < cookies.length; i++) {
            String value = URLDecoder.decode(cookies[i].getValue(), StandardCharsets.UTF_8);
            if (COOKIE_USERNAME.equals(cookies[i].getName())) {
                username = value;
            } else if (COOKIE_PASSWORD.equals(cookies[i].getName())) {
                password = value;
            }
        }
        rememberMe = username != null && password != null;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    /**
     * Writes the remember-me cookies, or clears them where the user is not remembered.
     */
    public void dealBrowserCookies(HttpServletResponse res) {
        addCookie(res, COOKIE_USERNAME, username);
        addCookie(res, COOKIE_PASSWORD, password);
    }

    private void addCookie(HttpServletResponse res, String name, String value) {
        Cookie cookie = new Cookie(name, rememberMe && value != null ? URLEncoder.encode(value, StandardCharsets.UTF_8) : "");
        cookie.setPath("/");
        cookie.setMaxAge(rememberMe ? COOKIE_AGE : 0);
        res.addCookie(cookie);
    }
}
