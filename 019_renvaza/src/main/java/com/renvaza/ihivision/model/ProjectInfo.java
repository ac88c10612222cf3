package com.renvaza.ihivision.model;

/**
 * Basic project info regarding the project load process and status
 *
 */
public interface ProjectInfo {
    /**
     * Get the time when the kernel process was started.
     *
     * Note: This might be different from the time when the user interface has been started.
     *
     * @return the time when the kernel process was started
     */
    long getInitTime();

    /**
     * Gets the name of the loaded project
     *
     * Note: the name of the project is not necessarily identical to that of the
     * corresponding project access node, since this might have been changed.
     *
     * @return the name of the loaded project
     */
    String getProjectName();

    /**
     * Textual status of the loaded project. getStatusReason gives the reason for it.
     */
    String getProjectStatus();

    /**
     * Reason for the status returned by getProjectStatus.
     */
    String getStatusReason();

    /**
     * Get the ID of the user interface process which accesses the project
     */
    String getReadableGuiId();
}
