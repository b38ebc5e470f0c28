/*
 * Stand-in for the report server's web helpers: parameters, writers, devices and the
 * ${name} templates on the class path.
 */
package com.fr.web.utils;

import com.fr.stable.web.Device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebUtils {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

    /**
     * The request parameter, else a request attribute of that name set by the server itself.
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        String value = req.getParameter(name);
        if (value == null && req.getAttribute(name) != null) {
            value = String.valueOf(req.getAttribute(name));
        }
        return value;
    }

    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        return createPrintWriter(res, "UTF-8");
    }

    public static PrintWriter createPrintWriter(HttpServletResponse res, String charset) throws IOException {
        res.setCharacterEncoding(charset);
        if (res.getContentType() == null) {
            res.setContentType("text/html;charset=" + charset);
        }
        return new PrintWriter(new OutputStreamWriter(res.getOutputStream(), charset));
    }

    public static String createServletURL(HttpServletRequest req) {
        return req.getContextPath() + req.getServletPath();
    }

    public static Device getDevice(HttpServletRequest req) {
        return Device.fromUserAgent(req.getHeader("User-Agent"));
    }

    public static String getIpAddr(HttpServletRequest req) {
        String forwarded = req.getHeader("X-Forwarded-For");
        return forwarded != null ? forwarded.split(",")[0].trim() : req.getRemoteAddr();
    }

    /**
     * Writes the class path template, with each ${name} filled from the map (empty where the map
     * lacks it), as a UTF-8 HTML page.
     */
    public static void writeOutTemplate(String resource, HttpServletResponse res, Map map) throws Exception {
        PrintWriter writer = createPrintWriter(res);
        writer.print(renderTemplate(resource, map));
        writer.flush();
        writer.close();
    }

    public static String renderTemplate(String resource, Map map) throws IOException {
        InputStream in = WebUtils.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("Template not found: " + resource);
        }
        String text;
        try {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
        Matcher m = VARIABLE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object value = map.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
