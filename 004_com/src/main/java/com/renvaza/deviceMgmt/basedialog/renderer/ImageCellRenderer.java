/*
 * Renders table cells as centered icons without text. ImageMap finds a cell value's icon in a list
 * of value and icon entries. The renderer then sets that icon on the label it inherits from
 * DefaultTableCellRenderer.
 */
package com.renvaza.deviceMgmt.basedialog.renderer;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a table cell as the icon its value maps to.
 *
 * @param <V> value type
 */
public class ImageCellRenderer<V> extends DefaultTableCellRenderer {

    /**
     * Maps values to icons.
     */
    public static class ImageMap<V> {
        private final List<? extends Entry<V, ? extends Icon>> entries;

        public ImageMap(final List<? extends Entry<V, ? extends Icon>> entries) {
            this.entries = entries;
        }

        /**
         * @return the icon of the value, null if it has none
         */
        public Icon getImage(final Object value) {
            // Linear search in list order; the first entry whose value equals the cell value wins,
            // so later duplicates are never reached, and entry values must not be null.
            for (final Entry<V, ? extends Icon> entry : entries) {
                if (entry.getValue().equals(value)) {
                    return entry.getDisplayValue();
                }
            }
            return null;
        }
    }

    private final ImageMap<V> imageMap;

    public ImageCellRenderer(final ImageMap<V> imageMap) {
        this.imageMap = imageMap;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // Passing null instead of the value leaves the label with empty text, while selection and
        // focus colors are still applied.
        final JLabel label = (JLabel) super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        // A value without an entry gets a null icon and the cell shows blank; the icon is set on
        // every call because one label serves all cells.
        label.setIcon(imageMap.getImage(value));
        return label;
    }
}
