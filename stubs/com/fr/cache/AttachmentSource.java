/*
 * Stand-in for the report server's attachment store, kept in memory: the uploaded attachments
 * and those that callers cache under an id of their own share one store.
 */
package com.fr.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AttachmentSource {
    private static final Map<String, Attachment> ATTACHMENTS = new ConcurrentHashMap<String, Attachment>();

    public static void putAttachment(String id, Attachment attachment) {
        ATTACHMENTS.put(id, attachment);
    }

    public static Attachment getAttachment(String id) {
        return ATTACHMENTS.get(id);
    }

    public static void putDelegateAttachment(String id, Attachment attachment) {
        ATTACHMENTS.put(id, attachment);
    }

    public static Attachment getDelegateAttachment(String id) {
        return ATTACHMENTS.get(id);
    }
}
