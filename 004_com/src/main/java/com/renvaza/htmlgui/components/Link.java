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
 * A link component to link to other pages of this application. The link itself
 * only supports {@link Image} or {@link Label} components.
 */
public class Link extends Container {

	private ActionListenerSupport als = new ActionListenerSupport();
	private boolean pressed;
	private final String target;

	/**
	 * Creates a link to the root path "/".
	 * @param caption The link caption
	 */
	public Link(Component caption) {
		this(caption, "/");
	}

	/**
	 * Creates a new link to the specific content handler.
	 * @param caption The link caption
	 * @param target The target
	 */
	public Link(Component caption, ContentHandler target) {
		this(caption, ContentHandlerFactory.instance().getUrl(target));
	}

        /**
         * Creates a new link to the specific URL.
         * @param caption The link caption
         * @param target The link target
         */
        public Link(Component caption, String target) {
                // Set before the caption is added, so the caption becomes the only child and any
                // later add throws.
                maxChildren = 1;
                // Goes through the overridden add, so a caption that is not a Label or Image,
                // including null, throws IllegalArgumentException.
                add(caption);
                // A null URL, passed directly or resolved from a handler, falls back to "/".
                if (target == null)
                    target = "/";
                this.target = target;
        }

	@Override
	public String getJavaScript(int indent) {
		StringBuilder sb = new StringBuilder();
		sb.append(HtmlUtils.indent(indent, "function ", getJavaScriptReferenceClass(),
				"_submitlink(linkTarget, senderName) {\n"));
		// The script points the "default" form at the link target, then adds a hidden input named
		// with the link id. checkForActions recognises the click by that name.
		sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].action = linkTarget;\n"));
		sb.append(HtmlUtils.indent(indent + 1, "var newElement = document.createElement(\"input\");\n"));
		sb.append(HtmlUtils.indent(indent + 1, "newElement.setAttribute(\"type\", \"hidden\");\n"));
		sb.append(HtmlUtils.indent(indent + 1,
				"newElement.setAttribute(\"value\", \"submit\");\n"));
		sb.append(HtmlUtils.indent(indent + 1,
				"newElement.setAttribute(\"name\", senderName);\n"));
		sb.append(HtmlUtils.indent(indent + 1,
				"document.forms[\"default\"].appendChild(newElement);\n"));
		sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].submit();\n"));
		sb.append(HtmlUtils.indent(indent, "}\n"));
		return sb.toString();
	}

	@Override
	public String componentToHtml(int indent, Locale l, String htmlOfInnerComponents) {
		StringBuilder sb = new StringBuilder();
		// A disabled link renders only its caption, with no anchor around it.
		if (isEnabled())
			sb.append(HtmlUtils.indent(indent, "<a href=\"javascript:",
					getJavaScriptReferenceClass(), "_submitlink('",
					target, "','",
					getId(), "')\">\n"));
		sb.append(htmlOfInnerComponents);
		if (isEnabled())
			sb.append(HtmlUtils.indent(indent, "</a>\n"));
		
		return sb.toString();
	}

	@Override
	public final void add(Component c) {
		if (!(c instanceof Image || c instanceof Label))
			throw new IllegalArgumentException("Only Label and Image can be added to a Link");
		super.add(c);
	}

	@Override
	public final void setLayoutManager(LayoutManager lm) {
		// Always throws, so the link keeps the layout set up by the constructor.
		throw new IllegalArgumentException("Cannot change layout of a link");
	}

	@Override
	protected int getIndent() {
		// Indents the caption one level only when the anchor lines are emitted around it.
		return isEnabled() ? 1 : 0;
	}

	@Override
	public void checkForActions(Map<String, String[]> parameters) {
		if (parameters.containsKey(getId()))
			pressed = true;
	}

	@Override
	public void performActions() {
		if (pressed) {
			// Cleared before the listeners run, so each click fires once.
			pressed = false;
			als.callActionListeners(new ActionEvent(this, 0, ""), false);
		}
	}

	/**
	 * Adds an action listener. The listener is called when the link is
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
}
