package com.fr.fs.web;

import com.fr.report.stable.fun.Actor;
import com.fr.stable.web.Weblet;
import com.fr.web.WebletDealWith;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The weblet of a reportlet entry: its template shown with the entry's parameters by an actor.
 */
public class FSReportlet implements Weblet {
    private String path;
    private String displayName;
    private Map parameterMap;
    private Actor actor;

    public FSReportlet(String path, String displayName, Map parameterMap, Actor actor) {
        this.path = path;
        this.displayName = displayName;
        this.parameterMap = parameterMap;
        this.actor = actor;
    }

    @Override
    public void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception {
        WebletDealWith.writeReport(req, res, path, parameterMap);
    }
}
