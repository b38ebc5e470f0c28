package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

/**
 * The SMTP server (without its password) and the users' mail addresses.
 */
public class ServerConfigGetMailInfoAction extends ServerConfigAction {
    public String getCMD() {
        return "get_mail_info";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        EmailManager manager = ConfigManager.getInstance().getEmailManager();
        JSONObject jo = new JSONObject();
        jo.put("host", manager.getMailHost());
        jo.put("port", manager.getMailPort());
        jo.put("user", manager.getUser());
        jo.put("from", manager.getFromEmailAddress());
        jo.put("users", new JSONObject(manager.getAllUsersMap()));
        return jo;
    }
}
