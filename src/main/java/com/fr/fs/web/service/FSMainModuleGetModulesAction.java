package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The modules the current user may use.
 */
public class FSMainModuleGetModulesAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "module_getmodules";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(ModuleControl.getInstance().getModulesInfo(ServiceUtils.getCurrentUserID(req)).toString());
        pw.flush();
        pw.close();
    }
}
