package com.renvaza.multiconfig.controller.configperformer;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.MessageTokenable;
import com.renvaza.common.utils.translation.MessageTokensAble;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Action;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Status Event for ConfigPerformer.
 */
public class PerformerStatusEvent {
    public int code;
    public ConfigPerformer performer;
    public Action source;
    public Status category;
    
    /**
     * Field initializers run before any constructor body, so the String constructor clears and
     * fills this fresh list. The List constructors replace it with the list they are given.
     */
    public List<String> messages = new ArrayList<>();

    /**
     * Creates a status event
     * 
     * @param performer the performer
     * @param source the action
     * @param category the error category
     * @param code the error code
     * @param messages the messages
     */
    public PerformerStatusEvent(ConfigPerformer performer, Action source, Status category, int code, List<String> messages) {
        this.performer = performer;
        this.source = source;
        this.category = category;
        this.code = code;
        // The list is stored as given, not copied, so later changes by the caller show up in this
        // event. A null list stays null.
        this.messages = messages;
    }
    
    /**
     * Creates a status event
     * 
     * @param performer the performer
     * @param source the action
     * @param category the error category
     * @param code the error code
     * @param message the single message
     */
    public PerformerStatusEvent(ConfigPerformer performer, Action source, Status category, int code, String message) {
        this.performer = performer;
        this.source = source;
        this.category = category;
        this.code = code;
        setSingleMessage(message);
    }
    
    /**
     * Creates a status event
     * 
     * @param performer the performer
     * @param source the action
     * @param category the error category
     * @param code the error code
     * @param exception the exception
     */
    public PerformerStatusEvent(ConfigPerformer performer, Action source, Status category, int code, Throwable exception) {
        // Each message of the exception and of its causes becomes one entry in the list.
        this(performer, source, category, code, getExceptionMessages(exception));
    }

    /**
     * Creates a status event
     * 
     * @param performer the performer
     * @param source the action
     * @param category the error category
     * @param code the error code
     * @param th the object returning the relevant message token
     */
    public PerformerStatusEvent(ConfigPerformer performer, Action source, Status category, int code, MessageTokenable th) {
        this(performer, source, category, code, th.getMessageToken());
    }
    
    /**
     * Creates a status event
     * 
     * @param performer the performer
     * @param source the action
     * @param category the error category
     * @param code the error code
     * @param th the object returning the relevant message tokens
     */
    public PerformerStatusEvent(ConfigPerformer performer, Action source, Status category, int code, MessageTokensAble th) {
        this(performer, source, category, code, th.getMessageTokens());
    }
    
    /**
     * Creates a status event without action and with code -1
     * 
     * @param performer the performer
     * @param category the error category
     * @param exception the exception
     */
    public PerformerStatusEvent(ConfigPerformer performer, Status category, Throwable exception) {
        // There is no action for this event (source is null), and -1 marks it as having no
        // specific code.
        this(performer, null, category, -1, getExceptionMessages(exception));
    }

    /**
     * Creates a status event with an empty message
     * 
     * @param performer the performer
     * @param source the action
     * @param category the error category
     * @param code the error code
     */
    public PerformerStatusEvent(ConfigPerformer performer, Action source, Status category, int code) {
        // The event ends up with one empty-string entry, not an empty list, so anything reading
        // messages.get(0) still finds an entry.
        this(performer, source, category, code, "");
    }

    /**
     * Replaces all messages by the given one.
     * 
     * @param message the message
     */
    private void setSingleMessage(String message) {
        // Clearing first makes sure the list holds exactly one entry, whatever it held before.
        messages.clear();
        messages.add(message);
    }

    /**
     * @param exception the exception
     * @return the stack trace branch lines of the exception
     */
    private static List<String> getStackTraceLines(Throwable exception) {
        return ExceptionUtilities.getStackTraceBranchStringList(exception);
    }
    
    /**
     * @param exception the exception
     * @return the messages of the exception and its causes
     */
    private static List<String> getExceptionMessages(Throwable exception) {
        return ExceptionUtilities.getExceptionStringListWithCauses(exception);
    }

    /**
     * @param exception the exception
     * @return the message of the last cause
     */
    private static String getLastCauseMessage(Throwable exception) {
        return ExceptionUtilities.getLastCauseString(exception);
    }
}
