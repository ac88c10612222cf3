/*
 * Holds the settings for one action an event can trigger: a type code, executable and parameters,
 * SMS recipient, sender and service, a sound file, timeout, retries and a
 * repeat-until-acknowledged flag. getCmdLine turns executable and SMS actions into an argument
 * array, building one command string and passing it to splitBlanksKeepQuoted. For an executable
 * the string is the executable, any parameters and the quoted message; for SMS it is a template
 * from UserPrefs with tokens filled in. Identity rests on the name alone, since keyEquals, equals
 * and hashCode all use only the name.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.StringUtilities;

import java.util.Objects;

public class EventAction implements KeyComparable {

    /**
     * Type codes double as indices into ACTION_TYPE_NAME; ACTION_LAST equals that array's length
     * (6), so it is not a valid index.
     */
    public static final int ACTION_SMS = 0;
    public static final int ACTION_EMAIL = 1;
    public static final int ACTION_MESSAGEBOX = 2;

    public static final int ACTION_EXECUTABLE = 3;
    public static final int ACTION_PLAYSOUND = 4;
    public static final int ACTION_PUSH_NOTIFICATION = 5;
    public static final int ACTION_LAST = 6;
    /**
     * Ordered to match the type codes 0 to 5, because the name lookups index this array directly.
     */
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
     * A new action defaults to the message box type.
     */
    private int actionType = ACTION_MESSAGEBOX;
    private String executable = ""; // default executable
    private String parameters = ""; // default parameters
    private int timeout = 10; // default timeout
    private int retries = 0; // default retries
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

    public void setRecipient(String recipient) throws IllegalArgumentException {
        // Double quotes are refused because quotes separate arguments in getCmdLine, and the
        // recipient is put into the SMS template without passing through prepare; a null recipient
        // throws NullPointerException here.
        if (recipient.indexOf('"') >= 0) {
            // there is a " in the argument - throws an exception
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
        // Builds a fresh instance and copies each of the eleven fields by hand, so a field added
        // to the class must also be copied here or the clone keeps its default.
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
        // An out-of-range code such as ACTION_LAST throws ArrayIndexOutOfBoundsException.
        return ACTION_TYPE_NAME[actionType];
    }

    public static String getShortActionTypeName(int actionType) {
        // For example, code 1 gives "SHORT_ACTION_SEND_EMAIL".
        return "SHORT_" + ACTION_TYPE_NAME[actionType];
    }

    private String prepare(String s) {
        // String.replace swaps every occurrence in one pass, so the loop body runs at most once;
        // for example, say "hi" becomes say 'hi'.
        while ((s.indexOf("\"") >= 0)) {
            // remove all " signs (are used to separate arguments)
            // and replace with '
            s = s.replace('"', '\'');
        }
        return s;
    }

    public String[] getCmdLine(String messageBody) {
        String cmd = null;
        // Only executable and SMS actions yield a command line; every other type, including the
        // default message box, throws.
        switch (actionType) {
            case ACTION_EXECUTABLE:
                // create a string like:
                // <path to executable> <parameters> <message>
                StringBuilder cmdBuilder = new StringBuilder();
                cmdBuilder.append(executable);
                // With executable /bin/notify, parameters -v and message say "hi", the built
                // string is /bin/notify -v "say 'hi'", with the message wrapped in quotes so the
                // split keeps it as one argument.
                if (!parameters.isEmpty()) {
                    cmdBuilder.append(" ");
                    cmdBuilder.append(parameters);
                }
                cmdBuilder.append(" \"");
                cmdBuilder.append(prepare(messageBody));
                cmdBuilder.append("\"");
                cmd = cmdBuilder.toString();
                break;
            case ACTION_SMS:
                // The SMS command is a user-set template in which $RECIPIENT, $SENDER, $PROVIDER
                // and $MESSAGE are replaced; only the message passes through prepare here.
                String smsTool = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_SMS);
                StringBuffer b = new StringBuffer(smsTool);
                StringUtilities.replaceToken(b, "$RECIPIENT", recipient);
                StringUtilities.replaceToken(b, "$SENDER", sender);
                StringUtilities.replaceToken(b, "$PROVIDER", service);
                StringUtilities.replaceToken(b, "$MESSAGE", prepare(messageBody));
                cmd = b.toString();
                break;
            default:
                throw new IllegalArgumentException("No commandline for this actionType: " + actionType);
        }
        // cmd cannot still be null at this point, because the default case has already thrown.
        return StringUtilities.splitBlanksKeepQuoted(cmd);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Sender and service are not included in this text.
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

    /**
     * Event actions are considered as equal, if they have the same name.
     *
     * @param object EventAction-object
     * @return true if and only if this and object are equal
     */
    @Override
    public boolean keyEquals(KeyComparable object) {
        // The cast is unchecked, so passing any other KeyComparable type throws
        // ClassCastException.
        final EventAction e = (EventAction) object;
        // only the name comparison is used
        return name.equals(e.name);
    }

    @Override
    public int hashCode() {
        // Only the name is hashed, matching equals, so equal actions share a hash code.
        int hash = 3;
        hash = 37 * hash + Objects.hashCode(this.name);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a plain EventAction, even
        // with the same name.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EventAction other = (EventAction) obj;
        // Key equals is used for comparisons by definition
        return this.keyEquals(other);
    }

}
