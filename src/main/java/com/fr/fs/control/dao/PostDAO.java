package com.fr.fs.control.dao;

import com.fr.fs.base.entity.Post;

import java.sql.SQLException;

/**
 * The posts (table FR_POST).
 */
public class PostDAO {
    private static final String SELECT = "SELECT ID, POSTNAME FROM FR_POST";
    private static final DBUtils.RowMapper<Post> MAPPER = rs -> {
        Post post = new Post(rs.getLong(1));
        post.setPostname(rs.getString(2));
        return post;
    };

    public Post findByID(long id) throws SQLException {
        return DBUtils.queryFirst(SELECT + " WHERE ID = ?", MAPPER, id);
    }

    public Post findByPostName(String postname) throws SQLException {
        return DBUtils.queryFirst(SELECT + " WHERE POSTNAME = ?", MAPPER, postname);
    }
}
