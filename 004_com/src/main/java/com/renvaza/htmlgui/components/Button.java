package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.handler.ContentHandler;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.util.ActionListenerSupport;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Map;

/**
 * A clickable button that fires action events.
 */
public class Button extends TextComponent {

    private ActionListenerSupport als = new ActionListenerSupport();
    private boolean pressed;
    private String targetUrl;

    public Button(String caption) {
        super(caption);
    }

    public Button(String caption, ContentHandler target) {
        super(caption);
        setTarget(target);
    }

    @Override
    public String toHtml(int indent, Locale l) {
        if (!isVisible())
            return "";
        
        StringBuilder sb = new StringBuilder();
        sb.append("<input");
        sb.append(" type=\"submit\"");
        sb.append(" value=\"").append(StringUtilities.htmlise(getText())).append("\"");
        // The name is the component id, which checkForActions looks for. Browsers submit the name
        // of the activated submit button only, so the key shows which button was pressed.
        sb.append(" name=\"").append(getId()).append("\"");
        if (!isEnabled())
            sb.append(" disabled");
        // formaction overrides the form's action for this button only, so this submit goes to the
        // target handler.
        if (targetUrl != null) {
            sb.append(" formaction=\"");
            sb.append(targetUrl);
            sb.append("\"");
        }
        sb.append(">");
        return HtmlUtils.indent(indent, sb.toString(), "\n");
    }

    @Override
    public void checkForActions(Map<String, String[]> parameters) {
        // The presence of the key is enough and its value is ignored. The flag stays set until
        // performActions.
        if (parameters.containsKey(getId()))
            pressed = true;
    }

    @Override
    public void performActions() {
        if (pressed) {
            // Cleared before the listeners run, so one press fires exactly once even if a listener
            // throws.
            pressed = false;
            als.callActionListeners(new ActionEvent(this, 0, ""), false);
        }
    }
    
    /**
     * Adds an action listener. The listener is called when the button is
     * pressed in the browser.
     * @param al The action listener
     * @see ActionListener
     */
    public void addActionListener(ActionListener al) {
        als.addActionListener(al);
    }
    
    /**
     * Removes the specified action listener.
     * @param al The action listener to remove
     * @see #addActionListener(ActionListener) 
     */
    public void removeActionListener(ActionListener al) {
        als.removeActionListener(al);
    }
    
    /**
     * Sets the URL of the target as the action URL for this button.
     * @param target The target to point to
     */
    public void setTarget(ContentHandler target) {
        // The URL is resolved when this is called and stored as a string.
        targetUrl = ContentHandlerFactory.instance().getUrl(target);
    }
    
}
