/*
 * Stand-in for the report server's environment: a folder holding the settings resources
 * (XML files under resources/) and the report templates (under reportlets/).
 */
package com.fr.base;

import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Env {
    private final String path;

    public Env(String path) {
        this.path = new File(path).getAbsolutePath();
        StableUtils.mkdirs(new File(this.path, "resources"));
        StableUtils.mkdirs(new File(this.path, "reportlets"));
    }

    public String getPath() {
        return path;
    }

    /**
     * Fills the resource from its file, where the file exists; answers whether it did.
     */
    public boolean readResource(XMLFileManager resource) throws Exception {
        File file = new File(StableUtils.pathJoin(new String[]{path, "resources", resource.fileName()}));
        if (!file.isFile()) {
            return false;
        }
        BaseXMLUtils.readXMLFile(new FileInputStream(file), resource);
        return true;
    }

    public boolean writeResource(XMLFileManager resource) throws Exception {
        File file = new File(StableUtils.pathJoin(new String[]{path, "resources", resource.fileName()}));
        synchronized (resource) {
            BaseXMLUtils.writeXMLFile(new FileOutputStream(file), resource);
        }
        return true;
    }
}
