package com.fr.fs.web;

import com.fr.fs.web.platform.entry.FileEntry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A plug-in that sends a file entry itself instead of the plain download.
 */
public interface OutputFileProcessor {
    /**
     * @return whether it sent the file
     */
    boolean flush(FileEntry fileEntry, HttpServletRequest req, HttpServletResponse res) throws Exception;
}
