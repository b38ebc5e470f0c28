package com.fr.fs.web;

/**
 * How a reportlet entry is shown; stored as its ordinal.
 */
public enum ShowType {
    PAGE, WRITE, VIEW, FORM
}
