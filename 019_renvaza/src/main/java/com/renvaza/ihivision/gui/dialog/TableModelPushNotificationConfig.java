/*
 * Adapts a list of push notification entries to a Swing table with six columns: activation state,
 * device name, device label, protocol name, registration id and device UUID. Rows are read
 * straight from the list passed to the constructor, so the table reflects that list's current
 * content and size. Only the state column is editable. The int state stored on each entry is
 * turned into one of three strings for display, and back into an int when the table writes an
 * edited value.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelPushNotificationConfig extends AbstractTableModel {

    private static final int COL_ACTIVE     = 0;
    private static final int COL_DEVICENAME = 1;
    private static final int COL_DEVICE_MODEL = 2;
    private static final int COL_PROTOCOL   = 3;
    private static final int COL_REGID      = 4;
    private static final int COL_DEVICEUUID = 5;
    /**
     * The column count is COL_LAST + 1, here 5 + 1 = 6, so a new column needs a new constant and
     * COL_LAST moved to it.
     */
    private static final int COL_LAST       = COL_DEVICEUUID;
    private static final String BLOCKED = "Blocked";
    private static final String SUSPENDED = "Suspended";
    private static final String ACTIVE = "Active";

    /**
     * The list is held by reference, not copied. Every element is cast to PushNotificationEntry on
     * access, so any other element type fails with a ClassCastException.
     */
    private List pushNotifConfigList;
    private int lastColumn = COL_LAST;

    public TableModelPushNotificationConfig(List iconConfigList) {
        this.pushNotifConfigList = iconConfigList;
    }


    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return pushNotifConfigList.size();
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
        // Every column, and any unknown index, reports String, so the table uses its default text
        // renderer and editor.
        switch (column) {
            case COL_ACTIVE:
                return String.class;
            case COL_DEVICENAME:
                return String.class;
            case COL_DEVICE_MODEL:
                return String.class;
            case COL_PROTOCOL:
                return String.class;
            case COL_REGID:
                return String.class;
            case COL_DEVICEUUID:
                return String.class;
            default:
                return String.class;
        }
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        Translator tl = Translator.instance();
        // Headers come from the translator by key; an index outside 0-5 gets an empty header.
        switch(column) {
            case COL_ACTIVE:
                return tl.getTranslation("PUSH_NOTIFICATIONS");
            case COL_DEVICENAME:
                return tl.getTranslation("DEVICE_NAME");
            case COL_DEVICE_MODEL:
                return tl.getTranslation("DEVICE_MODEL");
            case COL_PROTOCOL:
                return tl.getTranslation("PROTOCOL");
            case COL_REGID:
                return tl.getTranslation("REGID");
            case COL_DEVICEUUID:
                return tl.getTranslation("DEVICEUUID");
        }
        return "";
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int column) {


        // The row index goes straight to List.get, so an index past the end throws
        // IndexOutOfBoundsException.
        PushNotificationEntry pushNotifConfig = (PushNotificationEntry) pushNotifConfigList.get(row);
        Translator tl = Translator.instance();
        switch (column) {
            case COL_ACTIVE:
                return mapCurrentActivationStateToStringVal(pushNotifConfig.getCurrentState());
            case COL_DEVICENAME:
                return pushNotifConfig.getMobileDeviceName();
            case COL_DEVICE_MODEL:
                return pushNotifConfig.getDeviceLabel();
            case COL_PROTOCOL:
                // The numeric protocol is turned into a display name by the entry class's static
                // lookup.
                return PushNotificationEntry.getProtocolName(pushNotifConfig.getProtocol());
            case COL_REGID:
                return pushNotifConfig.getMobileDeviceId();
            case COL_DEVICEUUID:
                return pushNotifConfig.getDeviceUuid();

        }
        return "";
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Writes for any other column are ignored. The incoming value is cast to String and
        // expected to be one of the three state names.
        if (columnIndex == COL_ACTIVE) { //only current state is relevant
            ((PushNotificationEntry) pushNotifConfigList.get(rowIndex)).setCurrentState(mapCurrentActiveStatetoInt((String)aValue));
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == COL_ACTIVE) {
            return true; //only the current state can be edited
        }
        return false;
    }

    // 1 = active, 2 = suspended, 0 = blocked
    private int mapCurrentActiveStatetoInt(String currState) {
        // Null or empty maps to 1. "Active" gives 1 and "Suspended" gives 2. Any other text,
        // including "Blocked" or a lowercase "active", gives 0.
        if (currState == null || currState.isEmpty()) {
            return 1; //tolerance against wrong usages / input
        }

        if (currState.equals(ACTIVE)) {
            return 1;
        }
        if (currState.equals(SUSPENDED)) {
            return 2;
        }
        else {
            return 0;
        }
    }

    /**
     * This is the inverse mapping used by getValueAt: 1 and 2 map to their names and every other
     * int to "Blocked". For example, a stored 5 shows as Blocked and, if written back unchanged,
     * is stored as 0.
     */
    private String mapCurrentActivationStateToStringVal(int currentState) {
        if (currentState == 1)  {
            return ACTIVE;
        }
        else if (currentState == 2) {
            return SUSPENDED;
        }
        else {
            return BLOCKED;
        }
    }
}
