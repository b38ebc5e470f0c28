/*
 * Stand-in for the report engine's image export: draws the result's text, line by line, on a
 * white image and writes it in the image format (png, jpg, ...).
 */
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ImageExporter {
    private final String format;

    public ImageExporter(String format) {
        this.format = format;
    }

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        String[] lines = book.getText().split("\r?\n");
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, 14);
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        FontMetrics metrics = g.getFontMetrics(font);
        int width = 1;
        for (String line : lines) {
            width = Math.max(width, metrics.stringWidth(line));
        }
        g.dispose();
        BufferedImage image = new BufferedImage(width + 20, lines.length * metrics.getHeight() + 20, BufferedImage.TYPE_INT_RGB);
        g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 10, 10 + metrics.getAscent() + i * metrics.getHeight());
        }
        g.dispose();
        if (!ImageIO.write(image, format, out)) {
            throw new IllegalArgumentException("No writer for image format " + format);
        }
    }
}
