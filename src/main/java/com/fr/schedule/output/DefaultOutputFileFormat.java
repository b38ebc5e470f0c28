package com.fr.schedule.output;

import com.fr.fs.fun.OutputFormatProcessor;
import com.fr.general.DateUtils;
import com.fr.io.exporter.ImageExporter;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

/**
 * The formats a scheduled output is written in besides its .cpr file: the sum of 1 (txt),
 * 2 (png) and 4 (jpg); 0 writes the .cpr file alone.
 */
public class DefaultOutputFileFormat implements OutputFormatProcessor {
    private static final String[] EXTENSIONS = {"txt", "png", "jpg"};

    private int format;

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public JSONObject createJSON() throws JSONException {
        return new JSONObject().put("format", format);
    }

    public void parseJSON(JSONObject jo) throws JSONException {
        format = jo.getInt("format");
    }

    public void output(ResultWorkBook workbook, File folder, String entryTime, String path, String fileName,
                       String description, List<File> fileList) throws Exception {
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if ((format & (1 << i)) == 0) {
                continue;
            }
            File file = new File(folder, path + "." + EXTENSIONS[i]);
            if (file.exists()) {
                file = new File(folder, entryTime + "_" + DateUtils.getDate2AllIncludeSSS(new Date()) + "." + EXTENSIONS[i]);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if (i == 0) {
                    out.write(workbook.getText().getBytes(StandardCharsets.UTF_8));
                } else {
                    new ImageExporter(EXTENSIONS[i]).export(out, workbook);
                }
            }
            fileList.add(file);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object obj) {
        return obj instanceof DefaultOutputFileFormat && ((DefaultOutputFileFormat) obj).format == format;
    }

    public int hashCode() {
        return format;
    }
}
