package com.fr.fs.base.entity;

/**
 * A post (job title); a company role pairs one with a department.
 */
public class Post {
    private long id = -1;
    private String postname;

    public Post(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPostname() {
        return postname;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }
}
