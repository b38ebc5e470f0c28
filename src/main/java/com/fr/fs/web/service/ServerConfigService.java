/*
 * Routes "fr_server" requests by passing the request to the dispatcher with a shared static array
 * of fifteen server-configuration actions. They cover reading server, mail, log, memory, visit and
 * register info, setting basic, print, email, cache and log attributes, the active printer, mail
 * testing and report operation times.
 */
package com.fr.fs.web.service;

import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServerConfigService extends NoSessionIDService {
    /**
     * Public, static and non-final, with -1 as its starting value.
     */
    public static long PLATFORM_VERSIONID = -1L;
    /**
     * Built once when the class loads, so each action instance serves every request.
     */
    private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{new ServerConfigGetInfoAction(), new ServerConfigSetBasicAttrAction(), new ServerConfigSetPrintAttrAction(), new ServerConfigSetEmailAttrAction(), new ServerConfigSetCacheAttrAction(), new ServerConfigGetActivePrinterAction(), new ServerConfigTestMailAction(), new ServerConfigEmailAttrSetAction(), new ServerConfigGetMailInfoAction(), new ServerConfigGetLogInfoAction(), new ServerConfigGetMemoryInfoAction(), new ServerConfigSetLogAttrAction(), new ServerConfigReportOPTimeMapAction(), new ServerConfigGetVisitInfoAction(), new ServerConfigGetRegisterInfoAction()};

    public String actionOP() {
        return "fr_server";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
