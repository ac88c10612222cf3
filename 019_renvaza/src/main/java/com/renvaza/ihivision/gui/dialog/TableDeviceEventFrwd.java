/*
 * Exposes a list of event-forwarding entries to a JTable as three columns: an enabled check box, a
 * translated severity label, and the device address. The model keeps the caller's list itself, so
 * row count and cell values follow that list as it stands at each call, with nothing cached.
 * Column headers and severity labels are looked up through the shared Translator on every call.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.DeviceEvFwdConfiguration;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Handles the IP (or symbolic name) and event severity together
 * to configure event forwarding.
 */

public class TableDeviceEventFrwd extends AbstractTableModel {
    private static final int COL_ENABLED = 0;
    private static final int COL_EVENT_TYPE = 1;
    private static final int COL_DEVICE_IP = 2;
    /**
     * Fixed at the device column, so the table always shows three columns.
     */
    private int lastColumn = 2;
    private List<DeviceEvFwdConfiguration> fwdConfig;

    public TableDeviceEventFrwd(List<DeviceEvFwdConfiguration> events) {
        fwdConfig = events;
    }

    @Override
    public int getColumnCount() {
        return lastColumn + 1;
    }

    @Override
    public Class getColumnClass(final int column) {
        switch (column) {
            case COL_ENABLED:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    @Override
    public String getColumnName(final int column) {
        // Headers are translated on each call, so a changed translation shows the next time the
        // header is painted.
        final Translator tl = Translator.instance();

        switch (column) {
            case COL_ENABLED:
                return tl.getTranslation("ENABLED");
            case COL_EVENT_TYPE:
                return tl.getTranslation("EVENT_TYPE");
            case COL_DEVICE_IP:
                return tl.getTranslation("DEVICE");
            default:
                return "";
        }
    }

    public int getRowCount() {
        return fwdConfig.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        final Translator tl = Translator.instance();
        // Rows map one-to-one to list positions; the row index must lie within the list.
        DeviceEvFwdConfiguration fc = fwdConfig.get(rowIndex);

        switch (columnIndex) {
            case COL_ENABLED:
                // Autoboxed to Boolean, which matches the class reported for this column.
                return fc.isEnabled();
            case COL_EVENT_TYPE:
                // event severity: 0 = info, 1 = warning, 2 = error, 3 = any
                switch (fc.getEventType()) {
                    case 0:
                        return tl.getTranslation("EVENT_SEVERITY_INFO");
                    case 1:
                        return tl.getTranslation("EVENT_SEVERITY_WARNING");
                    case 2:
                        return tl.getTranslation("EVENT_SEVERITY_ERROR");
                    case 3:
                        return tl.getTranslation("EVENT_SEVERITY_ANY");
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
