/*
 * Stand-in for the base library's general helpers.
 */
package com.fr.general;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class GeneralUtils {
    public static Class classForName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * The hardware address of this server's first network interface that has one, as
     * upper-case hex pairs joined by "-"; empty where none has.
     */
    public static String getMacAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                byte[] mac = interfaces.nextElement().getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mac.length; i++) {
                        sb.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i]));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        return "";
    }
}
