package com.fr.schedule.output;

import com.fr.base.ConfigManager;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

/**
 * Prints the output's result books (its .cpr files) on the named printer, or on the printer of
 * the print settings, or on the default printer.
 */
public class PrintRWorkbookAction extends AbstractOutputFileAction {

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(PrintRWorkbookAction.class,
            new Table("fr_schedule_print"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("printerName", Types.VARCHAR, "printerName", new ColumnSize(255), true),
            });

    private long id = -1;
    private String printerName;

    public long getId() {
        return id;
    }

    public String getJsonTag() {
        return "printAction";
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("printerName", printerName);
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        PrintRWorkbookAction print = new PrintRWorkbookAction();
        print.printerName = jo.optString("printerName", "");
        return print;
    }

    public File[] getFilesToDealWith(File[] files) {
        List<File> list = new ArrayList<File>();
        for (File file : files) {
            if (file.getName().endsWith(".cpr")) {
                list.add(file);
            }
        }
        return list.toArray(new File[list.size()]);
    }

    public void doFileAction(File[] files) throws Exception {
        String name = StringUtils.isNotBlank(printerName) ? printerName : ConfigManager.getInstance().getPrinterName();
        PrintService service = StringUtils.isBlank(name) ? PrintServiceLookup.lookupDefaultPrintService() : null;
        for (PrintService each : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (ComparatorUtils.equals(each.getName(), name)) {
                service = each;
            }
        }
        if (service == null) {
            throw new IOException("[Schedule] Printer not found: " + name);
        }
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                service.createPrintJob().print(new SimpleDoc(in, DocFlavor.INPUT_STREAM.AUTOSENSE, null), null);
            }
        }
    }
}
