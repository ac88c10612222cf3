package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

/**
 * A spacer component that renders an empty paragraph.
 */
public class Filler extends Component {

    public Filler() {
    }

    @Override
    public String toHtml(int indent, Locale l) {
        // Only an opening <p> is written, and HTML closes it implicitly.
        return HtmlUtils.indent(indent, "<p>\n");
    }
}
