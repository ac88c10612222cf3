/*
 * Renders its text, escaped, either as plain text or wrapped in an h1, h2 or h3 element according
 * to its style.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

public class Label extends TextComponent {
    private Style style;

    public enum Style {
        Standard, Heading1, Heading2, Heading3
    };

    public Label() {
        // Empty text in the standard style.
        this("", Style.Standard);
    }

    public Label(String text) {
        this(text, Style.Standard);
    }

    public Label(String text, Style style) {
        super(text);
        this.style = style;
    }

    @Override
    public String toHtml(int indent, Locale locale) {
        // Nothing is emitted when either the text or the whole component is hidden.
        if (!isTextVisible() || !isVisible()) {
            return "";
        }

        String s = getText();
        s = StringUtilities.htmlise(s);
        switch (style) {
            case Heading1:
                s = HtmlUtils.tag("h1", s);
                break;
            case Heading2:
                s = HtmlUtils.tag("h2", s);
                break;
            case Heading3:
                s = HtmlUtils.tag("h3", s);
                break;
            // Standard leaves the escaped text unwrapped, still on its own indented line.
            default:
                break;
        }
        return HtmlUtils.indent(indent, s, "\n");
    }
}
