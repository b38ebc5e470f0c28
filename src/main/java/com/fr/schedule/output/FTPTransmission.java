package com.fr.schedule.output;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.stable.StringUtils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;

/**
 * Uploads the output files to a folder of an FTP server.
 */
public class FTPTransmission extends AbstractOutputFileAction {

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(FTPTransmission.class,
            new Table("fr_schedule_ftp"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("server", Types.VARCHAR, "server", new ColumnSize(255), true),
                    new CommonFieldColumnMapper("port", Types.INTEGER, "port", new ColumnSize(10), true),
                    new CommonFieldColumnMapper("username", Types.VARCHAR, "username", new ColumnSize(255), true),
                    new CommonFieldColumnMapper("password", Types.VARCHAR, "password", new ColumnSize(255), true),
                    new CommonFieldColumnMapper("path", Types.VARCHAR, "path", new ColumnSize(1023), true),
            });

    private long id = -1;
    private String server;
    private int port = 21;
    private String username;
    private String password;
    private String path;

    public long getId() {
        return id;
    }

    public String getJsonTag() {
        return "ftpAction";
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("server", server).put("port", port).put("username", username)
                .put("password", password).put("path", path);
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        try {
            FTPTransmission ftp = new FTPTransmission();
            ftp.server = jo.getString("server");
            ftp.port = jo.optInt("port", 21);
            ftp.username = jo.optString("username", "anonymous");
            ftp.password = jo.optString("password", "");
            ftp.path = jo.optString("path", "");
            return ftp;
        } catch (JSONException e) {
            ScheduleLogUtils.error(e);
            return null;
        }
    }

    /**
     * Signs on, makes the folder where it is missing and stores each file in it.
     */
    public void doFileAction(File[] files) throws Exception {
        FTPClient client = new FTPClient();
        client.connect(server, port);
        try {
            if (!client.login(username, password)) {
                throw new IOException("FTP login to " + server + " failed: " + client.getReplyString());
            }
            client.setFileType(FTP.BINARY_FILE_TYPE);
            client.enterLocalPassiveMode();
            if (StringUtils.isNotBlank(path) && !client.changeWorkingDirectory(path)
                    && !(client.makeDirectory(path) && client.changeWorkingDirectory(path))) {
                throw new IOException("FTP folder " + path + " failed: " + client.getReplyString());
            }
            for (File file : files) {
                try (InputStream in = new FileInputStream(file)) {
                    if (!client.storeFile(file.getName(), in)) {
                        throw new IOException("FTP upload of " + file.getName() + " failed: " + client.getReplyString());
                    }
                }
            }
            client.logout();
        } finally {
            client.disconnect();
        }
    }
}
