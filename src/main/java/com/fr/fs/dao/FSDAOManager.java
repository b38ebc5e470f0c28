package com.fr.fs.dao;

import com.fr.data.dao.DAOSession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The platform database: its JDBC URL, set by the start, and the connections to it.
 */
public class FSDAOManager {
    private static String url;

    public static void init(String databaseURL) {
        url = databaseURL;
    }

    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, "SA", "");
    }

    /**
     * A session that stores mapped objects in the platform database.
     */
    public static DAOSession createSession() {
        return new DAOSession();
    }
}
