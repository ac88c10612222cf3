/*
 * Builds the two texts shown when an action finishes: a multi-line message and a single-line event
 * string. Both start with the translated completion label and the action name. FormatResult
 * carries the pair, and ActionLauncher.processResult uses its event string.
 */
package com.renvaza.ihivision.model.actions;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.corba.project.ActionLaunchResult;

public class ActionLaunchResultFormatter {
    public static class FormatResult {
        public final String messageString;
        public final String eventString;

        FormatResult(String messageString, String eventString) {
            this.messageString = messageString;
            this.eventString = eventString;
        }
    }

    /**
     * Options are read from the configuration that ActionLauncher.getActionConfiguration finds by
     * result.actionName, so the action must exist in the preferences table.
     */
    public static FormatResult format(ActionConfiguration actionConfiguration, ActionLaunchResult result) {
        ActionConfiguration ac = ActionLauncher.getActionConfiguration(result.actionName);
        boolean generateEvent = (result.exitCode == 0) && (!ac.isDisplayEventOnlyOnFailure())
                || (result.exitCode != 0);
        boolean generateMsgBox = (result.exitCode == 0) && (!ac.isDisplayMsgBoxOnlyOnFailure())
                || (result.exitCode != 0);
        Translator tl = Translator.instance();
        String message = tl.getTranslation("EXTAPP_ACTION_COMPLETED") + ": " + ac.getName();
        String eventMessage = message;
        // Example with exit code 3: the message gains a blank line, then the translated
        // return-value label and ": 3". The event string gains ", " and the same text.
        if (ac.isProcessResultReturnCode()) {
            if (message.length() > 0) {
                message += "\n\n";
            }
            String rcMessage = Translator.instance().getTranslation("EXTAPP_PROCESS_RESULT_RVAL") + ": "
                    + result.exitCode;
            message += rcMessage;
            if (eventMessage.length() > 0) {
                eventMessage += ", ";
            }
            eventMessage += rcMessage;
        }
        // The message gets stdout and stderr as separate labelled blocks. The event string gets
        // both joined by one space, with no labels.
        if (ac.isProcessResultOuput()) {
            if (message.length() > 0) {
                message += "\n\n";
            }
            message += Translator.instance().getTranslation("EXTAPP_STD_OUTPUT") + ":\n" + result.stdout;
            message += "\n";
            message += Translator.instance().getTranslation("EXTAPP_ERR_OUTPUT") + ":\n" + result.stderr;
            if (eventMessage.length() > 0) {
                eventMessage += ", ";
            }
            eventMessage += result.stdout + " " + result.stderr;
        }
        return new FormatResult(message, eventMessage);
    }
}
