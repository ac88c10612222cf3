/*
 * Describes one action run when an event fires, identified only by its name for keyEquals, equals
 * and hashCode. The integer action type picks the behaviour. getCmdLine turns the action into an
 * argument array for two types. For SMS it fills tokens in a command template from UserPrefs. For
 * executables it appends the event text in quotes after the executable and its parameters. Every
 * other type throws.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.StringUtilities;

import java.util.Objects;

public class EventAction implements KeyComparable {

    public final static int ACTION_SMS = 0;
    final public static int ACTION_EMAIL = 1;
    final public static int ACTION_MESSAGEBOX = 2;
    final public static int ACTION_EXECUTABLE = 3;
    final public static int ACTION_PLAYSOUND = 4;
    final public static int ACTION_PUSH_NOTIFICATION = 5;
    /**
     * Equals the number of entries in ACTION_TYPE_NAME and marks the first value past the valid
     * types 0 to 5.
     */
    public final static int ACTION_LAST = 6;
    /**
     * Indexed by the ACTION_ constants, so the order of names must match their values.
     */
    private static String[] ACTION_TYPE_NAME = {"ACTION_SEND_SMS", "ACTION_SEND_EMAIL",
            "ACTION_POPUP_MESSAGEBOX", "ACTION_RUN_EXECUTABLE", "ACTION_PLAY_SOUND", "ACTION_PUSH_NOTIFICATION"};
    private String name = "";
    /**
     * 2 is ACTION_MESSAGEBOX.
     */
    private int actionType = 2; // Typ wie SMS, Email, ...
    private String executable = "";
    private String parameters = "";
    private int timeout = 10;
    private int retries = 0;
    private String recipient = "";
    private String sender = "";
    private String service = "";
    private boolean repeatUntilAck = false;
    private String soundFile = "";

    /**
     * Creates a new instance of EventAction.
     */
    public EventAction() {
    }

    public EventAction(String name) {
        this();
        setName(name);
    }

    public String getName() {
        return name;
    }

    public final void setName(String strName) {
        name = strName;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int n) {
        actionType = n;
    }

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String exe) {
        executable = exe;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String p) {
        parameters = p;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int t) {
        timeout = t;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int r) {
        retries = r;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String s) throws IllegalArgumentException {
        // quotation marks are not allowed in the recipient
        if (s.indexOf('"') >= 0) {
            // The check runs before the assignment, so a rejected value leaves the previous
            // recipient in place, and a null argument throws NullPointerException.
            throw new IllegalArgumentException("Illegal character in argument ('\"')");
        }
        recipient = s;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String s) {
        sender = s;
    }

    public String getService() {
        return service;
    }

    public void setService(String s) {
        service = s;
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
     * Builds a fresh instance and copies every field one by one instead of calling super.clone.
     */
    @Override
    public Object clone() {
        EventAction ea;

        ea = new EventAction();

        ea.name = name;
        ea.executable = executable;
        ea.parameters = parameters;
        ea.timeout = timeout;
        ea.retries = retries;
        ea.recipient = recipient;
        ea.sender = sender;
        ea.service = service;
        ea.actionType = actionType;
        ea.soundFile = soundFile;
        ea.repeatUntilAck = repeatUntilAck;

        return ea;
    }

    public static String getActionTypeName(int type) {
        // There is no range check, so a type outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return ACTION_TYPE_NAME[type];
    }

    public static String getShortActionTypeName(int type) {
        // Type 1 gives "SHORT_ACTION_SEND_EMAIL".
        return "SHORT_" + ACTION_TYPE_NAME[type];
    }

    /*
     * Replace quotation marks with apostrophes in parameter that must be
     * enclosed within quotation marks too.
     *
     * @param parameter Parameter that must be enclosed within quotation marks.
     *
     * @return Parameter with quotation marks replaced with apostrophes if any,
     * otherwise it is returned unchanged.
     */
    private String prepare(String parameter) {
        final String QUOTATION = "\"";
        // replace swaps every quotation mark in one pass, so the body runs at most once: a"b"c
        // becomes a'b'c.
        while (parameter.indexOf(QUOTATION) >= 0) {
            parameter = parameter.replace('"', '\'');
        }
        return parameter;
    }

    public String[] getCmdLine(String eventText) {
        String cmdLineStr = null;

        switch (actionType) {
            case ACTION_SMS:
                // The template is split into arguments before the tokens are replaced. Blanks
                // inside the recipient or message therefore stay inside one argument instead of
                // splitting it.
                String[] smsArgs = StringUtilities.splitBlanksKeepQuoted(
                        UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_SMS));
                for (int i = 0; i < smsArgs.length; i++) {
                    StringBuffer cmd = new StringBuffer(smsArgs[i]);
                    StringUtilities.replaceToken(cmd, "$RECIPIENT", recipient);
                    StringUtilities.replaceToken(cmd, "$SENDER", sender);
                    StringUtilities.replaceToken(cmd, "$PROVIDER", service);
                    StringUtilities.replaceToken(cmd, "$MESSAGE", eventText);
                    smsArgs[i] = cmd.toString();
                }
                // This returns directly, so the SMS arguments are not split a second time at the
                // end of the method.
                return smsArgs;
            case ACTION_EXECUTABLE:
                StringBuilder cmdLineSB = new StringBuilder();
                cmdLineSB.append(executable);
                if (!parameters.isEmpty()) {
                    cmdLineSB.append(' ');
                    cmdLineSB.append(parameters);
                }
                // The event text is wrapped in quotes after its own quotes are turned into
                // apostrophes, so the final split keeps it together as one argument. For
                // executable notify, parameters -v and text Disk "C" full, the string is notify -v
                // "Disk 'C' full".
                cmdLineSB.append(" \"");
                cmdLineSB.append(prepare(eventText));
                cmdLineSB.append('"');
                cmdLineStr = cmdLineSB.toString();
                break;
            default:
                // Email, message box, sound and push actions have no command line and end here.
                throw new IllegalArgumentException("No commandline for this actionType: " + actionType);
        }

        return StringUtilities.splitBlanksKeepQuoted(cmdLineStr);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Sender and service are not part of this text.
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
    public boolean keyEquals(KeyComparable obj) {
        // The cast throws ClassCastException for any other KeyComparable, and only the names are
        // compared.
        EventAction icea = (EventAction) obj;

        return this.name.equals(icea.name);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Only the name is hashed, matching equals, and a null name hashes as 0, giving 111.
        hash = 37 * hash + Objects.hashCode(this.name);
        return hash;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        // Requiring the exact same class means an EventAction never equals an instance of a
        // subclass.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final EventAction other = (EventAction) obj;
        return this.keyEquals(other);
    }
}
