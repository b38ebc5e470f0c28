/*
 * Runs one fire of a scheduled view-report task: it creates a folder for this fire time, expands
 * the task parameters into one map per run, renders and exports the template once per map, and
 * records the outputs in info.xml and, for per-user runs, usercpr.xml. The currentUserName field
 * is the shared state: it is set before each render and read by the file naming, the mail sending,
 * the push step and the error log. When mailing by user is on, that step runs first and clears the
 * email notification; the per-user export step then reuses those renders. Finally a global run
 * handles the attachments.
 */
package com.fr.fs.schedule.job;

import com.fr.base.BaseXMLUtils;
import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.fs.base.entity.UserEntryNotification;
import com.fr.fs.control.UserControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.privilege.base.FSPrivilegeTools;
import com.fr.fs.push.EntryPushManager;
import com.fr.fs.schedule.ScheduleLinkOutput;
import com.fr.fs.schedule.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.ScheduleUserAndCPRFile;
import com.fr.fs.schedule.ViewScheduleSavedInfo;
import com.fr.fs.web.ShowType;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.PageWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.privilege.PrivilegeManager;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.ReportHelper;
import com.fr.report.fun.ScheduleTemplateModifyProvider;
import com.fr.schedule.output.EmailException;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.output.FileActionList;
import com.fr.schedule.output.PushOutputFileAction;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.schedule.util.ScheduleUtils;
import com.fr.script.Calculator;
import com.fr.stable.ActorFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.WebletException;
import com.fr.web.request.ReportletRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//定时任务中执行所选预览报表块的任务
public class ViewReportletJob extends ReportletJob {

	//注意cpt只按照页保存,这个数值固定就可以了
	private static final ShowType SHOWTYPE = ShowType.PAGE;
	//cpr保存的xml.
	private ViewScheduleSavedInfo viewScheduleSavedInfo;
	//cpr新建的文件夹
	private File saveDirectory;
	/**
	 * User the current render is for, or null for a global run; each call to
	 * executeReportByUsername, pushMessage or the mail sender depends on it being set first.
	 */
	private String currentUserName;

	/**
	 * 定时运行调度任务的方法.
	 *
	 */
	@Override
	protected void executeReport()  {
		// Fresh lists on each fire, so records from an earlier fire are never reused;
		// calculatorParameters fills them.
		record_list = new ArrayList();
		arrayParaList = new ArrayList();
		// The folder depends on the output's file repository, the task name and the fire time;
		// every per-user subfolder and both xml files go under it.
		saveDirectory = ScheduleUtils.getTaskTimeDirFile(scheduleTask.getScheduledOutput().getFileRepository(),
                scheduleTask.getName(),  scheduledFireTime);
        if (!saveDirectory.exists()) {
            //如果是第一次启动,先建一个相应文件夹
              StableUtils.mkdirs(saveDirectory);
        }
        try{
            reportlet = ReportHelper.generateReportlet(reportPath);
            // The template must exist under the env path's reportlets folder; if it is missing,
            // this logs and returns normally, so dealWithException and its restart are not
            // reached.
            if(!new File(StableUtils.pathJoin(new String[]{
		     		FRContext.getCurrentEnv().getPath(), "reportlets", reportPath
		     	})).exists()){
                log.error("[Schedule] Not found reportlet: " + reportPath);
                return;
            }
            //定时调度参数,比如非数组参数
            ScheduleUtils.calculatorParameters(getExecuteParameter(), record_list, arrayParaList);
            viewScheduleSavedInfo = new ViewScheduleSavedInfo();
            viewScheduleSavedInfo.setShowType(SHOWTYPE);
            if(!arrayParaList.isEmpty()){
            	//保存数组参数
            	viewScheduleSavedInfo.setFArrayParameters(
                    (Parameter[])arrayParaList.toArray(new Parameter[arrayParaList.size()]));
            }
            // Any exception from the whole output run lands in dealWithException.
            executeScheduledOutput();
        }catch (Exception e){
             dealWithException(e);
        }
	}

