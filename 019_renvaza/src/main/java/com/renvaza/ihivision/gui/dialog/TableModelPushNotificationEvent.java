/*
 * Read-only Swing table model that lists push notification entries in five columns: device name,
 * device label, protocol name, registration id and device UUID. Rows are read from the list given
 * to the constructor, which is held by reference, so its size is the row count. There is no
 * isCellEditable override, so the AbstractTableModel default leaves every cell uneditable.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelPushNotificationEvent extends AbstractTableModel {

    private static final int COL_DEVICE_NAME = 0;
    private static final int COL_DEVICE_MODEL    = 1;
    private static final int COL_PROTOCOL      = 2;
    private static final int COL_REGID = 3;
    private static final int COL_DEVICEUUID = 4;
    /**
     * The column count is COL_LAST + 1 = 5.
     */
    private static final int COL_LAST      = COL_DEVICEUUID;

    /**
     * Elements are cast to PushNotificationEntry in getValueAt, and any other type fails there.
     */
    private List pushNotifEventList;
    private int lastColumn = COL_LAST;

    public TableModelPushNotificationEvent(List iconEventList) {
        this.pushNotifEventList = iconEventList;
    }


    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return pushNotifEventList.size();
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
        // All five columns and any unknown index report String.
        switch (column) {
            case COL_DEVICE_NAME:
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
        // The device label column uses the translation key DEVICE for its header; unknown indexes
        // get an empty header.
        switch(column) {
            case COL_DEVICE_NAME:
                return tl.getTranslation("DEVICE_NAME");
            case COL_DEVICE_MODEL:
                return tl.getTranslation("DEVICE");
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


        // An out-of-range row throws IndexOutOfBoundsException from List.get.
        PushNotificationEntry pushNotifConfig = (PushNotificationEntry)pushNotifEventList.get(row);
        Translator tl = Translator.instance();
        switch (column) {
            case COL_DEVICE_NAME:
                return pushNotifConfig.getMobileDeviceName();
            case COL_DEVICE_MODEL:
                return pushNotifConfig.getDeviceLabel();
            case COL_PROTOCOL:
                  // The numeric protocol is turned into a display name by the static lookup on
                  // PushNotificationEntry.
                  return PushNotificationEntry.getProtocolName(pushNotifConfig.getProtocol());
            case COL_REGID:
                return pushNotifConfig.getMobileDeviceId();
            case COL_DEVICEUUID:
                return pushNotifConfig.getDeviceUuid();

        }
        // Reached only for column indexes outside 0-4.
        return "";
    }
}
