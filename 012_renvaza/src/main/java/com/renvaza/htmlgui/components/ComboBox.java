/*
 * Renders a single-row HTML select of string items and tracks the chosen item from form
 * submissions or from code. A submitted value is stored by checkForActions and announced to action
 * listeners by performActions. setSelectedItem instead notifies listeners at once. With
 * auto-submit on, changing the selection calls a generated script that submits the form named
 * "default".
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.ActionListenerSupport;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ComboBox extends Component {
    /**
     * Stored as strings in insertion order; duplicates are kept.
     */
    private List<String> items = new ArrayList<>();
    private ActionListenerSupport als = new ActionListenerSupport();
    /**
     * Null until something is chosen; it can hold a submitted value that is not among the items,
     * since checkForActions does not check membership.
     */
    private String selectedItem;
    /**
     * Non-null only between checkForActions and performActions of a request in which this select
     * was submitted.
     */
    private String selectedItemAction;
    private boolean autoSubmit = false;

    public ComboBox(String... items) {
        for (String item : items) {
            addItem(item);
        }
    }
    
    @Override
    public String getJavaScript(int indent) {
        StringBuilder sb = new StringBuilder();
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
        sb.append(HtmlUtils.indent(indent, "<select size=\"1\" name=\"", getId(),"\""));
        if (!isEnabled()) {
            sb.append(" disabled");
        }
        if (isAutoSubmit()) {
            sb.append(" onchange=\"").append(getJavaScriptReferenceClass()).append("_submitform()\"");
        }
        sb.append(">\n");

        // Each item is written as both option value and option text; only an item equal to
        // selectedItem gets the selected attribute, so with no match the browser shows the first
        // option.
        for (String item : items) {
            StringBuilder os = new StringBuilder();
            os.append("<option value=\"");
            os.append(StringUtilities.htmlise(item));
            os.append("\"");
            if (item.equals(selectedItem)) {
                os.append(" selected");
            }
            os.append(">");
            os.append(StringUtilities.htmlise(item));
            os.append("</option>\n");
            sb.append(HtmlUtils.indent(indent + 1, os.toString()));
        }
        sb.append(HtmlUtils.indent(indent, "</select>\n"));
        return sb.toString();
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    public int getSelectedIndex() {
        // With nothing chosen the browser displays the first option, so index 0 is reported when
        // items exist. Example: items a, b with no selection give 0, a selection of c gives -1,
        // and no items give -1.
        if (selectedItem == null) {
            if (!items.isEmpty()) {
                return 0;
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selectedItem)) {
                return i;
            }
        }
        return -1;
    }

    public final void addItem(Object item) {
        // String.valueOf turns a null item into the text "null".
        items.add(String.valueOf(item));
    }

    public void addActionListener(ActionListener actionListener) {
        als.addActionListener(actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        als.removeActionListener(actionListener);
    }

    @Override
    public void checkForActions(Map<String, String[]> params) {
        // Reset on every request, so performActions fires only when this select was part of the
        // current submission.
        selectedItemAction = null;
        if (params.containsKey(getId())) {
            String[] actions = params.get(getId());
            // Only the first value is used. An enabled single select sends its value with every
            // form post, so listeners fire on each such post, not only when the choice changes.
            selectedItemAction = actions[0];
            selectedItem = selectedItemAction;
        }
    }

    public void setSelectedItem(String item) {
        // An item not in the list is ignored and no listener is called. A found item triggers the
        // listeners immediately instead of waiting for performActions, and the loop stops at the
        // first match.
        for (String s : items) {
            if (s.equals(item)) {
                selectedItem = item;
                als.callActionListeners(new ActionEvent(this, 0, ""), false);
                break;
            }
        }
    }

    @Override
    public void performActions() {
        if (selectedItemAction != null) {
            als.callActionListeners(new ActionEvent(this, 0, ""), false);
            // Cleared so the same submission is announced only once.
            selectedItemAction = null;
        }
    }

    public boolean isAutoSubmit() {
        return autoSubmit;
    }

    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    public List<String> getItems() {
        // A read-only view; items can only be added through addItem.
        return Collections.unmodifiableList(items);
    }
}
