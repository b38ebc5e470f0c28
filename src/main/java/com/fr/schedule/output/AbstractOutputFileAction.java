package com.fr.schedule.output;

import com.fr.base.TemplateUtils;
import com.fr.json.JSONException;
import com.fr.script.Calculator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The common part of the output file actions.
 */
public abstract class AbstractOutputFileAction implements OutputFileAction {

    /**
     * The text with each ${name} filled from the parameters of the report just run.
     */
    public String dealWithParameter(String text) {
        return TemplateUtils.render(text, Calculator.createCalculator());
    }

    /**
     * The files other than the .cpr ones.
     */
    public File[] getFilesToDealWith(File[] files) {
        List<File> list = new ArrayList<File>();
        for (File file : files) {
            if (!file.getName().endsWith(".cpr")) {
                list.add(file);
            }
        }
        return list.toArray(new File[list.size()]);
    }

    /**
     * Two actions are equal when they are of one class and have one configuration.
     */
    public boolean equals(Object obj) {
        try {
            return obj != null && obj.getClass() == getClass()
                    && createJSONConfig().equals(((OutputFileAction) obj).createJSONConfig());
        } catch (JSONException e) {
            return false;
        }
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
