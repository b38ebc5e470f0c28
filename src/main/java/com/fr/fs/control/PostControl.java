package com.fr.fs.control;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Post;

/**
 * The posts.
 */
public class PostControl {
    private static PostControl pc = null;

    public static PostControl getInstance() {
        if (pc == null) {
            pc = new PostControl();
        }
        return pc;
    }

    /**
     * The post's name, null where it doesn't exist.
     */
    public String getPostName(long postID) throws Exception {
        Post post = FSConfig.getInstance().getControl().getPostDAO().findByID(postID);
        return post == null ? null : post.getPostname();
    }
}
