/*
 * Stand-in for the report server's attachment helper: keeps an image, written in the given
 * format (a JPEG on white where the image has alpha), as a new attachment of the attachment source.
 */
package com.fr.web;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AttachmentHelper {
    public static Attachment addAttachment(BufferedImage image, String format, String name) throws IOException {
        if ("jpg".equals(format) && image.getColorModel().hasAlpha()) {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(image, 0, 0, Color.WHITE, null);
            image = rgb;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, format, out)) {
            throw new IOException("No image writer for " + format);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        Attachment attachment = new Attachment(id, "image", name, out.toByteArray());
        AttachmentSource.putAttachment(id, attachment);
        return attachment;
    }
}
