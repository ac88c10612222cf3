/*
 * Draws the status column of the progress table. A cell whose object reports progress strictly
 * between 0 and 100 is shown as a shared progress bar, and any other cell as a centred 16x16 icon
 * picked by the object's status. The cell value must be an ObjectConfigStatus, since it is cast
 * without a check.
 */
package com.renvaza.multiconfig.gui.configprogress;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ConfigProgressCellRenderer extends DefaultTableCellRenderer {
	private JProgressBar progressBar;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		ObjectConfigStatus rowObj = (ObjectConfigStatus) value;

		// The range is exclusive, so 50 gives a bar while 0 or 100 falls through to the status
		// icon.
		if(rowObj.getObjProgress() > 0 && rowObj.getObjProgress() < 100) {
			// One bar is created lazily and reused for every cell this renderer paints, so its
			// orientation comes from the first table that asks.
			if(progressBar == null) {
				progressBar = new JProgressBar(0, 100);
				progressBar.setComponentOrientation(table.getComponentOrientation());
			}

			// Copying the label's background keeps the selection highlight that the superclass
			// call chose for this row.
			progressBar.setBackground(renderer.getBackground());
			progressBar.setValue(rowObj.getObjProgress());

			return progressBar;
		}

		// The text is cleared so only the icon shows, not the value's string form.
		renderer.setText(null);
		renderer.setHorizontalAlignment(JLabel.CENTER);

		String iconTheme = "/com/renvaza/multiconfig/data/icons/";

		switch(rowObj.getObjStatus()) {
		case STATUS_NEW:
			renderer.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconTheme+"new.png", 16, 16)));
			break;
		case STATUS_OK:
			renderer.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconTheme+"ok.png", 16, 16)));
			break;
		case STATUS_NOTE:
			renderer.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconTheme+"note.png", 16, 16)));
			break;
		case STATUS_WARNING:
			renderer.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconTheme+"warning.png", 16, 16)));
			break;
		case STATUS_ERROR:
			renderer.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconTheme+"error.png", 16, 16)));
			break;
		case STATUS_BUSY:
			renderer.setIcon(new ImageIcon(Iconkit.instance().getImageScaled(iconTheme+"busy.png", 16, 16)));
			break;
		}
		return renderer;
	}


}
