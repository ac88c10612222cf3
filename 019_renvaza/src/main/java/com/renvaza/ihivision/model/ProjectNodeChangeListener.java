package com.renvaza.ihivision.model;

/**
 * Interface to register for changes of project node data model.
 *
 */
public interface ProjectNodeChangeListener {
    /**
     * Each callback receives the previous value first, then the new one.
     */
    void projectStatusChanged(int oldStatus, int newStatus);

    void projectStatusReasonChanged(String oldStatusReason, String newStatusReason);

    void projectStatusChangedFlagChanged(boolean oldStatusChanged, boolean newStatusChanged);

    void projectLabelChanged(String oldLabel, String newLabel);
}
