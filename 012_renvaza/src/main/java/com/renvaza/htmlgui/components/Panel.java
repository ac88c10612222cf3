/*
 * A plain container whose markup is just its children as laid out by its layout manager, with no
 * wrapper element.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.layout.LayoutManager;

import java.util.Locale;

public class Panel extends Container {

    public Panel() {
    }

    public Panel(LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public String componentToHtml(int indent, Locale locale, String childrenHtml) {
        StringBuilder sb = new StringBuilder();
        sb.append(childrenHtml);
        return sb.toString();
    }

    @Override
    protected int getIndent() {
        // Zero, so children are indented only by the layout manager's own amount.
        return 0;
    }
}
