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

/**
 * A drop-down list containing a set of selectable items.
 */
public class ComboBox extends Component {
    
    /**
     * Items are held as text. Duplicates are allowed, and selection matches items by text
     * equality.
     */
    private List<String> items = new ArrayList<>();
    private ActionListenerSupport als = new ActionListenerSupport();
    private String selectedItem;
    private String selectedItemAction;
    private boolean autoSubmit = false;

    /**
     * Creates a new combo box containing the items.
     * @param items The items to display
     */
    public ComboBox(String... items) {
        for (String s : items)
            addItem(s);
    }

        @Override
        public String getJavaScript(int indent) {
                StringBuilder sb = new StringBuilder();
                // Same shared name pattern as other auto-submitting components, e.g.
                // "combobox_submitform".
                sb.append(HtmlUtils.indent(indent, "function ", getJavaScriptReferenceClass(), "_submitform() {\n"));
                sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].submit();\n"));
                sb.append(HtmlUtils.indent(indent, "}\n"));
                return sb.toString();
        }

        @Override
        public String toHtml(int indent, Locale l) {
                if (!isVisible())
                    return "";
	
                StringBuilder sb = new StringBuilder();
                // size="1" makes the browser render a drop-down instead of a list box.
                sb.append(HtmlUtils.indent(indent, "<select size=\"1\" name=\"", getId(), "\""));
                if (!isEnabled())
                    sb.append(" disabled");
                if (isAutoSubmit())
                        sb.append(" onchange=\"").append(getJavaScriptReferenceClass())
                                        .append("_submitform()\"");
                sb.append(">\n");

                // The value and the visible text are both the item text, so the submitted value is
                // matched back against items by equality.
                for(String item : items) {
                    StringBuilder option = new StringBuilder();
                    option.append("<option value=\"");
                    option.append(StringUtilities.htmlise(item));
                    option.append("\"");
                    // Every item equal to the selection is marked. With none marked, browsers show
                    // the first option.
                    if (item.equals(selectedItem))
                        option.append(" selected");
                    option.append(">");
                    option.append(StringUtilities.htmlise(item));
                    option.append("</option>\n");
                    sb.append(HtmlUtils.indent(indent + 1, option.toString()));
                }

                sb.append(HtmlUtils.indent(indent, "</select>\n"));

                return sb.toString();
    }
    
    /**
     * Gets the currently selected item.
     * @return The selected item or {@code null} if no item has been selected
     */
    public String getSelectedItem() {
        return selectedItem;
    }

    /**
     * Gets the index of the selected item.
     * @return The index of the selected item or -1 if there is no item with the
     *   currently selected item's text
     */
    public int getSelectedIndex() {
        // With no selection yet, the browser shows the first option, so index 0 is reported for a
        // non-empty list. An empty list gives -1.
        if (selectedItem == null && !items.isEmpty())
            return 0;
        
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selectedItem))
                return i;
        }
        
        // Also reached when selectedItem holds text not among the items.
        return -1;
    }
    
    /**
     * Adds an item with the specified caption to this combo box.
     * @param item The item's text
     */
    public final void addItem(Object item) {
        // String.valueOf stores a null item as the text "null".
        items.add(String.valueOf(item));
    }

    /**
     * Adds an action listener. The listener is called when an item is selected.
     * @param al The action listener that is to be called
     * @see #removeActionListener(ActionListener) 
     */
    public void addActionListener(ActionListener al) {
        als.addActionListener(al);
    }

    /**
     * Removes the specified action listener.
     * @param al The action listener that should be removed
     */
    public void removeActionListener(ActionListener al) {
        als.removeActionListener(al);
    }

    @Override
    public void checkForActions(Map<String, String[]> parameters) {
        // Cleared on every request, so an action from an earlier request is not replayed.
        selectedItemAction = null;
        if (parameters.containsKey(getId())) {
            // Only the first submitted value is used, and it is taken as given without checking it
            // against the items. An enabled select is always submitted, so this runs on every
            // submit of the form.
            selectedItemAction = parameters.get(getId())[0];
            selectedItem = selectedItemAction;
        }
    }
    
    /**
     * Sets the caption of the selected item. Ignores the call if no item with
     * this caption can be found.
     * @param caption The selected item.
     */
    public void setSelectedItem(String caption) {
        // Listeners fire right away here, even when the caption is already selected. Submitted
        // changes wait for performActions instead.
        for (String s : items) {
            if (s.equals(caption)) {
                selectedItem = caption;
                als.callActionListeners(new ActionEvent(this, 0, ""), false);
                break;
            }
        }
    }
    
    @Override
    public void performActions() {
        // Fires on every submit that contains the select, even when the value is unchanged.
        if (selectedItemAction != null) {
            als.callActionListeners(new ActionEvent(this, 0, ""), false);
            selectedItemAction = null;
        }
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

    /**
     * Gets the combo box item as an unmodifiable list.
     * @return The unmodifiable list of items
     * @see Collections#unmodifiableList(List) 
     */
    public List<String> getItems() {
        return Collections.unmodifiableList(items);
    }
}
