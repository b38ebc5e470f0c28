/*
 * Stand-in for the base library's device kinds, told apart by the user agent.
 */
package com.fr.stable.web;

public enum Device {
    PC, iPhone, iPad, android, androidPad;

    public boolean isMobile() {
        return this != PC;
    }

    public static Device fromUserAgent(String userAgent) {
        String ua = userAgent == null ? "" : userAgent.toLowerCase();
        if (ua.contains("ipad")) {
            return iPad;
        }
        if (ua.contains("iphone")) {
            return iPhone;
        }
        if (ua.contains("android")) {
            return ua.contains("mobile") ? android : androidPad;
        }
        return PC;
    }
}
