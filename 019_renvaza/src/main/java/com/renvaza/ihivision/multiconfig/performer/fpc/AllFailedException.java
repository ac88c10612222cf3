/*
 * Collects the exceptions of several failed attempts and turns them into message tokens for
 * display. The constructor walks the causes once, in order. A cause that stems from a timeout
 * contributes only the ${CLMGMT_DEVICE_TIMEOUT} token. Any other cause contributes every string
 * ExceptionUtilities lists for it.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.MessageTokensAble;

import java.util.ArrayList;
import java.util.List;

class AllFailedException extends Exception implements MessageTokensAble
{
    final List<? extends Exception> causes;
    final List<String> causesMessages = new ArrayList<>();

    AllFailedException(List<? extends Exception> causes)
    {
        this.causes = causes;

        for(Exception cause : causes)
        {
            if (ExceptionUtilities.isCausedByTimeout(cause))
            {
                causesMessages.add("${CLMGMT_DEVICE_TIMEOUT}");
                continue;
            }

            causesMessages.addAll(ExceptionUtilities.getExceptionStringList(cause));
        }
    }

    public List<String> getMessageTokens()
    {
        // Returns the list built in the constructor itself, so its order follows the order of the
        // causes.
        return causesMessages;
    }

}
