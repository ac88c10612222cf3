/*
 * Shows PollingInfo entries as an eleven-column table; each entry is a monitored property with its
 * polling, recording and status settings. A dialog can first narrow the entries with
 * getFilteredList and then pass them to setList, which fires a full refresh. Reads translate
 * labels and derive display values, such as the record flag from the ring buffer size. setValueAt
 * writes Boolean edits into the PollingInfo objects only while the EditModeInfoSender reports edit
 * mode. isCellEditable reports every cell as read-only, so a JTable starts no editors here.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.PollingInfo;

import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModelMonitorProperty extends AbstractTableModel {
    // not to be changed !!!!
    public static final int COL_COMPONENT          = 0;
    public static final int COL_PROPERTY           = 1;
    public static final int COL_VALUE              = 2;
    public static final int COL_CHANGE_AFTER_TRAP  = 3;
    public static final int COL_MONITOR            = 4;
    public static final int COL_POLLING_INTERVAL   = 5;
    public static final int COL_RECORD             = 6;
    public static final int COL_RECORD_BUFFER_SIZE = 7;
    public static final int COL_STATUS             = 8;
    public static final int COL_DETERMINE          = 9;
    public static final int COL_FORWARD_STATUS_UP  = 10;
    /**
     * COL_LAST is one past the last column and is returned directly as the column count. That
     * gives 11 columns, numbered 0 to 10.
     */
    public static final int COL_LAST               = 11;

    private List           list                    = new Vector();

    private static Translator translator        = Translator.instance();

    /**
     * setValueAt queries this on every call, so it must be non-null before any value is set.
     */
    private EditModeInfoSender editModeSender = null;

    public TableModelMonitorProperty(EditModeInfoSender editModeSender) {
        this.editModeSender = editModeSender;
    }

    /**
     * Liefert eine gefilterte Liste (kopie, kann verändert werden), in der nur die enhaltensind, die polling enabled haben.
     */
    public static List<PollingInfo> getFilteredList(List<PollingInfo> list,boolean onlyPollingEnabled) {
        // With filtering on, the result is a new Vector holding the same PollingInfo objects. With
        // filtering off, the caller's own list is returned, so changing the result also changes
        // the input.
        if (onlyPollingEnabled) {
            List filteredList = new Vector<PollingInfo>();
    
            for (int i=0; i<list.size(); i++) {
                PollingInfo info = list.get(i);
                if (info.isPollingEnabled)
                    filteredList.add(info);
            }
            
            return filteredList;
        }
        
        return list;
    }
    
    public void setList(List list) {
        this.list = list;
        // The event makes an attached JTable re-read the row count and all cells.
        fireTableDataChanged();
    }

    public int getColumnCount() {
        return COL_LAST;
    }
    public String getColumnName(int col) {
        switch (col) {
            case COL_COMPONENT:
                return translator.getTranslation("COMPONENT");
            case COL_PROPERTY:
                return translator.getTranslation("PROPERTY");
            case COL_VALUE:
                return translator.getTranslation("VALUE");
            case COL_CHANGE_AFTER_TRAP:
                return translator.getTranslation("CHANGE_AFTER_TRAP");
            case COL_MONITOR:
                return translator.getTranslation("POLL");
            case COL_POLLING_INTERVAL:
                return translator.getTranslation("POLLING_INTERVAL");
            case COL_RECORD:
                return translator.getTranslation("RECORD");
            case COL_RECORD_BUFFER_SIZE:
                return translator.getTranslation("BUFFERSIZE");
            case COL_STATUS:
                return translator.getTranslation("STATUS");
            case COL_DETERMINE:
                return translator.getTranslation("DETERMINE");
            case COL_FORWARD_STATUS_UP:
                return translator.getTranslation("FORWARD_STATUS_UP");
            default:
                return "";
        }
    }
    /**
     * The five checkbox-style columns are Boolean and the buffer size is Integer. Everything else,
     * including the interval and status labels, is String.
     */
    public Class getColumnClass(int col) {
        switch (col) {
            case COL_CHANGE_AFTER_TRAP:
            case COL_MONITOR:
            case COL_RECORD:
            case COL_FORWARD_STATUS_UP:
            case COL_DETERMINE:
                return Boolean.class;
                
            case COL_RECORD_BUFFER_SIZE:
                return Integer.class;

            default:
                return String.class;
        }
    }
    public int getRowCount() {
        return list.size();
    }
    public Object getValueAt(int row, int col) {
        // A null list yields empty strings, and a null element yields null in every column.
        if (list == null)
            return "";
        PollingInfo pollingInfo = (PollingInfo) list.get(row);
        if (pollingInfo == null)
            return null;
        switch (col) {
            case COL_COMPONENT:
                // The component, property and value texts of PollingInfo are used as translation
                // keys.
                return translator.getTranslation(pollingInfo.componentLabel);
            case COL_PROPERTY:
                return translator.getTranslation(pollingInfo.propertyLabel);
            case COL_VALUE:
                return translator.getTranslation(pollingInfo.value);
            case COL_CHANGE_AFTER_TRAP:
                return new Boolean(pollingInfo.adjustTrap);
            case COL_MONITOR:
                return new Boolean(pollingInfo.polling);
            case COL_POLLING_INTERVAL: {
                // The interval label appears only while polling is on; otherwise the cell is
                // empty.
                if (pollingInfo.polling)
                    return translator.getTranslation(BeanTimeIntervalEditor.getPollingIntervalLabel(
                                                         pollingInfo.pollingInterval));
                else
                    return "";
            }
            case COL_RECORD:
                // There is no separate record field. Recording counts as on whenever the ring
                // buffer size is positive: size 100 shows as ticked and 0 as unticked.
                return new Boolean(pollingInfo.recordHistoryRingbufferSize > 0);
            case COL_RECORD_BUFFER_SIZE:
                return new Integer(pollingInfo.recordHistoryRingbufferSize);
            case COL_STATUS:
                return translator.getTranslation(ModelStatusUtils.getStatusLabel(pollingInfo.status));
            case COL_DETERMINE:
                return new Boolean(pollingInfo.determineStatus);
            case COL_FORWARD_STATUS_UP:
                return new Boolean(pollingInfo.forwardStatus);
            default:
                return "";
        }
    }
    public void setValueAt(Object val, int row, int col) {
        if (list == null)
            return;
        // Edits are dropped unless the current edit-mode data says edit mode is active.
        if (!editModeSender.getCurrentCBData().editMode)
            return;

        PollingInfo pollingInfo = (PollingInfo) list.get(row);
        if (pollingInfo == null)
            return;

        // Only the five Boolean columns are written. Any other column, the buffer size included,
        // is ignored.
        switch (col) {
            case COL_CHANGE_AFTER_TRAP:
                pollingInfo.adjustTrap = ((Boolean) val).booleanValue();
                break;
            case COL_MONITOR:
                pollingInfo.polling = ((Boolean) val).booleanValue();
                break;
            case COL_RECORD:
                // Ticking record sets the ring buffer size to 100 and unticking sets it to 0, so
                // the record and buffer-size columns change together.
                pollingInfo.recordHistoryRingbufferSize = ((Boolean) val).booleanValue() ? 100 : 0;
                break;
            case COL_DETERMINE:
                pollingInfo.determineStatus = ((Boolean) val).booleanValue();
                break;
            case COL_FORWARD_STATUS_UP:
                pollingInfo.forwardStatus = ((Boolean) val).booleanValue();
                break;
        }
    }

    public boolean isCellEditable(int row, int column) {
        // Every cell is read-only, whatever the edit mode.
        return false;
    }
}
