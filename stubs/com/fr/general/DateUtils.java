/*
 * Stand-in for the base library's date formats.
 */
package com.fr.general;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * The date as yyyyMMddHHmmssSSS.
     */
    public static String getDate2AllIncludeSSS(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
    }
}
