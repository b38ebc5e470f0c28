/*
 * Serves "get_cover_sub_entries", which lists the entries of a folder for the album cover page.
 * The user must hold module privilege 2 and, when edit-report authority is on, entry privilege on
 * the folder itself. The JSON answer starts with one object holding the folder's own leaf entries
 * under "entry". It then adds one object per direct subfolder, with that subfolder's config under
 * "folder" and every leaf entry of its whole subtree flattened under "entry". For example, folder
 * A with subfolder B (entry b1 and subfolder C holding c1) gives [{entry: A's leaves}, {folder: B,
 * entry: [b1, c1]}].
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表放到画册首页, 获取指定画册下的所有子节点文件夹和子节点( 支持递归获次下下层 )
 */
public class FSMainGetCoverSubEntriesAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "get_cover_sub_entries";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        //获取操作的用户id
        long currentUserID = ServiceUtils.getCurrentUserID(req);
        // Module privilege 2 is required before any folder is read.
        if (!UserControl.getInstance().hasModulePrivilege(currentUserID, 2L)) { //没有权限  跳转没有权限的提示界面
            throw new NoPrivilegeException();
        }

        // A missing or non-numeric folderID throws NumberFormatException before the writer is
        // created.
        long folderID = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "folderID"));
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(getContentEntries(folderID, currentUserID).toString());

        pw.flush();
        pw.close();
    }

    /**
     * 获取特定路径下的文件夹树已经对应文件夹树下的entry
     *
     * @param folderID 文件夹id
     * @param userID   用户id
     * @return 文件夹树已经对应文件夹树下的entry
     * @throws Exception 异常
     */
    private JSONArray getContentEntries(long folderID, long userID) throws Exception {
        JSONArray jsonArray = new JSONArray();

        //如果没有打开根目录的权限
        if (FSConfig.getInstance().getAuthorizeAttr().isEditReportAuthority() &&
                !UserControl.getInstance().hasEntryPrivilege(userID, 0, folderID)) {
            throw new NoPrivilegeException();
        }

        //获取特定用户下指定的文件夹节点根节点的下的所有文件夹树
        EntryTreeFolderNode richNode = EntryControl.getInstance().getFolderNode(folderID);

        JSONObject rootObj = new JSONObject();
        //获取根文件夹下的文件夹id下直接含有的文件entry
        rootObj.put("entry", richNode.createLeafEntryJSONArray(userID));
        jsonArray.put(rootObj);

        EntryTreeFolderNode[] child = richNode.getFolderNodes();
        for (EntryTreeFolderNode aChild : child) {
            JSONObject part = new JSONObject();

            // Each direct subfolder collapses its entire subtree into one flat array instead of
            // nesting folder objects.
            JSONArray array = recursiveGetSubFolderEntries(aChild, userID);

            part.put("folder", aChild.getFolder().createJSONConfig());
            part.put("entry", array);

            jsonArray.put(part);
        }

        return jsonArray;
    }

    /**
     * 获取特定文件夹树下的文件entry
     *
     * @param folderNode 文件夹
     * @param userID     用户ID
     * @return 文件夹树下的文件entry
     * @throws Exception 异常
     */
    private JSONArray recursiveGetSubFolderEntries(EntryTreeFolderNode folderNode, long userID) throws Exception {
        // Depth-first order: the node's own leaves come first, then each child subtree's entries
        // are appended in child order.
        JSONArray rets = folderNode.createLeafEntryJSONArray(userID);
        EntryTreeFolderNode[] child = folderNode.getFolderNodes();

        for (EntryTreeFolderNode aChild : child) {
            JSONArray array = recursiveGetSubFolderEntries(aChild, userID);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                rets.put(array.get(i));
            }
        }
        return rets;
    }
}
