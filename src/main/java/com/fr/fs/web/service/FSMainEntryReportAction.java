/*
 * Serves the "entry_report" command, which opens one platform directory entry for the current
 * user. It reads the "id" request parameter and resolves it into an entry type and ID. It then
 * checks the user's privilege on that entry and records the visit in the user's history. Finally
 * it dispatches by entry type to render a report or form, return a URL or a session key, stream a
 * file, or write a report-process page. The reportlet, file and process branches write their own
 * output and return an empty string, so only the URL branch puts text into the writer opened by
 * actionCMD.
 */
package com.fr.fs.web.service;

import com.fr.base.Parameter;
import com.fr.base.Utils;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.base.FSPrivilegeVote;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.web.FSReportlet;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.OutputFileProcessor;
import com.fr.fs.web.platform.entry.Entry;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.fs.web.platform.entry.ReportProcessEntry;
import com.fr.fs.web.platform.entry.URLEntry;
import com.fr.general.RegistEditionException;
import com.fr.general.VT4FR;
import com.fr.general.privilege.NoCheckHyperLinkSessionAttribute;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ActorFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.web.Weblet;
import com.fr.web.WebletDealWith;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Opens an entry of the platform directory.
 */
public class FSMainEntryReportAction extends ActionNoSessionCMD {
    public static final String CMD = "entry_report";

    /**
     * Passed to setDateHeader, which takes milliseconds since the epoch, so the Expires header
     * names a moment just before 1970 and the page counts as already expired.
     */
    private static int Expires = -10;

    /**
     * 20 × 60 × 1000 = 1,200,000 ms. It bounds how old a recorded hyperlink access may be before
     * the no-privilege exception stops applying.
     */
    protected static final long TIMEOUT = 20 * 60 * 1000;//超过20分钟的链接就不能再浏览了

    /**
     * Chunk size in bytes for the download copy loop: a 1,200-byte file is copied in three reads
     * of 500, 500 and 200.
     */
    private int bufferSize = 500;

    @Override
    public String getCMD(){
		return CMD;
    }

