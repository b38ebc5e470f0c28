/*
 * Stand-in for the base library's licence helper. There is no licence here, so there are no
 * licence details.
 */
package com.fr.stable;

import com.fr.json.JSONObject;

public class LicUtils {
    public static JSONObject getJsonFromLic() {
        return null;
    }
}
