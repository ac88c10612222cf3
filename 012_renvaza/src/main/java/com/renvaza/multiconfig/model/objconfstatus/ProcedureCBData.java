/*
 * Holds and accumulates the state of one configuration procedure: identity, action, status,
 * progress and a message list. The constructors turn several message sources (list, array, single
 * string, throwable, message tokens) into that list and drop null entries. update merges an
 * incoming snapshot into this instance. It clears the messages when a new procedure starts and
 * prepends a timestamped status header plus the new messages. The status only rises to a
 * higher-ranked value unless a restart is signalled, and the return value reports whether anything
 * changed.
 */
package com.renvaza.multiconfig.model.objconfstatus;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.common.utils.translation.MessageTokensAble;
import com.renvaza.multiconfig.model.ConfigIdentity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Informs the listener about the procedure progress or current status
 *
 */
public class ProcedureCBData implements ObjectConfigStatus {

  private ConfigIdentity configIdentity;
  private Action action;
  private Status status;
  private int progress = 0;
  /**
   * Newest entries sit at index 0 because update prepends. The field is final, so the list object
   * is never replaced and getMessages always hands out this same list.
   */
  private final List<String> messages = new ArrayList<String>();

  public ProcedureCBData() {
  }

  /**
   * Copies only the non-null entries, keeping their order.
   */
  public ProcedureCBData(ConfigIdentity _configIdentity, Action _objAction, Status _objStatus, int _objProgress, List<String> _messages) {
    this.configIdentity = _configIdentity;
    this.action = _objAction;
    this.status = _objStatus;
    this.progress = _objProgress;
    for (String _singleMessage : _messages) {
      if (_singleMessage != null) {
        this.messages.add(_singleMessage);
      }
    }
  }

  /**
   * Wraps the array with Arrays.asList and reuses the list constructor, so null elements are
   * dropped there.
   */
  public ProcedureCBData(ConfigIdentity _configIdentity, Action _objAction, Status _objStatus, int _objProgress, String[] _messages) {
    this(_configIdentity, _objAction, _objStatus, _objProgress, Arrays.asList(_messages));
  }

  public ProcedureCBData(ConfigIdentity _configIdentity, Action _objAction, Status _objStatus, int _objProgress, final String _singleMessage) {
    this.configIdentity = _configIdentity;
    this.action = _objAction;
    this.status = _objStatus;
    this.progress = _objProgress;
    if (_singleMessage != null) {
      this.messages.add(_singleMessage);
    }
  }

  /**
   * ExceptionUtilities turns the throwable and its causes into a string list, which then goes
   * through the list constructor's null filter.
   */
  public ProcedureCBData(ConfigIdentity _configIdentity, Action _objAction, Status _objStatus, int _objProgress, final Throwable _exeption) {
    this(_configIdentity, _objAction, _objStatus, _objProgress, toMessagesWithCauses(_exeption));
  }

  /**
   * Delegates to whichever overload matches the type that getMessageToken returns.
   */
  public ProcedureCBData(ConfigIdentity _configIdentity, Action _objAction, Status _objStatus, int _objProgress, MessageTokenable tokenable) {
    this(_configIdentity, _objAction, _objStatus, _objProgress, tokenable.getMessageToken());
  }

  /**
   * Delegates to whichever overload matches the type that getMessageTokens returns.
   */
  public ProcedureCBData(ConfigIdentity _configIdentity, Action _objAction, Status _objStatus, int _objProgress, MessageTokensAble tokensAble) {
    this(_configIdentity, _objAction, _objStatus, _objProgress, tokensAble.getMessageTokens());
  }

  public ProcedureCBData(ConfigIdentity _configIdentity, Action _objAction, Status _objStatus, int _objProgress) {
    this.configIdentity = _configIdentity;
    this.action = _objAction;
    this.status = _objStatus;
    this.progress = _objProgress;
  }

  /**
   * Progress stays 0 and messages stay empty.
   */
  public ProcedureCBData(ConfigIdentity _configIdentity, Action _objAction, Status _objStatus) {
    this.configIdentity = _configIdentity;
    this.action = _objAction;
    this.status = _objStatus;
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
    return this.status;
  }

