/*
 * Stand-in for the report engine's workbook executed for analysis.
 */
package com.fr.main.workbook;

public interface AnalyWorkBook extends ResultWorkBook {
}
