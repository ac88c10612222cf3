/*
 * Signals that login was refused for each credential pair tried, keeping those refusals as causes.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import java.util.List;

class AllCredentialsFailedException extends AllFailedException
{

    public AllCredentialsFailedException(List<AuthFailException> causes)
    {
        super(causes);
    }


}
