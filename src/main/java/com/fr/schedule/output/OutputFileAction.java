package com.fr.schedule.output;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.io.File;

/**
 * What a scheduled output does with the files it wrote: mail, upload, print them...
 */
public interface OutputFileAction {

    long getId();

    /**
     * The key of this action's configuration in the output's JSON.
     */
    String getJsonTag();

    JSONObject createJSONConfig() throws JSONException;

    /**
     * The action that the configuration describes, or null where it is not valid.
     */
    OutputFileAction analyzeJSON(JSONObject jo);

    /**
     * The files of the output that this action takes.
     */
    File[] getFilesToDealWith(File[] files);

    void doFileAction(File[] files) throws Exception;
}
