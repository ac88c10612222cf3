package com.renvaza.multiconfig.model.objconfstatus;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.multiconfig.model.ConfigIdentity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A basic representation of an Config-Procedure-Status.
 */
public class ProcedureCBData implements ObjectConfigStatus {

    private ConfigIdentity configIdentity = null;
    private Action         action         = null;
    private Status         status         = null;
    private int            progress       = 0;

    private final List<String> messages = new ArrayList<String>();

    //
    // ctors for Procedure context
    //

    public ProcedureCBData() {
    }

    /**
     * instance construct for given list of messages.
     * @param _configIdentity
     * @param _objAction
     * @param _objStatus
     * @param _objProgress
     * @param _messages
     */
    public ProcedureCBData(final ConfigIdentity _configIdentity, final Action _objAction, final Status _objStatus, final int _objProgress,
            final List<String> _messages) {
        configIdentity = _configIdentity;
        action         = _objAction;
        status         = _objStatus;
        progress       = _objProgress;
        messages.addAll(_messages);
    }

    public ProcedureCBData(final ConfigIdentity _configIdentity, final Action _objAction, final Status _objStatus, final int _objProgress,
            final String[] _messages) {
        this(_configIdentity, _objAction, _objStatus, _objProgress, Arrays.asList(_messages));
    }

    public ProcedureCBData(final ConfigIdentity _configIdentity, final Action _objAction, final Status _objStatus, final int _objProgress,
            final String _singleMessage) {
        configIdentity = _configIdentity;
        action         = _objAction;
        status         = _objStatus;
        progress       = _objProgress;
        if (_singleMessage != null && _singleMessage.length() > 0) {
            messages.add(_singleMessage);
        }
    }

    public ProcedureCBData(final ConfigIdentity _configIdentity, final Action _objAction, final Status _objStatus, final int _objProgress,
            final Throwable _exeption) {
        this(_configIdentity, _objAction, _objStatus, _objProgress, toMessagesWithCauses(_exeption));
    }

    public ProcedureCBData(final ConfigIdentity _configIdentity, final Action _objAction, final Status _objStatus, final int _objProgress) {
        configIdentity = _configIdentity;
        action         = _objAction;
        status         = _objStatus;
        progress       = _objProgress;
    }

    public ProcedureCBData(final ConfigIdentity _configIdentity, final Action _objAction, final Status _objStatus) {
        configIdentity = _configIdentity;
        action         = _objAction;
        status         = _objStatus;
    }


    @Override
    public ConfigIdentity getConfigIdentity() {
        return configIdentity;
    }

    @Override
    public Action getObjAction() {
        return action;
    }

    @Override
    public Status getObjStatus() {
        return status;
    }

    @Override
    public int getObjProgress() {
        return progress;
    }

    @Override
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public boolean update(final ObjectConfigStatus _source) {
        boolean dirty = false;

        if ((_source.getObjStatus().equals(Status.STATUS_NEW))
                || (_source.getObjStatus().equals(Status.STATUS_BUSY) && (_source.getObjProgress() == 0))) {
            dirty = true;
            messages.clear();
        }

        if (_source.getMessages().size() > 0 && _source.getMessages().get(0).length() > 0) {
            dirty = true;

            if (messages.size() > 0) {
                messages.add(0, "");
            }
            messages.addAll(0, _source.getMessages());

            final DateFormat formater = new SimpleDateFormat("HH:mm:ss.SSS");
            final String     time     = formater.format(new Date(System.currentTimeMillis()));
            messages.add(0, "!" + time+ ": " + "${CLMGMT_" + _source.getObjStatus().name() + "}");
        }
        if (getObjStatus() == null || !(getObjStatus().equals(_source.getObjStatus()))
                && (_source.getObjStatus().equals(Status.STATUS_NEW)
                        || (_source.getObjStatus().equals(Status.STATUS_BUSY)
                                && (_source.getObjProgress() == 0)) || (_source.getObjStatus().ordinal() > status.ordinal()))) {
            dirty = true;
            status = _source.getObjStatus();
        }
        if (getObjAction() != _source.getObjAction() && (getObjAction() == null || !getObjAction().equals(_source.getObjAction()))) {
            dirty = true;
            action = _source.getObjAction();
        }
        if (getObjProgress() != _source.getObjProgress()) {
            dirty = true;
            progress = _source.getObjProgress();
        }
        return dirty;
    }

    /**
     * Get for given {@link Throwable} the stack-trace entries as list of String entry - entry are NOT translated!.
     * @param _exeption given exception to build stack message from.
     * @return the extracted {@link String} list from given throwable {@link Throwable}.
     */
    private static List<String> toStackMessages(final Throwable _exeption) {
        return ExceptionUtilities.getStackTraceBranchStringList(_exeption);
    }

    /**
     * Extract all cause messages with its stack-traces - message are translated and stack-trace NOT.
     * @param _exeption given exception to build message-stack from including all its causes.
     * @return the extracted {@link String} message list from given throwable {@link Throwable}.
     */
    private static List<String> toMessagesWithCauses(final Throwable _exeption) {
        return ExceptionUtilities.getExceptionStringListWithCauses(_exeption);
    }

    /**
     * Extract just the last cause.
     * @param _exeption given exception to extract last cause from.
     * @return the extracted last cause.
     */
    @SuppressWarnings("unused")
    private static String toLastCauseMessage(final Throwable _exeption) {
        return ExceptionUtilities.getLastCauseString(_exeption);
    }

}
