/*
 * Stand-in for the report server's context: the current env and the logger.
 */
package com.fr.base;

import com.fr.general.FRLogger;
import com.fr.general.Inter;

public class FRContext {
    private static Env currentEnv;

    public static Env getCurrentEnv() {
        return currentEnv;
    }

    public static void setCurrentEnv(Env env) {
        currentEnv = env;
    }

    public static FRLogger getLogger() {
        return FRLogger.getLogger();
    }

    public static String getCompanyName() {
        return Inter.getLocText("FR-Engine_Company_Name");
    }
}
