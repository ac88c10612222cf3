/*
 * Runs a list of executables in order against one shared ActionContext and reports a percentage
 * through context.progress after each step. A failing step marks the context unsuccessful and
 * writes ERROR_MESSAGE to its dictionary. The sequence then either stops with a RuntimeException
 * or, when ignoreError is set, logs the failure and goes on with the next step.
 */
package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public class ActionSequence implements IExecutable {
    
    protected static Logger LOGGER = LogHelper.getMyLogger(ActionSequence.class);

    private boolean ignoreError = false;

    private List<IExecutable> actions = new ArrayList<IExecutable>();
    
    public ActionSequence() {
    }
    
    public boolean add(IExecutable executable) {
        return actions.add(executable);
    }

    public void add(int index, IExecutable executable) {
        actions.add(index, executable);
    }
    /**
     * Diese Methode führt eine Reihe von Actions als Paket aus.
     * Bei Fehlern
     *  - erfolgt eine Meldung  
     *  - entsprechend der Einstellung von ignoreError     
     *      - wird die Reihe der Actions mit einer RuntimeException beendet(ignoreError == false) oder
     *      - werden die Actions weiter ausgefuehrt(ignoreError == true)
     * 
     */
    @Override
    public void execute(ActionContext context) throws ActionException {

	LOGGER.fine("executing following sequence (" + actions.size() + ")");

        float flPrg = 0;
        // This is the share per step: with 4 actions it is 25, and progress receives 0, 25, 50 and
        // 75 but never 100. An empty list gives Infinity, but the loop then never runs.
        float flSteps = 100f / actions.size();

        for (IExecutable element : actions) {
	    LOGGER.fine(element.toString());
            Throwable failure = null;
            try {
                element.execute(context);
            } catch (Throwable ex) {
	        //Fehlermeldung setzen
                context.setSuccessful(false);
		Throwable temp;
		String message = "";
		// The message prefers a timeout anywhere in the cause chain, then a missing file, and
		// otherwise falls back to the stack trace branch text.
		if ((temp = ExceptionUtilities.findCause(ex, TimeoutPduException.class)) != null) {
		    message = temp.toString();
		} else if ((temp = ExceptionUtilities.findCause(ex, FileNotFoundException.class)) != null) {
		    message = temp.getLocalizedMessage();
		} else {
		    message = ExceptionUtilities.getStackTraceBranchString(ex);
		}
		context.getDictionary().put("ERROR_MESSAGE", message);
                failure = ex;
                // Timeouts are passed on as the standard TimeoutException, with the original chain
                // kept as its cause.
                if (ExceptionUtilities.isCausedBy(ex, TimeoutPduException.class)) {
                    failure = new TimeoutException();
                    failure.initCause(ex);
                }
            }
            if (failure != null) {
                //Fehlermeldung über Beenden bei Fehler  ausgeben
                if (!ignoreError) {
                    // This exception is unchecked, so it bypasses the ActionException signature;
                    // the remaining steps and this step's progress report are skipped.
                    throw new RuntimeException("Action failed, sequence stopped in action: " + element.toString(), failure);
                } else {
		    LOGGER.info(element.toString() + " failure ignored; continue.");
                }
            }
	    //Fortschritt melden
            context.progress((int) flPrg, failure);
            flPrg += flSteps;
        }

	LOGGER.fine("...beendet; " + "erfolgreich: " + context.isSuccessful());
    }



    public void setIgnoreError(boolean ignoreError) {
        this.ignoreError = ignoreError;
    }
}
