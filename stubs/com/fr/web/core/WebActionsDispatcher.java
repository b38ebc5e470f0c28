/*
 * Stand-in for the report server's action dispatcher: runs the action named by the cmd
 * parameter.
 */
package com.fr.web.core;

import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebActionsDispatcher {
    public static void dealForActionNoSessionIDCMD(HttpServletRequest req, HttpServletResponse res, ActionNoSessionCMD[] actions) throws Exception {
        String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
        for (ActionNoSessionCMD action : actions) {
            if (action.getCMD().equalsIgnoreCase(cmd)) {
                action.actionCMD(req, res);
                return;
            }
        }
        throw new Exception("No action for cmd: " + cmd);
    }
}
