/*
 * Contract for combining the rendered HTML of several components into one layout, with
 * per-component hints and an indent level.
 */
package com.renvaza.htmlgui.layout;

import com.renvaza.htmlgui.components.Component;

import java.util.List;

/**
 * Grundfunktionen für den Layoutmanager.
 */
public interface LayoutManager {

    /**
     * Pairs a component with its HTML; GridLayout padding uses a null component with empty HTML.
     */
    public class LayoutData {

        public final String componentHtml;
        public final Component component;

        public LayoutData( Component component, String componentHtml ) {
            this.componentHtml = componentHtml;
            this.component = component;
        }
    }

    String toHtml( int indent, List<LayoutData> layoutData );

    void addLayoutHint( Component component, Object layoutHint );

    int getIndent();
}
