/*
 * Stand-in for the report server's attachment action: writes the attachment named by the
 * request's id, with the content type of its bytes.
 */
package com.fr.web.core.A;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.web.utils.WebUtils;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        Attachment attachment = AttachmentSource.getAttachment(id);
        if (attachment == null) {
            throw new Exception("No attachment: " + id);
        }
        byte[] bytes = attachment.getBytes();
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        res.setContentType(type == null ? "application/octet-stream" : type);
        res.setContentLength(bytes.length);
        OutputStream out = res.getOutputStream();
        out.write(bytes);
        out.flush();
    }
}
