/*
 * Presents a list of IconConfiguration objects as a read-only four-column Swing table of type,
 * properties, icon and description. Rows are read straight from the list passed to the
 * constructor, and getValueAt casts each element to IconConfiguration. A caller that changes that
 * list must fire a change event on this model before the table shows the change. Column headers
 * and protocol names go through the shared Translator.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.IconConfiguration;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * Model to show icon configurations and their properties.
 */
public class TableModelIconConfiguration extends AbstractTableModel
{

    // not to be changed !!!!
    private static final int COL_TYPE = 0;
    private static final int COL_PROPERTES = 1;
    private static final int COL_ICON = 2;
    private static final int COL_DESCRIPTION = 3;

    /**
     * COL_LAST is the highest column index, and getColumnCount adds one to it. With
     * COL_DESCRIPTION = 3 the table has four columns. A new column needs its own constant after it
     * and COL_LAST moved to that constant.
     */
    private static final int COL_LAST = COL_DESCRIPTION;

    private int lastColumn = COL_LAST;

    private List iconConfigList;

    public TableModelIconConfiguration(List iconConfigList)
    {
        super();
        this.iconConfigList = iconConfigList;
    }

    public int getColumnCount()
    {
        return lastColumn + 1;
    }

    /**
     * Only the icon column is reported as ImageIcon, which lets a JTable draw it as an image.
     * Every other index, including one out of range, is String.
     */
    public Class getColumnClass(int col)
    {
        switch (col)
        {
            case COL_ICON:
                return ImageIcon.class;
            case COL_TYPE:
                return String.class;
            case COL_PROPERTES:
                return String.class;
            case COL_DESCRIPTION:
                return String.class;

            default:
                return String.class;
        }
    }

    public String getColumnName(int col)
    {
        Translator translator = Translator.instance();

        switch (col)
        {
            case COL_ICON:
                return translator.getTranslation("ICON");
            case COL_TYPE:
                return translator.getTranslation("TYPE");
            case COL_PROPERTES:
                return translator.getTranslation("PROPERTIES");
            case COL_DESCRIPTION:
                return translator.getTranslation("DESCRIPTION");
            default:
                // An unknown index gets an empty header instead of an exception.
                return "";
        }
    }

    public int getRowCount()
    {
        return iconConfigList.size();
    }

    public Object getValueAt(int rowIndex, int colIndex)
    {
        IconConfiguration iconConfig = (IconConfiguration) iconConfigList
                .get(rowIndex);

        Translator translator = Translator.instance();
        // The protocol is looked up from the entry's type for every cell, though only the type
        // column uses it.
        IconConfiguration.Protocol protocol = IconConfiguration.getProtocol(iconConfig
                .getType());

        switch (colIndex)
        {
            case COL_ICON:
            {
                // The named icon is fetched from Iconkit scaled to 16 by 16 pixels. The icon name
                // also serves as the ImageIcon description.
                BufferedImage buffIcon = Iconkit.instance().getImageScaled(
                        iconConfig.getIconName(), 16, 16);

                ImageIcon icon = new ImageIcon(buffIcon, iconConfig.getIconName());

                return icon;
            }
            case COL_TYPE:
            {
                // Only the four listed protocols get a translated name, looked up under the enum
                // constant's name. Any other protocol shows as an empty string.
                switch (protocol)
                {
                    case SYSOID:
                        return translator.getTranslation(protocol.name());
                    case ETHERNET_IP:
                        return translator.getTranslation(protocol.name());
                    case MACADDR:
                        return translator.getTranslation(protocol.name());
                    case MODBUS_TCP:
                        return translator.getTranslation(protocol.name());
                    default:
                        return "";
                }
            }
            case COL_PROPERTES:
                return iconConfig.getPropertyStr();

            case COL_DESCRIPTION:
                return iconConfig.getDescription();

            default:
                return "";
        }

    }
}
