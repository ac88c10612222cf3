/*
 * Places rendered components in an HTML table with a fixed number of columns, filling it row by
 * row.
 */
package com.renvaza.htmlgui.layout;

import java.util.List;

/**
 * Ein in HTML gerenderes Element, dass die Komponente in einer Table-Struktur
 * platziert (<table>, <tr> und <td>).
 */
public class GridLayout  extends TableLayout {

    private int columns;

    public GridLayout( int columns ) {
        setColumns( columns );
    }

    public final void setColumns( int columns ) {
        this.columns = columns;
    }

    @Override
    public String toHtml( int indent, List<LayoutManager.LayoutData> layoutData ) {

        // Pads the list with empty cells until its size is a multiple of columns, so the loop
        // below closes every row. For example, 5 cells in 3 columns gain one blank cell and make 2
        // rows.
        fill( layoutData );

        int c = 0;

        StringBuilder sb = new StringBuilder();
        StringBuilder rowSb = new StringBuilder();
        for ( LayoutManager.LayoutData l : layoutData ) {
            rowSb.append( tableData( l.componentHtml, indent ) );
            c++;
            if ( c == columns ) {
                sb.append( tableRow( rowSb.toString(), indent ) );
                rowSb = new StringBuilder();
                c = 0;
            }
        }
        return table( sb.toString(), indent ).toString();
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Adds to the list passed in, so the caller's list grows too.
     */
    private void fill( List<LayoutManager.LayoutData> layoutData ) {
        while ( layoutData.size() % columns != 0 ) {
            layoutData.add( new LayoutManager.LayoutData( null, "" ) );
        }
    }
}
