/*
 * Note-level message ${MC_PASSWORD_NO_CHANGE}, raised when the device answers without demanding a
 * password change.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.renvaza.ihivision.multiconfig.exceptions.PerformerMessageException;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

class NotInFpcMode extends PerformerMessageException
{

    public NotInFpcMode()
    {
        super("${MC_PASSWORD_NO_CHANGE}", ObjectConfigStatus.Status.STATUS_NOTE);
    }


}
