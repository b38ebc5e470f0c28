/*
 * Stand-in for the report engine's analysis result that writes itself as a .cpr file.
 */
package com.fr.main.workbook;

import java.io.OutputStream;

public interface AnalyRWorkBook extends AnalyWorkBook {
    void export(OutputStream out) throws Exception;
}
