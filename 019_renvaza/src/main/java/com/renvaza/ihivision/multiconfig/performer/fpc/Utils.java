/*
 * Holds helper checks shared by the ssh paths.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.jcraft.jsch.JSchException;

public class Utils
{

    /**
     * True when ExceptionUtilities finds "auth fail" or "auth cancel" as a JSchException message
     * in the exception's causes.
     */
    static boolean isAuthorizationFailure(JSchException ex)
    {
        return ExceptionUtilities.isCausedByMsg(ex, JSchException.class, "auth fail") ||
                ExceptionUtilities.isCausedByMsg(ex, JSchException.class, "auth cancel");
    }

}
