/*
 * Lays out components in a table with a fixed number of columns. The list is first padded with
 * empty cells so that the last row is complete, and each full row is emitted as soon as it has
 * been built.
 */
package com.renvaza.htmlgui.layout;

import java.util.List;

public class GridLayout extends TableLayout {

    private int columns;

    public GridLayout(int columnCount) {
        setColumns(columnCount);
    }

    public final void setColumns(int columnCount) {
        this.columns = columnCount;
    }

    @Override
    public String toHtml(int indent, List<LayoutData> data) {
        // fill the data if not enough items are present
        fill(data);
        int columnCount = 0;
        StringBuilder table = new StringBuilder();
        StringBuilder row = new StringBuilder();
        for (LayoutData d : data) {
            row.append(tableData(d.componentHtml, indent));
            columnCount++;
            if (columnCount == columns) {
                table.append(tableRow(row.toString(), indent));
                row = new StringBuilder();
                columnCount = 0;
            }
        }
        return table(table.toString(), indent).toString();
    }

    public int getColumns() {
        return columns;
    }

    /**
     * This appends to the caller's list. With 3 columns and 7 items, two empty cells bring it to
     * 9. A column count of zero makes the modulo throw ArithmeticException.
     */
    private void fill(List<LayoutData> data) {
        while (data.size() % columns != 0) {
            data.add(new LayoutData(null, ""));
        }
    }
}
