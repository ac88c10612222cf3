package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public class ActionSequence implements IExecutable
{
    // LOGGER
    protected static Logger LOGGER = LogHelper.getMyLogger(ActionSequence.class);

    private boolean ignoreError = false;

    private List<IExecutable> actions = new ArrayList<IExecutable>();

    public boolean add(IExecutable action)
    {
        return actions.add(action);
    }

    public void add(int index, IExecutable action)
    {
        actions.add(index, action);
    }

    public void execute(ActionContext actionContext) throws ActionException
    {
        LOGGER.fine("executing following sequence (" + this.actions.size() + ")");
        IExecutable currentAction;
        float progressPercentage = 0f;
        // With four actions the step is 25, so progress is reported as 0, 25, 50 and 75. An empty
        // list never enters the loop.
        final float step = 100f / this.actions.size();
        for (Iterator<IExecutable> iter = this.actions.iterator(); iter.hasNext();)
        {
            currentAction = iter.next();

            LOGGER.fine(currentAction.toString());

            Throwable error = null;

            try
            {
                currentAction.execute(actionContext);
            }
            catch (Throwable th)
            {
                // The flag is cleared on any failure, even an ignored one, and this loop never
                // sets it back.
                actionContext.setSuccessful(false);
                String msg;
                Throwable cause = null;
                if ((cause = ExceptionUtilities.findCause(th, TimeoutPduException.class)) != null)
                {
                    msg = cause.toString();
                }
                else if ((cause = ExceptionUtilities.findCause(th, FileNotFoundException.class)) != null)
                {
                    msg = cause.getLocalizedMessage();
                }
                else
                {
                    msg = ExceptionUtilities.getStackTraceBranchString(th);
                }
                // Stored even when the error is ignored, overwriting any earlier message under
                // ERROR_MESSAGE.
                actionContext.getDictionary().put(BaseCommand.ErrorMessageToken, msg);
                error = th;

                // Timeouts will be converted into TimeoutExceptions
                if (ExceptionUtilities.isCausedBy(th, TimeoutPduException.class))
                {
                    // The original stays as cause, so callers can test for TimeoutException
                    // without knowing SNMP types.
                    error = new TimeoutException();
                    error.initCause(th);
                }
            }

            if (error != null)
            {
                if (!ignoreError)
                {
                    throw new RuntimeException("Action failed, sequence stopped in action: " + currentAction.toString(), error);
                }
                else
                {
                    LOGGER.info(currentAction.toString() + " failure ignored; continue.");
                }
            }

            // Reached with a non-null error only when ignoreError is set; otherwise the throw
            // above ends the sequence first.
            actionContext.progress((int) progressPercentage, error);
            progressPercentage += step;
        }
        LOGGER.fine("...beendet; erfolgreich: " + actionContext.isSuccessful());
    }

    /**
     * @param value sets the ignoreError flag, default is false
     */
    public void setIgnoreError(boolean value)
    {
        ignoreError = value;
    }
}
