/*
 * Emits a lone opening p tag at the given indent, regardless of the visible flag.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

public class Filler extends Component {
    @Override
    public String toHtml(int indent, Locale locale) {
        return HtmlUtils.indent(indent, "<p>\n");
    }
}
