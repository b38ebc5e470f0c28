/*
 * Stand-in for the report engine's reportlet: the template file at a path under
 * <env>/reportlets/.
 */
package com.fr.main;

import com.fr.base.FRContext;
import com.fr.stable.StableUtils;
import com.fr.web.WebletException;
import com.fr.web.request.ReportletRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TemplateReportlet {
    private final String path;

    public TemplateReportlet(String path) {
        this.path = path;
    }

    /**
     * Reads the template; a missing or unreadable file gives a WebletException.
     */
    public TemplateWorkBook createReport(ReportletRequest request) throws WebletException {
        File file = new File(StableUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(), "reportlets", path}));
        try {
            return new TemplateWorkBook(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new WebletException("Not found reportlet: " + path);
        }
    }
}
