/*
 * Stand-in for the base library's localisation: reads the texts from the locale file on the
 * class path, and answers the key itself where a text is missing.
 */
package com.fr.general;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Inter {
    private static Properties texts;

    public static synchronized String getLocText(String key) {
        if (texts == null) {
            texts = new Properties();
            try (InputStream in = Inter.class.getResourceAsStream("/com/fr/general/locale/fr.properties")) {
                if (in != null) {
                    texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        return texts.getProperty(key, key);
    }
}
