/*
 * Renders a form submit button named by the component id and turns a submission carrying that id
 * into action events. Handling is two-phase. checkForActions only records that the button was
 * pressed. performActions later fires the listeners and clears the flag, so all of a request's
 * parameters are read before any listener runs.
 */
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

public class Button extends TextComponent {
    private ActionListenerSupport als = new ActionListenerSupport();
    private boolean pressed;
    /**
     * A URL resolved from a content handler in setTarget; when set, it becomes the button's
     * formaction, so the form is sent there instead of to the form's own action.
     */
    private String targetUrl;

    public Button(String text) {
        super(text);
    }
    
    public Button(String text, ContentHandler target) {
        super(text);
        setTarget(target);
    }

    @Override
    public String toHtml(int indent, Locale locale) {
        if (!isVisible()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<input");
        sb.append(" type=\"submit\"");
        sb.append(" value=\"").append(StringUtilities.htmlise(getText())).append("\"");
        // A browser includes a submit button's name only for the button that was clicked, which is
        // the key checkForActions tests for.
        sb.append(" name=\"").append(getId()).append("\"");
        if (!isEnabled()) {
            sb.append(" disabled");
        }
        if (targetUrl != null) {
            sb.append(" formaction=\"");
            sb.append(targetUrl);
            sb.append("\"");
        }
        sb.append(">");
        return HtmlUtils.indent(indent, sb.toString(), "\n");
    }

    @Override
    public void checkForActions(Map<String, String[]> params) {
        if (params.containsKey(getId())) {
            pressed = true;
        }
    }

    @Override
    public void performActions() {
        if (pressed) {
            // Cleared before the listeners are called, so one press fires them at most once.
            pressed = false;
            als.callActionListeners(new ActionEvent(this, 0, ""), false);
        }
    }
    
    public void addActionListener(ActionListener actionListener) {
        als.addActionListener(actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        als.removeActionListener(actionListener);
    }

    public void setTarget(ContentHandler target) {
        // Replaces any earlier target; the handler is turned into a URL through the shared factory
        // instance at this moment.
        this.targetUrl = ContentHandlerFactory.instance().getUrl(target);
    }
}
