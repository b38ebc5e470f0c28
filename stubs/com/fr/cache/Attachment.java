/*
 * Stand-in for the report server's attachment: uploaded bytes held under an id.
 */
package com.fr.cache;

public class Attachment {
    private final String id;
    private final String type;
    private final String filename;
    private final byte[] bytes;

    public Attachment(String id, String type, String filename, byte[] bytes) {
        this.id = id;
        this.type = type;
        this.filename = filename;
        this.bytes = bytes;
    }

    public String getID() {
        return id;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
