package com.renvaza.htmlgui.components.table;

import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Image;
import com.renvaza.htmlgui.components.Table;

import java.util.Locale;

/**
 * An image TableCellRenderer handles the special case of a table cell
 * that contains an image which shall be displayed. So, the image is just
 * displayed and nothing more.
 *
 */
public class ImageTableCellRenderer implements TableCellRenderer {

    /**
     * One Image is reused and returned for every cell, so each call overwrites the previous cell's
     * image and size.
     */
    private Image image = new Image();

    @Override
    public Component getTableCellRendererComponent(Table table,
                                                   Object value, 
                                                   Locale locale,
                                                   String columnId,
                                                   int row, 
                                                   int column) {
        // The value must be ImageData; a null value fails once its fields are read.
        ImageData data = (ImageData) value;
        image.setImage(data.image);
        image.setSize(data.size);
        return image;
    }

}
