/*
 * Returns the logged-in user's bound devices as a JSON array when device binding is enabled. When
 * binding is disabled, it throws an exception carrying a localized message instead.
 */
package com.fr.mobile.service;

import com.fr.base.BaseUtils;
import com.fr.fs.FSConfig;
import com.fr.fs.device.UserDevice;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileUserDeviceInfoAction extends ActionNoSessionCMD{
    public String getCMD(){
        return "fs_mobile_userdev";
    }

    public void actionCMD(HttpServletRequest req,
                             HttpServletResponse res) throws Exception{
        if(!FSConfig.getInstance().isMobileDeviceBinding()){
            throw new Exception( Inter.getLocText("FS-Mobile-Device_Bind_Close"));
        }
        // The user name comes from the authenticated session, not from a request parameter, so
        // callers can only list their own devices.
        String userName=FSAuthenticationManager.exAuth4FineServer(req).getUserInfo().getUsername();
        PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONArray jsonArray = new JSONArray();
        UserDevice userDevice = FSConfig.getInstance().getUserDevice(userName);
        // A user with no device record gets the one-element array ["error"] rather than an empty
        // array.
        if(userDevice == null){
            jsonArray.put("error");
        }else {
            jsonArray = userDevice.toJSONArray();
        }

        // The array passes through BaseUtils.jsonEncode before it is written to the response.
        writer.write(BaseUtils.jsonEncode(jsonArray));
        writer.flush();
        writer.close();
    }
}
