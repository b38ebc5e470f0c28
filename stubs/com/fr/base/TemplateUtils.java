/*
 * Stand-in for the report engine's text templates: each ${name} is filled with the value the
 * calculator resolves, and with nothing where it resolves none.
 */
package com.fr.base;

import com.fr.script.Calculator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateUtils {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

    public static String render(String text) {
        return render(text, Calculator.createCalculator());
    }

    public static String render(String text, Calculator calculator) {
        if (text == null) {
            return null;
        }
        Matcher m = VARIABLE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object value = calculator.resolveVariable(m.group(1).trim());
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String renderTpl(Calculator calculator, String text) {
        return render(text, calculator);
    }
}
