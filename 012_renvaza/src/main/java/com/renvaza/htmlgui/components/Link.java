/*
 * Wraps a single Label or Image in an anchor that submits the page's default form to a target URL
 * through generated script, then raises action events when that submission arrives. The script
 * sets the form action, adds a hidden field named by this link's id, and submits. checkForActions
 * looks for that id, and performActions fires the listeners. A disabled link renders its child
 * without an anchor, so there is nothing to click.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.handler.ContentHandler;
import com.renvaza.htmlgui.handler.ContentHandlerFactory;
import com.renvaza.htmlgui.layout.LayoutManager;
import com.renvaza.htmlgui.util.ActionListenerSupport;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Map;

/**
 * Displays the text or image given to the constructor as a link.
 */
public class Link extends Container {
    private ActionListenerSupport als = new ActionListenerSupport();
    private boolean pressed;
    /**
     * Never null: a null URL falls back to "/".
     */
    private final String target;

    public Link(Component component) {
        this(component, "/");
    }

    public Link(Component component, ContentHandler target) {
        // The handler is resolved to a URL once, through the shared factory.
        this(component, ContentHandlerFactory.instance().getUrl(target));
    }

    public Link(Component component, String targetUrl) {
        // Set before the child is added, so once construction finishes any further add throws.
        maxChildren = 1;
        add(component);
        target = targetUrl == null ? "/" : targetUrl;
    }

    @Override
    public String getJavaScript(int indent) {
        StringBuilder sb = new StringBuilder();
        // Takes the target URL and the sender name as parameters, so one function, named after the
        // lower-cased class (link_submitlink), serves every link.
        sb.append(HtmlUtils.indent(indent, "function ", getJavaScriptReferenceClass(), "_submitlink(linkTarget, senderName) {\n"));
        sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].action = linkTarget;\n"));
        sb.append(HtmlUtils.indent(indent + 1, "var newElement = document.createElement(\"input\");\n"));
        sb.append(HtmlUtils.indent(indent + 1, "newElement.setAttribute(\"type\", \"hidden\");\n"));
        // The hidden field's name is the link id, so its presence in the submitted parameters
        // marks this link as the one clicked.
        sb.append(HtmlUtils.indent(indent + 1, "newElement.setAttribute(\"value\", \"submit\");\n"));
        sb.append(HtmlUtils.indent(indent + 1, "newElement.setAttribute(\"name\", senderName);\n"));
        sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].appendChild(newElement);\n"));
        sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].submit();\n"));
        sb.append(HtmlUtils.indent(indent, "}\n"));
        return sb.toString();
    }

    @Override
    public String componentToHtml(int indent, Locale locale, String childrenHtml) {
        StringBuilder sb = new StringBuilder();
        if (isEnabled()) {
            // Target and id are inserted inside single quotes as the two arguments of the
            // javascript: call.
            sb.append(HtmlUtils.indent(indent, "<a href=\"javascript:", getJavaScriptReferenceClass(), "_submitlink('", target, "','", getId(), "')\">\n"));
        }
        sb.append(childrenHtml);
        if (isEnabled()) {
            sb.append(HtmlUtils.indent(indent, "</a>\n"));
        }
        return sb.toString();
    }

    @Override
    public final void add(Component component) {
        // Any other component type throws; the constructor's add goes through this same check.
        if (!(component instanceof Image || component instanceof Label)) {
            throw new IllegalArgumentException("Only Label and Image can be added to a Link");
        }
        super.add(component);
    }

    @Override
    public final void setLayoutManager(LayoutManager layoutManager) {
        // Always throws, so a link keeps its default layout.
        throw new IllegalArgumentException("Cannot change layout of a link");
    }

    @Override
    protected int getIndent() {
        // Adds an indent level only when the child sits inside the anchor.
        return isEnabled() ? 1 : 0;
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
            // Cleared before the listeners run, so one click fires them once.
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
}
