/*
 * Renders event table cells by first colouring them from the row's event and then formatting the
 * value by its type. Unacknowledged events with a severity above 0 get status colours, other
 * events get the defaults, and "DB Error" messages are painted red on black. Integers are
 * right-aligned, severities become icons, categories become names, the acknowledged flag becomes a
 * checkbox and dates are formatted.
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

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the EventList
 */
public class EventTableDefaultRenderer extends DefaultTableCellRenderer {
	/**
	 * The defaultForeground
	 */
	private Color defaultForeground;

	/**
	 * The defaultBackground
	 */
	private Color defaultBackground = getBackground();

	/**
	 * The checkbox
	 */
	private JCheckBox checkbox;

	/**
	 * Sets the cell colors.
	 * @param table 
	 * @param component 
	 * @param row 
	 * @param foreground 
	 * @param background 
	 */
	private static void setColors(JSortableTable table, Component component, int row, Color foreground, Color background) {
		// The view row is converted to a model row, and the event is read through the
		// NestedTableModel wrapper. Any exception along the way returns early and leaves the
		// component's colours as they were.
		int r = table.convertRowIndexToModel0(row);
		Event eintrag;
		try {
			eintrag = ((EventTableModel) ((NestedTableModel)table.getModel()).getRealModel()).getObjectAtRow(r);
		} catch (Exception e) {
			return;
		}

		int severity = eintrag.severity.value();
		// Example: an unacknowledged event with severity 1 uses status colour index 3, and one
		// with severity 2 uses index 4.
		if (eintrag.acknowledged || severity <= 0) {
			component.setBackground(background);
			component.setForeground(foreground);
		} else {
			severity = severity + 2;
			component.setBackground(UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[severity]));
			component.setForeground(UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[severity]));
		}

		// "DB Error" events are always shown red on black
		String dberror = "DB Error";
		// Checked last, so it overrides both the default and the status colours.
		if (eintrag.message.equals(dberror)) {
			component.setBackground(Color.BLACK);
			component.setForeground(Color.RED);
		}

		return;
	}

	/** Erzeugt ein EventTableCellRenderer Object für das EventTable Darstellung.
	 */
	public EventTableDefaultRenderer() {
		// Captured before any rendering recolours this component. defaultBackground is captured in
		// its field initialiser.
		defaultForeground = getForeground();
		checkbox = new JCheckBox();
		checkbox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		{

			// Called before super, because DefaultTableCellRenderer's setForeground and
			// setBackground store the unselected colours. Super then uses these colours for
			// unselected rows and the table's selection colours for selected rows.
			setColors((JSortableTable) table, this, row, defaultForeground, defaultBackground);
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The one renderer instance is reused for every cell, so the icon, text alignment and
			// orientation are reset on each call.
			setIcon(null);
			setHorizontalAlignment(SwingConstants.LEADING);
			setComponentOrientation(table.getComponentOrientation());
			checkbox.setComponentOrientation(table.getComponentOrientation());
			if (value instanceof Integer) { // Count

				setHorizontalAlignment(SwingConstants.RIGHT);

			} else if (value instanceof Severity) { // Type                 
				setText(null);
				setHorizontalAlignment(SwingConstants.CENTER);
				Severity severity = (Severity)value;
				setIcon(EventList.getSeverityImages()[severity.value()]);
				return this;
			} else if (value instanceof Category) { // Category
				Category category = (Category)value;
				setText(EventList.getCategoryStrings()[category.value()]);
				return this;
			} else if (value instanceof Boolean) { // acknowledged
				// The checkbox is a separate component, so it has to be given selection colours or
				// row colours itself.
				if (isSelected) {
					checkbox.setBackground(table.getSelectionBackground());
					checkbox.setForeground(table.getSelectionForeground());
				} else {
					setColors((JSortableTable) table, checkbox, row, defaultForeground, defaultBackground);
				}

				Boolean ack = (Boolean) value;
				checkbox.setSelected(ack.booleanValue());
				return checkbox;

			} else if (value instanceof Date) { // From: To: Date
				// Dates use the format that EventList shares.
				setText(EventList.getDateFormat().format((Date) value));
			}

			return this;

		}

	}

}
