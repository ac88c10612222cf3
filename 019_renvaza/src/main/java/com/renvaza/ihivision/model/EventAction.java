/*
 * Holds the settings of one named action to run for an event, with the kind of action chosen by an
 * integer type code. getCmdLine turns the settings into a command line for the SMS and executable
 * types only, filling the SMS arguments into a template taken from user preferences. Identity
 * rests on the name alone: keyEquals, equals and hashCode all compare or hash only name, while
 * clone copies every field.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

public class EventAction implements KeyComparable {

    public static final int ACTION_SMS = 0;
    public static final int ACTION_EMAIL = 1;
    public static final int ACTION_MESSAGEBOX = 2;
    public static final int ACTION_EXECUTABLE = 3;
    public static final int ACTION_PLAYSOUND = 4;
    public static final int ACTION_PUSH_NOTIFICATION = 5;
    /**
     * ACTION_LAST equals the number of entries in ACTION_TYPE_NAME, so valid type codes run from 0
     * to ACTION_LAST - 1.
     */
    public static final int ACTION_LAST = 6;
    /* STRING CONSTANTS */
    private static String[] ACTION_TYPE_NAME = {
        "ACTION_SEND_SMS",
        "ACTION_SEND_EMAIL",
        "ACTION_POPUP_MESSAGEBOX",
        "ACTION_RUN_EXECUTABLE",
        "ACTION_PLAY_SOUND",
        "ACTION_PUSH_NOTIFICATION"
    };

    private String name = "";
    /**
     * New actions default to the message box type.
     */
    private int actionType = ACTION_MESSAGEBOX;
    private String executable = "";
    private String parameters = "";
    private int timeout = 10;
    private int retries = 0;
    private String recipient = "";
    private String sender = "";
    private String service = "";
    private boolean repeatUntilAck = false;
    private String soundFile = "";

    public EventAction() {
    }

    public EventAction(String name) {
        this();
        setName(name);
    }

    public String getName() {
        return name;
    }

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
     * Throws on any double quote before the field changes, so the old recipient is kept on
     * rejection.
     */
    public void setRecipient(String recipient) throws IllegalArgumentException {
        if (recipient.indexOf('\"') >= 0) {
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

    /**
     * Builds a new EventAction field by field instead of calling super.clone; every field is a
     * String, int or boolean, so the copy shares no mutable state.
     */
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

    /**
     * Any code outside 0 to 5, ACTION_LAST included, throws ArrayIndexOutOfBoundsException.
     */
    public static String getActionTypeName(int actionType) {
        return ACTION_TYPE_NAME[actionType];
    }

    /**
     * Prefixes the same name, so ACTION_SEND_SMS becomes SHORT_ACTION_SEND_SMS; same index range
     * as getActionTypeName.
     */
    public static String getShortActionTypeName(int actionType) {
        return "SHORT_" + ACTION_TYPE_NAME[actionType];
    }

    /**
     * Turns every double quote into a single quote, so the message say "hi" becomes say 'hi'.
     */
    private String prepare(String s) {
        while (s.indexOf("\"") >= 0) {
            s = s.replace('"', '\'');
        }
        return s;
    }

    /**
     * For SMS, the command comes from the user preference template, whose $RECIPIENT, $SENDER,
     * $PROVIDER and $MESSAGE placeholders are replaced. For an executable, the command is the
     * executable, followed by parameters when not empty and then the quote-converted message. Any
     * other type throws IllegalArgumentException.
     */
    public String[] getCmdLine(String messageBody) {
        CommandLine commandLine = new CommandLine();

        switch (actionType) {
            case ACTION_SMS:
                commandLine.setCommandLine(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_SMS));
                commandLine.replaceArgument("$RECIPIENT", recipient);
                commandLine.replaceArgument("$SENDER", sender);
                commandLine.replaceArgument("$PROVIDER", service);
                commandLine.replaceArgument("$MESSAGE", messageBody);
                break;
            case ACTION_EXECUTABLE:
                commandLine.setCommand(executable);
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
        // The cast throws ClassCastException for any KeyComparable that is not an EventAction.
        EventAction e = (EventAction) object;
        return (name.equals(e.name));
    }

	@Override
	public int hashCode() {
		// Hashes only name, which keeps hashCode in line with equals; a null name hashes as 0
		// through Objects.hashCode, giving 37 * 3 + 0 = 111.
		int hash = 3;
		hash = 37 * hash + Objects.hashCode(this.name);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so an instance of a subclass never equals an EventAction,
		// even with the same name.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final EventAction other = (EventAction) obj;
		return this.keyEquals(other);
	}

}
