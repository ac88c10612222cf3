/*
 * Emits a configurable number of HTML line breaks, each on its own indented line, without
 * consulting the visible flag.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

public class BreakLine extends Component {
    private int numberOfBreaks = 1;

    public BreakLine() {
    }

    public BreakLine(int numberOfBreaks) {
        this.numberOfBreaks = numberOfBreaks;
    }

    @Override
    public String toHtml(int indent, Locale locale) {
        StringBuilder sb = new StringBuilder();
        // Counts from 1, so a count of 3 gives three br lines, and zero or a negative count gives
        // an empty string.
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
