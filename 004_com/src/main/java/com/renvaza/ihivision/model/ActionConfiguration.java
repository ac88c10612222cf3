/*
 * Holds the settings of one action: its name, execution mode, target object type, executable and
 * parameters, component, password, result-handling flags and locale. Each field starts with a
 * default: empty strings, desktop mode, device object type, psm "*", output processing and message
 * box on, and the locale that is the JVM default when the instance is created. Identity for
 * KeyComparable lookups rests on the name alone through keyEquals. The clone method copies every
 * field, and equalsForUnitTests compares only a subset of them.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Locale;
import java.util.Objects;

/** Stores the configuration of a HiVision action. */
public class ActionConfiguration implements KeyComparable {
    /** Execution mode of an external tool. */
    public static enum ExecMode {
        /** Start as local process. */
        EXTAPP_EXECMODE_DESKTOP,
        
        /** Schedule on server and execute there. */
        EXTAPP_EXECMODE_SERVICE,
        
        /** Start a web page in the web browser. */
        EXTAPP_EXECMODE_URL
    }

    /** Type of selected object. */
    public static enum ObjectType {
        /** Selected object is a device. */
        EXTAPP_OBJECT_TYPE_DEVICE,
        /** Selected object is a component. */
        EXTAPP_OBJECT_TYPE_COMPONENT,
        /** Selected object is a connection. */
        EXTAPP_OBJECT_TYPE_CONNECTION,
        /** Selected object is a folder. */
        EXTAPP_OBJECT_TYPE_FOLDER
    }
    
    /** Name of the action. */
    private String name = "";

    /** Mode of execution of this action. */
    private ActionConfiguration.ExecMode execMode = ExecMode.EXTAPP_EXECMODE_DESKTOP;

    /** Optional prompt if user input is required. */
    private String userInputPrompt = "";
    
    /** Name of executable. */
    private String executable = "";
    
    /** Arguments for executable. */
    private String parameters = "";
    
    /** Type of selected object. */
    private ActionConfiguration.ObjectType objectType = ObjectType.EXTAPP_OBJECT_TYPE_DEVICE;
    
    /** Management Software Module for this action. */
    private String psm = "*";
    
    /** Identifier for the component address. */
    private String component = "";
    
    /** Password for the action. */
    private PasswordString password = new PasswordString();
    
    /** Process result standard output. */
    private boolean processResultOuput = true;
    
    /** Process result return code. */
    private boolean processResultReturnCode = false;

    /** Display message box result true/false. */
    private boolean displayMessageBox = true;
    
    /** Display Event result true/false. */
    private boolean displayEvent = false;

    /** Display Event result only on failure true/false. */
    private boolean displayEventOnlyOnFailure = false;

    /** Display MsgBox result only on failure true/false. */
    private boolean displayMsgBoxOnlyOnFailure = false;

    /** Language setting of the action. */
    private Locale locale = Locale.getDefault();
    
    /** Default constructor. */
    public ActionConfiguration() {
    }

    /**
     * Sets only the name, execution mode and object type; every other field keeps its default.
     * Arguments are stored as given, so a null name makes keyEquals throw NullPointerException
     * when it is called on this instance.
     */
    public ActionConfiguration(String name, ExecMode execMode, ObjectType objectType) {
        this.name = name;
        this.execMode = execMode;
        this.objectType = objectType;
    }
        
    /**
     * Builds the copy with the default constructor instead of super.clone, so the result is always
     * exactly an ActionConfiguration. It then overwrites every field. Strings, enums and Locale
     * are immutable, but the PasswordString reference is shared, so both instances point to the
     * same password object.
     */
    @Override
    public Object clone() {
        ActionConfiguration clone = new ActionConfiguration();

        clone.name = name;
        clone.execMode = execMode;
        clone.userInputPrompt = userInputPrompt;
        clone.executable = executable;
        clone.parameters = parameters;
        clone.objectType = objectType;
        clone.psm = psm;
        clone.component = component;
        clone.password = password;
        clone.processResultOuput = processResultOuput;
        clone.processResultReturnCode = processResultReturnCode;
        clone.displayMessageBox = displayMessageBox;
        clone.displayEvent = displayEvent;
        clone.displayEventOnlyOnFailure = displayEventOnlyOnFailure;
        clone.displayMsgBoxOnlyOnFailure = displayMsgBoxOnlyOnFailure;
        clone.locale = locale;
        
        return clone;
    }

