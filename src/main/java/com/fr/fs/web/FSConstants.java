package com.fr.fs.web;

/**
 * Names the platform keeps in its database.
 */
public class FSConstants {
    public interface COMPANYROLE {
        /**
         * The department row, under parent -2, that stands for all departments.
         */
        String DEPARTMENT_ALL_NAME = "FS_DEPARTMENT_ALL";
        /**
         * The post row that stands for all posts.
         */
        String POST_ALL_NAME = "FS_POST_ALL";
    }

    public interface CUSTOMROLE {
        String COMPATIABLE_SUPER_SROLE_NAME = "The super role, holding every privilege";
    }
}
