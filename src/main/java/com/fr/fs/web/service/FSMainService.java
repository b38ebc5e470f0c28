/*
 * Handles the "fs_main" operation, the main-page service. It initializes platform context data,
 * syncs the user ID from the request and obtains a privilege vote. When the vote denies access and
 * the external authentication is absent or not root, the vote's own action answers the request and
 * nothing is dispatched. Otherwise the request goes to whichever action command matches it. After
 * dispatch, the registered function processor, if any, records function 27.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.plugin.ExtraClassManager;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Main page service.
 */
public class FSMainService extends AbstractFSAuthService {
    public static final String OP = "fs_main";

    /**
     * The command table, created once per service instance and reused for every request; each
     * action is selected by the name its getCMD returns.
     */
    private ActionNoSessionCMD[] actions = {
            new FSMainModuleGetRootReportAction(),
            new FSMainModuleGetModulesAction(),
            new FSMainModuleGetFavoriteAction(),
            new FSMainModuleAddFavoriteAction(),
            new FSMainModuleRemoveFavoriteAction(),
            new FSMainUserGetInfoAction(),
            new FSMainUserSaveInfoAction(),
            new FSMainUserChangePWAction(),
            new FSMainGetModuleItemAction(),
            new FSMainEntryReportAction(),
            new FSReportletFolderAction(),
            new FSMainCheckToastAction(),
            new FSMainClickToastAction(),
            new FSMainCheckAdminAction(),
            new FSMainIgnoreMsgAction(),
            new FSMainEntryVisitedAction(),
            new FSMainGetUpdatedEntryAction(),
            new FSMainGetCoverSubEntriesAction(),
            new FSMainGetReportCoverAction(),
            new FSMainSetReportCoverAction()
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

        // Access is granted when either the vote permits it or an external root authentication is
        // present. A denied vote without root authentication ends the request through pv.action.
        if (!pv.isPermitted() && (authentication == null || !authentication.isRoot())) { //没有权限 或者 外部登录用户没有root权限 跳转没有权限的提示界面
            pv.action(req, res);
            return;
        }
        
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);

        // The function is recorded only when dispatch returns normally, because an exception from
        // an action propagates past this point.
        FunctionProcessor processor = ExtraClassManager.getInstance().getFunctionProcessor();

        if (processor != null) {
            processor.recordFunction(27);
        }
    }
}
