/*
 * Holds one configured alarm action. Its type is stored as an ActionType ordinal, beside fields
 * that each matter for certain types: executable and parameters, recipient, sender and service for
 * SMS, or a sound file. getCmdLine turns an SMS or executable action into a command-line array for
 * a given message; other types throw. Identity is the name alone: keyEquals, equals and hashCode
 * look only at name, so two actions with the same name but different settings are equal.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/**
 * Defines Alarm Actions consisting of ActionType, Name, Executable, Parameter, TimeOut, Retries
 */
public class EventAction implements KeyComparable {

  /**
   * actionType stores the ordinals of these constants, so reordering them changes what stored
   * actions mean. The string of each constant is what getActionTypeName returns.
   */
  public enum ActionType {
	ACTION_SMS("ACTION_SEND_SMS"),
	ACTION_EMAIL("ACTION_SEND_EMAIL"),
	ACTION_MESSAGEBOX("ACTION_POPUP_MESSAGEBOX"),
	ACTION_EXECUTABLE("ACTION_RUN_EXECUTABLE"),
	ACTION_PLAYSOUND("ACTION_PLAY_SOUND");

	ActionType(String name) {
      this.name = name;
	}
	public final String name;
  };
  
  private String name;
  /**
   * This is an index into ActionType.values(), not a constant; it defaults to the ordinal of
   * ACTION_MESSAGEBOX.
   */
  private int    actionType;
  private String executable;
  private String parameters;
  private int    timeout;
  private int    retries;
  private String recipient;
  private String sender;
  private String service;
  private boolean repeatUntilAck;
  private String soundFile;

  public EventAction() {
    name   = "";
  	// The defaults are a message box with timeout 10, no retries, no repeat and empty strings. As
  	// a result, getCmdLine and prepare see no null from these defaults.
  	this.actionType = ActionType.ACTION_MESSAGEBOX.ordinal();
    this.executable = "";
    this.parameters = "";
    this.timeout = 10;
    this.retries = 0;
    this.recipient = "";
    this.sender = "";
    this.service = "";
    this.repeatUntilAck = false;
    this.soundFile = "";
  }

  public EventAction(String name) {
    this();
    setName(name);
  }

  public String getName() {
    return name;
  }

  /**
   * Because setName is final, a subclass cannot change what the constructor's call to it does.
   */
  public final void setName(String name) {
    this.name = name;
  }

  public int getActionType() {
    return actionType;
  }

  public void setActionType(int type) {
    this.actionType = type;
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
    
    // reject '"' in String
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
    

  // return EventAction with same data
  @Override
  public Object clone() {
    // Every field is copied by hand into a fresh instance, and super.clone is never called.
    EventAction newEventAction = new EventAction();

    newEventAction.name       = name;
    newEventAction.executable = executable;
    newEventAction.parameters = parameters;
    newEventAction.timeout    = timeout;
    newEventAction.retries    = retries;
    newEventAction.recipient  = recipient;
    newEventAction.sender     = sender;
    newEventAction.service    = service;
    newEventAction.actionType = actionType;
    newEventAction.soundFile = soundFile;
    newEventAction.repeatUntilAck = repeatUntilAck;

    return newEventAction;
  }

  public static String getActionTypeName( int actionType ) {
    // For example, 1 gives "ACTION_SEND_EMAIL"; an out-of-range int throws
    // ArrayIndexOutOfBoundsException.
    return ActionType.values()[actionType].name;
  }

  public static String getShortActionTypeName( int actionType ) {
    // For example, 1 gives "SHORT_ACTION_SEND_EMAIL".
    return "SHORT_" + getActionTypeName(actionType);
  }

  private String prepare(String in) {
    String ret = in;
    // replace swaps every occurrence in one pass, so the loop body runs at most once. For example,
    // say "hi" becomes say 'hi'.
    while (ret.indexOf("\"") >= 0) {
      ret = ret.replace('\"', '\'');
    }
    return ret;
  }

  public String[] getCmdLine(String message) {
    CommandLine cmdline;
    cmdline = new CommandLine();

    switch (ActionType.values()[actionType]) {
      case ACTION_SMS:
        // The SMS command line comes from the helper preference, and its $-placeholders are filled
        // from this action's fields.
        cmdline.setCommandLine(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_SMS));
        cmdline.replaceArgument("$RECIPIENT", recipient);
        cmdline.replaceArgument("$SENDER", sender);
        cmdline.replaceArgument("$PROVIDER", service);
        // Here the message is inserted as it is, without prepare, unlike in the executable branch.
        cmdline.replaceArgument("$MESSAGE", message);
        break;
      case ACTION_EXECUTABLE:
        cmdline.setCommand(executable);
        // A non-empty parameters string is added as one argument, and the prepared message always
        // comes last.
        if (!parameters.isEmpty()) {
          cmdline.addArgument(parameters);
        }
        cmdline.addArgument(prepare(message));
        break;
      default:
        // Message box, e-mail and sound actions have no command line.
        throw new IllegalArgumentException("No commandline for this actionType: " + actionType);
      }
    return cmdline.getCommandLineArray();
  }

  @Override
  public String toString() {

    StringBuilder ev = new StringBuilder();

    ev.append("Name <").append(name).append("> ");
    ev.append("ActionType <").append(actionType). append("> ");
    ev.append("Executable <").append(executable).append("> ");
    ev.append("Parameters <").append(parameters).append("> ");
    ev.append("Timeout <").append(timeout).append("> ");
    ev.append("Retries <").append(retries).append("> ");
    ev.append("Recipient <").append(recipient).append("> ");
    ev.append("SoundFile <").append(soundFile).append("> ");
    ev.append("RepeatUntilAck <").append(repeatUntilAck).append("> ");
    return ev.toString();
  }

  @Override
  public boolean keyEquals(KeyComparable in) {
    // Passing anything other than an EventAction throws ClassCastException.
    EventAction tmp = (EventAction)in;
    return  name.equals(tmp.name);
  }

  @Override
  public int hashCode() {
    // Only name enters the hash, which keeps it consistent with equals.
    int hash = 3;
    hash = 37 * hash + Objects.hashCode(this.name);
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    // The exact class is compared, so an instance of a subclass is never equal to an EventAction.
    if (getClass() != obj.getClass()) {
      return false;
    }
    return keyEquals((EventAction)obj);
  }
}
