/*
 * Adapts a list of device event forwarding configurations to a Swing table with three fixed
 * columns: an enabled checkbox, a translated event type and the device IP. The model stores the
 * caller's list reference and reads the element at the row index on every call, so changes to that
 * list show up in the table.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.DeviceEvFwdConfiguration;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model class providing a list of device event forwarding configurations
 */
public class TableDeviceEventFrwd extends AbstractTableModel {

    /**
     * Column indexes that getColumnCount, getColumnName and getValueAt all switch on, so
     * renumbering them reorders every one of those answers together.
     */
    private static final int COL_ENABLED = 0;
    private static final int COL_EVENT_TYPE = 1;
    private static final int COL_DEVICE_IP = 2;
    /**
     * Highest column index; the column count is this plus one, so 2 gives three columns.
     */
    private int lastColumn = COL_DEVICE_IP;
    private List<DeviceEvFwdConfiguration> fwdConfig;

    /**Constructor
     * @param fwdConfig Device event forward configuration list
     */
    public TableDeviceEventFrwd(List<DeviceEvFwdConfiguration> fwdConfig) {
        this.fwdConfig = fwdConfig;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return lastColumn + 1;
    }

    /**
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int col) {
        switch(col) {
          case COL_ENABLED:
          // Boolean makes JTable draw this column as a checkbox.
          return Boolean.class;
          default:
              return String.class;
        }
    }
    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int col) {
        Translator trans = Translator.instance();
        switch(col) {
        case COL_ENABLED:
            return trans.getTranslation("ENABLED");
        case COL_EVENT_TYPE:
            return trans.getTranslation("EVENT_TYPE");
        case COL_DEVICE_IP:
            return trans.getTranslation("DEVICE");
      default:
        return "";
        }
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return fwdConfig.size();

    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        Translator trans = Translator.instance();
        // The row index must lie within the list; there is no bounds check, so an out-of-range row
        // throws from List.get.
        DeviceEvFwdConfiguration fc = fwdConfig.get(row);

        switch(col) {
          case COL_ENABLED:
              return fc.isEnabled();
          case COL_EVENT_TYPE:
              // Event type codes 0 to 3 each map to a translation key; any other code falls to the
              // default branch.
              switch (fc.getEventType()) {
                  case 0:
                      return trans.getTranslation("EVENT_SEVERITY_INFO");
                  case 1:
                      return trans.getTranslation("EVENT_SEVERITY_WARNING");
                  case 2:
                      return trans.getTranslation("EVENT_SEVERITY_ERROR");
                  case 3:
                      return trans.getTranslation("EVENT_SEVERITY_ANY");
                  default:
                      return fc.getDeviceIp();
              }
          case COL_DEVICE_IP:
              return fc.getDeviceIp();
          default:
              return "";
        }
    }
}
