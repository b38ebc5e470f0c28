package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The folders and templates in a folder of the env's reportlets, for the directory management.
 */
public class FSReportletFolderAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "reportlet_folder";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (!UserControl.getInstance().hasModulePrivilege(ServiceUtils.getCurrentUserID(req), 2L)) {
            throw new NoPrivilegeException();
        }
        // The folder is a path under reportlets, the root where none is given.
        String path = WebUtils.getHTTPRequestParameter(req, "path");
        if (path != null && (path.contains("..") || path.contains("\\"))) {
            throw new IllegalArgumentException("Invalid folder: " + path);
        }
        File[] files = new File(StableUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(), "reportlets", path})).listFiles();
        if (files == null) {
            throw new Exception("The folder doesn't exist!");
        }
        Arrays.sort(files);
        JSONArray ja = new JSONArray();
        for (File file : files) {
            JSONObject jo = new JSONObject();
            jo.put("text", file.getName());
            jo.put("path", StableUtils.pathJoin(new String[]{path, file.getName()}));
            jo.put("isParent", file.isDirectory());
            ja.put(jo);
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(ja.toString());
        pw.flush();
        pw.close();
    }
}