	@Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
        // A request without an authenticated user gets the platform's authentication-error
        // response from the privilege vote.
        if (ServiceUtils.getCurrentUserID(req) == ServiceUtils.noAuthenticatedUser) {
            FSPrivilegeVote.FS_AUTH_ERROR.action(req, res);
        }
        String entryIDString = WebUtils.getHTTPRequestParameter(req, "id");
        // Splits the raw id string into the entry type and numeric ID that the dispatcher below
        // needs.
        EntryTypeAndID entryTypeAndID = FSEntryService.dealWithEntryInfo(entryIDString);
        String page = dealWithEntryResourceRequest(req, res, ServiceUtils.getCurrentUserID(req), entryTypeAndID.getType(), entryTypeAndID.getId());
        PrintWriter pw = WebUtils.createPrintWriter(res);
        // An empty result writes nothing, but the writer is still flushed and closed.
        if (StringUtils.isNotEmpty(page)) {
            pw.write(page);
        }
        pw.flush();
        pw.close();
    }

    /*
     * Checks the privilege and dispatches the entry by its type.
     */
    private String dealWithEntryResourceRequest(HttpServletRequest req, HttpServletResponse res, long userID, int entryType, long entryID) throws Exception{
        // A negative user ID is rejected with an empty result, before any header is set, unless it
        // equals the super manager's ID.
        if (userID < 0 && userID != UserControl.getInstance().getSuperManagerID()) {
            return StringUtils.EMPTY;
        }

        res.setHeader("Pragma", "No-cache");
        res.setHeader("Cache-Control", "no-cache, no-store");
        res.setDateHeader("Expires", Expires);

        // The entry is fetched before the privilege check because the hyperlink exception below
        // needs its weblet path.
        Entry en = EntryControl.getInstance().getEntry(entryType, entryID);
        //没有权限时, 超链需要放行
        if (!UserControl.getInstance().hasEntryPrivilege(userID, entryType, entryID)){
            // Without privilege, only a reportlet (type 2) can still open, and only when the
            // session's hyperlink record lists its "/"-prefixed path and checkAlive returns a
            // positive access time within TIMEOUT. For example, an access 19 minutes ago is
            // allowed, while one 21 minutes ago throws NoPrivilegeException.
            boolean access = false;
            if (en != null && en.getEntryType() == 2) {
                String path = "/" + ((ReportletEntry)en).getWebletPath();
                HttpSession session = req.getSession(false);
                NoCheckHyperLinkSessionAttribute nchp = (NoCheckHyperLinkSessionAttribute)session.getAttribute("fr_nocheck_hyperlinkinfo");
                if (nchp != null && nchp.isOneOfTheHyperlinks(path)){
                    long accessTime = nchp.checkAlive((String)session.getAttribute("fr_username"), null, path);
                    if (accessTime > 0L && (System.currentTimeMillis() - accessTime) <= TIMEOUT){
                        access = true;
                    }
                }
            }
            if (!access){
                throw new NoPrivilegeException();
            }
        }

        // This runs after the privilege branch, so a missing entry without privilege raises
        // NoPrivilegeException, and a missing entry with privilege raises this generic exception.
        if (en == null) {
            throw new Exception("The entry or node doesn't exsit!");
        }

        // History keeps the raw "id" and "ftext" request parameters together with the entry's show
        // type.
        UserCache.addToHistory(userID, new UserCache.IDText(
                WebUtils.getHTTPRequestParameter(req, "id"),
                WebUtils.getHTTPRequestParameter(req, "ftext"),
                en.getShowType()
        ));

        // Type codes: 2 is a reportlet, 3 a URL, 1 a file and 8 a report process. Any other type
        // falls through to an empty result.
        if (en.getEntryType() == 2) {
            //This is open a report
            return dealWithReportlet((ReportletEntry)en, req, res);
        } else if (en.getEntryType() == 3){
            //This is a url
            return dealWithUrl((URLEntry)en, req, res);
        } else if (en.getEntryType() == 1) {
            //If this is a file
            return dealWithFile((FileEntry)en, req, res);
        } else if (en.getEntryType() == 8) {
            //If this is a repport process
            return dealWithReportProcess((ReportProcessEntry)en, req, res);
        }

        return StringUtils.EMPTY;
    }

    /*
     * If this is a report.
     */
    private String dealWithReportlet(ReportletEntry re, HttpServletRequest req, HttpServletResponse res) throws Exception{
        // Transmit parameters become weblet parameters; when two share a name, the later one wins.
        Map parameterMap = new HashMap(8);
        if (re.getTransmitParameters() != null) {
            Parameter[] paras = re.getTransmitParameters().toArray();
            if (paras != null) {
                for (int i = 0; i < paras.length; i++){
                    parameterMap.put(paras[i].getName(), paras[i].getValue());
                }
            }
        }

        // Forms are handed to the "FSFormlet" weblet. If the factory returns null, nothing is
        // written for the form.
        if (re.isForm()) {
            Weblet weblet = StableFactory.createWeblet("FSFormlet", re.getWebletPath(), parameterMap);
            if(weblet != null){
                weblet.dealWeblet(req, res);
            }
            return StringUtils.EMPTY;
        }
        Actor reportActor;
        // Actor choice: page view gives "view" and write gives "write". Otherwise "__bypagesize__"
        // decides: only the exact text "false" gives "nopage", while any other value or a missing
        // parameter gives "page".
        if (re.isReportletPage()){
            reportActor = ActorFactory.getActor("view");
        } else if(re.isReportletWrite()){
            reportActor = ActorFactory.getActor("write");
        } else {
            Object object = parameterMap.get("__bypagesize__");
            //__bypagesize__ 为 false 时不分页, 否则分页
            if (object != null) {
                if("false".equals(object.toString())){
                    reportActor = ActorFactory.getActor("nopage");
                }else {
                    reportActor = ActorFactory.getActor("page");
                }
            } else {
                reportActor = ActorFactory.getActor("page");
            }
        }
        // Set after the actor choice, so it replaces any transmit parameter named "reportName".
        parameterMap.put("reportName", re.getWebletPath());
        WebletDealWith.dealWithWeblet(req, res, new FSReportlet(re.getWebletPath(), re.getDisplayName(), parameterMap, reportActor),false);
        return StringUtils.EMPTY;
    }
    
    /*
     * If this is a URL.
     */
    private String dealWithUrl(URLEntry urlEntry, HttpServletRequest req, HttpServletResponse res){
    	// Without the "isTree" parameter the URL text is returned as-is. With it, only a non-empty
    	// URL with embedded parameters is stored in the session, and its key is returned; every
    	// other URL yields an empty result.
    	String url = urlEntry.getUrl();
    	
        //如果这个url是嵌套了的文件，则url解析为：直接在月sessin中加入一个地址，。
        //然后发送到另一端，另一端再重sessin中把解析出来
        if (StringUtils.isEmpty(WebUtils.getHTTPRequestParameter(req, "isTree"))) {
            return url;
        }
        
        if(StringUtils.isNotEmpty(url) && Utils.isEmbeddedParameter(url)){
        	// The key is the current time's text with spaces removed; the client receives it and
        	// uses it to look the URL up in the session.
        	String id = Calendar.getInstance().getTime().toString().replaceAll(" ", "");
        	req.getSession().setAttribute(id, url);
        	return id;
        }
        
        return StringUtils.EMPTY;
    }
    
    /*
     * If this is a file.
     */
    private String dealWithFile(FileEntry fileEntry, HttpServletRequest req, HttpServletResponse res) throws Exception{
        // A blank path writes nothing. A registered OutputFileProcessor gets the first chance; if
        // there is none, or it returns false, the file is streamed as a download.
        if (StringUtils.isNotBlank(fileEntry.getPath())) {
            boolean isFlush = false;
            OutputFileProcessor outputManager = (OutputFileProcessor)StableFactory.getMarkedInstanceObjectFromClass(
                    "OutputFileProcessor", OutputFileProcessor.class);
            if (outputManager != null) {
                isFlush = outputManager.flush(fileEntry, req, res);
            }
            if (!isFlush) {
                dealWithFSDownload(res, fileEntry.getPath(), fileEntry.getDisplayName());
            }
        }
        return StringUtils.EMPTY;
    }

    /*
     * If this is a report prccess.
     */
    private String dealWithReportProcess(ReportProcessEntry rpEntry, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The license must be available and must support MULTI_DATA_REPORT, otherwise
        // RegistEditionException is thrown. Process types 1, 2 and 3 pick the task-manager,
        // process-manager and my-task pages; any other type leaves fileName as the bare directory
        // prefix.
        if (VT4FR.isLicAvailable(StableUtils.getBytes()) && VT4FR.MULTI_DATA_REPORT.support()) {
            int itemKey = rpEntry.getProcessType();
            
            String prefix = "/com/fr/web/core/process/reportprocess/web/";
            String fileName = prefix;
            
            if (itemKey == 1) {
                fileName = prefix + "rp_taskmgr.html";
            } else if (itemKey == 2) {
                fileName = prefix + "rp_processmgr.html";
            } else if (itemKey == 3) {
                fileName = prefix + "rp_mytask.html";
            }
            
            WebUtils.writeOutTemplate(fileName, res, Collections.EMPTY_MAP);
            
            return StringUtils.EMPTY;
        } else {
            throw new RegistEditionException(VT4FR.MULTI_DATA_REPORT);
        }
    }
    
    /**
     * The output stream is taken before reset(), which clears the headers set earlier, including
     * the no-cache ones, so only the download headers below reach the client.
     */
    private void dealWithFSDownload(HttpServletResponse response, String pathName, String fileName) throws Exception{
        OutputStream fsOut = response.getOutputStream();
        byte[] b = new byte[bufferSize];
        File file = new File(pathName);
        response.reset();
        //Header Fields
        String name  = fileName == null ? "file" : fileName;
        response.setHeader("Content-Disposition", "attachment;filename=\"" + name + "\"");
        response.setContentType("application/x-download");
        // File.length() is 0 for a missing file; the FileInputStream below then throws
        // FileNotFoundException.
        response.setHeader("Content-Length", String.valueOf(file.length()));

        try (FileInputStream fis = new FileInputStream(file)) {
            int readed = 0;
            while ((readed = fis.read(b)) != -1){
                    fsOut.write(b, 0, readed);
            }
        }

        fsOut.flush();
        if (fsOut != null) {
                fsOut.close();
        }
    }
}
