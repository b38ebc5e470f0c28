package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.fs.basic.Theme;

import java.io.File;

/**
 * The custom themes: each is a folder theme/NAME/ of the env holding NAME.js and NAME.css.
 */
public class FSTheme {
    private static final FSTheme INSTANCE = new FSTheme();

    public static FSTheme getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the theme's script and style sheet to the files its folder holds.
     */
    public void loadThemeByName(Theme theme) {
        theme.setJavaScriptPath(findFile(theme.getName(), ".js"));
        theme.setStylePath(findFile(theme.getName(), ".css"));
    }

    private static String findFile(String name, String suffix) {
        String path = "theme/" + name + "/" + name + suffix;
        return new File(FRContext.getCurrentEnv().getPath(), path).isFile() ? path : null;
    }
}
