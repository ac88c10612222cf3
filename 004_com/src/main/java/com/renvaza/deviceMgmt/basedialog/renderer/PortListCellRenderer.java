/*
 * Renders list items that are numbers as the port ID that the agent's interface index converter
 * gives for them; any other item keeps its default rendering.
 */
package com.renvaza.deviceMgmt.basedialog.renderer;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows interface indexes in a list as the port names of the agent.
 */
public class PortListCellRenderer extends DefaultListCellRenderer {

    private final AgentModel agent;

    public PortListCellRenderer(final AgentModel agent) {
        this.agent = agent;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus) {
        // Any Number is narrowed with intValue, so a Long 5 is looked up as int 5; strings and
        // null are passed on unchanged.
        final Object text = value instanceof Number
                ? agent.getIfIndexConverter().getPortID(((Number) value).intValue()) : value;
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
