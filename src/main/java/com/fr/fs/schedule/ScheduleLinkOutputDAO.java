package com.fr.fs.schedule;

import java.util.Collections;
import java.util.List;

/**
 * Reads the links of the scheduled outputs.
 */
public class ScheduleLinkOutputDAO {
    private static final ScheduleLinkOutputDAO INSTANCE = new ScheduleLinkOutputDAO();

    public static ScheduleLinkOutputDAO getInstance() {
        return INSTANCE;
    }

    /**
     * The links of the output, oldest first.
     */
    public List findByOutputId(long outputId) {
        return ScheduleContext.createDAOSession().listByFieldValues(ScheduleLinkOutput.class, Collections.singletonMap("outputId", outputId));
    }
}
