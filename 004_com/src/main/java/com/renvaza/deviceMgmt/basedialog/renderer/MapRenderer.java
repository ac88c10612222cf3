package com.renvaza.deviceMgmt.basedialog.renderer;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders list and combo box items by the display value their entry maps them to; an item
 * without an entry is shown as it is.
 *
 * @param <V> value type
 * @param <D> display type
 */
public class MapRenderer<V, D> extends DefaultListCellRenderer {

    private final List<Entry<V, D>> entries;

    public MapRenderer(final List<Entry<V, D>> entries) {
        this.entries = entries;
    }

    public Object getDisplayValue(final Object value) {
        for (final Entry<V, D> entry : entries) {
            if (entry.getValue().equals(value)) {
                return entry.getDisplayValue();
            }
        }
        return value;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, getDisplayValue(value), index, isSelected, cellHasFocus);
    }
}
