/*
 * Groups child components without adding wrapping markup; the inherited container rendering lays
 * out the children and this class returns that HTML unchanged.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.layout.LayoutManager;

import java.util.Locale;

/**
 * A simple container, typically used to group components together.
 */
public class Panel extends Container {
    
    public Panel() {
    }

    public Panel(LayoutManager lm) {
        super(lm);
    }
    
    @Override
    public String componentToHtml(int indent, Locale l, String htmlOfInnerComponents) {
        StringBuilder sb = new StringBuilder();
        sb.append(htmlOfInnerComponents);

        return sb.toString();
    }

    @Override
    protected int getIndent() {
        // Zero adds no indentation of its own, so children sit at the panel's level.
        return 0;
    }
    
}
