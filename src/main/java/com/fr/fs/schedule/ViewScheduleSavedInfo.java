package com.fr.fs.schedule;

import com.fr.base.Parameter;
import com.fr.fs.web.ShowType;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What a run of a scheduled reportlet wrote (info.xml): how it is shown, its array parameters
 * and each file with the parameters it was run with.
 */
public class ViewScheduleSavedInfo implements XMLable {
    private ShowType showType;
    private Parameter[] arrayParameters = new Parameter[0];
    //每个文件名和它的参数(JSON)
    private final List<String[]> files = new ArrayList<String[]>();

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setFArrayParameters(Parameter[] arrayParameters) {
        this.arrayParameters = arrayParameters;
    }

    public void addMapTemplateFileName(Map parameters, String fileName) {
        files.add(new String[]{fileName, new JSONObject(parameters).toString()});
    }

    /**
     * Nothing reads the file back here; it is written for whoever looks at the results.
     */
    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ViewScheduleSavedInfo").attr("showType", showType == null ? null : showType.name());
        for (Parameter parameter : arrayParameters) {
            writer.startTAG("ArrayParameter").attr("name", parameter.getName())
                    .attr("value", new JSONArray(Arrays.asList((Object[]) parameter.getValue())).toString()).end();
        }
        for (String[] file : files) {
            writer.startTAG("File").attr("name", file[0]).attr("parameters", file[1]).end();
        }
        writer.end();
    }
}
