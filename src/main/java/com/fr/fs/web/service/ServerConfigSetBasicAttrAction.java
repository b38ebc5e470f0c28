package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

public class ServerConfigSetBasicAttrAction extends ServerConfigAction {
    public String getCMD() {
        return "set_basic_attr";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        ConfigManager.getInstance().setServerCharset(WebUtils.getHTTPRequestParameter(req, "charset"));
        return save();
    }
}
