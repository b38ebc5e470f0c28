/*
 * Serves "set_report_cover", which saves album cover choices for folders, reports and links. The
 * user must hold module privilege 2. The "folder", "report" and "link" parameters are JSON objects
 * mapping prefixed entry IDs to cover IDs; each entry is privilege-checked, gets the new cover ID
 * and is saved. Newly uploaded covers are then copied from the attachment store into
 * WEB-INF/resources/mobile/cover. Finally, the file names listed in the "del" JSON array are
 * removed from that directory, and the response is the text "true" or "false".
 */
package com.fr.fs.web.service;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.schedule.entry.FolderEntry;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.platform.entry.MobileBaseEntry;
import com.fr.fs.web.platform.entry.URLEntry;
import com.fr.general.FRLogger;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表放到画册首页, 将文件夹上传的新的base64数据保存到服务器本地
 */
public class FSMainSetReportCoverAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "set_report_cover";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        //获取操作的用户id
        long currentUserID = ServiceUtils.getCurrentUserID(req);
        if (!UserControl.getInstance().hasModulePrivilege(currentUserID, 2L)) { //没有权限  跳转没有权限的提示界面
            throw new NoPrivilegeException();
        }

        // The steps run in order and the first exception stops the rest. Entries saved before the
        // failure stay saved, the message is logged, and the client receives "false".
        boolean flag = true;
        try {//保存到文件夹数据库
            // The new FolderEntry, ReportletEntry and URLEntry objects only supply the type prefix
            // and entry type for their JSON map.
            saveEntryCover(req, WebUtils.getHTTPRequestParameter(req, "folder"), new FolderEntry(), currentUserID);
            saveEntryCover(req, WebUtils.getHTTPRequestParameter(req, "report"), new ReportletEntry(), currentUserID);
            saveEntryCover(req, WebUtils.getHTTPRequestParameter(req, "link"), new URLEntry(), currentUserID);
            deleteOldImages(req, WebUtils.getHTTPRequestParameter(req, "del"));
        } catch (Exception ee) {
            FRLogger.getLogger().error(ee.getMessage());
            flag = false;
        }

        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.write(flag + "");

        pw.flush();
        pw.close();
    }

    /**
     * 保存文件夹的封面id到数据库，并且，如果封面是新的（id长度大于1）则保存新封面到本地
     * @param req 请求
     * @param jsonInfo 条目id与封面id的对应关系
     * @param targetEntry 用于确定条目类型的条目
     * @param userID 用户id
     * @throws Exception 异常
     */
    @SuppressWarnings("unchecked")
    private void saveEntryCover(HttpServletRequest req, String jsonInfo, MobileBaseEntry targetEntry, long userID) throws Exception {
        JSONObject json = new JSONObject(jsonInfo);
        Iterator i = json.keys();
        while (i.hasNext()) {
            String key = (String) i.next();
            String value = json.getString(key);
            // The key is the type prefix followed by the numeric ID, and the prefix's length is
            // cut off before parsing, so the prefix followed by 42 yields entry 42. A non-numeric
            // rest throws and ends the whole save.
            long entryID = Long.parseLong(key.substring(targetEntry.getTypePrefix().length()));

            MobileBaseEntry entry = (MobileBaseEntry) EntryCache.getCacheEntry(targetEntry.getEntryType(), entryID);
            //权限验证，看修改者对该条目是否有修改权限
            EntryControl.getInstance().checkSaveOrUpdateEntryPrivilege(entry, userID);
            entry.setMobileCoverId(value);
            EntryControl.getInstance().saveOrUpdateEntry(entry);

            //id长度大于1时为新上传的封面
            if (value.length() > 1) {
                //保存到本地
                saveCoverImageById(req, value);
            }
        }
    }

    /**
     * 通过图片id，将图片内容保存到本地
     * @param req 请求
     * @param id 图片id
     * @throws Exception 异常
     */
    private void saveCoverImageById(HttpServletRequest req, String id) throws Exception {
        //封面id只能是文件名, 不允许带路径
        if (id.contains("/") || id.contains("\\") || id.contains("..")) {
            throw new IllegalArgumentException("Invalid cover id: " + id);
        }
        // The upload is read with getAttachment, not the delegate cache. An ID with no attachment
        // writes no file and raises no error.
        Attachment attachment = AttachmentSource.getAttachment(id);
        if (attachment != null) {
            byte[] bytes = attachment.getBytes();
            String virtualPath = req.getSession().getServletContext().getRealPath("/");
            String path = StableUtils.pathJoin(new String[]{virtualPath, "WEB-INF", "resources", "mobile", "cover"});
            File f = new File(path);
            String name = StableUtils.pathJoin(new String[]{path, id});
            // The cover directory is created on first use.
            if (!f.exists() && !f.isDirectory()) {
                f.mkdirs();
            }
            // An existing file with the same ID is overwritten.
            try (FileOutputStream fot = new FileOutputStream(name)) {
                fot.write(bytes);
                fot.flush();
            }
        }
    }

    private void deleteOldImages(HttpServletRequest req, String jsonInfo) throws Exception {
        JSONArray ary = new JSONArray(jsonInfo);
        for (int i = 0; i < ary.length(); i++) {
            String key = ary.getString(i);
            //只删除封面目录下的文件, 不允许带路径
            if (key.contains("/") || key.contains("\\") || key.contains("..")) {
                continue;
            }
            String virtualPath = req.getSession().getServletContext().getRealPath("/");
            String path = StableUtils.pathJoin(new String[]{virtualPath, "WEB-INF", "resources", "mobile", "cover", key});
            File f = new File(path);
            // Only existing regular files are deleted; directory names are left alone.
            if (f.isFile() && f.exists()) {
                f.delete();
            }
        }
    }
}
