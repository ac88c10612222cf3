/*
 * Presents a list of IconConfiguration objects as a four-column table of protocol type, property
 * text, a 16x16 icon and description, computing every cell on demand from the list element of that
 * row.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.IconConfiguration;

import java.awt.Image;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class TableModelIconConfiguration extends AbstractTableModel {

	private static final int COL_TYPE = 0;
	private static final int COL_PROPERTES = 1;
	private static final int COL_ICON = 2;
	private static final int COL_DESCRIPTION = 3;
	private static final int COL_LAST = 3;

	private List iconConfigList;
	/**
	 * The column count is lastColumn + 1, which gives four columns for index 3.
	 */
	private int lastColumn = COL_LAST;
	
	public TableModelIconConfiguration(List iconConfigList) {
		super();
		this.iconConfigList = iconConfigList;
	}
	
	public int getColumnCount() {
		return lastColumn + 1;
	}
	

	public Class getColumnClass(int column) {
		switch (column) {	
			case COL_TYPE: {
				return String.class;
			}
			case COL_PROPERTES: {
				return String.class;
			}
			
			case COL_ICON: {
				// Reporting ImageIcon lets JTable's default icon renderer draw the image instead
				// of its text.
				return ImageIcon.class;
			}
			case COL_DESCRIPTION: {
				return String.class;
			}
			default: {
				return String.class;
			}
		}
	}


	public String getColumnName(int column) {
		Translator tl = Translator.instance();
		
		switch (column) {
			case COL_TYPE: {
				return tl.getTranslation("TYPE");
			}
			case COL_PROPERTES: {
				return tl.getTranslation("PROPERTIES");
			}
			case COL_ICON: {
				return tl.getTranslation("ICON");
			}			
			case COL_DESCRIPTION: {
				return tl.getTranslation("DESCRIPTION");
			}
		}

		return "";
	}

	
	public int getRowCount() {
		return iconConfigList.size();
	}

	
	public Object getValueAt(int row, int column) {
		IconConfiguration iconConfig = (IconConfiguration) iconConfigList.get(row);
		Translator tl = Translator.instance();
		int type = iconConfig.getType();
		// The type code is mapped to a protocol; only the four protocols handled below get a
		// translated name, and any other protocol yields an empty cell.
		IconConfiguration.Protocol protocol = IconConfiguration.getProtocol(type);
		
		switch (column) {
			case COL_TYPE: {
				switch (protocol) {
					case SYSOID: {
						return tl.getTranslation(protocol.name());
					}
					case ETHERNET_IP: {
						return tl.getTranslation(protocol.name());
					}
					case MACADDR: {
						return tl.getTranslation(protocol.name());
					}
					case MODBUS_TCP: {
						return tl.getTranslation(protocol.name());
					}
					default:				
						return "";
				}
			}	
			case COL_PROPERTES: {
				return iconConfig.getPropertyStr();
			}
			
			case COL_ICON: {
				// The icon name serves both to look up the image scaled to 16x16 and as the icon's
				// description text.
				Image img = Iconkit.instance().getImageScaled(iconConfig.getIconName(), 16, 16);
				return new ImageIcon(img, iconConfig.getIconName());				
			}
			case COL_DESCRIPTION: {
				return iconConfig.getDescription();
			}
			default: {
				return "";
			}
		}
	}

	

}
