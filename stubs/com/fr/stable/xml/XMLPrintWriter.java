/*
 * Stand-in for the base library's XML writer: nested tags, escaped attributes and text.
 */
package com.fr.stable.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

public class XMLPrintWriter {
    private final PrintWriter out;
    private final Deque<String> tags = new ArrayDeque<String>();
    private boolean tagOpen = false;

    public XMLPrintWriter(OutputStream out) {
        this.out = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        this.out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }

    public XMLPrintWriter startTAG(String tag) {
        closeStartTag();
        out.print("<" + tag);
        tags.push(tag);
        tagOpen = true;
        return this;
    }

    public XMLPrintWriter attr(String name, String value) {
        if (value != null) {
            out.print(" " + name + "=\"" + escape(value) + "\"");
        }
        return this;
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter textNode(String text) {
        closeStartTag();
        if (text != null) {
            out.print(escape(text));
        }
        return this;
    }

    public XMLPrintWriter end() {
        String tag = tags.pop();
        if (tagOpen) {
            out.print("/>");
        } else {
            out.print("</" + tag + ">");
        }
        tagOpen = false;
        return this;
    }

    public void flush() {
        out.flush();
    }

    public void close() {
        out.close();
    }

    private void closeStartTag() {
        if (tagOpen) {
            out.print(">");
            tagOpen = false;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
