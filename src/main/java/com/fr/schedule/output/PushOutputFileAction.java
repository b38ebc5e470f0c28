/*
 * Defines a schedule output action that carries only a text content string and touches no files:
 * getFilesToDealWith returns an empty array and doFileAction does nothing. Its id and content are
 * stored in the fr_schedule_push table through OBJECT_MAPPER. The content passes to and from the
 * front end as JSON under the tag "pushAction".
 */
package com.fr.schedule.output;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.schedule.util.ScheduleLogUtils;

import java.io.File;
import java.sql.Types;

/**
  * 推送内容
 *
 */
public class PushOutputFileAction extends AbstractOutputFileAction{
	
	public static final String TABLE_NAME = "fr_schedule_push";
	
	/**
	 * Starts at -1 until a stored id is assigned through setId.
	 */
	private long id = -1;
	
	public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(PushOutputFileAction.class,
			new Table(TABLE_NAME),
			new FieldColumnMapper[] {
				new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true), 
				new CommonFieldColumnMapper("content", Types.VARCHAR, "content", new ColumnSize(255), true),
			}
	);
	
	public ObjectTableMapper objectTableMapper2Register(){
		return OBJECT_MAPPER;
	}

	private String content;
	
	/**
	 * Asks for no files, whatever it is given.
	 */
	public File[] getFilesToDealWith(File[] files) {
		return new File[0];
	}

	/**
	 * Returns null, so this action adds no foreign key column to the output table.
	 */
	public CompatiableIDFCMapper getExtraOutputFileActionForeignKey() {
		return null;
	}

	public void doFileAction(File[] files) throws Exception {
	}

	/**生成推送内容的json配置
	 */
	public JSONObject createJSONConfig() throws JSONException {
		// Writes only the content and not the id, so analyzeJSON on this output finds no "id" and
		// builds a new instance.
		JSONObject jo = new JSONObject();
		jo.put("content",content);
		return jo;
	}
	
	public String getJsonTag() {
		return "pushAction";
	}
	
	/**
	 * 解析推送内容的json配置
	 */
	@SuppressWarnings("unused")
	public OutputFileAction analyzeJSON(JSONObject jo) {
		try {
			PushOutputFileAction fileAction = null;
			// With an "id", the stored action is loaded through a DAO session and only its content
			// is overwritten; otherwise a fresh instance is filled in.
			if (jo.has("id")) {
				fileAction = (PushOutputFileAction)ScheduleContext.createDAOSession().load(PushOutputFileAction.class, jo.getLong("id"));
			} else {
				fileAction = new PushOutputFileAction();
			}
			String content = jo.getString("content");
			fileAction.setContent(content);
			return fileAction;
		} catch (JSONException e) {
			// A missing "content" key ends up here: the error is logged and null is returned
			// instead of an action.
			ScheduleLogUtils.error(e);
			return null;
		}
	}

	/**
	 * 推送内容不是通知邮件，始终返回false
	 */
	public boolean isEmailNotification() {
		return false;
	}
	
	
	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id=id;
	}

}