    /**
     * Matches on name only, case-sensitively. For example, two actions named "Ping" with different
     * executables are key-equal. The unchecked cast throws ClassCastException if other is a
     * different KeyComparable type.
     */
    @Override
    public boolean keyEquals(KeyComparable other) {
        ActionConfiguration otherAction = (ActionConfiguration)other;
        return (this.name.equals(otherAction.name));
    }

    /**
     * Requires the exact same runtime class, then compares six strings null-safely with
     * Objects.equals and the execution mode by identity. Object type, password, locale and all
     * boolean flags are ignored, so two configurations differing only in displayEvent compare as
     * equal.
     */
    public boolean equalsForUnitTests(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (this.getClass() != other.getClass()) return false;
        ActionConfiguration that = (ActionConfiguration)other;

        if (!Objects.equals(this.name, that.name)) return false;
        if (!Objects.equals(this.userInputPrompt, that.userInputPrompt)) return false;
        if (!Objects.equals(this.executable, that.executable)) return false;
        if (!Objects.equals(this.parameters, that.parameters)) return false;
        if (!Objects.equals(this.psm, that.psm)) return false;
        if (!Objects.equals(this.component, that.component)) return false;
        if (this.execMode != that.execMode) return false;
        
        return true;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExecMode getExecMode() {
        return execMode;
    }

    public void setExecMode(ExecMode execMode) {
        this.execMode = execMode;
    }

    public String getUserInputPrompt() {
        return userInputPrompt;
    }

    public void setUserInputPrompt(String userInputPrompt) {
        this.userInputPrompt = userInputPrompt;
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

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    /**
     * Returns "*" until setPsm is called with another value.
     */
    public String getPsm() {
        return psm;
    }

    public void setPsm(String psm) {
        this.psm = psm;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    /**
     * Returns the stored object itself, so a caller that changes it changes this configuration
     * too.
     */
    public PasswordString getPassword() {
        return password;
    }

    /**
     * Stores a clone, so later changes to the caller's object do not reach this configuration. A
     * null argument throws NullPointerException.
     */
    public void setPassword(PasswordString password) {
        this.password = password.clone();
    }

    /**
     * Stored independently of displayMsgBoxOnlyOnFailure. This class enforces no relation between
     * the two flags, so "only on failure" can be set while the message box itself is off.
     */
    public boolean isDisplayMessageBox() {
        return displayMessageBox;
    }

    public void setDisplayMessageBox(boolean displayMessageBox) {
        this.displayMessageBox = displayMessageBox;
    }

    public boolean isDisplayEvent() {
        return displayEvent;
    }

    public void setDisplayEvent(boolean displayEvent) {
        this.displayEvent = displayEvent;
    }

    /**
     * Like the message-box pair, this flag is kept separate from displayEvent. Any combination is
     * accepted unchanged.
     */
    public boolean isDisplayEventOnlyOnFailure() {
        return this.displayEventOnlyOnFailure;
    }

    public void setDisplayEventOnlyOnFailure(boolean displayEventOnlyOnFailure) {
        this.displayEventOnlyOnFailure = displayEventOnlyOnFailure;
    }

    public boolean isDisplayMsgBoxOnlyOnFailure() {
        return this.displayMsgBoxOnlyOnFailure;
    }

    public void setDisplayMsgBoxOnlyOnFailure(boolean displayMsgBoxOnlyOnFailure) {
        this.displayMsgBoxOnlyOnFailure = displayMsgBoxOnlyOnFailure;
    }

    /**
     * The default is read from Locale.getDefault() once, at construction. Later changes to the JVM
     * default do not affect existing instances.
     */
    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * The default is true, while the return-code flag defaults to false. A new instance therefore
     * processes standard output but not the return code.
     */
    public boolean isProcessResultOuput() {
        return processResultOuput;
    }

    public void setProcessResultOuput(boolean processResultOuput) {
        this.processResultOuput = processResultOuput;
    }

    public boolean isProcessResultReturnCode() {
        return processResultReturnCode;
    }

    public void setProcessResultReturnCode(boolean processResultReturnCode) {
        this.processResultReturnCode = processResultReturnCode;
    }
}
