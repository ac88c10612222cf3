/*
 * Renders a configurable number of line breaks, each as an indented br tag on its own line,
 * regardless of the visible flag.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

/**
 * Inserts one or more line breaks.
 */
public class BreakLine extends Component {

	private int numberOfBreaks;

	public BreakLine() {
		numberOfBreaks = 1;
	}

	public BreakLine(int numBreaks) {
		numberOfBreaks = numBreaks;
	}
	
	@Override
	public String toHtml(int indent, Locale l) {
		StringBuilder sb = new StringBuilder();
		// Counts from 1 to numberOfBreaks inclusive, so 3 gives three breaks, while zero or a
		// negative count yields an empty string.
		for (int i = 1; i <= numberOfBreaks; i++) {
			sb.append(HtmlUtils.indent(indent, "<br>\n"));
		}
		return sb.toString();
	}

	public int getNumberOfBreaks() {
		return numberOfBreaks;
	}

	public void setNumberOfBreaks(int numberOfBreaks) {
		this.numberOfBreaks = numberOfBreaks;
	}

}
