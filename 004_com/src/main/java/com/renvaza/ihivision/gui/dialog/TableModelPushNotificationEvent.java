/*
 * Backs a read-only Swing table of push notification registrations, one row per
 * PushNotificationEntry in a raw list passed to the constructor. The five columns are the mobile
 * device name, device label, protocol name, registration ID and device UUID, each read straight
 * from the entry. It does not override isCellEditable, so AbstractTableModel reports every cell as
 * not editable.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelPushNotificationEvent extends AbstractTableModel {

    private static final int COL_DEVICE_NAME = 0;
    private static final int COL_DEVICE_MODEL = 1;
    private static final int COL_PROTOCOL = 2;
    private static final int COL_REGID = 3;
    private static final int COL_DEVICEUUID = 4;
    /**
     * This is the last column index, equal to COL_DEVICEUUID, so getColumnCount gives five.
     */
    private static final int COL_LAST = 4;
    /**
     * The caller's list is kept without a copy, so changes to it show up on the next read, though
     * no table event is fired.
     */
    private List pushNotifEventList;
    private int lastColumn = COL_LAST;

    public TableModelPushNotificationEvent(List pushNotifEventList)
    {
        this.pushNotifEventList = pushNotifEventList;
    }

    @Override
    public int getRowCount() {
       return pushNotifEventList.size();
    }

    @Override
    public int getColumnCount() {
        return lastColumn + 1;
    }

     @Override
    public Class getColumnClass(int columnIndex)
    {
        Class columnClass = null;
        switch(columnIndex)
        {
            case COL_DEVICE_NAME:
                columnClass = String.class;
                break;
            case COL_DEVICE_MODEL:
                columnClass = String.class;
                break;
            case COL_REGID:
                columnClass = String.class;
                break;
            case COL_PROTOCOL:
                columnClass = String.class;
                break;
            case COL_DEVICEUUID:
                columnClass = String.class;
                break;
            default:
                // Every column, including any unknown index, reports String.
                columnClass = String.class;
                break;
        }
        return columnClass;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        String columnName = "";
        Translator translator = Translator.instance();
        switch(columnIndex)
        {
            case COL_DEVICE_NAME:
                columnName = translator.getTranslation("DEVICE_NAME");
                break;
            case COL_DEVICE_MODEL:
                // This column shows the entry's device label under the translated "DEVICE" header.
                columnName = translator.getTranslation("DEVICE");
                break;
            case COL_PROTOCOL:
                columnName = translator.getTranslation("PROTOCOL");
                break;
            case COL_REGID:
                columnName = translator.getTranslation("REGID");
                break;
            case COL_DEVICEUUID:
                columnName = translator.getTranslation("DEVICEUUID");
                break;
            default:
                break;
        }
        return columnName;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Elements are cast to PushNotificationEntry, so any other element type throws
        // ClassCastException.
        PushNotificationEntry entry = (PushNotificationEntry) pushNotifEventList.get(rowIndex);
        Translator translator = Translator.instance();

        switch(columnIndex)
        {
            case COL_DEVICE_NAME:
                return entry.getMobileDeviceName();

            case COL_DEVICE_MODEL:
                return entry.getDeviceLabel();

            case COL_PROTOCOL:
                // The protocol code is turned into a display name by PushNotificationEntry's
                // static helper.
                return PushNotificationEntry.getProtocolName(entry.getProtocol());

            case COL_REGID:
                 return entry.getMobileDeviceId();

            case COL_DEVICEUUID:
                 return entry.getDeviceUuid();

            default:
                break;
        }
        // Column indexes outside 0 to 4 give an empty string.
        return "";
    }
}
