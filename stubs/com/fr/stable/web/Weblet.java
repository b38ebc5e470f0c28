/*
 * Stand-in for the report engine's weblet: something that answers a request with a report page.
 */
package com.fr.stable.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Weblet {
    void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
