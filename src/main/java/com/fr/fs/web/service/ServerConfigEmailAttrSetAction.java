package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Sets the mail address of a platform user, the one scheduled mails go to; a blank address
 * removes it.
 */
public class ServerConfigEmailAttrSetAction extends ServerConfigAction {
    public String getCMD() {
        return "email_attr_set";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        ConfigManager.getInstance().getEmailManager().setAddress(WebUtils.getHTTPRequestParameter(req, "username"),
                WebUtils.getHTTPRequestParameter(req, "address"));
        return save();
    }
}
