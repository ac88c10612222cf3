/*
 * Renders a text input named by the component id and reads its submitted value back on the next
 * request. Enter-key handling depends on the submit mode. Self and None attach a key-press handler
 * that calls the generated script with autosubmit true or false respectively. Form attaches no
 * handler, so the browser's own behaviour applies.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;
import java.util.Map;

public class TextField extends TextComponent {
	public enum SubmitMode {
		None, // Enter does not submit.
		Self, // Enter submits the form via script.
		Form  // Enter is left to the browser's form handling.
	};
	
	private SubmitMode submitMode = SubmitMode.Self;
	
	public TextField(String name) {
		super(name);
	}
	
	/**
	 * Create a TextField without a name.
	 */
	public TextField() {
		super(null);
	}

	@Override
	public void checkForActions(Map<String, String[]> parameters) {
		// A missing parameter or an empty array leaves the current text unchanged; only the first
		// value is taken.
		if (parameters.containsKey(getId())) {
			String[] value = parameters.get(getId());
			if (value != null && value.length > 0) {
		        setText(value[0]);	
			}
		}
	}

	public String getJavaScript(int indent) {
		StringBuilder sb = new StringBuilder();
		sb.append(HtmlUtils.indent(indent, "function ", getJavaScriptReferenceClass(), "_submitform(event, autosubmit) {\n"));
		sb.append(HtmlUtils.indent(indent + 1, "var keycode;\n"));
		// window.event covers browsers that expose the event globally; otherwise the argument's
		// which field supplies the key code.
		sb.append(HtmlUtils.indent(indent + 1, "if(window.event) keycode = window.event.keyCode;\n"));
		sb.append(HtmlUtils.indent(indent + 1, "else if(event) keycode = event.which;\n"));
		sb.append(HtmlUtils.indent(indent + 1, "else return true;\n"));
		// Code 13 is Enter, and returning false cancels its default action, so in None mode Enter
		// neither submits by script nor lets the browser submit. Any other key returns true and is
		// typed normally.
		sb.append(HtmlUtils.indent(indent + 1, "if(keycode == 13) {\n"));
		sb.append(HtmlUtils.indent(indent + 2, "if(autosubmit)\n"));
		sb.append(HtmlUtils.indent(indent + 3, "document.forms[\"default\"].submit();\n"));
		sb.append(HtmlUtils.indent(indent + 2, "return false;\n"));
		sb.append(HtmlUtils.indent(indent + 1, "} else\n"));
		sb.append(HtmlUtils.indent(indent + 2, "return true;\n"));
		sb.append(HtmlUtils.indent(indent, "}\n"));
		return sb.toString();
	}
	
	@Override
	public String toHtml(int indent, Locale locale) {
		if (!isVisible())
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append("<input type=\"text\"");
		sb.append(" name=\"").append(getId()).append("\"");
		if (!isEnabled())
			sb.append(" disabled");
		// With the text hidden, no value attribute is written, so the field renders empty.
		if (isTextVisible()) {
			sb.append(" value=\"");
			sb.append(StringUtilities.htmlise(getText()));
			sb.append("\"");
		}
		
		if (getSubmitMode() != SubmitMode.Form) {
			boolean onlyThis = getSubmitMode() == SubmitMode.Self;
			sb.append(" onKeyPress=\"return ").append(getJavaScriptReferenceClass()).append("_submitform(event,").append(onlyThis).append(")\"");
		}

		sb.append(">");
		// The whole tag is built first and then indented as one line.
		return HtmlUtils.indent(indent, sb.toString(), "\n");
	}


	public SubmitMode getSubmitMode() {
		return submitMode;
	}

	public void setSubmitMode(SubmitMode submitMode) {
		this.submitMode = submitMode;
	}
}
