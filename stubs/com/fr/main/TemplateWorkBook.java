/*
 * Stand-in for the report engine's template: its text, in which executing fills each ${name}
 * from the parameters.
 */
package com.fr.main;

import com.fr.base.TemplateUtils;
import com.fr.main.workbook.PageRWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.stable.fun.Actor;
import com.fr.script.Calculator;

import java.util.Map;

public class TemplateWorkBook {
    private final String text;

    public TemplateWorkBook(String text) {
        this.text = text;
    }

    /**
     * The filled template; every actor gives the same page result here.
     */
    public ResultWorkBook execute(Map parameters, Actor actor) {
        return new PageRWorkBook(TemplateUtils.render(text, Calculator.createCalculator(parameters)));
    }
}
