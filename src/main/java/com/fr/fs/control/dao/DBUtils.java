package com.fr.fs.control.dao;

import com.fr.fs.dao.FSDAOManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs parameterised SQL on the platform database.
 */
public class DBUtils {
    public interface RowMapper<T> {
        T map(ResultSet rs) throws SQLException;
    }

    public static <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) throws SQLException {
        try (Connection conn = FSDAOManager.getConnection(); PreparedStatement ps = prepare(conn, sql, false, params); ResultSet rs = ps.executeQuery()) {
            List<T> list = new ArrayList<T>();
            while (rs.next()) {
                list.add(mapper.map(rs));
            }
            return list;
        }
    }

    public static <T> T queryFirst(String sql, RowMapper<T> mapper, Object... params) throws SQLException {
        List<T> list = query(sql, mapper, params);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @return the count of rows changed
     */
    public static int update(String sql, Object... params) throws SQLException {
        try (Connection conn = FSDAOManager.getConnection(); PreparedStatement ps = prepare(conn, sql, false, params)) {
            return ps.executeUpdate();
        }
    }

    /**
     * @return the id the database gave the new row
     */
    public static long insert(String sql, Object... params) throws SQLException {
        try (Connection conn = FSDAOManager.getConnection(); PreparedStatement ps = prepare(conn, sql, true, params)) {
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                return rs.next() ? rs.getLong(1) : -1;
            }
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, boolean keys, Object... params) throws SQLException {
        PreparedStatement ps = keys ? conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }
}
