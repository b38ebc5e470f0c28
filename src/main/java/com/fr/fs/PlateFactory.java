package com.fr.fs;

import com.fr.fs.control.dao.DBUtils;

import java.util.List;

/**
 * The plates: the privilege schemes that plug-ins add to the platform, by name.
 */
public class PlateFactory {
    public static Plate getPlateByName(String plateName) {
        return new Plate(plateName);
    }

    public static class Plate {
        private final String name;

        Plate(String name) {
            this.name = name;
        }

        /**
         * The ids of every privilege of the plate that a role was given.
         */
        public List<String> getAllPrivilegesID() {
            try {
                return DBUtils.query("SELECT DISTINCT PRIVILEGEID FROM FR_ROLE_PLATE WHERE PLATENAME = ? ORDER BY PRIVILEGEID", rs -> rs.getString(1), name);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
