package com.fr.schedule.plugin;

/**
 * A plug-in that adds a kind of output file action.
 */
public interface OutputFileActionProvider {
    Class classForOutputFileAction();
}
