/*
 * Stand-in for the report engine's executed workbook: here the text of the filled template.
 */
package com.fr.main.workbook;

public interface ResultWorkBook {
    String getText();
}
