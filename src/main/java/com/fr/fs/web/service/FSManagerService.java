package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Manager service: table data sync and home page settings.
 */
public class FSManagerService extends AbstractFSAuthService {
    public static final String OP = "fs_manager";

    protected ActionNoSessionCMD[] actions = {
            new FSManagerModuleCloseTableDataSyncAction(),
            new FSManagerModuleEditTableDataSyncAction(),
            new FSManagerGetAllHomePageAction(),
            new FSManagerSetHomePageURLsAction()
    };

    @Override
    public String actionOP() {
        return OP;
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        FSContext.initData();
        syncUserID(req);
        PrivilegeVote pv = getFSVote(req, res);
        Authentication authentication = AuthenticationFactory.exAuth4CommonAccess(req);
        if (!pv.isPermitted() && (authentication == null || !authentication.isRoot())) {
            pv.action(req, res);
            return;
        }
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
