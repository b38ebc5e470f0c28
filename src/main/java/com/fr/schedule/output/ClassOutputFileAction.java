package com.fr.schedule.output;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.schedule.util.ScheduleLogUtils;

import java.io.File;
import java.sql.Types;

/**
 * Hands the output files to a class of the user's, named by its full name; the class is an
 * OutputFileAction with a public constructor without arguments.
 */
public class ClassOutputFileAction extends AbstractOutputFileAction {

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(ClassOutputFileAction.class,
            new Table("fr_schedule_class"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("className", Types.VARCHAR, "className", new ColumnSize(255), true),
            });

    private long id = -1;
    private String className;

    public long getId() {
        return id;
    }

    public String getJsonTag() {
        return "classAction";
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("className", className);
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        try {
            ClassOutputFileAction action = new ClassOutputFileAction();
            action.className = jo.getString("className");
            return action;
        } catch (JSONException e) {
            ScheduleLogUtils.error(e);
            return null;
        }
    }

    public void doFileAction(File[] files) throws Exception {
        OutputFileAction action = (OutputFileAction) GeneralUtils.classForName(className).getDeclaredConstructor().newInstance();
        action.doFileAction(files);
    }
}
