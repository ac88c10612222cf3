package com.renvaza.htmlgui.components.table;

import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Label;
import com.renvaza.htmlgui.components.Table;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

public class PopupBoxRenderer extends Label implements TableCellRenderer
{
    /**
     * Set by each render call and read by toHtml, so toHtml must follow the render call for the
     * same cell.
     */
    private String popupMessage;

    @Override
    public Component getTableCellRendererComponent(Table table, Object value, Locale locale, String rowKey, int row, int column)
    {
        popupMessage = getPopupMessage(table, value, rowKey, row, column);
        // Escape for the JavaScript string first, then for the javascript: URL and the HTML attribute
        popupMessage = popupMessage.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
        // "%" first so URL decoding gives back a literal percent; "&" before the quote so &quot;
        // is not turned into &amp;quot;.
        popupMessage = popupMessage.replace("%", "%25").replace("&", "&amp;").replace("\"", "&quot;");
        setText(String.valueOf(value));
        return this;
    }

    /**
     * Generate message for the popup box
     *
     * @param table the table with this cell renderer
     * @param value current value of this cell
     * @param rowKey key of this row
     * @param row row of this cell
     * @param column column of this cell
     * @return do not return <code>null</code>, will be injected into a JavaScript string
     */
    protected String getPopupMessage(Table table, Object value, String rowKey, int row, int column)
    {
        StringBuilder sb = new StringBuilder();
        // Example: row 2, column 3, value 5 gives "Cell (2/3) = 5".
        sb.append("Cell (").append(row).append("/").append(column).append(") = ").append(String.valueOf(value));
        return sb.toString();
	}

	@Override
    public String toHtml(int indent, Locale locale)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<a href=\"javascript:alert('").append(popupMessage).append("')\">");
        // Label rendered unindented and trimmed so it sits inside the link on one line.
        sb.append(super.toHtml(0, locale).trim());
		sb.append("</a>\n");

		return HtmlUtils.indent(indent, sb.toString());
	}
}
