/*
 * Error-status message saying that a login over a protocol was refused for a user.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.renvaza.ihivision.multiconfig.exceptions.PerformerMessageException;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

class AuthFailException extends PerformerMessageException
{

    public AuthFailException(String protocol, String user)
    {

        this(protocol, user, null);
    }

    public AuthFailException(String protocol, String user, Exception cause)
    {
        // For example, protocol "ssh" and user "admin" give the text "ssh-${ACCESS_DENIED},
        // ${CM_USER}: admin".
        super(protocol+"-${ACCESS_DENIED}, ${CM_USER}: "+user, ObjectConfigStatus.Status.STATUS_ERROR, cause);
    }

}
