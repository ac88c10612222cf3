/*
 * Renders cells of a sortable event table, coloring each cell by the severity and acknowledgement
 * of the event in its row and formatting the value by its type. The row's event is fetched through
 * the view-to-model row conversion and the nested model's real EventTableModel. Colors are applied
 * before the superclass call, which reuses them as the unselected colors, so selected rows still
 * show the selection colors. Boolean cells are drawn by a shared checkbox, and all other values by
 * this label.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default renderer for event table sets background color of row cells according to event's severity.
 */
public class EventTableDefaultRenderer extends DefaultTableCellRenderer {

    /**
     * Captured at construction, before any row colors are applied, and restored for rows without
     * status coloring.
     */
    private Color defaultForeground;

    private Color defaultBackground;

    private javax.swing.JCheckBox checkbox;

    private static void setColors(JSortableTable table, Component component, int row,
        Color defaultForeground, Color defaultBackground) {
        Event event = null;
        // The row arrives as a view index; without the conversion, a sorted table would color
        // cells by another row's event.
        row = table.convertRowIndexToModel0(row);
        try {
            event = ((EventTableModel) ((NestedTableModel) table.getModel()).getRealModel())
                .getObjectAtRow(row);
        }
        catch (Exception npe) {
            return;
        }
        int severity = event.severity.value();
        boolean ack = event.acknowledged;

        // Only unacknowledged warnings and errors get status colors: severity 1 maps to status 3
        // and severity 2 to status 4, matching the summary panel.
        if (!ack && severity > 0) {
            int status = severity + 2;
            component.setBackground(UserPrefs.instance().getColorProperty(
                UserPrefs.PROPERTY_STATUSCOLOR_BG[status]));
            component.setForeground(UserPrefs.instance().getColorProperty(
                UserPrefs.PROPERTY_STATUSCOLOR_FG[status]));
        }
        else {
            component.setBackground(defaultBackground);
            component.setForeground(defaultForeground);
        }
        if (event.message.equals("DB Error")) {
            component.setBackground(Color.BLACK);
            component.setForeground(Color.RED);
        }

    }

    public EventTableDefaultRenderer() {
        defaultForeground = getForeground();
        defaultBackground = getBackground();
        
        checkbox = new javax.swing.JCheckBox();
        checkbox.setHorizontalAlignment(CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
        
        JSortableTable stable = (JSortableTable) table;
        // Called before super because DefaultTableCellRenderer's setForeground and setBackground
        // also store the unselected colors, which the superclass call then applies to cells that
        // are not selected.
        setColors(stable, this, row, defaultForeground, defaultBackground);
        
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // One renderer serves every cell, so the icon and alignment left by a previous Severity or
        // Integer cell are reset here.
        setIcon(null);
        setHorizontalAlignment(LEADING);

        setComponentOrientation(table.getComponentOrientation());
        checkbox.setComponentOrientation(table.getComponentOrientation());

        if (value instanceof Integer) {
            setHorizontalAlignment(RIGHT);
        }
        else if (value instanceof Severity) {
            setText(null);
            setHorizontalAlignment(CENTER);
            Severity severity = (Severity) value;
            Icon icon = EventList.getSeverityImages()[severity.value()];
            setIcon(icon);
        }
        else if (value instanceof Category) {
            Category cat = (Category) value;
            setText(EventList.getCategoryStrings()[cat.value()]);
        }
        else if (value instanceof Boolean) {
            // The checkbox bypasses the superclass call, so its colors are set here: selection
            // colors when selected, otherwise the row's status colors.
            if (isSelected) {
                checkbox.setBackground(table.getSelectionBackground());
                checkbox.setForeground(table.getSelectionForeground());
            }
            else {
                setColors((JSortableTable) table, checkbox, row, defaultForeground, defaultBackground);
            }
            Boolean b = (Boolean) value;

            checkbox.setSelected(b.booleanValue());

            return checkbox;
        }
        else if (value instanceof Date) {
            setText(EventList.getDateFormat().format((Date) value));
        }

        return this;
    }
}
