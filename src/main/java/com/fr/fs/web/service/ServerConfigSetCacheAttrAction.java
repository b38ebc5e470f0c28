package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

public class ServerConfigSetCacheAttrAction extends ServerConfigAction {
    public String getCMD() {
        return "set_cache_attr";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        ConfigManager.getInstance().setCacheEnabled(Boolean.parseBoolean(WebUtils.getHTTPRequestParameter(req, "enabled")));
        return save();
    }
}
