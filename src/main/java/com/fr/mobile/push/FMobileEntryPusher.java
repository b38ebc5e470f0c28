/*
 * Sends an iOS push notification about an entry to a set of device addresses through two Xinge
 * clients, a standard one and an enterprise one. Each client's access ID and secret key come from
 * system properties and fall back to the constants here. One message is built from the request
 * JSON and sent to both clients with the same account list. A non-zero ret_code from either client
 * is logged as a warning rather than thrown, so the caller only sees exceptions raised by the
 * calls themselves.
 */
package com.fr.mobile.push;

import com.fr.fs.push.EntryPusher;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONObject;
import com.fr.stable.ArrayUtils;
import com.tencent.xinge.MessageIOS;
import com.tencent.xinge.XingeApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

public class FMobileEntryPusher extends EntryPusher {
    /**
     * Fallback credentials: pushMessage uses them only when the xinge.accessid / xinge.secretkey
     * properties, or their .enterprise variants, are not set.
     */
    private static final long ACCESS_ID = 0L;
    private static final String SECRET_KEY = "YOUR_XINGE_SECRET_KEY";
    private static final long ACCESS_ID_ENTERPRISE = 0L;
    private static final String SECRET_KEY_ENTERPRISE = "YOUR_XINGE_ENTERPRISE_SECRET_KEY";
    private static final int IOS_PUSH_ENVIRONMENT_DEVELOP = 2;
    private static final int IOS_PUSH_ENVIRONMENT_PUBLISH = 1;
    private static FMobileEntryPusher fMobileEntryPusher;
    private static HashMap<String, ArrayList<String>> pushUserMap = new HashMap<String, ArrayList<String>>();

    private FMobileEntryPusher() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static FMobileEntryPusher getInstance() {

        if (fMobileEntryPusher == null) {
            fMobileEntryPusher = new FMobileEntryPusher();
        }
        return fMobileEntryPusher;
    }

    public void pushMessage(JSONObject paraJSON, String[] macAddress) throws Exception {
        // An empty address list returns before any client or message is created, so nothing is
        // sent.
        if (ArrayUtils.getLength(macAddress) == 0) {
            return;
        }
        // Long.getLong returns the default when the property is missing or cannot be parsed as a
        // long.
        XingeApp xingeApp = new XingeApp(Long.getLong("xinge.accessid", ACCESS_ID), System.getProperty("xinge.secretkey", SECRET_KEY));
        XingeApp xingeApp4Enterprise = new XingeApp(Long.getLong("xinge.accessid.enterprise", ACCESS_ID_ENTERPRISE), System.getProperty("xinge.secretkey.enterprise", SECRET_KEY_ENTERPRISE));
        MessageIOS message = new MessageIOS();
        //指定消息的存储时长（秒）
        message.setExpireTime(86400);
        if (paraJSON.has("alert")) {
            message.setAlert(paraJSON.getString("alert"));
        }
        HashMap custom = new HashMap();
        if (paraJSON.has("entryid")) {
            custom.put("entryid", paraJSON.get("entryid"));
        }
        message.setCustom(custom);
        message.setBadge(1);
        message.setSound("beep.wav");
                // Accounts are stored in Xinge as the client address plus this server's MAC. For
                // example, address "A1" on a server whose MAC is "M" becomes the account "A1-M",
                // so the push reaches only devices registered against this server.
                String[] macArray = new String[macAddress.length];
                String mac = GeneralUtils.getMacAddress();
                for (int i = 0, len = macAddress.length; i < len; i++) {
                    macArray[i] = macAddress[i]+"-"+mac;//以这种形式存进信鸽
                }
                List accountList = Arrays.asList(macArray);
                org.json.JSONObject ret = xingeApp.pushAccountList(0, accountList, message, IOS_PUSH_ENVIRONMENT_PUBLISH);
                // The enterprise result is checked first and only logged, so an enterprise failure
                // never stops the check of the standard result below.
                org.json.JSONObject ret4Enterprise = xingeApp4Enterprise.pushAccountList(0, accountList, message, IOS_PUSH_ENVIRONMENT_PUBLISH);
                if (ret4Enterprise != null && ret4Enterprise.getInt("ret_code") != 0) {
                    FRLogger.getLogger().log(Level.WARNING, ret4Enterprise.toString());
                }
        //校验返回值
        if (ret == null) {
            return;
        }
        if (ret.getInt("ret_code") != 0) {
            FRLogger.getLogger().log(Level.WARNING, ret.toString());
        }

    }
}
