package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Sets the log level, a java.util.logging level name such as INFO or WARNING.
 */
public class ServerConfigSetLogAttrAction extends ServerConfigAction {
    public String getCMD() {
        return "set_log_attr";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        ConfigManager.getInstance().setLogLevel(WebUtils.getHTTPRequestParameter(req, "level"));
        return save();
    }
}
