package com.fr.schedule.task;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.schedule.output.ScheduledOutput;

import java.sql.Types;

/**
 * A scheduled task: the reportlet it runs, its parameters (a JSON object; an array value makes
 * an array parameter), its trigger (a Quartz cron expression) and its output.
 */
public class ScheduleTask {

    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(ScheduleTask.class,
            new Table("fr_schedule_task"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("name", Types.VARCHAR, "name", new ColumnSize(255), false),
                    new CommonFieldColumnMapper("reportletPath", Types.VARCHAR, "reportletPath", new ColumnSize(1023), false),
                    new CommonFieldColumnMapper("parameters", Types.VARCHAR, "parameters", new ColumnSize(4000), true),
                    new CommonFieldColumnMapper("cronExpression", Types.VARCHAR, "cronExpression", new ColumnSize(255), false),
                    new CompatiableIDFCMapper(ScheduledOutput.class, "scheduledOutput", Types.BIGINT, "outputId", new ColumnSize(20), true),
            });

    private long id = -1;
    private String name;
    private String reportletPath;
    private String parameters;
    private String cronExpression;
    private ScheduledOutput scheduledOutput;
    //本次运行是第几次重启
    private int counts;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReportletPath() {
        return reportletPath;
    }

    public String getParameters() {
        return parameters;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public ScheduledOutput getScheduledOutput() {
        return scheduledOutput;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }
}
