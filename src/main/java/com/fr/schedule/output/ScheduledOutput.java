/*
 * Holds one scheduled task's output settings: base file name template, description, target folder
 * entry, output format processor, file action list and per-username flags. These are stored
 * through OBJECT_MAPPER, exchanged with the front end as JSON and partly written as XML.
 * analyzeJSON builds or reloads an instance and sends each action sub-object, by its tag, to a
 * built-in or plugin action type; createJSONConfig goes the other way. When the task runs,
 * exportReportFiles or exportAnalyReportFiles writes the .cpr file first. It registers the file as
 * an entry when the folder isn't hidden, then hands the workbook to the format processor,
 * collecting every written file in one list.
 */
package com.fr.schedule.output;

import com.fr.base.TemplateUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FCValueMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.fun.OutputFormatProcessor;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.ScheduleLinkOutput;
import com.fr.fs.web.platform.entry.FileEntry;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.io.exporter.ImageExporter;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.main.workbook.AnalyRWorkBook;
import com.fr.main.workbook.AnalyWorkBook;
import com.fr.main.workbook.PageRWorkBook;
import com.fr.main.workbook.PageWorkBook;
import com.fr.schedule.plugin.ExtraPlatformScheduleClassManager;
import com.fr.schedule.plugin.OutputFileActionProvider;
import com.fr.schedule.util.ScheduleConstants;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 定时任务输出配置
 *
 */
public class ScheduledOutput implements XMLable{
	
	public static final String XML_TAG = "ScheduleOutput";
	
	public static final String TABLE_NAME = "fr_schedule_output";
	
	/**
	 * Parent id that marks an output as not shown in the resource manager; with it the .cpr entry
	 * is not saved.
	 */
	public static final long HIDE_FILEENTRY_PARENTID = -1;

	// 打印相关
	private static FRLogger log = FRLogger.getLogger();
	
	public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(ScheduledOutput.class,
			new Table(TABLE_NAME),
			new FieldColumnMapper[] {
				new PrimaryKeyFCMapper("id", Types.INTEGER, "id", new ColumnSize(20), false, true),
				new CommonFieldColumnMapper("baseFileName", Types.VARCHAR, "base_name", new ColumnSize(255), true),
				new CommonFieldColumnMapper("description", Types.VARCHAR, "description", new ColumnSize(255), true),
				new CommonFieldColumnMapper("folderEntryId", Types.INTEGER, "folderEntryId", new ColumnSize(20), true),	
				new CommonFieldColumnMapper("isCreateCPRByUsername", Types.BOOLEAN, "isCreateCPRByUsername", new ColumnSize(20), true),
				new CommonFieldColumnMapper("isSendEmailByUsername", Types.BOOLEAN, "isSendEmailByUsername", new ColumnSize(20), true),
				new CommonFieldColumnMapper("usernames", Types.VARCHAR, "usernames", new ColumnSize(1023), true),
				new CommonFieldColumnMapper("outputFileFormat", Types.INTEGER, "format", new ColumnSize(10), true, new FCValueMapper(){
					// Turns the stored integer into a format processor: a plugin-supplied
					// processor if one exists, else a DefaultOutputFileFormat. A null column value
					// leaves that processor's own default format.
					public Object value2Field(Object value){
						OutputFormatProcessor outputFileFormat = ExtraPlatformClassManager.getInstance().getOutputFormatProcessor();
						if(outputFileFormat == null) {
							outputFileFormat = new DefaultOutputFileFormat();
						}
						if(value == null){
							return outputFileFormat;
						}else{
							outputFileFormat.setFormat(((Number)value).intValue());
							return outputFileFormat;
						}
					}

					// Reads the processor's private "format" field by reflection to get the column
					// value; if the read fails, the error is logged and null is stored.
					public Object field2Value(Object field) {
						OutputFormatProcessor format = ExtraPlatformClassManager.getInstance().getOutputFormatProcessor();
						if(format == null) {
							format = new DefaultOutputFileFormat();
						}
						if(field == null){
							// With no processor on the object, the default processor's format is
							// stored.
							return format.getFormat();
						}else{
							try {
								return StableUtils.getPrivateFieldValue(field, "format");
							} catch (Exception e) {
								ScheduleLogUtils.error(e);
								return null;
							}
						}
					}
				}),
				new CompatiableIDFCMapper(FileActionList.class, "outputFileActionList", -5, "listId", new ColumnSize(20), true),
			},
			0
		);
	
