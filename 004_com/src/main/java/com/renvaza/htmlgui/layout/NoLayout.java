package com.renvaza.htmlgui.layout;

import java.util.List;

/**
 * A special layout that does not perform any layout, just prints the components
 * without masking them. Useful for layouts that manage themselves.
 */
public class NoLayout extends AbstractLayoutManager {

    /**
     * Ignores indent and layout hints, and emits each component's HTML unchanged and in list
     * order.
     */
    @Override
    public String toHtml(int indent, List<LayoutData> data) {
        StringBuilder html = new StringBuilder();
        for (LayoutData d : data) {
            html.append(d.componentHtml);
        }

        return html.toString();
    }

}
