/*
 * Serves "module_getrootreports", which returns as JSON the entries of the folder named by the
 * "id" parameter that the current user can see, filtered for the requesting device. Each request
 * first lets a plugin's database cache processor, if one is registered, rebuild the entry cache. A
 * missing id, the literal text "null", or an unknown folder all yield an empty JSON array.
 */
package com.fr.fs.web.service;

import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.control.EntryControl;
import com.fr.fs.fun.PlatformDBCacheProcessor;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Get root directory's reports.
 */
public class FSMainModuleGetRootReportAction extends ActionNoSessionCMD {

	@Override
    public String getCMD(){
		return "module_getrootreports";
    }

	@Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
        PrintWriter pw = WebUtils.createPrintWriter(res);
        // The cache rebuild runs before the folder lookup on every request.
        extraReInit();

        long userID = ServiceUtils.getCurrentUserID(req);
        String folderIDStr = WebUtils.getHTTPRequestParameter(req, "id");
        // The literal text "null", which a client may send for an unset value, is handled like an
        // absent id.
        if (StringUtils.isEmpty(folderIDStr) || ComparatorUtils.equals("null", folderIDStr)){
            pw.print(new JSONArray());
        } else {
            // A non-numeric id throws NumberFormatException.
            long folderID = Long.valueOf(folderIDStr);
            EntryTreeFolderNode richNode = EntryControl.getInstance().getFolderNode(folderID);
            if (ComparatorUtils.equals(richNode, null)){
                pw.print(new JSONArray());
            } else {
                Device device = WebUtils.getDevice(req);
                // Device codes: phones 4, tablets 2, PC 1. Any other device keeps 0, and the code
                // is passed on with true to build the entry list.
                long type = 0;
                if (ComparatorUtils.equals(device, Device.iPhone) || ComparatorUtils.equals(device, Device.android)){
                    type = 4L;
                } else if (ComparatorUtils.equals(device, Device.androidPad) || ComparatorUtils.equals(device, Device.iPad)){
                    type = 2L;
                } else if (ComparatorUtils.equals(device, Device.PC)){
                    type = 1L;
                }
                
                pw.print(richNode.createAllDeviceEntryJSONArray(userID, true, type));
            }
        }
        pw.flush();
        pw.close();
    }

    /**
     * 插件提供了数据库缓存处理器时, 重新初始化目录缓存
     */
    private void extraReInit() {
        PlatformDBCacheProcessor processor = ExtraPlatformClassManager.getInstance().getDbCacheProcessor();
        if (processor != null) {
            processor.reinitEntryCache();
        }
    }
}
