/*
 * Stores an image sent by a logged-in mobile user. The image arrives as a Base64 string parameter
 * and is saved as a JPG attachment under the given name. The new attachment's ID is written as the
 * plain response body.
 */
package com.fr.mobile.service;

import com.fr.base.Base64;
import com.fr.cache.Attachment;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.web.AttachmentHelper;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileUploadAttachAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "uploadattach";
    }

    public void actionCMD(HttpServletRequest req,
                          HttpServletResponse res) throws Exception {
        // Unauthenticated callers are rejected before any parameter is read or decoded.
        if (ServiceUtils.getCurrentUserID(req) == ServiceUtils.noAuthenticatedUser) {
            throw new NoPrivilegeException();
        }
        String image = WebUtils.getHTTPRequestParameter(req, "image");
        String name = WebUtils.getHTTPRequestParameter(req, "name");
        byte[] data = Base64.decode(image);
        // ImageIO.read returns null when the decoded bytes are not in a format it recognizes.
        Attachment attachment = AttachmentHelper.addAttachment(ImageIO.read(new ByteArrayInputStream(data)), "jpg", name);

        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(attachment.getID());
        writer.flush();
        writer.close();
    }
}
