/*
 * Stand-in for the report engine's workbook executed page by page.
 */
package com.fr.main.workbook;

public interface PageWorkBook extends ResultWorkBook {
}
