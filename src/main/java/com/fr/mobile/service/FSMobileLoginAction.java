/*
 * Performs mobile login, with optional binding of users to devices. When binding is off, or the
 * sending device's MAC is already bound to the user, the normal login runs. A user with no device
 * record logs in normally, and only if authentication succeeds is the device stored. An unknown
 * device for a known user is recorded, and the request is answered with {"devunsupport" : true}
 * without logging in. A successful login writes a GBK-encoded JSON with the home page URL, server
 * charset, server MAC and license fields.
 */
package com.fr.mobile.service;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.device.DeviceInfo;
import com.fr.fs.device.UserDevice;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.fs.web.service.AbstractFSAuthService;
import com.fr.fs.web.service.FSLoadLoginAction;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.stable.LicUtils;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileLoginAction extends FSLoadLoginAction{
    public String getCMD(){
        return "login";
    }

    public void actionCMD(HttpServletRequest req,
                             HttpServletResponse res) throws Exception{
        if(!FSConfig.getInstance().isMobileDeviceBinding()){
            super.actionCMD(req, res);
            return;
        }else {
            String macAddress = WebUtils.getHTTPRequestParameter(req, "macaddress");
            String devName = WebUtils.getHTTPRequestParameter(req, "devname");
            String userName = WebUtils.getHTTPRequestParameter(req, "fr_username");
            DeviceInfo defaultDevice = null;
            UserDevice userDevice = FSConfig.getInstance().getUserDevice(userName);
            if(userDevice == null){
                // The parent action writes the login response itself. Authentication is checked
                // afterwards, so a failed first login stores no device.
                super.actionCMD(req, res);
                if (FSAuthenticationManager.exAuth4FineServer(req) == null) {
                    //登录失败
                    return;
                }
                // The first device recorded for a user gets the flag true; devices recorded later
                // because they did not match get false.
                defaultDevice = new DeviceInfo(macAddress, devName, true);
                FSConfig.getInstance().addUserDevice(userName, defaultDevice);
                // Writes the changed FSConfig back through the current environment so the new
                // device record is stored.
                FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
                return;
            }
            if(userDevice.matchMacAddress(macAddress)){
                super.actionCMD(req, res);
                return;
            }else {
                // The unmatched device is still added to the user's record, but super.actionCMD is
                // never called, so no authentication happens for this request.
                defaultDevice = new DeviceInfo(macAddress, devName, false);
                FSConfig.getInstance().addUserDevice(userName, defaultDevice);
                FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
                PrintWriter writer = WebUtils.createPrintWriter(res);
                writer.print("{\"devunsupport\" : true}");
                writer.flush();
                writer.close();
            }
        }
    }

    @Override
    protected void signOnSuccess(HttpServletRequest req, HttpServletResponse res, PrintWriter writer, String url) throws IOException {
        JSONObject jo = null;
        // If building the map fails, jo stays null and PrintWriter.print writes the text "null" as
        // the response.
        try{
            jo = getFSParaMap(req, ServiceUtils.getCurrentUserID(req));
        }catch(Exception e){
            FRLogger.getLogger().error(e.getMessage());
        }
        writer.print(jo);
    }

    @Override
    protected PrintWriter createWriter(HttpServletResponse res) throws Exception {
        return WebUtils.createPrintWriter(res, "GBK");
    }

    protected JSONObject getFSParaMap(HttpServletRequest req, long userID) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("homePageUrl", UserControl.getInstance().getHomePageURL(userID, getCheckTimestamp(req), WebUtils.getDevice(req)));
        jsonObject.put("encoding", ConfigManager.getInstance().getServerCharset());
        jsonObject.put("macaddress", GeneralUtils.getMacAddress());
        // License fields are added only when license JSON is available; optString gives an empty
        // string for any missing key.
        JSONObject lic = LicUtils.getJsonFromLic();
        if(lic != null){
            jsonObject.put("projectname", lic.optString("PROJECTNAME"));
            jsonObject.put("companyname", lic.optString("COMPANYNAME"));
            jsonObject.put("licmac", lic.optString("MACADDRESS"));
        }
        return jsonObject;
    }

    protected String getCheckTimestamp(HttpServletRequest req) {
        // The current date text serves as both the session attribute name and its value. It is
        // stored even when notchecked is set.
        String sessionID = Calendar.getInstance().getTime().toString();
        req.getSession().setAttribute(sessionID, sessionID);

        // Boolean.valueOf is true only for "true", ignoring case, so a missing parameter keeps the
        // timestamp.
        boolean notchecked = Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "notchecked"));
        if (notchecked) {
            sessionID = "";
        }
        return sessionID;
    }

    protected boolean dealLoginInfo(HttpServletRequest req, HttpServletResponse res, String un, String pwd, boolean rememberMe) throws Exception {
        return AbstractFSAuthService.dealMobileLoginInfo(req, res, un, pwd);
    }
}
