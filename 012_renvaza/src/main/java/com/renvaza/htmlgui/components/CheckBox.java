/*
 * Renders an HTML checkbox and keeps its selected state in step with form submissions.
 * checkForActions compares the submitted state with the stored one and only marks a change.
 * performActions then notifies the change listeners and clears the mark. With auto-submit on, a
 * click calls a generated script function that submits the form named "default", so the change
 * reaches the server without a separate button.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CheckBox extends TextComponent {
    private boolean selected;
    /**
     * Set by checkForActions only when the submitted state differs from the stored one;
     * performActions consumes and clears it.
     */
    private boolean stateChanged;
    private List<ChangeListener> changeListeners = new ArrayList<>();
    private boolean autoSubmit = false;

    public CheckBox() {
        super(null);
    }

    public CheckBox(String text) {
        this(text, false);
    }

    public CheckBox(String text, boolean selected) {
        super(text);
        this.selected = selected;
    }

    public void addChangeListener(ChangeListener changeListener) {
        // A listener that is already registered is not added again, so it is notified once per
        // change.
        if (!changeListeners.contains(changeListener)) {
            changeListeners.add(changeListener);
        }
    }

    public void removeChangeListener(ChangeListener changeListener) {
        changeListeners.remove(changeListener);
    }
    
    @Override
    public String getJavaScript(int indent) {
        StringBuilder sb = new StringBuilder();
        // The function name uses the lower-cased class name, e.g. checkbox_submitform, which is
        // the exact name the onclick handler in toHtml calls.
        sb.append(HtmlUtils.indent(indent, "function ", getJavaScriptReferenceClass(), "_submitform() {\n"));
        sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].submit();\n"));
        sb.append(HtmlUtils.indent(indent, "}\n"));
        return sb.toString();
    }

    @Override
    public String toHtml(int indent, Locale locale) {
        if (!isVisible()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<input type=\"checkbox\"");
        // Browsers send a checkbox only when it is checked, carrying this value; checkForActions
        // looks only at whether the name is present, not at the value.
        sb.append(" value=\"selected\"");
        sb.append(" name=\"").append(getId()).append("\"");
        if (isAutoSubmit()) {
            sb.append(" onclick=\"").append(getJavaScriptReferenceClass()).append("_submitform()\"");
        }
        if (isSelected()) {
            sb.append(" checked");
        }
        if (!isEnabled()) {
            sb.append(" disabled");
        }
        sb.append(">");
        if (isTextVisible()) {
            sb.append(StringUtilities.htmlise(getText()));
        }
        return HtmlUtils.indent(indent, sb.toString(), "\n");
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void checkForActions(Map<String, String[]> params) {
        // Browsers never submit disabled controls, so a disabled box keeps its current state.
        if (!isEnabled()) {
            return;
        }
        boolean wasSelected = selected;
        // An absent id means unchecked, so any submission that does not include this box also
        // clears it.
        if (params.containsKey(getId())) {
            selected = true;
        } else {
            selected = false;
        }
        // Example: stored true, the user unchecks the box, the id is missing from params, so
        // selected becomes false and stateChanged is set; an unchanged box sets nothing.
        if (selected != wasSelected) {
            stateChanged = true;
        }
    }

    @Override
    public void performActions() {
        if (stateChanged) {
            for (final ChangeListener l : changeListeners) {
                // Each listener gets its own event, and an exception is printed instead of
                // propagated, so the remaining listeners still run.
                try {
                    l.stateChanged(new ChangeEvent(this));
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Cleared unconditionally, so a change is reported for one request only.
        stateChanged = false;
    }

    public boolean isAutoSubmit() {
        return autoSubmit;
    }

    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }
}
