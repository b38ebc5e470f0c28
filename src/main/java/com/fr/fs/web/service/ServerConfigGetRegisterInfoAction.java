package com.fr.fs.web.service;

import com.fr.general.GeneralUtils;
import com.fr.general.VT4FR;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Whether the server is registered by a licence, and the mac address a licence is made for.
 */
public class ServerConfigGetRegisterInfoAction extends ServerConfigAction {
    public String getCMD() {
        return "get_register_info";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("registered", VT4FR.isLicAvailable(StableUtils.getBytes()));
        jo.put("macaddress", GeneralUtils.getMacAddress());
        return jo;
    }
}