	//执行定时输出,可以有多个输出的出口.
	private void executeScheduledOutput() throws Exception {
		// The array parameter names are passed to createOutputReportName to name each record's
		// output files.
		String[] paraNameArray = new String[arrayParaList.size()];
        int len = paraNameArray.length;

        for (int i = 0; i < len; i++) {
            paraNameArray[i] = ((Parameter) arrayParaList.get(i)).getName();
        }
		ScheduledOutput scheduledOutput = scheduleTask.getScheduledOutput();
		ScheduleUserAndCPRFile userCprFile = new ScheduleUserAndCPRFile();
		// Per-user mailing runs first and returns the user-to-path record that the per-user export
		// loop below reuses.
		if (scheduledOutput.isSendEmailByUsername()){
			userCprFile = sendEmailByUserName(record_list, paraNameArray);
		}
		if (scheduledOutput.isCreateCPRByUsername()){
			String usernames = scheduledOutput.getUsernames();
			String[] usernameArrays = new String[0];
			if (StringUtils.isNotBlank(usernames)) {
				// Comma-separated names, e.g. "u1,u2" gives two iterations; a blank value gives
				// none.
				usernameArrays = usernames.split(",");
			}
			for(int i=0,length=usernameArrays.length; i<length; i++){
				currentUserName = usernameArrays[i];
				// Users already rendered for mail only get the push; the others are rendered
				// without mail or file actions and their path is recorded.
				if (userCprFile.hasUser(usernameArrays[i])){
					pushMessage();
				} else{
					String path = executeReportByUsername(record_list, paraNameArray, false, false);
					userCprFile.addPath(currentUserName, path);
					pushMessage();
				}
			}
			// After the per-user renders, one global render may run for the attachments.
			sendOffAttach(paraNameArray, scheduledOutput);
		} else {
			// Global run: no user, file actions are executed, and the push goes to every user of
			// the entry.
			currentUserName = null;
			executeReportByUsername(record_list,paraNameArray, false, true);
			pushMessage();
		}
		// usercpr.xml is written only when at least one per-user path was recorded.
		if(!userCprFile.isEmpty()){
			writeUserCprXML(userCprFile);
		}
		log.info("[Schedule] The Task '" + scheduleTask.getName() + "' of "
	             + reportPath+ " has finished!");
	}

	/**
	 * 发送附件.
	 * @param paraNameArray 参数名数组
	 * @param scheduledOutput 输出
	 * @throws Exception 发送附件发送出错.
	 */
	private void sendOffAttach(String[] paraNameArray, ScheduledOutput scheduledOutput) throws Exception{
		// When the action list is empty, synFileActionList is called and the list is checked
		// again; the global render with file actions runs only if it is then non-empty.
		if (scheduledOutput.getOutputFileActionList().isEmpty()){
			scheduledOutput.synFileActionList();
		}
		if (!scheduledOutput.getOutputFileActionList().isEmpty()){
			currentUserName = null;
			executeReportByUsername(record_list,paraNameArray, false, true);
		}
	}
	
	//处理一下FileActionHelper处导出的时候邮件需要收到的exportparameters和resultbook
	//此处为ViewReportletJob的两个导出的地方需要设置邮件发出之前的参数.
    private void addEmailParameterAndResultBook(Map parameters, ResultWorkBook resultBook){
    	// Null or empty maps leave the notification untouched.
    	if (parameters == null || parameters.isEmpty()){
    		return;
    	}
    	FileActionList actionList = scheduleTask.getScheduledOutput().getOutputFileActionList();
    	if (actionList != null) {
    		EmailNotification notification  = actionList.getEmailNotification();
    		if (notification != null){
    			notification.setParameters(parameters);
    			notification.setBook(resultBook);
    		}
    	}
    }
	
	private ScheduleUserAndCPRFile sendEmailByUserName(List record_list, String[] paraNameArray) throws Exception{
		ScheduleUserAndCPRFile userCprFile = new ScheduleUserAndCPRFile();
		FileActionList actionList = scheduleTask.getScheduledOutput().getOutputFileActionList();
		// The addresses of the users the notification must reach are turned back into user names,
		// one render per name.
		String[] userNames = getUserNameFromAddress(actionList.getEmailNotification().getNeedMailUser());
		for (int i=0,length=userNames.length; i<length; i++){
			currentUserName = userNames[i];
			String path = executeReportByUsername(record_list, paraNameArray, true, false);
			userCprFile.addPath(currentUserName, path);
		}
		//邮件发完是给一个用户发送单独的邮件内容,所以需要这里setNull,最后单独发附件把这里带上,给所有人发同一邮件.
		actionList.setEmailNotification(null);
		return userCprFile;
	}
	
