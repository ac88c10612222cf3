/*
 * Holds the settings of one external action: how it runs (desktop, service or URL), which object
 * type it targets, the executable, its parameters and prompt, a PSM and component filter, a
 * password, and flags for result processing and display. Identity for KeyComparable is the name
 * alone. clone copies every field but shares the password and locale objects, and
 * equalsForUnitTests compares only seven of the fields.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Locale;
import java.util.Objects;

public class ActionConfiguration implements KeyComparable {

	public enum ExecMode {
		EXTAPP_EXECMODE_DESKTOP,
		EXTAPP_EXECMODE_SERVICE,
		EXTAPP_EXECMODE_URL,
	}

	public enum ObjectType {
		EXTAPP_OBJECT_TYPE_DEVICE,
		EXTAPP_OBJECT_TYPE_COMPONENT,
		EXTAPP_OBJECT_TYPE_CONNECTION,
		EXTAPP_OBJECT_TYPE_FOLDER,
	}

	/**
	 * Every field starts with a non-null default, so a configuration built with the no-argument
	 * constructor never holds null strings.
	 */
	private String name = "";
	private ExecMode execMode = ExecMode.EXTAPP_EXECMODE_DESKTOP;
	private String userInputPrompt = "";
	private String executable = "";
	private String parameters = "";
	private ObjectType objectType = ObjectType.EXTAPP_OBJECT_TYPE_DEVICE;
	/**
	 * "*" is the default PSM value.
	 */
	private String psm = "*";
	private String component = "";
	/**
	 * setPassword stores a clone of its argument, whereas clone() below shares this reference.
	 */
	private PasswordString password = new PasswordString();
	private boolean processResultOuput = true;
	private boolean processResultReturnCode = false;
	private boolean displayMessageBox = true;
	private boolean displayEvent = false;
	private boolean displayEventOnlyOnFailure = false;
	private boolean displayMsgBoxOnlyOnFailure = false;
	/**
	 * Captured when the object is created, so a later change of the JVM default locale does not
	 * affect it.
	 */
	private Locale locale = Locale.getDefault();

	/**
	 * Fields not passed in keep the defaults above.
	 */
	public ActionConfiguration(final String name, final ExecMode execMode,
	        final ObjectType objectType) {
		this.name = name;
		this.execMode = execMode;
		this.objectType = objectType;
	}

	public ActionConfiguration() {
	}

	/**
	 * Creates a cloned instance of this object
	 */
	@Override
	public Object clone() {

		// Fields are copied one by one without super.clone, so any new field must also be added
		// here or the copy will keep its default.
		ActionConfiguration ret = new ActionConfiguration();

		ret.name = this.name;
		ret.execMode = this.execMode;
		ret.userInputPrompt = this.userInputPrompt;
		ret.executable = this.executable;
		ret.parameters = this.parameters;
		ret.objectType = this.objectType;
		ret.psm = this.psm;
		ret.component = this.component;
		// Both copies reference the same PasswordString object, unlike setPassword, which stores a
		// clone.
		ret.password = this.password;
		ret.processResultOuput = this.processResultOuput;
		ret.processResultReturnCode = this.processResultReturnCode;
		ret.displayMessageBox = this.displayMessageBox;
		ret.displayEvent = this.displayEvent;
		ret.displayEventOnlyOnFailure = this.displayEventOnlyOnFailure;
		ret.displayMsgBoxOnlyOnFailure = this.displayMsgBoxOnlyOnFailure;
		ret.locale = this.locale;

		return ret;

	}

	@Override
	public boolean keyEquals(final KeyComparable object) {
		// Throws ClassCastException for any other KeyComparable type; two configurations with the
		// same name count as the same key.
		ActionConfiguration ac = (ActionConfiguration) object;
		return this.name.equals(ac.name);
	}

	/**
	 * Compares name, prompt, executable, parameters, psm, component and execMode; objectType,
	 * password, locale and the display and result flags are ignored.
	 */
	public boolean equalsForUnitTests(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ActionConfiguration other = (ActionConfiguration) obj;
		if (!Objects.equals(this.name, other.name)) {
			return false;
		}
		if (!Objects.equals(this.userInputPrompt, other.userInputPrompt)) {
			return false;
		}
		if (!Objects.equals(this.executable, other.executable)) {
			return false;
		}
		if (!Objects.equals(this.parameters, other.parameters)) {
			return false;
		}
		if (!Objects.equals(this.psm, other.psm)) {
			return false;
		}
		if (!Objects.equals(this.component, other.component)) {
			return false;
		}
		if (!Objects.equals(this.execMode, other.execMode)) {
			return false;
		}

		return true;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public ExecMode getExecMode() {
		return execMode;
	}

	public void setExecMode(final ExecMode execMode) {
		this.execMode = execMode;
	}

	public String getUserInputPrompt() {
		return userInputPrompt;
	}

	public void setUserInputPrompt(final String userInputPrompt) {
		this.userInputPrompt = userInputPrompt;
	}

	public String getExecutable() {
		return executable;
	}

	public void setExecutable(final String executable) {
		this.executable = executable;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(final String parameters) {
		this.parameters = parameters;
	}

	public ObjectType getObjectType() {
		return objectType;
	}

	public void setObjectType(final ObjectType objectType) {
		this.objectType = objectType;
	}

	public String getPsm() {
		return psm;
	}

	public void setPsm(final String psm) {
		this.psm = psm;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(final String component) {
		this.component = component;
	}

	public PasswordString getPassword() {
		return password;
	}

	public void setPassword(final PasswordString password) {
		// Stores a clone, so later changes to the caller's object do not reach this configuration;
		// a null argument throws NullPointerException.
		this.password = password.clone();
	}

	public boolean isDisplayMessageBox() {
		return displayMessageBox;
	}

	public void setDisplayMessageBox(final boolean displayMessageBox) {
		this.displayMessageBox = displayMessageBox;
	}

	public boolean isDisplayEvent() {
		return displayEvent;
	}

	public void setDisplayEvent(final boolean displayEvent) {
		this.displayEvent = displayEvent;
	}

	public boolean isDisplayEventOnlyOnFailure() {
		return displayEventOnlyOnFailure;
	}

	public void setDisplayEventOnlyOnFailure(final boolean displayEventOnlyOnFailure) {
		this.displayEventOnlyOnFailure = displayEventOnlyOnFailure;
	}

	public boolean isDisplayMsgBoxOnlyOnFailure() {
		return displayMsgBoxOnlyOnFailure;
	}

	public void setDisplayMsgBoxOnlyOnFailure(final boolean displayMsgBoxOnlyOnFailure) {
		this.displayMsgBoxOnlyOnFailure = displayMsgBoxOnlyOnFailure;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(final Locale locale) {
		this.locale = locale;
	}

	public boolean isProcessResultOuput() {
		return processResultOuput;
	}

	public void setProcessResultOuput(final boolean processResultOuput) {
		this.processResultOuput = processResultOuput;
	}

	public boolean isProcessResultReturnCode() {
		return processResultReturnCode;
	}

	public void setProcessResultReturnCode(final boolean processResultReturnCode) {
		this.processResultReturnCode = processResultReturnCode;
	}

}
