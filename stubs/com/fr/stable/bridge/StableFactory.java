/*
 * Stand-in for the base library's factory of engine parts and plug-in objects. The only weblet
 * here is "FSFormlet", which shows a form template the way WebletDealWith shows a report; no
 * plug-in is installed, so no marked object is registered.
 */
package com.fr.stable.bridge;

import com.fr.stable.web.Weblet;
import com.fr.web.WebletDealWith;

import java.util.Map;

public class StableFactory {
    public static Weblet createWeblet(String name, String path, Map parameters) {
        if (!"FSFormlet".equals(name)) {
            return null;
        }
        return (req, res) -> WebletDealWith.writeReport(req, res, path, parameters);
    }

    public static Object getMarkedInstanceObjectFromClass(String mark, Class type) {
        return null;
    }
}
