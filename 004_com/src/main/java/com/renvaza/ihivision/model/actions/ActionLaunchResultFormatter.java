package com.renvaza.ihivision.model.actions;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.corba.project.ActionLaunchResult;

/**
 * Formats the result of an external application.
 * 
 */
public class ActionLaunchResultFormatter {
    
    /**
     * Immutable pair of texts built for one finished action: one text for a message box and one
     * for a single event line.
     */
    public static class FormatResult {
        /** message which will be displayed in a message box */
        final public String messageString;
        /** message which will be displayed as an event */
        final public String eventString;
        
        FormatResult(String messageString, String eventString) {
            this.messageString = messageString;
            this.eventString = eventString;
        }
    }
    
    /**
     * Formats the result 
     * @param ac the action configuration
     * @param result the system results
     * @return the formatted result 
     */
    public static FormatResult format(ActionConfiguration ac, ActionLaunchResult result) {
        // result.actionName must name a configured action, since getActionConfiguration returns
        // null for an unknown name and the next line dereferences it.
        ActionConfiguration actionConfig = ActionLauncher.getActionConfiguration(result.actionName);
        boolean showEvent = (result.exitCode == 0 && !actionConfig.isDisplayEventOnlyOnFailure()) || (result.exitCode != 0);
        boolean showMsgBox = (result.exitCode == 0 && !actionConfig.isDisplayMsgBoxOnlyOnFailure()) || (result.exitCode != 0);

        Translator translator = Translator.instance();

        // first line displays which action is finished
        String msgString = translator.getTranslation("EXTAPP_ACTION_COMPLETED") + ": " + actionConfig.getName();   //$NON-NLS-1$ $NON-NLS-2$
        // Both texts start with the same first line. The message box separates later parts with
        // blank lines, while the event text uses ", " so it stays on one line.
        String eventString = msgString;

        if (actionConfig.isProcessResultReturnCode()) {
            msgString += (msgString.length() > 0) ? "\n\n" : ""; //$NON-NLS-1$ $NON-NLS-2$
            final String rc = Translator.instance().getTranslation("EXTAPP_PROCESS_RESULT_RVAL") + ": " + result.exitCode; //$NON-NLS-1$ $NON-NLS-2$
            msgString += rc;
            eventString += (eventString.length() > 0) ? ", " : ""; //$NON-NLS-1$ $NON-NLS-2$
            eventString += rc;
        }

        if (actionConfig.isProcessResultOuput()) {
            msgString += (msgString.length() > 0) ? "\n\n" : ""; //$NON-NLS-1$ $NON-NLS-2$
            // The message box gets the stdout heading, newline, stdout, newline, then the stderr
            // heading, newline, stderr. The event gets stdout and stderr joined by one space.
            msgString += Translator.instance().getTranslation("EXTAPP_STD_OUTPUT") + ":\n" + result.stdout; //$NON-NLS-1$ 
            msgString += "\n"; //$NON-NLS-1$ 
            msgString += Translator.instance().getTranslation("EXTAPP_ERR_OUTPUT") + ":\n" + result.stderr; //$NON-NLS-1$
            eventString += (eventString.length() > 0) ? ", " : ""; //$NON-NLS-1$ $NON-NLS-2$
            eventString += result.stdout + " " + result.stderr; //$NON-NLS-1$ $NON-NLS-2$

        }
        return new FormatResult(msgString, eventString);

    }
}
