/*
 * Renders any cell value as plain label text. It reuses one label that each call overwrites and
 * returns, so callers must render the result before asking for the next cell.
 */
package com.renvaza.htmlgui.components.table;

import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Label;
import com.renvaza.htmlgui.components.Table;

import java.util.Locale;

/**
 * This is the default implementation of a TableCellRenderer which just
 * shows a String value and nothing more.
 *
 */
public class DefaultTableCellRenderer extends Label implements TableCellRenderer {

    public DefaultTableCellRenderer() {
        super();
    }

    @Override
    public Component getTableCellRendererComponent(Table table,
                                                   Object obj, 
                                                   Locale locale,
                                                   String columnId,
                                                   int row, 
                                                   int column) {
        // String.valueOf turns a null value into the text "null" instead of failing.
        setText(String.valueOf(obj));
        return this;
    }

}
