/*
 * Stand-in for the report engine's weblet handling. A template is a text file under
 * <env>/reportlets/; showing it fills each ${name} from the parameters and writes it as the page.
 * The reports it links to (reportlet= or formlet= in the page) are granted to the session's user
 * as hyperlinks that skip the privilege check for a while.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
import com.fr.general.privilege.NoCheckHyperLinkSessionAttribute;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Weblet;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WebletDealWith {
    private static final Pattern HYPERLINK = Pattern.compile("(?:reportlet|formlet)=([^&\"'<>\\s]+)");

    /**
     * Lets the weblet answer the request; the flag is not used by this stand-in.
     */
    public static void dealWithWeblet(HttpServletRequest req, HttpServletResponse res, Weblet weblet, boolean flag) throws Exception {
        weblet.dealWeblet(req, res);
    }

    /**
     * Shows the reportlet or formlet of a request without op, or each one that the reportlets
     * parameter (a JSON array of objects whose values are paths) names, one after another; the
     * request parameters fill the templates.
     */
    public static void dealWithRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map<String, Object> parameters = new HashMap<String, Object>();
        for (Map.Entry<String, String[]> entry : req.getParameterMap().entrySet()) {
            parameters.put(entry.getKey(), entry.getValue()[0]);
        }
        String path = req.getParameter("reportlet") != null ? req.getParameter("reportlet") : req.getParameter("formlet");
        if (path != null) {
            writeReport(req, res, path, parameters);
            return;
        }
        StringBuilder page = new StringBuilder();
        JSONArray reportlets = new JSONArray(req.getParameter("reportlets"));
        for (int i = 0; i < reportlets.length(); i++) {
            JSONObject reportlet = reportlets.getJSONObject(i);
            for (Iterator it = reportlet.keys(); it.hasNext(); ) {
                page.append(renderReport(req, String.valueOf(reportlet.get((String) it.next())), parameters));
            }
        }
        write(res, page.toString());
    }

    /**
     * Writes the template at the path, filled from the parameters, as the page.
     */
    public static void writeReport(HttpServletRequest req, HttpServletResponse res, String path, Map parameters) throws Exception {
        write(res, renderReport(req, path, parameters));
    }

    private static String renderReport(HttpServletRequest req, String path, Map parameters) throws Exception {
        File folder = new File(FRContext.getCurrentEnv().getPath(), "reportlets").getCanonicalFile();
        File file = new File(folder, path).getCanonicalFile();
        if (!file.toPath().startsWith(folder.toPath()) || !file.isFile()) {
            throw new FileNotFoundException("Reportlet not found: " + path);
        }
        long start = System.currentTimeMillis();
        String page = TemplateUtils.render(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Calculator.createCalculator(parameters));
        FRContext.getLogger().getRecordManager().recordReportOPTime(path, System.currentTimeMillis() - start);
        HttpSession session = req.getSession(true);
        NoCheckHyperLinkSessionAttribute hyperlinks = (NoCheckHyperLinkSessionAttribute) session.getAttribute("fr_nocheck_hyperlinkinfo");
        if (hyperlinks == null) {
            hyperlinks = new NoCheckHyperLinkSessionAttribute();
            session.setAttribute("fr_nocheck_hyperlinkinfo", hyperlinks);
        }
        Matcher m = HYPERLINK.matcher(page);
        while (m.find()) {
            hyperlinks.addHyperlink(URLDecoder.decode(m.group(1), "UTF-8"), (String) session.getAttribute("fr_username"), System.currentTimeMillis());
        }
        return page;
    }

    private static void write(HttpServletResponse res, String page) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(page);
        pw.flush();
        pw.close();
    }
}
