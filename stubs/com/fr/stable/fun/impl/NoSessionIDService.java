/*
 * Stand-in for the report server's service contract: a service answers the requests whose op
 * parameter is its actionOP().
 */
package com.fr.stable.fun.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class NoSessionIDService {
    public abstract String actionOP();

    public abstract void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception;
}
