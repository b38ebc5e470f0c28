/*
 * Stand-in for the base library's Base64 helpers, handing on to java.util.Base64 and ImageIO.
 */
package com.fr.base;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Base64 {
    public static String encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
