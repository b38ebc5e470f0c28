package com.fr.schedule.util;

import com.fr.base.Parameter;
import com.fr.schedule.output.FileRepository;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the scheduled runs.
 */
public class ScheduleUtils {

    /**
     * The folder of one run of a task: <repository>/<task name>/<fire time as yyyyMMddHHmmss>.
     */
    public static File getTaskTimeDirFile(FileRepository repository, String taskName, Date fireTime) {
        return new File(new File(repository.getFolder(), taskName), new SimpleDateFormat("yyyyMMddHHmmss").format(fireTime));
    }

    /**
     * Fills the records the report runs with: one for each combination of the values of the
     * array parameters (whose values are arrays; they are added to arrayParaList), each with the
     * values of the other parameters.
     */
    public static void calculatorParameters(Parameter[] parameters, List recordList, List arrayParaList) {
        Map<String, Object> common = new HashMap<String, Object>();
        for (Parameter parameter : parameters) {
            if (parameter.getValue() instanceof Object[]) {
                arrayParaList.add(parameter);
            } else {
                common.put(parameter.getName(), parameter.getValue());
            }
        }
        List<Map> records = new ArrayList<Map>();
        records.add(common);
        for (Object o : arrayParaList) {
            Parameter parameter = (Parameter) o;
            List<Map> next = new ArrayList<Map>();
            for (Map record : records) {
                for (Object value : (Object[]) parameter.getValue()) {
                    Map<String, Object> map = new HashMap<String, Object>(record);
                    map.put(parameter.getName(), value);
                    next.add(map);
                }
            }
            records = next;
        }
        recordList.addAll(records);
    }

    /**
     * The name of the index-th output of the template, used where its file name is taken:
     * template_arrayParameterNames_index.
     */
    public static String createOutputReportName(String templateName, int index, String[] arrayParaNames) {
        StringBuilder sb = new StringBuilder(templateName);
        for (String name : arrayParaNames) {
            sb.append('_').append(name);
        }
        return sb.append('_').append(index).toString();
    }
}