	private String[] getUserNameFromAddress(String emailAddress){
		if(StringUtils.isBlank(emailAddress)){
			return new String[0];
		}
		// Each address is matched against the values of the email manager's user map; an unmatched
		// address leaves null at its index.
		String[] addresses = emailAddress.split(",");
		String[] usernames = new String[addresses.length];
		for(int i=0, len = addresses.length; i<len; i++){
			String address = addresses[i];
			Map usersMap = ConfigManager.getInstance().getEmailManager().getAllUsersMap();
			Set keys = usersMap.keySet();
			Iterator iterator = keys.iterator();
			while(iterator.hasNext()){
				String key = (String)iterator.next();
				if(ComparatorUtils.equals(address, usersMap.get(key))){
					usernames[i] = key;
					break;
				}
			}
		}
		return usernames;
	}
	
	//执行一次,可以是一次全局的,也可以是一个用户.
	//sendMail 是否为发送邮件
	//doFileAction是否需要执行一下出口动作
	private String executeReportByUsername(List record_list, String[] paraNameArray, boolean sendMail, boolean doFileAction) throws Exception{
		
		String path = scheduleTask.getReportletPath();
		// e.g. "sales/report.cpt" gives "report": the text between the last "/" and the last ".".
		String templateName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
		ScheduledOutput scheduledOutput = scheduleTask.getScheduledOutput();
		//这里邮箱附件的名字不合并成一个
		ArrayList fileList4SendMail = new ArrayList();
		// Per-user subfolder; a blank user name uses the run folder itself.
		File userSaveDirectory = new File(saveDirectory.getAbsolutePath()+File.separator+currentUserName);
		if (StringUtils.isBlank(currentUserName)){
			userSaveDirectory = saveDirectory;
		}
		if (!userSaveDirectory.exists()) {
			StableUtils.mkdirs(userSaveDirectory);
		}
		
		File [] resultFiles = new File[0];
		
		// One render per parameter record; the index i is part of each output name.
		for (int i = 0, paraSize = record_list.size(); i < paraSize; i++) {
            TemplateWorkBook workbook = null;
            Map map = (Map) record_list.get(i);
            // fr_username is placed in the record map before the render so the template can read
            // it.
            addUserName(map);
            try {
            	workbook = reportlet.createReport(
                    new ScheduleReportletRequestImpl(map));
            } catch(WebletException e) {
                log.error(ScheduleLogUtils.combineByColon("Not_Found_Reportlet", path));
            }
            
            // A null workbook, including after a WebletException, ends the whole call with null:
            // the later records are skipped and info.xml is not written.
            if(workbook == null){
                log.error(ScheduleLogUtils.combineByColon("Not_Found_Reportlet", path));
                return null;
            }

            // The thread's formula namespace is set to this record's map before execution.
            Calculator.putThreadSavedNameSpace(ParameterMapNameSpace.create(map));
            modifyBookBeforeExecute(workbook);
            PageWorkBook exBook = (PageWorkBook) workbook.execute(map,
                            ActorFactory.getActor("page"));
            // If checkExecuteFormula returns false, the call ends with null and nothing more is
            // exported.
            boolean canContinue = checkExecuteFormula(map,exBook);
            if (!canContinue){
            	return null;
            }
            addEmailParameterAndResultBook(map, exBook);
            // resultFiles is replaced for every record, so after the loop it holds only the last
            // record's files.
            resultFiles = scheduledOutput.exportReportFiles(
                    exBook, ScheduleUtils.createOutputReportName(templateName, i, paraNameArray),
                    userSaveDirectory);
            dealWithInfo(scheduleTask, resultFiles, map,fileList4SendMail, currentUserName);
        }
		// info.xml is rewritten after every call, and since viewScheduleSavedInfo is shared for
		// the fire, it holds entries from all calls so far.
		exportViewScheduleSavedInfo(viewScheduleSavedInfo);
		
		// In mail mode the call returns here, so the file actions never run.
		if (sendMail) {
			return excuteSendMailByUserName(scheduledOutput, fileList4SendMail, resultFiles);
		}
		if (doFileAction) {
			DoFileActionJob.doFileAction(scheduleTask, Arrays.asList(resultFiles));
		}
		// Returns the first file exported for the last record.
		return resultFiles[0].getAbsolutePath();
	}

