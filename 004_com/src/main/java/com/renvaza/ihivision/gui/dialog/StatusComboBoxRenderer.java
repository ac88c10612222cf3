package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.gui.common.StatusColorProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * JComboxBox renderer for EventList status values. The renderer does set the background and foreground colors
 * for the values of the EventList status to the same colors as used in the EventList.
 *
 */
public class StatusComboBoxRenderer extends BasicComboBoxRenderer {

    /**
     * Static, so one listener is shared by all renderers; it uses the provider of the first
     * renderer constructed.
     */
    private final StatusColorProvider statusColorProvider;
    private static ActionListener colorChangeListener = null;

    /**Constructor
     * @param statusColorProvider StatusColorProvider instance to get the cell colors from
     */
    public StatusComboBoxRenderer(StatusColorProvider statusColorProvider) {
        super();
        this.statusColorProvider = statusColorProvider;
        // Only the first constructor call creates the listener. Renderers built later with another
        // provider do not change it.
        if (colorChangeListener == null) {
            colorChangeListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The listener must only be registered on a JComboBox; any other event source
                    // throws a ClassCastException here.
                    JComboBox comboBox = (JComboBox) e.getSource();
                    // The value is -1 when nothing is selected. setStatusColors maps this to
                    // status 0.
                    int status = comboBox.getSelectedIndex();
                    setStatusColors(comboBox, StatusComboBoxRenderer.this.statusColorProvider, status);
                }
            };
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.plaf.basic.BasicComboBoxRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // The super call runs first so it sets the default and selection colors. The status colors
        // then replace them only for unselected entries.
        Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // set the foreground and background colors of the ComboBox entry (status icon)
        // to the colors used in the event list
        if (!isSelected && index >= 0) {
            // The colors go on this renderer, which is the component the super call returned.
            setStatusColors(this, statusColorProvider, index);

        }
        return renderer;
    }

    /**Set the background and foreground colors of the given Component to the the colors for the given status code
     * as used in the event list
     * @param targetComponent Component to modify
     * @param statusColorProvider StatusColorProvider instance to get the cell colors from
     * @param index Run-time status code of the event
     */
    public static void setStatusColors(Component targetComponent, StatusColorProvider statusColorProvider, int index) {
        // Negative codes are clamped, so -1 (no selection) gets the colors of status 0.
        if (index < 0) {
            // ensure a valid index for the color values
            index = 0;
        }
        Color bg = statusColorProvider.getBackground(index);
        Color fg = statusColorProvider.getForeground(index);
        targetComponent.setBackground(bg);
        targetComponent.setForeground(fg);

    }

    /**Get an Action Listener which sets the background and foreground colors of the given component
     * according to the configured colors of the selected event status.
     * This listener allows to get an up-to-date drawing of the colors when clicked a new item in the combobox
     * @return the color change listener
     */
    public static ActionListener getColorChangeListener() {
        // Returns null until the first renderer has been constructed.
        return colorChangeListener;
    }

}
