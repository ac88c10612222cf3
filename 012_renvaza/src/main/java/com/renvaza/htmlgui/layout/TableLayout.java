/*
 * Helpers for layouts built from HTML tables, placing each start and end tag on its own line.
 */
package com.renvaza.htmlgui.layout;

import com.renvaza.htmlgui.util.HtmlUtils;

public abstract class TableLayout extends AbstractLayoutManager {

    @Override
    public int getIndent() {
        return 3;
    }

    /**
     * Rows are indented one level and cells two levels deeper than the table, e.g. a table at 3
     * gives rows at 4 and cells at 5. The content is inserted as given between the tags.
     */
    protected String table( String s, int indent ) {
        return enclose( s, indent, "<table style=\"border: none;\">", "</table>" );
    }

    protected String tableRow( String s, int indent ) {
        return enclose( s, indent + 1, "<tr>", "</tr>" );
    }

    protected String tableData( String s, int indent ) {
        return enclose( s, indent + 2, "<td>", "</td>" );
    }

    private String enclose( String s, int indent, String start, String end ) {
        StringBuilder sb = new StringBuilder();
        sb.append( HtmlUtils.indent( indent, start, "\n" ) );
        sb.append( s );
        sb.append( HtmlUtils.indent( indent, end, "\n" ) );
        return sb.toString();
    }
}