	private void addUserName(Map map) {
		if (StringUtils.isNotEmpty(currentUserName)) {
			map.put("fr_username", currentUserName);
		} else {
			map.put("fr_username", StringUtils.EMPTY);
		}
	}
	
	private void modifyBookBeforeExecute(TemplateWorkBook book) {
		// An optional provider may change the template; without one the book runs unchanged.
		ScheduleTemplateModifyProvider modifyProvider = ExtraReportClassManager.getInstance().getScheduleTemplateModifyProvider();
		if (modifyProvider == null) {
			return;
		}
		modifyProvider.modifyScheduleTemplate(book);
	}

	private void pushMessage() throws Exception {
		ScheduledOutput scheduledOutput = scheduleTask.getScheduledOutput();
		// Nothing is pushed or recorded when the output's folder entry id equals
		// HIDE_FILEENTRY_PARENTID.
		if(scheduledOutput.getFolderEntryId() != ScheduledOutput.HIDE_FILEENTRY_PARENTID){
			String pushContent = getPushContent();
			// The last link output found for this output id supplies the file entry id.
			List outputs = ScheduleLinkOutputDAO.getInstance().findByOutputId(scheduledOutput.getId());
			long entryId = ((ScheduleLinkOutput)outputs.get(outputs.size()-1)).getFileEntryId();
			// String concatenation, e.g. entryId 42 gives "142".
			String fileEntryId = "1" + entryId;
			String[] userNames = null;
			JSONObject json = null;
			// The JSON is built only for non-blank push content; without it no push is sent, but
			// entry notifications are still saved.
			if(StringUtils.isNotBlank(pushContent)){
				json = new JSONObject();
				json.put("alert", pushContent);
				json.put("entryid", fileEntryId);
			}
			// A single user gets the push and the notification only if hasEntryPrivilege passes;
			// otherwise userNames stays null and nothing is saved.
			if(StringUtils.isNotBlank(currentUserName)){
			    long userId = UserControl.getInstance().getUser(currentUserName);
				if(UserControl.getInstance().hasEntryPrivilege(userId, 1, entryId)){
					userNames = new String[]{currentUserName};
					if(json != null){
						EntryPushManager.getInstance().push(json, userNames);
					}
				}
			} else {
				// Global case: every user of the entry plus the root manager in the extra last
				// slot, e.g. two entry users give an array of three.
				JSONArray array = FSPrivilegeTools.getInstance().getEntryUsers(fileEntryId);
				userNames = new String[array.length()+1];
				for(int j=0,length=array.length(); j<length; j++){
					Long id = (Long)array.getJSONObject(j).get("id");
					userNames[j] = UserControl.getInstance().getUser(id.longValue()).getUsername();
				}
				userNames[userNames.length-1] = PrivilegeManager.getInstance().getRootManagerName();
				if(json != null){
					EntryPushManager.getInstance().push(json, userNames);
				}
			}
            if(userNames != null){
                saveUserEntryNeedUpdate(userNames, fileEntryId);
            }
		}
	}
	
	private String getPushContent() throws Exception{
		PushOutputFileAction pushAction = scheduleTask.getScheduledOutput().getOutputFileActionList().getPushOutputFileAction();
		if (pushAction != null) {
			// The configured content is passed through dealWithParameter before it is pushed.
			return pushAction.dealWithParameter(pushAction.getContent());
		} else {
			return StringUtils.EMPTY;
		}
	}
	
