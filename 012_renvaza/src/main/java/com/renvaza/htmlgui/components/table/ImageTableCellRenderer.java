/*
 * Turns an ImageData cell value into an image component by copying its name and size onto one
 * shared Image, which is returned for every cell.
 */
package com.renvaza.htmlgui.components.table;

import com.renvaza.htmlgui.components.Component;
import com.renvaza.htmlgui.components.Image;
import com.renvaza.htmlgui.components.Table;

import java.util.Locale;

public class ImageTableCellRenderer implements TableCellRenderer
{
	private Image image = new Image();

	@Override
	public Component getTableCellRendererComponent(Table table, Object value, Locale locale, String rowKey, int row, int column)
	{
		// A value that is not an ImageData fails this cast.
		ImageData img = (ImageData)value;

		image.setImage(img.image);
		image.setSize(img.size);
		return image;
	}

}
