/*
 * Handles the mobile command "get_cover_sub_entries" without requiring a session. It creates a new
 * FSMainGetCoverSubEntriesAction for each request and hands it the request and response unchanged.
 */
package com.fr.mobile.service;

import com.fr.fs.web.service.FSMainGetCoverSubEntriesAction;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileGetCoverSubEntriesAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "get_cover_sub_entries";
    }

    public void actionCMD(HttpServletRequest req,
                                 HttpServletResponse res) throws Exception {
        FSMainGetCoverSubEntriesAction action = new FSMainGetCoverSubEntriesAction();
        action.actionCMD(req, res);
    }
}
