/*
 * Helpers that wrap HTML in table, row and cell tags. Row tags are indented one level deeper than
 * the table, and cell tags two levels deeper.
 */
package com.renvaza.htmlgui.layout;

import com.renvaza.htmlgui.util.HtmlUtils;

public abstract class TableLayout extends AbstractLayoutManager {

    // A table definition looks like this:
    //
    // <table style="border: none;">
    // <tr>
    // <td>
    // content
    // </td>
    // <td>
    // content
    // </td>
    // </tr>
    // </table>


    @Override
    public int getIndent() {
        return 3;
    }

    protected String table(String contents, int indent) {
        return enclose(contents, indent, "<table style=\"border: none;\">", "</table>");
    }

    protected String tableRow(String contents, int indent) {
        return enclose(contents, indent + 1, "<tr>", "</tr>");
    }

    protected String tableData(String contents, int indent) {
        return enclose(contents, indent + 2, "<td>", "</td>");
    }

    /**
     * The start and end tags each go on their own indented line ending in a newline. The contents
     * are inserted as given, with no extra indentation added.
     */
    private String enclose(String contents, int indent, String start, String end) {
        StringBuilder result = new StringBuilder();
        result.append(HtmlUtils.indent(indent, start, "\n"));
        result.append(contents);
        result.append(HtmlUtils.indent(indent, end, "\n"));
        return result.toString();
    }
}