  @Override
  public int getObjProgress() {
    return progress;
  }

  @Override
  public List<String> getMessages() {
    // Returns the internal list itself, so a caller's changes alter this object.
    return messages;
  }

  /**
   * Update object with awaiting StatusData Object
   * 
   * @param _statusData the incoming status data
   * @return true if anything was changed
   */
  @Override
  public boolean update(final ObjectConfigStatus _statusData) {
    boolean dirty = false;
    // A STATUS_NEW snapshot, or STATUS_BUSY at progress 0, starts a new procedure. Older messages
    // are discarded, and the result is dirty even if nothing else changes.
    if (_statusData.getObjStatus().equals(Status.STATUS_NEW)) {
      dirty = true;
      messages.clear();
    } else if (_statusData.getObjStatus().equals(Status.STATUS_BUSY) && _statusData.getObjProgress() == 0) {
      dirty = true;
      messages.clear();
    }

    //Append Message:
    boolean empty = true;
    // The incoming messages count only if at least one is non-empty. An empty list, or a list of
    // blank strings, appends nothing and leaves the existing messages as they are.
    for (String msg : _statusData.getMessages()) {
      if (!msg.isEmpty()) {
        empty = false;
        break;
      }
    }

    if (!empty) {
      dirty = true;
      // Adds a blank separator between the new block and the older messages, only when older
      // messages exist.
      if (!messages.isEmpty()) {
        messages.add(0, "");
      }
      // Example: existing [a] and incoming [b, c] with STATUS_WARNING give ["", a], then [b, c,
      // "", a], then the header in front: ["!HH:mm:ss.SSS: ${CLMGMT_STATUS_WARNING}", b, c, "",
      // a].
      messages.addAll(0, _statusData.getMessages());
      
      DateFormat formater = new SimpleDateFormat("HH:mm:ss.SSS");
      final String time = formater.format(new Date(System.currentTimeMillis()));      
      // The header names the incoming status by its enum name inside a ${CLMGMT_...} token, after
      // '!' and the local time with milliseconds.
      messages.add(0, "!" + time + ": ${CLMGMT_" + _statusData.getObjStatus().name() + "}");
    }

    if (!this.getObjStatus().equals(_statusData.getObjStatus())) {//Status Updaten, wenn es geändert hat, oder wenn es "NEW" oder wenn es "BUSY" und der Progress = 0 ist
      // Within a procedure the status only moves up by ordinal. For example, a current
      // STATUS_WARNING stays when STATUS_OK arrives at progress 50, but STATUS_ERROR replaces it.
      // STATUS_NEW, or STATUS_BUSY at progress 0, always replaces it.
      if (_statusData.getObjStatus().equals(Status.STATUS_NEW)
              || // Jedes Mal wenn STATUS_BUSY kommt und der Progress=0 nesetzt wird,
              (_statusData.getObjStatus().equals(Status.STATUS_BUSY) && _statusData.getObjProgress() == 0)
              || // soll der STATUS gesetzt werden - Denn ab da wird ein neues Verfahren gestartet.
              // Aber dann die Höchste hat Recht.
              _statusData.getObjStatus().ordinal() > this.status.ordinal()) {
        dirty = true;
        status = _statusData.getObjStatus();
      }
    }
    // Unlike status, action and progress simply take the incoming value whenever it differs.
    if (!this.getObjAction().equals(_statusData.getObjAction())) {
      dirty = true;
      action = _statusData.getObjAction();
    }
    if (this.getObjProgress() != _statusData.getObjProgress()) {
      dirty = true;
      progress = _statusData.getObjProgress();
    }
    return dirty;
  }

  private static List<String> toStackMessages(final Throwable _exeption) {
    return ExceptionUtilities.getStackTraceBranchStringList(_exeption);
  }

  /**
   * Supplies the list used by the Throwable constructor.
   */
  private static List<String> toMessagesWithCauses(final Throwable _exeption) {
    return ExceptionUtilities.getExceptionStringListWithCauses(_exeption);
  }

  private static String toLastCauseMessage(final Throwable _exeption) {
    return ExceptionUtilities.getLastCauseString(_exeption);
  }
}