	private static final long serialVersionUID = 1L;

	private long id = -1;
	
	private String baseFileName;

	private String description;
		
	private long folderEntryId = HIDE_FILEENTRY_PARENTID;//该file entry作为输出文件对应的数据库记录，可以在资源管理器下展示

	private OutputFormatProcessor outputFileFormat;
	
	private FileActionList outputFileActionList = null;

	/**是否根据用户名生成cpr*/
	private boolean isCreateCPRByUsername;
	
	private boolean isSendEmailByUsername;
	
	/**调度任务如果选择了根据用户名导出*/
	private String usernames = "";

	private FileRepository fileRepository = new FileRepository();
	
	public ScheduledOutput() {

	}

	public ScheduledOutput(String baseFileName, String description,
			FileRepository fileRepo, OutputFormatProcessor outputFileFormat,  FileActionList outputFileActionList) {

		this.baseFileName = baseFileName;
		this.description = description;
		this.fileRepository = fileRepo;
		this.outputFileFormat = outputFileFormat;
		this.outputFileActionList = outputFileActionList;
	}
	
	/**
	 * create JSON 
	 */
	public JSONObject createJSONConfig() throws JSONException{
		JSONObject job = new JSONObject();
		
		job.put("id", getId());
		job.put("baseFileName", getBaseFileName());
		job.put("description", getDescription());
		job.put("isCreateCPRByUsername", this.isCreateCPRByUsername);
		job.put("isSendEmailByUsername", this.isSendEmailByUsername);
		job.put("usernames", this.usernames);
		
		// Written only for a real folder, as a string with a leading "0": folder entry 12 gives
		// "012".
		if (getFolderEntryId() > -1) {
			job.put("folderEntryId", "0" + getFolderEntryId());
		}
	
		JSONObject jo = null;
		try {
			jo = getOutputFileFormat().createJSON();
		} catch (Exception e) {
			// A processor that can't build its JSON yields an empty object, so the rest of the
			// config is still produced.
			jo = new JSONObject();
		}
		
		job.put("outputFileFormat", jo);
		
		if (getOutputFileActionList() != null) {
			//先同步文件执行动作的数据列表
			synFileActionList();
			JSONObject outputFileActions = new JSONObject();
			int fileActionslength = getOutputFileActionList().size();
			for (int i = 0; i < fileActionslength; i++) {
				OutputFileAction outputFileAction = getOutputFileActionList().get(i);		
				// Each action is keyed by its own JSON tag, the same key dealWithOutputFileAction
				// looks up when parsing.
				outputFileActions.put(outputFileAction.getJsonTag(), outputFileAction.createJSONConfig());
			}	
			job.put("outputFileActionList", outputFileActions);
		}
		return job;
	}
	
	/**
	 * analyze JSON
	 */
	@SuppressWarnings("null")
	public static ScheduledOutput analyzeJSON(JSONObject jo){
		try {
			// An empty object means no output is configured, and null is returned.
			if (jo.length() == 0){
				return null;
			}
			
			ScheduledOutput so = null;
			if (jo.has("id")) {
				// With an "id", the stored output is loaded and then overwritten field by field
				// below; without one a new instance is used.
				so = (ScheduledOutput)ScheduleContext.createDAOSession().load(ScheduledOutput.class, jo.getLong("id"));
			} else {
				so = new ScheduledOutput();
			}

			// Each of these keys must be present; a missing key throws, and the catch blocks below
			// log it and return null.
			String baseFileName = jo.getString("baseFileName");
			String description = jo.getString("description");
			boolean isCreateCPRByUsername = jo.getBoolean("isCreateCPRByUsername");
			String usernames = jo.getString("usernames");
			boolean isSendEmailByUsername = jo.getBoolean("isSendEmailByUsername");
			// With no "folderEntryId", the output is hidden from the resource manager.
			long folderEntryId = HIDE_FILEENTRY_PARENTID;
			if (jo.has("folderEntryId")) {
				folderEntryId = jo.getLong("folderEntryId");
			}
			
			JSONObject joOutputFileFormat = jo.getJSONObject("outputFileFormat");
			OutputFormatProcessor outputFileFormat = ExtraPlatformClassManager.getInstance().getOutputFormatProcessor();
			if(outputFileFormat == null) {
				outputFileFormat = new DefaultOutputFileFormat();
			}
			outputFileFormat.parseJSON(joOutputFileFormat);
			FileActionList outputFileActionList = new FileActionList();

			if (jo.has("outputFileActionList")) {
				analysisOutputFileList(jo, outputFileActionList);
			} 
			so.setBaseFileName(baseFileName);
			so.setDescription(description);
			so.setFolderEntryId(folderEntryId);
			so.setOutputFileFormat(outputFileFormat);
			// The setter deletes the stored rows of any actions the loaded instance held, so the
			// parsed list replaces them rather than adding to them.
			so.setOutputFileActionList(outputFileActionList);
			so.setCreateCPRByUsername(isCreateCPRByUsername);
			so.setSendEmailByUsername(isSendEmailByUsername);
			so.setUsernames(usernames);
			
			return so;
		} catch (JSONException e) {
			ScheduleLogUtils.error(e);
		} catch (Exception e) {
			ScheduleLogUtils.error(e);
		}
		return null;
	}
	
