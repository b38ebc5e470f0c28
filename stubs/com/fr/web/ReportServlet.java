/*
 * Stand-in for the report server's servlet: dispatches op to the registered services, and a
 * request without op that names a reportlet, formlet or reportlets to the report view, after
 * the privilege filter; op=resource answers a file of the env folder. An error from a service
 * answers status 500 with its message.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.general.FRLogger;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.base.PrivilegeFilter;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.stable.fun.impl.NoSessionIDService;
import com.fr.web.utils.WebUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportServlet extends HttpServlet {
    private static final Map<String, NoSessionIDService> SERVICES = new ConcurrentHashMap<String, NoSessionIDService>();

    public static void register(NoSessionIDService service) {
        SERVICES.put(service.actionOP().toLowerCase(), service);
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        try {
            dispatch(req, res);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            if (!res.isCommitted()) {
                res.reset();
                res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
        doGet(req, res);
    }

    private void dispatch(HttpServletRequest req, HttpServletResponse res) throws Exception {
        req.setCharacterEncoding("UTF-8");
        String op = WebUtils.getHTTPRequestParameter(req, "op");
        if ("resource".equalsIgnoreCase(op)) {
            writeResource(req, res);
            return;
        }
        if (op != null) {
            NoSessionIDService service = SERVICES.get(op.toLowerCase());
            if (service == null) {
                throw new Exception("No service for op: " + op);
            }
            service.process(req, res, op);
            return;
        }
        if (req.getParameter("reportlet") == null && req.getParameter("formlet") == null && req.getParameter("reportlets") == null) {
            throw new Exception("No op and no reportlet in the request");
        }
        PrivilegeFilter filter = PrivilegeManager.getInstance().getPrivilegeFilter();
        if (filter != null) {
            PrivilegeVote vote = filter.filter(req);
            if (!vote.isPermitted()) {
                vote.action(req, res);
                return;
            }
        }
        WebletDealWith.dealWithRequest(req, res);
    }

    /**
     * The file of the resource path in the env folder; a path that leaves the folder, or names
     * no file, answers 404.
     */
    private void writeResource(HttpServletRequest req, HttpServletResponse res) throws IOException {
        Path root = Paths.get(FRContext.getCurrentEnv().getPath()).normalize();
        String resource = WebUtils.getHTTPRequestParameter(req, "resource");
        Path file = root.resolve(resource == null ? "" : resource).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "No resource: " + resource);
            return;
        }
        String type = getServletContext().getMimeType(file.getFileName().toString());
        res.setContentType(type == null ? "application/octet-stream" : type);
        Files.copy(file, res.getOutputStream());
    }
}