	private String excuteSendMailByUserName(ScheduledOutput scheduledOutput,
			List fileList4SendMail, File[] resultFiles) throws Exception {
		EmailNotification notification = scheduledOutput.getOutputFileActionList().getEmailNotification();
    	// With no address for the user, nothing is sent and neither success nor error is recorded.
    	String userMailAddr = ConfigManager.getInstance().getEmailManager().getAddress(currentUserName);
    	if (StringUtils.isNotBlank(userMailAddr)){
    		try {
    			notification.doFileAction(notification.getFilesToDealWith((File[])fileList4SendMail.toArray(new File[fileList4SendMail.size()])), 
    					userMailAddr);
    			DoFileActionJob.recordSuccess(scheduleTask, currentUserName);
    		}  catch (EmailException e) {
    			log.error(e.getMessage());
    			DoFileActionJob.recordError(scheduleTask, e, fileList4SendMail,currentUserName);
    		}
    	}
		// The path is returned whether or not a mail was sent.
		return resultFiles[0].getAbsolutePath();
	}
	
    private void saveUserEntryNeedUpdate(String[] userNames, String entryId) {
    	for(int i=0,length=userNames.length; i<length; i++){
    		UserEntryNotification notification = new UserEntryNotification(userNames[i],entryId);
    		// Each notification is saved through its own new DAO session.
    		FSDAOManager.createSession().saveOrUpdate(notification);
    	}
    }
	
	private void dealWithInfo(ScheduleTask scheduleTask, File[] resultFiles, Map para_map,List fileList4SendMail, String username) {
		String infoKey = Inter.getLocText("FS-Schedule-CPR_SUCCESS");

		// The retry count is added to the success message only when it is positive.
		if (scheduleTask.getCounts() > 0) {
			infoKey += ScheduleLogUtils.combineByBrackets("RESTART", scheduleTask.getCounts());
		}
		if(StringUtils.isNotBlank(username)){
			infoKey += ScheduleLogUtils.combineByBrackets("User", username);
		}
		log.scheduleInfo(scheduleTask.getName(), infoKey);
		
		// A successful render resets the retry count.
		scheduleTask.setCounts(0);
		int length = resultFiles.length;
		for (int i = 0; i < length; i++) {
			// Every file is recorded under its parameter map in info.xml; only non-.cpr files
			// become mail attachments.
			this.viewScheduleSavedInfo.addMapTemplateFileName(para_map, resultFiles[i].getName());
			if (!resultFiles[i].getName().endsWith(".cpr")){
				fileList4SendMail.add(resultFiles[i]);
			}
		}
	}

    /**
     * 处理不同的异常信息.
     */
    @Override
    protected void dealWithException(Exception e) {

        String infoKey = Inter.getLocText("FS-Schedule-CPR_FAILED");

        // Builds the failure message the same way as the success message in dealWithInfo,
        // including the user being rendered when the error happened.
        if (scheduleTask.getCounts() > 0) {
            infoKey += ScheduleLogUtils.combineByBrackets("RESTART", scheduleTask.getCounts());
        }
        if(StringUtils.isNotBlank(currentUserName)){
        	infoKey += ScheduleLogUtils.combineByBrackets("User", currentUserName);
        }
        log.scheduleError(scheduleTask.getName(), infoKey,e);

        // Calls restartTask from the base class, then logs the exception again through
        // ScheduleLogUtils.
        restartTask();
        ScheduleLogUtils.error(e);
    }

	/**
	 * Adapter that lets the reportlet read one record's parameter map as if it were request
	 * parameters.
	 */
	private class ScheduleReportletRequestImpl implements ReportletRequest {

		private Map map = null;

		public ScheduleReportletRequestImpl(Map map) {
			this.map = map;
		}

		public Object getParameter(String para_name) {
			return this.map.get(para_name);
		}
	}

	private void exportViewScheduleSavedInfo(
			ViewScheduleSavedInfo viewScheduleSavedInfo) throws FileNotFoundException {
		// Written to the run folder, not a per-user subfolder, so every call overwrites the same
		// file.
		File file = new File(saveDirectory, "info.xml");
		BaseXMLUtils.writeXMLFile(new FileOutputStream(file),viewScheduleSavedInfo);
	}
	
	private void writeUserCprXML(ScheduleUserAndCPRFile userCprFile) throws FileNotFoundException{
		// Stores the user-to-cpr-path record gathered during this run in the run folder.
		File file = new File(saveDirectory, "usercpr.xml");
		BaseXMLUtils.writeXMLFile(new FileOutputStream(file),userCprFile);
	}
}
