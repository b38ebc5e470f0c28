/*
 * Stand-in for the base library's logger: hands on to java.util.logging, keeps its last lines
 * and the visit record manager.
 */
package com.fr.general;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class FRLogger {
    private static final FRLogger LOGGER = new FRLogger();

    private final Logger logger = Logger.getLogger("com.fr");
    private final RecordManager recordManager = new RecordManager();
    private final Deque<String> recentLines = new ArrayDeque<String>();

    public FRLogger() {
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                if (isLoggable(record)) {
                    synchronized (recentLines) {
                        recentLines.addLast(getFormatter().format(record));
                        if (recentLines.size() > 100) {
                            recentLines.removeFirst();
                        }
                    }
                }
            }

            public void flush() {
            }

            public void close() {
            }
        };
        handler.setFormatter(new SimpleFormatter());
        logger.addHandler(handler);
    }

    public static FRLogger getLogger() {
        return LOGGER;
    }

    public void error(String message) {
        logger.log(Level.SEVERE, message);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void log(Level level, String message) {
        logger.log(level, message);
    }

    public RecordManager getRecordManager() {
        return recordManager;
    }

    public void setLevel(Level level) {
        logger.setLevel(level);
    }

    /**
     * The last 100 records logged, oldest first.
     */
    public List<String> getRecentLines() {
        synchronized (recentLines) {
            return new ArrayList<String>(recentLines);
        }
    }

    /**
     * Logs how a run of the scheduled task went.
     */
    public void scheduleInfo(String taskName, String info) {
        info("[Schedule] " + taskName + ": " + info);
    }

    public void scheduleError(String taskName, String info, Throwable e) {
        error("[Schedule] " + taskName + ": " + info, e);
    }
}
