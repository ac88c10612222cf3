/*
 * Renders a horizontal rule as HTML, either bare or beside a text label, indenting each emitted
 * line by the given level through HtmlUtils.indent; a hidden component yields an empty string.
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
        if(!isVisible()) {
            return "";
        }
        if (!isTextVisible()) {
			return HtmlUtils.indent(indent, "<hr>\n");
		}
		// When the text is shown, a borderless one-row table puts the escaped text in one cell and
		// the rule in a second cell stretched to full width.
		StringBuilder sb = new StringBuilder();
		sb.append(HtmlUtils.indent(indent, "<table style=\"border: none;\">\n"));
		sb.append(HtmlUtils.indent(indent+1, "<tr><td>",
                StringUtilities.htmlise(getText()),
                "</td><td style=\"width: 100%;\"><hr></td></tr>\n"));
		sb.append(HtmlUtils.indent(indent, "</table>\n"));
		return sb.toString();
    }
}
