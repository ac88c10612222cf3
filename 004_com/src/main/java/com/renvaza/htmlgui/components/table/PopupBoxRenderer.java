/*
 * Renders a cell as label text wrapped in a link whose script shows an alert describing the cell.
 * getTableCellRendererComponent builds and escapes the message and stores it in a field, and
 * toHtml later reads that field. On this shared instance the two calls must therefore happen in
 * that order for each cell.
 */
package com.renvaza.htmlgui.components.table;

import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Label;
import com.renvaza.htmlgui.components.Table;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

public class PopupBoxRenderer extends Label implements TableCellRenderer {

    private String popupMessage;

    @Override
    public Component getTableCellRendererComponent(Table table,
                                                   Object obj, 
                                                   Locale locale,
                                                   String columnId,
                                                   int row, 
                                                   int column) {
        popupMessage = getPopupMessage(table, obj, columnId, row, column);
        //modify for a javascript string inside a javascript: URL in an HTML attribute
        popupMessage = toJavaScriptStringContent(popupMessage);
        setText(String.valueOf(obj));
        return this;
    }

    private static String toJavaScriptStringContent(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
                    || (ch >= '0' && ch <= '9') || " ,./()=-_:".indexOf(ch) >= 0) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    /**
     * For row 2, column 3 holding 42 the default text is "Cell (2/3) = 42"; subclasses may
     * override it.
     */
    protected String getPopupMessage(Table table,
                                     Object obj, 
                                     String columnId,
                                     int row,
                                     int column) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("Cell (").append(row).append("/").append(column);
        messageBuilder.append(") = ").append(String.valueOf(obj));
        return messageBuilder.toString();
    }

    @Override
    public String toHtml(int indent, Locale locale) {
        StringBuilder builder = new StringBuilder();
        builder.append("<a href=\"javascript:alert('");
        builder.append(popupMessage);
        builder.append("')\">");
        // The label's own HTML is produced unindented and trimmed so it sits inside the link on
        // one line, and indentation is applied to the whole link.
        final String htmlString = super.toHtml(0, locale);
        builder.append(htmlString.trim());
        builder.append("</a>\n");
        return HtmlUtils.indent(indent, builder.toString());
    }
}
