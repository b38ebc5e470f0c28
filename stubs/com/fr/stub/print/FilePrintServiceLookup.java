/*
 * Stand-in for the machine's printers: a javax.print lookup (registered in
 * META-INF/services/javax.print.PrintServiceLookup) offering the printers named by the setting
 * fs.printers (comma separated; none where it is absent), the first of them the default. A print
 * job writes its document as a file into the folder of the setting fs.print.dir (./print).
 * Only the members that the platform calls are answered: a printer's name and print job, the
 * job's print.
 */
package com.fr.stub.print;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class FilePrintServiceLookup extends PrintServiceLookup {
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return getPrintServices();
    }

    public PrintService[] getPrintServices() {
        List<PrintService> services = new ArrayList<PrintService>();
        for (String name : System.getProperty("fs.printers", "").split(",")) {
            if (!name.trim().isEmpty()) {
                services.add(printer(name.trim()));
            }
        }
        return services.toArray(new PrintService[services.size()]);
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        PrintService[] services = getPrintServices();
        return services.length > 0 ? services[0] : null;
    }

    private static PrintService printer(String name) {
        return (PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(), new Class[]{PrintService.class},
                (service, method, args) -> "createPrintJob".equals(method.getName()) ? job(name) : "getName".equals(method.getName()) ? name : null);
    }

    private static DocPrintJob job(String printer) {
        return (DocPrintJob) Proxy.newProxyInstance(DocPrintJob.class.getClassLoader(), new Class[]{DocPrintJob.class}, (job, method, args) -> {
            if ("print".equals(method.getName())) {
                print(printer, (Doc) args[0]);
            }
            return null;
        });
    }

    private static void print(String printer, Doc doc) throws PrintException {
        try {
            File folder = new File(System.getProperty("fs.print.dir", "print"));
            folder.mkdirs();
            Files.copy(doc.getStreamForBytes(), Files.createTempFile(folder.toPath(), printer + "-", ".prn"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new PrintException(e);
        }
    }
}
