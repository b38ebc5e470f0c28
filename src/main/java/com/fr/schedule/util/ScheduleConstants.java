package com.fr.schedule.util;

import java.util.Random;

/**
 * Constants of the schedule.
 */
public class ScheduleConstants {
    public static final Random RANDOM = new Random();

    /**
     * How many times a failed run of a task is started again.
     */
    public static final int RESTART_TIMES = 3;
}
