package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A checkbox that represents a selected/deselected state. The text accompanies
 * the checkbox and serves as a caption.
 */
public class CheckBox extends TextComponent {

	private boolean selected;
	private boolean stateChanged;
	/**
	 * addChangeListener keeps this free of duplicates.
	 */
	private List<ChangeListener> changeListeners = new ArrayList<>();

	private boolean autoSubmit = false;

        /**
         * Creates a checkbox without text, an accompanying label must be placed
         * manually.
         */
        public CheckBox() {
            super(null);
        }
        
	/**
	 * Creates a checkbox without selection and specified text as a caption.
	 * @param caption The caption, may be {@code null} to display without text
	 */
	public CheckBox(String caption) {
		this(caption, false);
	}

	/**
	 * Creates a checkbox with initial value and caption.
	 * @param caption The caption, may be {@code null} to display without text
	 * @param checked Whether the checkbox should be checked or not
	 */
	public CheckBox(String caption, boolean checked) {
		super(caption);
		selected = checked;
	}

	/**
	 * Adds a ChangeListener.
	 * 
	 * The listener will receive a change event whenever the checkbox's state
	 * has been changed.
	 * 
	 * If l has been added already, then nothing happens.
	 * 
	 * @param l The change listener you want to be sent events
	 */
	public void addChangeListener(ChangeListener l) {
		if (!changeListeners.contains(l))
			changeListeners.add(l);
	}

	/**
	 * Removes the listener.
	 * @param l The listener that should be removed
	 */
	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	@Override
	public String getJavaScript(int indent) {
		StringBuilder sb = new StringBuilder();
		// The function name is the lower-case class name plus "_submitform", e.g.
		// "checkbox_submitform". Every CheckBox emits the same definition.
		sb.append(HtmlUtils.indent(indent, "function ", getJavaScriptReferenceClass(), "_submitform() {\n"));
		// Submits the form named "default", so the page must contain a form with that name.
		sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].submit();\n"));
		sb.append(HtmlUtils.indent(indent, "}\n"));
		return sb.toString();
	}

	@Override
	public String toHtml(int indent, Locale l) {
		if (!isVisible())
			return "";
		
		StringBuilder sb = new StringBuilder();
		sb.append("<input type=\"checkbox\"");
		// Browsers send nothing for an unchecked box, so only the presence of the name matters to
		// checkForActions, not this value.
		sb.append(" value=\"selected\"");
		sb.append(" name=\"").append(getId()).append("\"");
		if (isAutoSubmit())
			sb.append(" onclick=\"").append(getJavaScriptReferenceClass())
					.append("_submitform()\"");
		if (isSelected())
			sb.append(" checked");
		if (!isEnabled())
			sb.append(" disabled");
		sb.append(">");
		if (isTextVisible())
			sb.append(StringUtilities.htmlise(getText()));
		return HtmlUtils.indent(indent, sb.toString(), "\n");
	}

	/**
	 * Gets the current state of the checkbox.
	 * @return The current state of the checkbox
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the state of the checkbox.
	 * @param checked Whether the checkbox should be marked or not
	 */
	public void setSelected(boolean checked) {
		selected = checked;
	}

	@Override
	public void checkForActions(Map<String, String[]> parameters) {
		// A missing key means unchecked, because browsers omit unchecked boxes. Browsers also
		// never submit disabled controls, so a disabled box keeps its current state here.
		if (!isEnabled())
			return;
		boolean oldValue = selected;
		if (parameters.containsKey(getId()))
			selected = true;
		else
			selected = false;

		// Only a real transition marks a change. setSelected never does, so changes made in code
		// fire no events.
		if (selected != oldValue)
			stateChanged = true;
	}

	@Override
	public void performActions() {
		if (stateChanged) {
			for (ChangeListener l : changeListeners) {
				// Each listener's exception is caught separately, so one failing listener does not
				// stop the rest.
				try {
					l.stateChanged(new ChangeEvent(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reset unconditionally, so each change is reported once only.
		stateChanged = false;
	}

	/**
	 * @return the autoSubmit
	 */
	public boolean isAutoSubmit() {
		return autoSubmit;
	}

	/**
	 * @param autoSubmit the autoSubmit to set
	 */
	public void setAutoSubmit(boolean autoSubmit) {
		this.autoSubmit = autoSubmit;
	}

}
