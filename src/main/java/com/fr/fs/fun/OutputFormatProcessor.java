package com.fr.fs.fun;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.util.List;

/**
 * The formats a scheduled output writes its result in, kept as one number; a plug-in may supply
 * its own.
 */
public interface OutputFormatProcessor extends Cloneable {

    int getFormat();

    void setFormat(int format);

    JSONObject createJSON() throws JSONException;

    void parseJSON(JSONObject jo) throws JSONException;

    /**
     * Writes the result in each chosen format into the folder, named from path, and adds the
     * files to the list.
     */
    void output(ResultWorkBook workbook, File folder, String entryTime, String path, String fileName,
                String description, List<File> fileList) throws Exception;

    Object clone() throws CloneNotSupportedException;
}
