package com.fr.fs.push;

import com.fr.fs.FSConfig;
import com.fr.fs.device.UserDevice;
import com.fr.general.FRLogger;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pushers that messages about entries go through.
 */
public class EntryPushManager {
    private static final EntryPushManager INSTANCE = new EntryPushManager();

    private final List<EntryPusher> pushers = new CopyOnWriteArrayList<EntryPusher>();

    public static EntryPushManager getInstance() {
        return INSTANCE;
    }

    public void addEntryPusher(EntryPusher pusher) {
        if (!pushers.contains(pusher)) {
            pushers.add(pusher);
        }
    }

    /**
     * Pushes the message through each pusher to the bound devices of the users; a pusher that
     * fails is logged and the others still push.
     */
    public void push(JSONObject message, String[] userNames) throws Exception {
        List<String> macAddresses = new ArrayList<String>();
        for (String userName : userNames) {
            UserDevice userDevice = FSConfig.getInstance().getUserDevice(userName);
            JSONArray devices = userDevice == null ? new JSONArray() : userDevice.toJSONArray();
            for (int i = 0; i < devices.length(); i++) {
                if (devices.getJSONObject(i).optBoolean("binding")) {
                    macAddresses.add(devices.getJSONObject(i).getString("macaddress"));
                }
            }
        }
        for (EntryPusher pusher : pushers) {
            try {
                pusher.pushMessage(message, macAddresses.toArray(new String[macAddresses.size()]));
            } catch (Exception e) {
                FRLogger.getLogger().error("[Push] " + e.getMessage(), e);
            }
        }
    }
}
