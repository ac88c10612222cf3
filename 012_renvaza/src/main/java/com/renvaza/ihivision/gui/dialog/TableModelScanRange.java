/*
 * Shows scan ranges as a six-column table in which only the Active flag can be edited, and
 * resolves each range's default map name lazily. Names live in folderNameById: the constructor
 * seeds it with the new-devices map under both its real id and the key -1. getValueAt answers from
 * that cache and throws DataUnavailableException on a miss. getValueAtDelayed, the
 * DelayedTableModel path, fetches the name from the remote project and stores it, so later
 * getValueAt calls succeed. Titles and map names are translated in the locale given at
 * construction, or the default locale when that is null.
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

public class TableModelScanRange extends AbstractTableModel implements DelayedTableModel
{

    private static final int COL_FIRST_IP_ADDR = 0;
    private static final int COL_LAST_IP_ADDR = 1;
    private static final int COL_NETMASK = 2;
    private static final int COL_ACTIVE = 3;
    private static final int COL_NAME = 4;
    protected static final int COL_DEF_MAP = 5;
    private static final int COL_LAST = COL_DEF_MAP;
    /**
     * Starts at COL_LAST, so getColumnCount reports 5 + 1 = 6 columns.
     */
    private int lastColumn = COL_LAST;
    private DialogTableEditorListener listener;
    protected List<ScanRange> scanRangeList;
    /**
     * Cache from default map id to display name; the entry under -1 holds the translated
     * new-devices map name, which getValueAtDelayed reuses for maps on the undo map.
     */
    private Map<Long, String> folderNameById = new HashMap<Long, String>();
    /**
     * Read once at construction; getValueAtDelayed compares it with the second element of a map's
     * path.
     */
    private final int undoMapId;
    private Locale currentLocale;

    // ----------------------------------------------------------------------------------
    public TableModelScanRange(List<ScanRange> scanRangeList, DialogTableEditorListener listener, Locale currentLocale)
    {
        this.scanRangeList = scanRangeList;
        this.listener = listener;
        if(currentLocale != null)
            this.currentLocale = currentLocale;
        else
            this.currentLocale = Locale.getDefault();

        int newDeviceMapId = ProjectCache.instance().getNewDevicesMap();
        this.undoMapId = ProjectCache.instance().getRemoteProject().getUndoMap();

        String newDevicesMapName = null;

        // If the new-devices map is unknown, the name stays null and is still passed to the
        // translator and stored.
        try
        {
            newDevicesMapName = ProjectCache.instance().getInfo(newDeviceMapId).label;
        }
        catch (NoSuchGuiContainerException e)
        {
            // do nothing
        }

        newDevicesMapName = Translator.instance().getTranslation(newDevicesMapName, this.currentLocale);

        // Key -1 is the placeholder that getValueAtDelayed substitutes for maps on the undo map;
        // the same name is also stored under the real id so ranges pointing at that map resolve
        // without a delayed lookup.
        folderNameById.put(Long.valueOf(-1L), newDevicesMapName);
        folderNameById.put(Long.valueOf(newDeviceMapId), newDevicesMapName);
    }

    // ----------------------------------------------------------------------------------
    public int getColumnCount()
    {
        return lastColumn + 1;
    }

    // ----------------------------------------------------------------------------------
    public Class getColumnClass(int column)
    {
        // The three address columns are typed InetAddress because getValueAt converts the stored
        // strings through getIp; Name and Default map fall through to String.
        if (column == COL_FIRST_IP_ADDR)
            return InetAddress.class;
        if (column == COL_LAST_IP_ADDR)
            return InetAddress.class;
        if (column == COL_NETMASK)
            return InetAddress.class;
        if (column == COL_ACTIVE)
            return Boolean.class;
        return String.class;
    }

    // ----------------------------------------------------------------------------------
    public String getColumnName(int column)
    {
        Translator tl = Translator.instance();
        switch (column)
        {
            case (COL_FIRST_IP_ADDR):
                return tl.getTranslation("SCANRANGE_FIRST_IP_ADDR", currentLocale);
            case (COL_LAST_IP_ADDR):
                return tl.getTranslation("SCANRANGE_LAST_IP_ADDR", currentLocale);
            case (COL_NETMASK):
                return tl.getTranslation("SCANRANGE_NETMASK", currentLocale);
            case (COL_ACTIVE):
                return tl.getTranslation("SCANRANGE_ACTIVE", currentLocale);
            case (COL_NAME):
                return tl.getTranslation("SCANRANGE_NAME", currentLocale);
            case (COL_DEF_MAP):
                return tl.getTranslation("DEFAULT_MAP", currentLocale);
            default:
                return "";
        }
    }

    // ----------------------------------------------------------------------------------
    public int getRowCount()
    {
        return this.scanRangeList.size();
    }

    // ----------------------------------------------------------------------------------
    public Object getValueAt(int row, int column) throws DataUnavailableException
    {
        ScanRange scanRange = scanRangeList.get(row);
        switch (column)
        {
            case (COL_FIRST_IP_ADDR):
                return getIp(scanRange.getFirstIpAddr());
            case (COL_LAST_IP_ADDR):
                return getIp(scanRange.getLastIpAddr());
            case (COL_NETMASK):
                return getIp(scanRange.getNetMask());
            case (COL_ACTIVE):
                return scanRange.isActive();
            case (COL_NAME):
                return scanRange.getName();
            case (COL_DEF_MAP):
                // A cache miss is not an error here: the exception carries the scan range, the
                // same type getValueAtDelayed expects as its row object.
                String folderName = folderNameById.get(new Long(scanRange.getDefaultMapId()));

                if(folderName == null)
                    throw new DataUnavailableException(scanRange);
                else
                    return folderName;
            default:
                return "";
        }
    }

    // ----------------------------------------------------------------------------------
    private InetAddress getIp(String ip)
    {
        try
        {
            // getByName parses a literal address without a lookup but resolves a host name through
            // DNS; an unresolvable value yields null rather than an exception.
            return InetAddress.getByName(ip);
        }
        catch (UnknownHostException e)
        {
            return null;
        }
    }

    // ----------------------------------------------------------------------------------
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return columnIndex == COL_ACTIVE;
    }

    // ----------------------------------------------------------------------------------
    public void setValueAt(Object value, int row, int column)
    {
        // Only the Active column accepts edits, matching isCellEditable, and value must then be a
        // Boolean as getColumnClass declares.
        if (column != COL_ACTIVE)
            return;

        ScanRange scanRange = scanRangeList.get(row);
        // The flag is written straight into the ScanRange held in the caller's list, then the view
        // is notified and the listener is told the data changed.
        scanRange.setActive(((Boolean) value).booleanValue());
        fireTableCellUpdated(row, column);
        if (listener != null)
            listener.dataModified();
    }

    public Object getValueAtDelayed(int rowIndex, int columnIndex,
                                    Object rowObject)
    {
        if (columnIndex == COL_DEF_MAP)
        {
            ScanRange scanRange = (ScanRange) rowObject;

            ProjectCache pc = ProjectCache.instance();

            RemoteProject p = pc.getRemoteProject();

            // The range stores a map id, which the remote project turns into a GUI container id
            // before its attributes can be looked up.
            int guiId = p.getGuiContainerId(scanRange.getDefaultMapId());

            GuiContainerAttributes gca = null;

            try
            {
                gca = pc.getInfo(guiId);
            }
            catch (NoSuchGuiContainerException e)
            {
            }

            if (gca != null)
            {
                boolean onUndoMap = false;

                // A map counts as on the undo map when the second element of its path equals
                // undoMapId; a path shorter than two never does.
                if(gca.path.length > 1)
                    onUndoMap = gca.path[1] == undoMapId;

                String mapName = null;

                mapName = Translator.instance().getTranslation(gca.label, currentLocale);

                if (onUndoMap)
                {
                    // replace name of that map with a translation of a fake one
                    mapName = folderNameById.get(Long.valueOf(-1));
                }
                // Caching the name lets the next getValueAt for this map id return directly
                // instead of throwing again.
                folderNameById.put(new Long(scanRange.getDefaultMapId()), mapName);

                return mapName;
            }

            // A failed lookup is not cached, so the next getValueAt for this range throws again
            // and the delayed lookup is retried.
            return "??";
        }

        // Only the Default map column is resolved this way; any other column yields an empty
        // string.
        return "";
    }

    public Locale getCurrentLocale()
    {
        return currentLocale;
    }
}
