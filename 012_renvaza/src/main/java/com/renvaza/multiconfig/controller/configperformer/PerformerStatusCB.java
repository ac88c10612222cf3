package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.common.utils.translation.MessageTokensAble;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple structure which represents the status of the performers operations.
 * 
 */
public class PerformerStatusCB
{


    /**
     * Higher Layer Object.
     */
    public ConfigPerformer                   performer;

    /**
     * Current action related information.
     */
    public ObjectConfigStatus.Action action;

    /**
     * Current status of the performer.
     */
    public ObjectConfigStatus.Status status;

    /**
     * Current action progress in % [0 ...100].
     */
    public int                               progress;


    /**
     * status messages.
     */
    public List<String>                      messages  = new ArrayList<String>();



    /**
     * Constructor.
     * 
     * @param _performer
     *            The performer.
     * @param _objAction
     *            The current action of the performer.
     * @param _objStatus
     *            The current status of the performer.
     * @param _objProgress
     *            The progress of the current action of the performer.
     * @param _messages
     *            The status messages.
     */
    public PerformerStatusCB(final ConfigPerformer _performer,
        final ObjectConfigStatus.Action _objAction, final ObjectConfigStatus.Status _objStatus,
        final int _objProgress, final List<String> _messages)
    {
        // The caller's list is stored directly, replacing the initial empty list. Later changes to
        // either list show up in this status.
        this.performer = _performer;
        this.action = _objAction;
        this.status = _objStatus;
        this.progress = _objProgress;
        this.messages = _messages;
    }

    /**
     * Constructor.
     * 
     * @param _performer
     *            The performer.
     * @param _objAction
     *            The current action of the performer.
     * @param _objStatus
     *            The current status of the performer.
     * @param _objProgress
     *            The progress of the current action of the performer.
     * @param _singleMessage
     *            The status message.
     */
    public PerformerStatusCB(final ConfigPerformer _performer,
        final ObjectConfigStatus.Action _objAction, final ObjectConfigStatus.Status _objStatus,
        final int _objProgress, final String _singleMessage)
    {
        this.performer = _performer;
        this.action = _objAction;
        this.status = _objStatus;
        this.progress = _objProgress;
        // Afterwards the messages hold exactly one entry, even for an empty string.
        this.setMessage(_singleMessage);
    }

    /**
     * Constructor.
     * 
     * @param _performer
     *            The performer.
     * @param _objAction
     *            The current action of the performer.
     * @param _objStatus
     *            The current status of the performer.
     * @param _objProgress
     *            The progress of the current action of the performer.
     * @param _exeption
     *            The exception whose messages become the status messages.
     */
    public PerformerStatusCB(final ConfigPerformer _performer,
        final ObjectConfigStatus.Action _objAction, final ObjectConfigStatus.Status _objStatus,
        final int _objProgress, final Throwable _exeption)
    {
        // Messages come from the exception and its chained causes, not from its stack trace.
        this(_performer, _objAction, _objStatus, _objProgress, toMessagesWithCauses(_exeption));
    }

    /**
     * Constructor.
     * 
     * @param _performer
     *            The performer.
     * @param _objAction
     *            The current action of the performer.
     * @param _objStatus
     *            The current status of the performer.
     * @param _objProgress
     *            The progress of the current action of the performer.
     * @param tokenable
     *            The source of the status message token.
     */
    public PerformerStatusCB(final ConfigPerformer _performer,
        final ObjectConfigStatus.Action _objAction, final ObjectConfigStatus.Status _objStatus,
        final int _objProgress, final MessageTokenable tokenable)
    {
        // The source's message token becomes the status message.
        this(_performer, _objAction, _objStatus, _objProgress, tokenable.getMessageToken());
    }

    /**
     * Passes the source's message tokens on to the matching constructor.
     */
    public PerformerStatusCB(final ConfigPerformer _performer,
        final ObjectConfigStatus.Action _objAction, final ObjectConfigStatus.Status _objStatus,
        final int _objProgress, final MessageTokensAble tokensAble)
    {
        this(_performer, _objAction, _objStatus, _objProgress, tokensAble.getMessageTokens());
    }

    /**
     * Constructor.
     * 
     * @param performer
     *            The performer.
     * @param objStatus
     *            The current status of the performer.
     * @param singleMessage
     *            The status message.
     */
    public PerformerStatusCB(final ConfigPerformer performer,
        final ObjectConfigStatus.Status objStatus, final String singleMessage)
    {
        // No action, and a progress of -1, which lies outside the 0..100 range used by the action
        // constructors.
        this(performer, null, objStatus, -1, singleMessage);
    }

    /**
     * Constructor.
     * 
     * @param _performer
     *            The performer.
     * @param _objStatus
     *            The current status of the performer.
     * @param _exeption
     *            The exception that has occurred and the operation of the performer failed.
     */
    public PerformerStatusCB(final ConfigPerformer _performer,
        final ObjectConfigStatus.Status _objStatus, final Throwable _exeption)
    {
        // Like the message variant: no action and a progress of -1, with the messages taken from
        // the exception and its causes.
        this(_performer, null, _objStatus, -1, toMessagesWithCauses(_exeption));
    }

    /**
     * Constructor.
     * 
     * @param _performer
     *            The performer.
     * @param _objAction
     *            The current action of the performer.
     * @param _objStatus
     *            The current status of the performer.
     * @param _objProgress
     *            The progress of the current action of the performer.
     */
    public PerformerStatusCB(final ConfigPerformer _performer,
        final ObjectConfigStatus.Action _objAction, final ObjectConfigStatus.Status _objStatus,
        final int _objProgress)
    {
        // The message list holds one empty string, not zero entries.
        this(_performer, _objAction, _objStatus, _objProgress, "");
    }

    /**
     * Replaces the status messages with the given single message.
     * 
     * @param singleMessage
     *            The status message.
     */
    private void setMessage(final String singleMessage)
    {
        // The list is cleared in place before the add, so it ends with a single message.
        this.messages.clear();
        this.messages.add(singleMessage);
    }

    /**
     * Converts the given exception into a list of message strings which are filled with the stack trace information.
     * 
     * @param _exeption
     *            The exception for conversion.
     * @return A list of message strings representing the stack trace information.
     */
    private static List<String> toStackMessages(final Throwable _exeption)
    {
        return ExceptionUtilities.getStackTraceBranchStringList(_exeption);
    }

    /**
     * Converts the given exception and its causes into a list of message strings.
     * 
     * @param _exeption
     *            The exception for conversion.
     * @return A list of message strings representing the exception and its causes.
     */
    private static List<String> toMessagesWithCauses(final Throwable _exeption)
    {
        return ExceptionUtilities.getExceptionStringListWithCauses(_exeption);
    }

    /**
     * Converts the last(root) cause from the given exception into a string.
     * 
     * @param _exeption
     *            The exception for conversion.
     * @return A string representing the last cause.
     */
    private static String toLastCauseMessage(final Throwable _exeption)
    {
        return ExceptionUtilities.getLastCauseString(_exeption);
    }
}
