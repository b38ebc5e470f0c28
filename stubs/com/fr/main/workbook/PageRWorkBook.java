/*
 * Stand-in for the report engine's page result: the filled template's text, which it writes as
 * its .cpr file.
 */
package com.fr.main.workbook;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PageRWorkBook implements PageWorkBook {
    private final String text;

    public PageRWorkBook(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void export(OutputStream out) throws Exception {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
