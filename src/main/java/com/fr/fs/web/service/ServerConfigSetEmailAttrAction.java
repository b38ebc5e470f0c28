package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Sets the SMTP server that mails go through.
 */
public class ServerConfigSetEmailAttrAction extends ServerConfigAction {
    public String getCMD() {
        return "set_email_attr";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        EmailManager manager = ConfigManager.getInstance().getEmailManager();
        synchronized (manager) {
            manager.setMailHost(WebUtils.getHTTPRequestParameter(req, "host"));
            manager.setMailPort(Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "port")));
            manager.setUser(WebUtils.getHTTPRequestParameter(req, "user"));
            manager.setPassword(WebUtils.getHTTPRequestParameter(req, "password"));
            manager.setFromEmailAddress(WebUtils.getHTTPRequestParameter(req, "from"));
        }
        return save();
    }
}
