/*
 * Contract for accepting an add-new request carrying extra data, answering with a boolean.
 */
package com.renvaza.ihivision.gui.scheduler;

import java.util.List;

public interface ForceOpenAddNewSupported {

    public boolean forceAddNew(List additionalInfo);
}
