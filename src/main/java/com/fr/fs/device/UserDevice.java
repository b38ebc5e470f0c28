package com.fr.fs.device;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The mobile devices of one user, one per MAC address.
 */
public class UserDevice implements XMLable {
    private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

    /**
     * Adds the device, in place of an earlier one with the same MAC address.
     */
    public synchronized void addDevice(DeviceInfo device) {
        for (int i = 0; i < devices.size(); i++) {
            if (ComparatorUtils.equals(devices.get(i).getMacAddress(), device.getMacAddress())) {
                devices.set(i, device);
                return;
            }
        }
        devices.add(device);
    }

    /**
     * Whether the MAC address is one of the user's bound devices.
     */
    public synchronized boolean matchMacAddress(String macAddress) {
        for (DeviceInfo device : devices) {
            if (device.isBinding() && ComparatorUtils.equals(device.getMacAddress(), macAddress)) {
                return true;
            }
        }
        return false;
    }

    public synchronized JSONArray toJSONArray() throws JSONException {
        JSONArray array = new JSONArray();
        for (DeviceInfo device : devices) {
            array.put(device.createJSONConfig());
        }
        return array;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Device".equals(reader.getTagName())) {
            addDevice(new DeviceInfo(reader.getAttrAsString("mac", null), reader.getAttrAsString("name", null), reader.getAttrAsBoolean("binding", false)));
        }
    }

    public synchronized void writeXML(XMLPrintWriter writer) {
        for (DeviceInfo device : devices) {
            device.writeXML(writer);
        }
    }
}
