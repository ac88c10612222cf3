/*
 * A Swing table model that lists the devices of one `Project`, one row per device in list order,
 * with an ID column, a PSM name column and a management IP column. Every call reads
 * `project.getDeviceList()` afresh, so nothing is cached and the row count follows the list as it
 * is at that moment. `getDeviceAt` maps a table row back to its `Device` with the same indexing
 * that `getValueAt` uses.
 */
package com.renvaza.ihivision.service.kernel.ui;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.Project;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model to handle the devices contained
 * in DeviceList
 */
public class DeviceTableModelDebugKernel extends AbstractTableModel {

    private static final int COL_ID = 0;
    private static final int COL_PSM = 1;
    private static final int COL_MAN_IP = 2;
    /**
     * One past the last column index, so it doubles as the column count: 3 columns, indices 0 to
     * 2.
     */
    private static final int COL_LAST = 3;

    private Project project;

    /**
     * c'tor method. Create a new DeviceTableModel object
     *
     * @param project model
     */
    public DeviceTableModelDebugKernel(final Project project) {
        this.project = project;
    }

    /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
    @Override
    public int getRowCount() {
        return project.getDeviceList().size();
    }

    /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
    @Override
    public int getColumnCount() {
        // Columns 0 to 2 are shown. The order is ID, then Psm, then Mgmt.IP, because `COL_PSM` is
        // 1 and `COL_MAN_IP` is 2.
        return COL_LAST;
    }

    /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnName(int)
         */
    @Override
    public String getColumnName(final int col) {
        switch (col) {
            case COL_ID:
                return "ID";
            case COL_MAN_IP:
                return "Mgmt.IP";
            case COL_PSM:
                return "Psm";
            default:
                return "?";
        }
    }

    /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnClass(int)
         */
    @Override
    public Class getColumnClass(final int columnIndex) {
        switch (columnIndex) {
            case COL_ID:
                return Integer.class;
            case COL_MAN_IP:
                // Declared as `InetAddress`, but `getValueAt` returns the String "?" for this
                // column when the address cannot be resolved.
                return InetAddress.class;
            default:
                return String.class;
        }
    }

    /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
    @Override
    public Object getValueAt(final int row, final int col) {
        Device device = project.getDeviceList().get(row);

        switch (col) {
            case COL_ID:
                return device.getDeviceId();
            case COL_MAN_IP:
                InetAddress ip = null;
                try {
                    // `getByName` parses a literal IP string directly, while a host name may need
                    // a lookup. On `UnknownHostException` the trace is printed and control falls
                    // through to the "?" return.
                    ip = InetAddress.getByName(device.getIpAddr());
                    return ip;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                break;
            case COL_PSM:
                // A device with no PSM falls through and shows "?".
                if (device.getPsm() != null) {
                    return device.getPsm().getName();
                }
                break;

            default:
                break;
        }
        // Shared fallback for an unresolvable IP, a missing PSM and any column outside 0 to 2.
        return "?";
    }

    /**
     * Returns a device found at a specific row position
     *
     * @param row position of the Device in the list
     * @return the Device
     */
    public Device getDeviceAt(final int row) {
        // Same lookup as `getValueAt`, so a row outside the current list size throws from the
        // list.
        return project.getDeviceList().get(row);
    }

}
