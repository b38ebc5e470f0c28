package com.fr.fs.web.service;

import com.fr.json.JSONArray;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.servlet.http.HttpServletRequest;

/**
 * The names of the printers that the server sees.
 */
public class ServerConfigGetActivePrinterAction extends ServerConfigAction {
    public String getCMD() {
        return "get_active_printer";
    }

    protected Object doAction(HttpServletRequest req) throws Exception {
        JSONArray ja = new JSONArray();
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            ja.put(service.getName());
        }
        return ja;
    }
}
