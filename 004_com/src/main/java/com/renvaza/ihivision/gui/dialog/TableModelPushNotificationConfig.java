/*
 * Backs an editable Swing table of push notification registrations, one row per
 * PushNotificationEntry in a raw list passed to the constructor. The first column shows each
 * entry's integer activation state as "Active", "Suspended" or "Blocked" and is the only editable
 * column; setValueAt turns the chosen string back into a state code on the entry. The other five
 * columns are read-only text taken from the entry's getters.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.service.http.services.rest.impl.PushNotificationEntry;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelPushNotificationConfig extends AbstractTableModel {

    private static final int COL_ACTIVE = 0;
    private static final int COL_DEVICENAME = 1;
    private static final int COL_DEVICE_MODEL = 2;
    private static final int COL_PROTOCOL = 3;
    private static final int COL_REGID = 4;
    private static final int COL_DEVICEUUID = 5;
    /**
     * This is the last column index, equal to COL_DEVICEUUID, so getColumnCount gives six.
     */
    private static final int COL_LAST = 5;
    private static final String BLOCKED = "Blocked";
    private static final String SUSPENDED = "Suspended";
    private static final String ACTIVE = "Active";
    /**
     * The caller's list is kept without a copy. Its elements are cast to PushNotificationEntry
     * when read, so any other element type throws ClassCastException.
     */
    private List pushNotifConfigList;
    private int lastColumn = COL_LAST;

    public TableModelPushNotificationConfig(List pushNotifConfigList)
    {
        this.pushNotifConfigList = pushNotifConfigList;
    }

    @Override
    public int getRowCount() {
       return pushNotifConfigList.size();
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
            case COL_ACTIVE:
                columnClass = String.class;
                break;
            case COL_DEVICENAME:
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
          case COL_ACTIVE:
                columnName = translator.getTranslation("PUSH_NOTIFICATIONS");
                break;
            case COL_DEVICENAME:
                columnName = translator.getTranslation("DEVICE_NAME");
                break;
            case COL_DEVICE_MODEL:
                columnName = translator.getTranslation("DEVICE_MODEL");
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
        // The row index comes from the JTable and must be within the list's size.
        PushNotificationEntry entry = (PushNotificationEntry) pushNotifConfigList.get(rowIndex);
        Translator translator = Translator.instance();

        switch(columnIndex)
        {
            case COL_ACTIVE:
               return mapCurrentActivationStateToStringVal(entry.getCurrentState());

            case COL_DEVICENAME:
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
        return "";
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(columnIndex == COL_ACTIVE)
        {
            PushNotificationEntry entry = (PushNotificationEntry) pushNotifConfigList.get(rowIndex);
            // The new value is cast to String, so the editor for this column must supply strings.
            // The state is written to the shared entry and no table event is fired.
            entry.setCurrentState(mapCurrentActiveStatetoInt((String) aValue));
        }

    }

     @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the activation state can be edited; all other columns are read-only.
        if(columnIndex == COL_ACTIVE)
            return true;
        else
            return false;
    }

    // state codes: 1 = active, 2 = suspended, 0 = blocked
    private int mapCurrentActiveStatetoInt(String currentState)
    {
        // A null or empty choice counts as active.
        if((currentState == null) || (currentState.isEmpty())) return 1;

        if(currentState.equals(ACTIVE)) return 1;
        else if(currentState.equals(SUSPENDED)) return 2;
        // Any string that is neither ACTIVE nor SUSPENDED, including "Blocked", maps to 0.
        return 0;
    }

    private String mapCurrentActivationStateToStringVal(int currentState)
    {
        if(currentState == 1) return ACTIVE;
        else if(currentState == 2) return SUSPENDED;
        // Any code other than 1 or 2 is shown as Blocked. Example: code 7 displays "Blocked", and
        // saving that cell stores 0.
        return BLOCKED;
    }


}
