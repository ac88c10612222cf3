/*
 * Event a performer fires with an action, a status, a progress value and text messages. All
 * constructors end in the list or single-message forms. Throwable forms turn the exception and its
 * causes into the message list.
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Action;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status;

import java.util.ArrayList;
import java.util.List;

public class PerformerStatusCB {
    public ConfigPerformer performer;
    public Action action;
    public Status status;
    public int progress;
    /**
     * Every constructor replaces or refills this default list.
     */
    public List<String> messages = new ArrayList<String>();

    public PerformerStatusCB(ConfigPerformer _performer, Action _objAction, Status _objStatus, int _objProgress, List<String> _messages) {
        performer = _performer;
        action = _objAction;
        status = _objStatus;
        progress = _objProgress;
        // The caller's list is kept by reference, so later changes to it show in the event.
        messages = _messages;
    }

    public PerformerStatusCB(ConfigPerformer _performer, Action _objAction, Status _objStatus, int _objProgress, String _singleMessage) {
        performer = _performer;
        action = _objAction;
        status = _objStatus;
        progress = _objProgress;
        // Clears the default list, so the event holds exactly this one message.
        setMessage(_singleMessage);
    }

    public PerformerStatusCB(ConfigPerformer _performer, Action _objAction, Status _objStatus, int _objProgress, Throwable _exeption) {
        // Messages come from the exception together with its cause chain.
        this(_performer, _objAction, _objStatus, _objProgress, toMessagesWithCauses(_exeption));
    }

    public PerformerStatusCB(ConfigPerformer _performer, Status _objStatus, Throwable _exeption) {
        // No action is known here, so action is null and progress is -1.
        this(_performer, null, _objStatus, -1, toMessagesWithCauses(_exeption));
    }

    public PerformerStatusCB(ConfigPerformer _performer, Action _objAction, Status _objStatus, int _objProgress) {
        // Leaves a list with one empty string, not an empty list.
        this(_performer, _objAction, _objStatus, _objProgress, "");
    }

    private void setMessage(String singleMessage) {
        messages.clear();
        messages.add(singleMessage);
    }

    private static List<String> toStackMessages(Throwable _exeption) {
        return ExceptionUtilities.getStackTraceBranchStringList(_exeption);
    }

    private static List<String> toMessagesWithCauses(Throwable _exeption) {
        return ExceptionUtilities.getExceptionStringListWithCauses(_exeption);
    }

    private static String toLastCauseMessage(Throwable _exeption) {
        return ExceptionUtilities.getLastCauseString(_exeption);
    }
}
