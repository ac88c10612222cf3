/*
 * Exception that bundles a list of failed password-change attempts and exposes them as
 * translatable message tokens.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.MessageTokensAble;

import java.util.ArrayList;
import java.util.List;

class AllFailedException extends Exception
    implements
    MessageTokensAble {

    final List<? extends Exception> causes;

    final List<String> causesMessages = new ArrayList<String>();

    /**
     * A timeout-caused failure becomes one token; any other is expanded into its list of message
     * strings, so there can be more tokens than causes.
     */
    AllFailedException(List<? extends Exception> causes) {
        this.causes = causes;
        for (Exception cause : causes) {
            if (ExceptionUtilities.isCausedByTimeout(cause)) {
                causesMessages.add("${CLMGMT_DEVICE_TIMEOUT}");
            } else {
                causesMessages.addAll(ExceptionUtilities.getExceptionStringList(cause));
            }
        }
    }

    @Override
    public List<String> getMessageTokens() {
        // The internal list itself is returned, not a copy.
        return causesMessages;
    }

}
