package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

public class ServerConfigSetPrintAttrAction extends ServerConfigAction {
    public String getCMD() {
        return "set_print_attr";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        ConfigManager.getInstance().setPrinterName(WebUtils.getHTTPRequestParameter(req, "printer"));
        return save();
    }
}
