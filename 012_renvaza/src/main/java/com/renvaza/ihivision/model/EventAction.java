/*
 * Holds the settings for one alert action (SMS, email, popup, executable or sound) and builds a
 * process command line for SMS and executable actions. The action type is stored as an int ordinal
 * of ActionType, and getActionTypeName, getShortActionTypeName and getCmdLine all index
 * ActionType.values() with it. Identity rests on name alone: keyEquals, equals and hashCode use
 * only name, so two actions with the same name but different settings compare equal. clone copies
 * every field into a new instance.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/**
 * This class stores data for each event action.
 *
 */
public class EventAction implements KeyComparable {

    /**
     * The stored actionType is an ordinal, so reordering or inserting constants changes the
     * meaning of any saved int.
     */
    public static enum ActionType {

        ACTION_SMS("ACTION_SEND_SMS"),
        ACTION_EMAIL("ACTION_SEND_EMAIL"),
        ACTION_MESSAGEBOX("ACTION_POPUP_MESSAGEBOX"),
        ACTION_EXECUTABLE("ACTION_RUN_EXECUTABLE"),
        ACTION_PLAYSOUND("ACTION_PLAY_SOUND");

        /**
         * Holds the key string, such as "ACTION_SEND_SMS", read through the field rather than
         * Enum.name().
         */
        public final String name;

        ActionType( String name ) {
            this.name = name;
        }
    }

    private String name;
    /**
     * Any value outside 0 to 4 makes the lookups into ActionType.values() throw
     * ArrayIndexOutOfBoundsException.
     */
    private int actionType;
    private String executable;
    private String parameters;
    private int timeout;
    private int retries;
    private String recipient;
    private String service;
    private String sender;
    private boolean repeatUntilAck;
    private String soundFile;

    /**
     * Strings start empty, so getCmdLine can call parameters.isEmpty() without a null check. The
     * type starts as a message box, with a timeout of 10.
     */
    public EventAction() {
        name = "";
        actionType = ActionType.ACTION_MESSAGEBOX.ordinal();
        executable = "";
        parameters = "";
        timeout = 10;
        retries = 0;
        recipient = "";
        sender = "";
        service = "";
        repeatUntilAck = false;
        soundFile = "";
    }

    public EventAction(String name) {
        this();
        setName(name);
    }

    public String getName() {
        return name;
    }

    /**
     * Declared final because the constructor calls it, so a subclass cannot override it.
     */
    public final void setName(String name) {
        this.name = name;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public String getRecipient() {
        return recipient;
    }

    /**
     * A null recipient throws NullPointerException from indexOf before the check runs.
     */
    public void setRecipient(String recipient) throws IllegalArgumentException{
        if (recipient.indexOf('"') >= 0) {
            throw new IllegalArgumentException("Illegal character in argument ('\"')"); 
        }
        this.recipient = recipient;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public boolean isRepeatUntilAck() {
        return repeatUntilAck;
    }

    public void setRepeatUntilAck(boolean repeatUntilAck) {
        this.repeatUntilAck = repeatUntilAck;
    }

    public String getSoundFile() {
        return soundFile;
    }

    public void setSoundFile(String soundFile) {
        this.soundFile = soundFile;
    }

    @Override
    public Object clone() {
        EventAction e = new EventAction();

        e.name = name;
        e.executable = executable;
        e.parameters = parameters;
        e.timeout = timeout;
        e.retries = retries;
        e.recipient = recipient;
        e.sender = sender;
        e.service = service;
        e.actionType = actionType;
        e.soundFile = soundFile;
        e.repeatUntilAck = repeatUntilAck;

        return e;
    }

    public static String getActionTypeName(int actionType) {
        // For example, 3 selects ACTION_EXECUTABLE and returns "ACTION_RUN_EXECUTABLE".
        return ActionType.values()[actionType].name;
    }

    public static String getShortActionTypeName(int actionType) {
        // For example, 0 gives "SHORT_ACTION_SEND_SMS".
        return "SHORT_" + getActionTypeName(actionType);
    }

    private String prepare(String s) {
        // replace(char, char) swaps every double quote in one pass, so the body runs at most once;
        // say "hi" becomes say 'hi'.
        while (s.indexOf("\"") >= 0) {
            s = s.replace('"', '\'');
        }
        return s;
    }

    public String[] getCmdLine(String messageBody) {
        CommandLine commandLine = new CommandLine();

        // Only SMS and executable actions produce a command line; email, message box and sound
        // reach the default and throw.
        switch (ActionType.values()[actionType]) {
            case ACTION_SMS:
                // The SMS command comes from a user preference template whose $-placeholders are
                // filled in below.
                commandLine.setCommandLine(
                        UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_SMS));
                commandLine.replaceArgument("$RECIPIENT", recipient);
                commandLine.replaceArgument("$SENDER", sender);
                commandLine.replaceArgument("$PROVIDER", service);
                // Unlike the executable case, the message body goes in here without its double
                // quotes being replaced.
                commandLine.replaceArgument("$MESSAGE", messageBody);
                break;
            case ACTION_EXECUTABLE:
                commandLine.setCommand(executable);
                // The parameters string is added as one argument only when it is non-empty. The
                // prepared message body is always the last argument.
                if (!parameters.isEmpty()) {
                    commandLine.addArgument(parameters);
                }
                commandLine.addArgument(prepare(messageBody));
                break;
            default:
                throw new IllegalArgumentException("No commandline for this actionType: " + actionType);
        }

        return commandLine.getCommandLineArray();
    }

    @Override
    public String toString() {
        // Sender and service are not included in the output.
        StringBuilder sb = new StringBuilder();
        sb.append("Name <").append(name).append("> ");
        sb.append("ActionType <").append(actionType).append("> ");
        sb.append("Executable <").append(executable).append("> ");
        sb.append("Parameters <").append(parameters).append("> ");
        sb.append("Timeout <").append(timeout).append("> ");
        sb.append("Retries <").append(retries).append("> ");
        sb.append("Recipient <").append(recipient).append("> ");
        sb.append("SoundFile <").append(soundFile).append("> ");
        sb.append("RepeatUntilAck <").append(repeatUntilAck).append("> ");
        return sb.toString();
    }

    @Override
    public boolean keyEquals(KeyComparable object) {
        // Passing any other KeyComparable type throws ClassCastException.
        EventAction e = (EventAction) object;
        return this.name.equals(e.name);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Hashes only name to stay consistent with equals; a null name hashes to 0, giving 111.
        hash = 37 * hash + Objects.hashCode(this.name);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class check, so an instance of a subclass never equals an EventAction.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EventAction other = (EventAction) obj;
        return this.keyEquals(other);
    }
}
