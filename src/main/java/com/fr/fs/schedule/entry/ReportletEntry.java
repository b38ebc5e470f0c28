package com.fr.fs.schedule.entry;

import com.fr.base.Parameter;
import com.fr.fs.web.ShowType;
import com.fr.fs.web.platform.entry.MobileBaseEntry;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.sql.ResultSet;

/**
 * A report template of <env>/reportlets/, shown in its way with the parameters it hands on
 * (stored as a JSON array of {"name", "value"}).
 */
public class ReportletEntry extends MobileBaseEntry {
    public static final String TABLE_NAME = "fr_reportletentry";

    private String reportletPath;
    private ShowType showType = ShowType.PAGE;
    private String parameters;

    @Override
    public int getEntryType() {
        return 2;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getWebletPath() {
        return reportletPath;
    }

    @Override
    public ShowType getShowType() {
        return showType;
    }

    public boolean isReportletPage() {
        return showType == ShowType.PAGE;
    }

    public boolean isReportletWrite() {
        return showType == ShowType.WRITE;
    }

    public boolean isForm() {
        return showType == ShowType.FORM;
    }

    /**
     * The parameters it hands on to the report, in their order.
     */
    public TransmitParameters getTransmitParameters() throws Exception {
        JSONArray array = new JSONArray(parameters == null ? "[]" : parameters);
        Parameter[] result = new Parameter[array.length()];
        for (int i = 0; i < result.length; i++) {
            JSONObject jo = array.getJSONObject(i);
            result[i] = new Parameter(jo.getString("name"), jo.get("value"));
        }
        return new TransmitParameters(result);
    }

    @Override
    public String[] getColumns() {
        return append(super.getColumns(), "reportletPath VARCHAR(1023)", "showType INTEGER DEFAULT 0", "parameters VARCHAR(4096)");
    }

    @Override
    public Object[] getValues() throws Exception {
        return append(super.getValues(), reportletPath, showType.ordinal(), parameters);
    }

    @Override
    public void readValues(ResultSet rs) throws Exception {
        super.readValues(rs);
        reportletPath = rs.getString("reportletPath");
        showType = ShowType.values()[rs.getInt("showType")];
        parameters = rs.getString("parameters");
    }

    /**
     * The transmit parameters of an entry.
     */
    public static class TransmitParameters {
        private final Parameter[] parameters;

        public TransmitParameters(Parameter[] parameters) {
            this.parameters = parameters;
        }

        public Parameter[] toArray() {
            return parameters;
        }
    }
}
