/*
 * Stand-in for the base library's request helper.
 */
package com.fr.data;

import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

public class NetworkHelper {
    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return WebUtils.getHTTPRequestParameter(req, name);
    }
}
