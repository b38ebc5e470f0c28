package com.fr.fs.push;

import com.fr.json.JSONObject;

/**
 * Pushes a message about an entry (alert, entryid) to mobile devices.
 */
public abstract class EntryPusher {

    /**
     * Pushes the message to the devices with the MAC addresses.
     */
    public abstract void pushMessage(JSONObject paraJSON, String[] macAddress) throws Exception;
}