	/**
	 * Each new instance here serves as a probe for its tag and parser. The order is fixed: email,
	 * FTP, print, class and push, then plugin actions, and the list is filled in that order.
	 */
	private static void analysisOutputFileList(JSONObject jo,
			FileActionList outputFileActionList) throws JSONException {
		EmailNotification emailNotification = new EmailNotification();
		FTPTransmission ftpTransmission = new FTPTransmission();
		PrintRWorkbookAction printAction = new PrintRWorkbookAction();
		ClassOutputFileAction classAction = new ClassOutputFileAction();
		//添加推送内容的json解析
		PushOutputFileAction pushAction = new PushOutputFileAction();
		
		JSONObject outputFileActions = jo.getJSONObject("outputFileActionList");
		dealWithOutputFileAction(outputFileActions, emailNotification, outputFileActionList);
		dealWithOutputFileAction(outputFileActions, ftpTransmission, outputFileActionList);
		dealWithOutputFileAction(outputFileActions, printAction, outputFileActionList);
		dealWithOutputFileAction(outputFileActions, classAction, outputFileActionList);
		//添加推送内容的json解析
		dealWithOutputFileAction(outputFileActions, pushAction, outputFileActionList);
		
		analysisExtraOutputFileList(outputFileActions, outputFileActionList);
	}
	
	private static void analysisExtraOutputFileList(JSONObject outputFileActions, FileActionList outputFileActionList) {
		OutputFileActionProvider[] outputFileActionProviders = ExtraPlatformScheduleClassManager.getInstance().getOutputFileActionProviders();
		for(OutputFileActionProvider actionProvider : outputFileActionProviders){
			// The action class is loaded again by name and built with its no-argument constructor.
			// A missing class or a failed construction is logged as info, and the loop moves on to
			// the next provider.
			String outputFileClassName = actionProvider.classForOutputFileAction().getName();
			try {
				@SuppressWarnings("rawtypes")
				Class classForOutputfile = GeneralUtils.classForName(outputFileClassName);
				OutputFileAction outputFileAction = (OutputFileAction) classForOutputfile.newInstance();
				dealWithOutputFileAction(outputFileActions, outputFileAction, outputFileActionList);
			} catch(ClassNotFoundException cnfe){
				FRLogger.getLogger().info("Schedule OutputFileAction:" + outputFileClassName + " is not exist");
				continue;
			} catch (Exception e) {
				FRLogger.getLogger().info("OutputFileAction:" + outputFileClassName + " init failed");
				continue;
			}
		}
	}
	
	private static void dealWithOutputFileAction(JSONObject outputFileActions, OutputFileAction outputFile,
			FileActionList outputFileActionList) throws JSONException {
		String outputFileTag = outputFile.getJsonTag();
		// Actions whose tag is absent are skipped. The list gets whatever analyzeJSON returns,
		// which may be a loaded or new instance rather than the probe.
		if(outputFileActions.has(outputFileTag)) {
			outputFileActionList.addFileAction(outputFile.analyzeJSON(outputFileActions.getJSONObject(outputFileTag)));
		}
	}

