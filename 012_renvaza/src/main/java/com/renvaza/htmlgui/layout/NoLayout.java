package com.renvaza.htmlgui.layout;

import java.util.List;

/**
 * Layoutmanager, der den HTML-Code der Komponenten ohne weitere Struktur
 * aneinanderhängt
 */
public class NoLayout extends AbstractLayoutManager {

    @Override
    public String toHtml( int indent, List<LayoutManager.LayoutData> layoutData ) {
        StringBuilder sb = new StringBuilder();
        for ( LayoutManager.LayoutData ld : layoutData ) {
            sb.append( ld.componentHtml );
        }
        return sb.toString();
    }
}
