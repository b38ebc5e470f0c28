/*
 * Routes "fr_auth" requests by passing the request to the dispatcher together with a shared static
 * array holding the login UI, login, single sign-on, logout and single sign-out actions.
 */
package com.fr.fs.web.service;

import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginOutService extends NoSessionIDService {
    private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{new LoginUIAction(), new LoginAction(), new SingleSignOnAction(), new LogoutAction(), new SingleSignOutAction()};

    public String actionOP() {
        return "fr_auth";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
