package com.renvaza.htmlgui.layout;

import java.util.List;

/**
 * Ein in HTML gerenderes Element, dass die Komponente in einer fließenden
 * Darstellung platziert (<table>, <tr> und <td>).
 */
public class FlowLayout extends TableLayout  {

    public FlowLayout() {
    }

    @Override
    public String toHtml( int indent, List<LayoutManager.LayoutData> layoutData ) {
        StringBuilder sb = new StringBuilder();
        for ( LayoutManager.LayoutData l : layoutData ) {
            sb.append( tableData( l.componentHtml, indent ) );
        }
        return table( tableRow( sb.toString(), indent ), indent );
    }

    @Override
    public int getIndent() {
        return 3;
    }
}
