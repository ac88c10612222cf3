/*
 * Draws a horizontal rule. When its text is visible, it uses a borderless table with the escaped
 * text in the left cell and a full-width rule in the right cell, so the text sits at the start of
 * the line.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

public class Separator extends TextComponent {

	public Separator() {
		super();
	}
	
	public Separator(String text) {
		super(text);
	}
	
	@Override
	public String toHtml(int indent, Locale locale) {
		if (!isVisible())
			return "";
		if (!isTextVisible()) {
			return HtmlUtils.indent(indent, "<hr>\n");
		}
		else {
			StringBuilder sb = new StringBuilder();
			sb.append(HtmlUtils.indent(indent, "<table style=\"border: none;\">\n"));
			sb.append(HtmlUtils.indent(indent+1, "<tr><td>", StringUtilities.htmlise(getText()), "</td><td style=\"width: 100%;\"><hr></td></tr>\n"));
			sb.append(HtmlUtils.indent(indent, "</table>\n"));
			return sb.toString();

		}
	}
}
