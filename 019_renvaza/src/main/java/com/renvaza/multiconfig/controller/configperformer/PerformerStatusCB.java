/*
 * Carries one status report from a ConfigPerformer: the performer, the action, the status, a
 * progress number and a list of message lines. The constructors differ only in how the message
 * list is produced: from a given list, a single string, a throwable, or message tokens. The
 * remaining constructors delegate to others through this(...).
 */
package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.common.utils.translation.MessageTokensAble;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Callback class, that is used for the callback function for status messages of the 
 * individual {@link ConfigPerformer}.
 * 
 */
public class PerformerStatusCB {
	public ConfigPerformer performer;
	public ObjectConfigStatus.Action action;
	public ObjectConfigStatus.Status status;
	public int progress;
	/**
	 * Starts as an empty list so setMessage has a list to clear; the list constructor replaces it
	 * with the caller's list itself, so later changes by either side are shared.
	 */
	public List<String> messages = new ArrayList<>();

	public PerformerStatusCB(ConfigPerformer _performer, ObjectConfigStatus.Action _objAction, ObjectConfigStatus.Status _objStatus,
			int _objProgress, List<String> _messages) {
		performer = _performer;
		action = _objAction;
		status = _objStatus;
		progress = _objProgress;
		messages = _messages;
	}

	public PerformerStatusCB(ConfigPerformer _performer, ObjectConfigStatus.Action _objAction, ObjectConfigStatus.Status _objStatus,
			int _objProgress, String _singleMessage) {
		performer = _performer;
		action = _objAction;
		status = _objStatus;
		progress = _objProgress;
		// Field initializers run before this body, so messages is the fresh list here and ends up
		// holding exactly this one string.
		setMessage(_singleMessage);
	}

	public PerformerStatusCB(ConfigPerformer _performer, ObjectConfigStatus.Action _objAction, ObjectConfigStatus.Status _objStatus,
			int _objProgress, Throwable _exeption) {
		// The throwable is turned into a message list by getExceptionStringListWithCauses, which
		// then goes to the list constructor.
		this(_performer, _objAction, _objStatus, _objProgress, toMessagesWithCauses(_exeption));
	}

	public PerformerStatusCB(ConfigPerformer _performer, ObjectConfigStatus.Action _objAction, ObjectConfigStatus.Status _objStatus, int _objProgress, MessageTokenable tokenable) {
		this(_performer, _objAction, _objStatus, _objProgress, tokenable.getMessageToken());
	}// constructor:end
	
	public PerformerStatusCB(ConfigPerformer _performer, ObjectConfigStatus.Action _objAction, ObjectConfigStatus.Status _objStatus, int _objProgress, MessageTokensAble tokensAble) {
		this(_performer, _objAction, _objStatus, _objProgress, tokensAble.getMessageTokens());
	}// constructor:end
	
	/**
	 * Constructor without an action; the progress is set to -1.
	 */
	public PerformerStatusCB(ConfigPerformer _performer, ObjectConfigStatus.Status _objStatus, Throwable _exeption) {
		this(_performer, null, _objStatus, -1, toMessagesWithCauses(_exeption));
	}

	/**
	 * Use this constructor instead, if there is not a need to send information
	 * about the thrown exception
	 */
	public PerformerStatusCB(ConfigPerformer _performer, ObjectConfigStatus.Action _objAction, ObjectConfigStatus.Status _objStatus,
			int _objProgress) {
		// The message list then holds one empty string rather than being empty.
		this(_performer, _objAction, _objStatus, _objProgress, "");
	}

	private void setMessage(String singleMessage) {
		// Clearing first guarantees exactly one message, even if the list already had entries.
		messages.clear();
		messages.add(singleMessage);
	}
	
	private static List<String> toStackMessages(Throwable _exeption) {
		return ExceptionUtilities.getStackTraceBranchStringList(_exeption);
	}
	
	private static List<String> toMessagesWithCauses(Throwable _exeption) {
		return ExceptionUtilities.getExceptionStringListWithCauses(_exeption);
	}
	
	@SuppressWarnings("unused")
	private static String toLastCauseMessage(Throwable _exeption) {
		
		return ExceptionUtilities.getLastCauseString(_exeption);
	}

}// class:end
