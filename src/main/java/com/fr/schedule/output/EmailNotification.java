package com.fr.schedule.output;

import com.fr.base.ConfigManager;
import com.fr.base.TemplateUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.schedule.util.ScheduleLogUtils;
import com.fr.script.Calculator;

import java.io.File;
import java.sql.Types;
import java.util.Map;

/**
 * Mails the output files through the SMTP server of the email settings. The subject and the
 * text take ${name} from the report's parameters; with the preview on, the mail also carries the
 * report's text and its PNG preview.
 */
public class EmailNotification extends AbstractOutputFileAction {

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(EmailNotification.class,
            new Table("fr_schedule_email"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("toAddress", Types.VARCHAR, "toAddress", new ColumnSize(1023), true),
                    new CommonFieldColumnMapper("subject", Types.VARCHAR, "subject", new ColumnSize(255), true),
                    new CommonFieldColumnMapper("content", Types.VARCHAR, "content", new ColumnSize(4000), true),
                    new CommonFieldColumnMapper("canPreviewAttach", Types.BOOLEAN, "preview", new ColumnSize(1), true),
            });

    private long id = -1;
    //收件人地址, 逗号分隔
    private String toAddress;
    private String subject;
    private String content;
    private boolean canPreviewAttach;
    private Map parameters;
    private ResultWorkBook book;

    public long getId() {
        return id;
    }

    public String getJsonTag() {
        return "emailAction";
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("toAddress", toAddress).put("subject", subject)
                .put("content", content).put("preview", canPreviewAttach);
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        try {
            EmailNotification email = new EmailNotification();
            email.toAddress = jo.getString("toAddress");
            email.subject = jo.optString("subject", "");
            email.content = jo.optString("content", "");
            email.canPreviewAttach = jo.optBoolean("preview");
            return email;
        } catch (JSONException e) {
            ScheduleLogUtils.error(e);
            return null;
        }
    }

    /**
     * The addresses the mail goes to, comma separated.
     */
    public String getNeedMailUser() {
        return toAddress;
    }

    public boolean getCanPreviewAttach() {
        return canPreviewAttach;
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    public void setBook(ResultWorkBook book) {
        this.book = book;
    }

    public void doFileAction(File[] files) throws Exception {
        doFileAction(files, toAddress);
    }

    /**
     * Mails the files to the addresses.
     */
    public void doFileAction(File[] files, String address) throws EmailException {
        Calculator calculator = parameters == null ? Calculator.createCalculator() : Calculator.createCalculator(parameters);
        String text = TemplateUtils.render(content, calculator);
        if (canPreviewAttach && book != null) {
            text += "\n\n" + book.getText();
        }
        try {
            ConfigManager.getInstance().getEmailManager().send(address, TemplateUtils.render(subject, calculator), text, files);
        } catch (Exception e) {
            throw new EmailException("[Schedule] Mail to " + address + " failed: " + e.getMessage(), e);
        }
    }
}