	/**
	 * 返回输出出来的文件列表
	 * @param workbook 报表
	 * @param entryTime 文件重名时使用的文件名前缀
	 * @param folder 输出文件所在的文件夹
	 */
	public File[] exportReportFiles(PageWorkBook workbook, String entryTime, File folder) throws Exception {
		//没有选择定时输出格式，就不处理输出文件
		if(this.outputFileFormat == null) {
			// With no output format chosen, nothing is written, not even the .cpr file.
			return new File[0];
		}
		// Display name for the file entries, rendered without the file-name cleanup.
		String fileName = TemplateUtils.render(this.baseFileName, Calculator.createCalculator());
		List<File> fileList = new ArrayList<File>();
		// The .cpr file name comes from renderTpl on the base name with Windows-illegal characters
		// removed, while the entry display name uses render without that cleanup, so
		// the two names can differ.
		File cprFile = generateUnExsitFile(folder, entryTime, ".cpr", fileNameForWindows(TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName())));
		try (OutputStream out = new FileOutputStream(cprFile)) {
			((PageRWorkBook) workbook).export(out);
			out.flush();
		}
		// The .cpr file is always first in the returned list, ahead of the format and preview
		// files.
		fileList.add(cprFile);
		FileEntry entry = new FileEntry(fileName + ".cpr", description, cprFile.getAbsolutePath());
		entry.setParentId(this.folderEntryId);
		// Runs before the save, so a rerun into the same folder reuses the existing entry's id
		// instead of adding a second entry with the same name.
		checkCPRExsists(entry);
		if(folderEntryId != HIDE_FILEENTRY_PARENTID){// 显示在资源管理器下时，保存数据库
			// The link between this output's id and the entry, and the cache update, happen only
			// when the entry save reports success.
			if(ScheduleContext.createDAOSession().saveOrUpdate(entry)){
				ScheduleLinkOutput sl = new ScheduleLinkOutput(this.id, entry.getId());
				ScheduleContext.createDAOSession().saveOrUpdate(sl);
				EntryCache.cache(entry);
			}
		}
		dealWithOutputFiles(workbook, entryTime, folder, fileList);
		dealWithEmailPreviewFile(workbook, entryTime, folder, fileList);
		return fileList.toArray(new File[fileList.size()]);
	}
	
	private void checkCPRExsists(FileEntry fileEntry) {
		HashMap<String,Object> hm = new HashMap<String,Object>();
		hm.put("displayName", fileEntry.getDisplayName());
		hm.put("parentId", fileEntry.getParentId());
		// Matches on display name and parent id; when several entries match, the last one in the
		// returned list gives its id.
		List<FileEntry> fes = ScheduleContext.createDAOSession().listByFieldValues(FileEntry.class, hm);
		if(!fes.isEmpty()) {
			fileEntry.setId(fes.get(fes.size()-1).getId());
		}
	}
	
	private void dealWithOutputFiles(PageWorkBook workbook, String entryTime, File folder, List<File> fileList) throws Exception {
		String fileName = TemplateUtils.render(this.baseFileName, Calculator.createCalculator());
		String path = fileNameForWindows(TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName()));
		// The processor gets both the cleaned file stem for disk names and the rendered display
		// name, and adds any files it writes to fileList.
		outputFileFormat.output(workbook, folder, entryTime, path, fileName, description, fileList);
	}
	
	private void dealWithEmailPreviewFile(PageWorkBook workbook, String entryTime, File folder, List<File> fileList) throws Exception{
		String fileName = TemplateUtils.render(this.baseFileName, Calculator.createCalculator());
		String path = fileNameForWindows(TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName()));
		EmailNotification emailNotification = null;
		if(outputFileActionList != null){
			emailNotification = outputFileActionList.getEmailNotification();
		}
		// A preview image is made only when the action list holds an email notification with
		// attachment preview turned on.
		if(emailNotification != null  && emailNotification.getCanPreviewAttach()){
			// Shares the cleaned stem with the .cpr file, so the name is the same and only the
			// extension differs; if it exists, a timestamped name is used.
			File previewFile = generateUnExsitFile(folder, entryTime, ".png", path);
			try (OutputStream os = new FileOutputStream(previewFile)) {
				new ImageExporter("png").export(os, workbook);
				os.flush();
			}
			fileList.add(previewFile);
			
			FileEntry fileEntry = new FileEntry(fileName + ".png", description, previewFile.getAbsolutePath());
			// The preview entry is always hidden, yet it is saved and cached even when the
			// report's folder is hidden.
			fileEntry.setParentId(HIDE_FILEENTRY_PARENTID);
			if(ScheduleContext.createDAOSession().saveOrUpdate(fileEntry)){
				EntryCache.cache(fileEntry);
			}
		}
		
	}
	/**
	 * 返回输出出来的文件列表
	 * @param workbook 即时分析
	 */
	public File[] exportAnalyReportFiles(AnalyWorkBook workbook, String entryTime, File folder) throws Exception {
		//没有选择定时输出格式，就不处理输出文件
		if(this.outputFileFormat == null) {
			return new File[0];
		}
		String fileName = TemplateUtils.render(this.baseFileName, Calculator.createCalculator());
		List<File> fileList = new ArrayList<File>();
		// Same .cpr naming as for page reports. There is no duplicate-entry check and no email
		// preview, so a rerun may save a second entry with the same display name.
		File cprFile = generateUnExsitFile(folder, entryTime, ".cpr", fileNameForWindows(TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName())));
		try (OutputStream out = new FileOutputStream(cprFile)) {
			((AnalyRWorkBook) workbook).export(out);
			out.flush();
		}
		fileList.add(cprFile);
		FileEntry entry = new FileEntry(fileName + ".cpr", description, cprFile.getAbsolutePath());
		entry.setParentId(this.folderEntryId);
		if( folderEntryId != HIDE_FILEENTRY_PARENTID && ScheduleContext.createDAOSession().saveOrUpdate(entry)){
			ScheduleLinkOutput sl = new ScheduleLinkOutput(this.id, entry.getId());
			ScheduleContext.createDAOSession().saveOrUpdate(sl);
			EntryCache.cache(entry);
		}
		dealWithAnalyOutputFiles(workbook, entryTime, folder, fileList);
		return fileList.toArray(new File[fileList.size()]);
	}
	
	private void dealWithAnalyOutputFiles(AnalyWorkBook workbook, String entryTime, File folder, List<File> fileList) throws Exception {
		String fileName = TemplateUtils.render(this.baseFileName, Calculator.createCalculator());
		String path = fileNameForWindows(TemplateUtils.renderTpl(Calculator.createCalculator(), getBaseFileName()));
		outputFileFormat.output(workbook, folder, entryTime, path, fileName, description, fileList);
	}
	
	public void setId(long id){
		this.id = id;
	}
	
	public long getId(){
		return this.id;
	}

	public void setBaseFileName(String baseFileName) {
		this.baseFileName = baseFileName;
	}

	public String getBaseFileName() {
		return this.baseFileName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}
	
	public void setFolderEntryId(long parentEntryId) {
		this.folderEntryId = parentEntryId;
	}

	public long getFolderEntryId() {
		return this.folderEntryId;
	}

	public void setFileRepository(FileRepository fileRepo) {
		this.fileRepository = fileRepo;
	}

	public FileRepository getFileRepository() {
		return this.fileRepository;
	}
	
	public void setOutputFileFormat(OutputFormatProcessor formatConstant) {
		this.outputFileFormat = formatConstant;
	}

	public OutputFormatProcessor getOutputFileFormat() {
		return this.outputFileFormat;
	}

	public void setOutputFileActionList(FileActionList outputFileActionList) {
		// The default id is -1, so only an id of exactly 0 skips the delete. Every action the old
		// list holds has its row deleted by its class and id before the new list is kept.
		if (this.id != 0 && this.outputFileActionList != null) {
			int length = this.outputFileActionList.size();
			for (int i = 0; i < length; i++) {
				OutputFileAction outputAction = this.outputFileActionList.get(i);
				ScheduleContext.createDAOSession().deleteByPrimaryKey(outputAction.getClass(),
						outputAction.getId());
			}
		}
		this.outputFileActionList = outputFileActionList;
	}

	public FileActionList getOutputFileActionList() {
		return this.outputFileActionList;
	}
	public void synFileActionList(){
		if(outputFileActionList != null){
			outputFileActionList.synFileActionList();
		}
		
	}
	/**
	 * 生成一个尚不存在的文件，重名时改用前缀加时间和随机数命名
	 */
	private static File generateUnExsitFile(File folder, String entryTime, String ext, String path) {
		// The cleaned name is tried first. While that file exists, a name of entryTime, a
		// millisecond timestamp and a random number from 0 to 999 is tried instead: for example
		// entryTime_<timestamp>_417.cpr.
		File cprFile = new File(folder, path + ext);
		while(cprFile.exists()) {
			cprFile = new File(folder, entryTime + "_" + DateUtils.getDate2AllIncludeSSS(new Date()) + "_" + ScheduleConstants.RANDOM.nextInt(1000) + ext);
		}
		return cprFile;
	}


	/**
	 * Only baseFileName, description and the FileRepository child are read from XML. The format,
	 * actions, folder and username settings come only from the table mapping or JSON.
	 */
	public void readXML(XMLableReader r) {
		if (r.isAttr()) {
			String tmp;
			if ((tmp = r.getAttrAsString("baseFileName", null)) != null) {
				setBaseFileName(tmp);
			}
			if ((tmp = r.getAttrAsString("description", null)) != null) {
				setDescription(tmp);
			}

		} else if (r.isChildNode()) {
				if ("FileRepository".equals(r.getTagName())) {
					this.fileRepository = (FileRepository) r
							.readXMLObject(new FileRepository());
				}
			}
	}

	/**
	 * Writes the same three parts that readXML reads, with the repository nested inside the
	 * ScheduleOutput tag.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG)
				.attr("baseFileName", this.baseFileName)
				.attr("description", this.description);

		
		if (this.fileRepository != null) {
			this.fileRepository.writeXML(writer);
		}

		writer.end();
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof ScheduledOutput)) {
			return false;
		}
		
        ScheduledOutput fm = (ScheduledOutput)obj;            		

        // id, folderEntryId and the username settings take no part in equality.
        return ComparatorUtils.equals(this.baseFileName, fm.baseFileName)
				&& ComparatorUtils.equals(this.description, fm.description)
				&& ComparatorUtils.equals(this.fileRepository, fm.fileRepository)
				&& ComparatorUtils.equals(this.outputFileFormat, fm.outputFileFormat)
				&& ComparatorUtils.equals(this.outputFileActionList, fm.outputFileActionList);
        		
	}
	
	public Object clone() throws CloneNotSupportedException{
		// The repository, format and action list are cloned in turn, so the copy shares none of
		// these with the original.
		ScheduledOutput sco = (ScheduledOutput)super.clone();
		if(this.fileRepository != null) {
			sco.setFileRepository((FileRepository) this.fileRepository.clone());
		}

		if(this.outputFileFormat != null) {
			sco.setOutputFileFormat((OutputFormatProcessor) this.outputFileFormat.clone());
		}

		if(this.outputFileActionList != null) {
			// The field is assigned directly; the setter would delete the stored rows of the
			// action list shared from super.clone.
			sco.outputFileActionList = (FileActionList) this.outputFileActionList.clone();
		}

		return sco;
	}
	private String fileNameForWindows(String fileName) {
		// The ASCII colon becomes a full-width colon, and * " / \ > < ? | are removed: "a:b/c?"
		// becomes "a：bc".
		fileName = fileName.replaceAll(":", "：");
		fileName = fileName.replaceAll("\\*", "");
		fileName = fileName.replaceAll("\"", "");
		fileName = fileName.replaceAll("/","");
		fileName = fileName.replaceAll("\\\\","");
		fileName = fileName.replaceAll(">","");
		fileName = fileName.replaceAll("<","");
		fileName = fileName.replaceAll("\\?","");
		fileName = fileName.replaceAll("\\|","");
		return fileName;
	}

	public String getUsernames() {
		return usernames;
	}

	public void setUsernames(String usernames) {
		this.usernames = usernames;
	}

	public boolean isSendEmailByUsername() {
		return isSendEmailByUsername;
	}

	public void setSendEmailByUsername(boolean isSendEmailByUsername) {
		this.isSendEmailByUsername = isSendEmailByUsername;
	}

	public boolean isCreateCPRByUsername() {
		return isCreateCPRByUsername;
	}

	public void setCreateCPRByUsername(boolean isCreateCPRByUsername) {
		this.isCreateCPRByUsername = isCreateCPRByUsername;
	}
	
}
