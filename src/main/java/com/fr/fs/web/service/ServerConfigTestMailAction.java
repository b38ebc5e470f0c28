package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.json.JSONObject;
import com.fr.web.utils.WebUtils;

import javax.mail.MessagingException;
import javax.servlet.http.HttpServletRequest;

/**
 * Sends a test mail to the given address through the SMTP server of the settings.
 */
public class ServerConfigTestMailAction extends ServerConfigAction {
    public String getCMD() {
        return "test_mail";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        JSONObject jo = new JSONObject();
        try {
            ConfigManager.getInstance().getEmailManager().send(WebUtils.getHTTPRequestParameter(req, "address"),
                    "Test mail", "This is a test mail from the report server.");
            jo.put("success", true);
        } catch (MessagingException e) {
            jo.put("success", false);
            jo.put("message", e.getMessage());
        }
        return jo;
    }
}
