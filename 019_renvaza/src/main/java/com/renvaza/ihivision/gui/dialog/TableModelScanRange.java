/*
 * Swing table model for a list of scan ranges, showing first and last address, netmask, an active
 * flag, a name and the name of each range's default map. It is a delayed model: getValueAt answers
 * the default-map column only from a name cache and throws DataUnavailableException on a miss.
 * getValueAtDelayed then looks the map up in the project cache, stores its translated label under
 * the range's default map id and returns it. Only the active flag is editable, and each edit
 * notifies the table and the optional dialog listener. Headers and map names are translated for
 * the locale chosen at construction.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.components.table.DelayedTableModel;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.ScanRange;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class TableModelScanRange extends AbstractTableModel implements DelayedTableModel {

    private static final int COL_FIRST_IP_ADDR = 0;
    private static final int COL_LAST_IP_ADDR  = 1;
    private static final int COL_NETMASK       = 2;
    private static final int COL_ACTIVE        = 3;
    private static final int COL_NAME          = 4;
    /**
     * Protected, like the list below, so subclasses can address the default-map column and the
     * rows.
     */
    protected static final int COL_DEF_MAP     = 5;
    private static final int COL_LAST          = COL_DEF_MAP;

    protected List<ScanRange> scanRangeList;
    private DialogTableEditorListener listener;

    private int lastColumn = COL_LAST;

    /**
     * Map containing the map label for each default map ID
     */
    private Map<Long, String> folderNameById = new HashMap<Long, String>();

    /**
     * ID of the folder that stores all undo maps
     */
    private final int undoMapId;

    /**
     * Never null after construction; it falls back to the JVM default locale.
     */
    private Locale currentLocale;

    public TableModelScanRange(List<ScanRange> scanRangeList, DialogTableEditorListener listener, Locale currentLocale) {
        this.scanRangeList = scanRangeList;
        this.listener = listener;

        if (currentLocale != null)
            this.currentLocale = currentLocale;
        else
            this.currentLocale = Locale.getDefault();

        // The new-devices map name is cached under its own id and under -1. getValueAtDelayed uses
        // the -1 key to replace the names of maps kept on the undo map.
        int newDeviceMapId = ProjectCache.instance().getNewDevicesMap();
        undoMapId = ProjectCache.instance().getRemoteProject().getUndoMap();

        String newDevicesMapName = null;
        // If the container is unknown, the name stays null and is passed to the translator as is.
        try {
            newDevicesMapName = ProjectCache.instance().getInfo(newDeviceMapId).label;
        }
        catch (NoSuchGuiContainerException e) { }
        newDevicesMapName = Translator.instance().getTranslation(newDevicesMapName, this.currentLocale);

        folderNameById.put(new Long(-1), newDevicesMapName);
        folderNameById.put(new Long(newDeviceMapId), newDevicesMapName);
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return lastColumn + 1;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int column) {
        // Address columns are typed InetAddress and the flag is Boolean, which JTable shows as a
        // check box by default.
        if (column == COL_FIRST_IP_ADDR ||
            column == COL_LAST_IP_ADDR ||
            column == COL_NETMASK) {
            return InetAddress.class;
        } else if (column == COL_ACTIVE) {
            return Boolean.class;
        } else {
            return String.class;
        }
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        Translator tl = Translator.instance();
        switch(column) {
            case COL_FIRST_IP_ADDR:
                return tl.getTranslation("SCANRANGE_FIRST_IP_ADDR", currentLocale);
            case COL_LAST_IP_ADDR:
                return tl.getTranslation("SCANRANGE_LAST_IP_ADDR", currentLocale);
            case COL_NETMASK:
                return tl.getTranslation("SCANRANGE_NETMASK", currentLocale);
            case COL_ACTIVE:
                return tl.getTranslation("SCANRANGE_ACTIVE", currentLocale);
            case COL_NAME:
                return tl.getTranslation("SCANRANGE_NAME", currentLocale);
            case COL_DEF_MAP:
                return tl.getTranslation("DEFAULT_MAP", currentLocale);
        }

        return "";
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return scanRangeList.size();
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int column) throws DataUnavailableException {

        ScanRange scanRange = (ScanRange)scanRangeList.get(row);
        switch (column) {
            case COL_FIRST_IP_ADDR:
                return getIp(scanRange.getFirstIpAddr());
            case COL_LAST_IP_ADDR:
                return getIp(scanRange.getLastIpAddr());
            case COL_NETMASK:
                return getIp(scanRange.getNetMask());
            case COL_ACTIVE:
                return scanRange.isActive();
            case COL_NAME:
                return scanRange.getName();
            case COL_DEF_MAP:	// get the corresponding map name from the cache
                // A miss is signalled with the row's ScanRange so that the delayed lookup below
                // can resolve it. Ids cached by the constructor or by an earlier lookup return at
                // once.
                String folderName = folderNameById.get(new Long(scanRange.getDefaultMapId()));
                if (folderName == null)
                    throw new DataUnavailableException(scanRange);
                return folderName;
            }
            // Reached only for column indexes outside 0-5.
            return "";
    }

    /**
     * For an address literal no lookup occurs. A host name is resolved, and one that cannot be
     * resolved shows as null.
     */
    private InetAddress getIp(String ip) {
        try {
            return InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == COL_ACTIVE) {
            return true;
        }
        return false;
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object value, int row, int column) {
        if (column != COL_ACTIVE) {
            return;
        }
        ScanRange scanRange = (ScanRange)scanRangeList.get(row);
        // The value is cast to Boolean, matching the column class declared for this column.
        scanRange.setActive(((Boolean)value).booleanValue());
        // The cell event makes the table repaint; the listener, if any, is then told the data
        // changed.
        fireTableCellUpdated(row, column);
        if (listener != null) {
            listener.dataModified();
        }
    }

    /**
     * Resolves the default map name of a row and stores it in the cache.
     */
    public Object getValueAtDelayed(int rowIndex, int columnIndex, Object rowObject) {

        if(columnIndex == COL_DEF_MAP) {
            ScanRange scanRange  = (ScanRange) rowObject;

            ProjectCache pc = ProjectCache.instance();
            RemoteProject p = pc.getRemoteProject();

            // The default map id is turned into a GUI container id before the project cache is
            // asked for its attributes.
            int guiId = p.getGuiContainerId(scanRange.getDefaultMapId());

            GuiContainerAttributes gca = null;
            try {
                 gca = pc.getInfo(guiId);
            }
            catch (NoSuchGuiContainerException e) {}

            if (gca != null) {
                boolean onUndoMap = false;

                // path[1] is compared with the undo folder id; a path of length 0 or 1 is never
                // treated as being on the undo map.
                if (gca.path.length>1) {
                    onUndoMap = ( gca.path[1] == undoMapId);
                }

                String mapName = Translator.instance().getTranslation(gca.label, currentLocale);
                if (onUndoMap) {
                    // Maps kept in the undo folder display as the new-devices map name stored
                    // under -1.
                    mapName = (String) folderNameById.get(new Long(-1));
                }

                // Cached by default map id, so later getValueAt calls for any row with the same id
                // succeed without a lookup.
                folderNameById.put(new Long(scanRange.getDefaultMapId()), mapName);
                return mapName;
            } else {
                // An unknown container yields "??" and nothing is cached, so the next getValueAt
                // for that row throws again.
                return "??";
            }
        }

        return "";
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }
}
