package com.renvaza.htmlgui.layout;

import java.util.List;

/**
 * Always a single row; empty data gives a table with an empty row.
 */
public class FlowLayout extends TableLayout {
    // all components are placed side by side in a single table row

    @Override
    public String toHtml(int indent, List<LayoutData> data) {
        StringBuilder tds = new StringBuilder();
        for (LayoutData d : data) {
            tds.append(tableData(d.componentHtml, indent));
        }
        return table(tableRow(tds.toString(), indent), indent);
    }

    @Override
    public int getIndent() {
        return 3;
    }

}
