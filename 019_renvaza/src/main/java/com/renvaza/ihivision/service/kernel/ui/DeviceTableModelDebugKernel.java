/*
 * Backs a debug table with one row per device in the project and three columns: device id, the
 * name of the device's PSM, and the management IP as an InetAddress. Every cell is read from the
 * project's device list at call time, so rows follow that list's current order and length.
 */
package com.renvaza.ihivision.service.kernel.ui;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.Project;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.table.AbstractTableModel;

/**
 * The DeviceTableModel provides the frontend with necessary information.
 */
public class DeviceTableModelDebugKernel extends AbstractTableModel
{
    private static final int COL_ID = 0;
    private static final int COL_PSM = 1;
    private static final int COL_MAN_IP = 2;
    /**
     * Column count; valid columns run 0 to 2, and anything else is named "?".
     */
    private static final int COL_LAST = 3;

    private Project project;

    /**
     * Makes a reference to the project being observed.
     * @param inProject
     */
    public DeviceTableModelDebugKernel(Project inProject)
    {
        project = inProject;
    }

    public int getRowCount()
    {
        return project.getDeviceList().size();
    }

    public int getColumnCount()
    {
        return COL_LAST;
    }

    public String getColumnName(int col)
    {
        switch (col)
        {
            case COL_ID:
                return "ID";

            case COL_PSM:
                return "Psm";

            case COL_MAN_IP:
                return "Mgmt.IP";
		default:
			return "?";
        }
    }

    public Class getColumnClass(int col)
    {
        switch (col)
        {
            case COL_ID:
                return Integer.class;

            case COL_MAN_IP:
                return InetAddress.class;

            default:
                return String.class;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Device d = project.getDeviceList().get(rowIndex);

        switch (columnIndex)
        {
            case COL_ID:
                return d.getDeviceId();

            case COL_PSM:
                // A device without a PSM breaks out of the switch and shows "?".
                if (d.getPsm() != null)
                    return d.getPsm().getName();
                else
                    break;

            case COL_MAN_IP:
                try
                {
                    // getByName may do a name lookup on the calling thread. An unresolvable
                    // address prints its stack trace and falls through to "?".
                    return InetAddress.getByName(d.getIpAddr());
                }
                catch (UnknownHostException ex)
                {
                    ex.printStackTrace();
                }
        }

        return "?";	
    }

    public Device getDeviceAt(int row)
    {
        return project.getDeviceList().get(row);
    }
}
