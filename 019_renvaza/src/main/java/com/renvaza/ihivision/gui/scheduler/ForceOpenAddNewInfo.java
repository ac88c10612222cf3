/*
 * Holds a scheduler tab index and an untyped list of extra data in final fields;
 * SchedulerClientBackend stores one through setForceOpenNewDialogInfo for later retrieval.
 */
package com.renvaza.ihivision.gui.scheduler;

import java.util.List;

public class ForceOpenAddNewInfo {

    private final int schedulerTabIndex;
    private final List additinonalInfo;

    public ForceOpenAddNewInfo(int schedulerTabIndex, List additinonalInfo) {
        this.schedulerTabIndex = schedulerTabIndex;
        this.additinonalInfo = additinonalInfo;
    }

    public int getSchedulerTabIndex() {
        return schedulerTabIndex;
    }

    public List getAdditinonalInfo() {
        return additinonalInfo;
    }
}
