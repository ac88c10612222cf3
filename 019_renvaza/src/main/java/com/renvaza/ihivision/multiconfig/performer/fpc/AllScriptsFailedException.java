/*
 * Signals that no ssh script matched its opening prompts, holding each ExpectTextNotFound as a
 * cause.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.renvaza.common.utils.expectit.ExpectTextNotFound;

import java.util.List;

class AllScriptsFailedException extends AllFailedException
{

    public AllScriptsFailedException(List<ExpectTextNotFound> causes)
    {
        super(causes);
    }


}
