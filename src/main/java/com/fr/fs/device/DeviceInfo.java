package com.fr.fs.device;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;

/**
 * A mobile device that signed on for a user: its MAC address, its name and whether it is the
 * user's bound device.
 */
public class DeviceInfo {
    private String macAddress;
    private String deviceName;
    private boolean binding;

    public DeviceInfo(String macAddress, String deviceName, boolean binding) {
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.binding = binding;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public boolean isBinding() {
        return binding;
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("macaddress", macAddress).put("devname", deviceName).put("binding", binding);
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Device").attr("mac", macAddress).attr("name", deviceName).attr("binding", binding).end();
    }
}
