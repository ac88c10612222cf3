/*
 * Exposes a Project's devices to a Swing table as 14 columns, numbered 0 to 13. getRowCount and
 * getDeviceAt read the project's device list, but getValueAt reads DeviceInfo records from the
 * elements vector at the same row index, so the two must hold the same rows in the same order.
 * Column 0 and COL_TYPE have no case in getValueAt and show "Huh?".
 */
package com.renvaza.ihivision.service.kernel.ui;

import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.corba.project.DeviceInfo;

import java.net.InetSocketAddress;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * The DeviceTableModel provides the frontend with necessary information.
 */
public class DeviceTableModel extends AbstractTableModel {

	// Column positions
	private static final int COL_FIRST = 0;
	private static final int COL_TYPE = 1;
	private static final int COL_STATUS = 2;
	private static final int COL_LABEL = 3;
	private static final int COL_DEVICE = 4;
	private static final int COL_PRODUCT = 5;
	private static final int COL_CHASSISTYPE = 6;
	private static final int COL_NAME = 7;
	private static final int COL_LOCATION= 8;
	private static final int COL_CONTACT = 9;
	private static final int COL_SWVERSION = 10;
	private static final int COL_SERIALNUMBER = 11;
	private static final int COL_CHASSISNAME = 12;
	private static final int COL_REBUILD = 13;
	/**
	 * COL_LAST is one past the highest column and is returned as the column count, so a new column
	 * means raising it too.
	 */
	private static final int COL_LAST = 14;
	
	/**
	 * Data structure basis:
	 */
	private Project project;

	/**
	 * Data structure storing actual updatable rows:
	 */
	protected Vector elements;

	/**
	 * Makes a reference to the project being observed.
	 * 
	 * @param inProject
	 */
	public DeviceTableModel(Project inProject) {
		project = inProject;
	}

	public int getRowCount() {
		return project.getDeviceList().size();
	}

	public int getColumnCount() {
		return COL_LAST;
	}


	public Class getColumnClass(int col) {
		switch(col) {
			case COL_TYPE:
				return String.class;
			case COL_STATUS:
				return ImageIcon.class;
			case COL_LABEL:
				return String.class;
			case COL_DEVICE:
				return String.class;
			case COL_PRODUCT:
				return String.class;
			case COL_CHASSISTYPE:
				return String.class;
			case COL_NAME:
				return String.class;
			case COL_LOCATION:
				return String.class;
			case COL_CONTACT:
				return String.class;
			case COL_SWVERSION:
				return String.class;
			case COL_SERIALNUMBER:
				return String.class;
			case COL_CHASSISNAME:
				return String.class;
			case COL_REBUILD:
				return Boolean.class;
			default:
				return String.class;
		}
	}

	public Object getValueAt(int rowIndex, int col) {
		// Throws if rowIndex is beyond the vector's size, and the cast expects every element to be
		// a DeviceInfo.
		DeviceInfo deviceInfo = (DeviceInfo) (elements.elementAt(rowIndex));

		switch(col) {
			case COL_STATUS:
				return deviceInfo.objectInfo.status;
			case COL_LABEL: 
				String s = deviceInfo.objectInfo.name;
				// Label and serial number cells hold a CachedAlphaNumericCompareData built from
				// the text, not the plain string that getColumnClass reports.
				return new CachedAlphaNumericCompareData(s);
			case COL_DEVICE:
				try {
					// Building the address throws on a port outside 0 to 65535 or a null host. The
					// cell then shows "?" so the table keeps rendering.
					return new InetSocketAddress(deviceInfo.device, deviceInfo.snmpPort);
				} catch (Exception ex) {
					return "?";
                                }
			case COL_PRODUCT:
				return deviceInfo.product;
			case COL_CHASSISTYPE:
				return deviceInfo.chassis;
			case COL_NAME:
				return deviceInfo.sysName;
			case COL_LOCATION:
				return deviceInfo.sysLocation;
			case COL_CONTACT:
				return deviceInfo.sysContact;
			case COL_SWVERSION:
				return deviceInfo.swVersion;
			case COL_SERIALNUMBER:
				return new CachedAlphaNumericCompareData(deviceInfo.serialNumber);
			case COL_CHASSISNAME:
				return deviceInfo.chassisName;
			case COL_REBUILD:
				// The cell negates needsRebuild, so a device that needs a rebuild shows false.
				return !deviceInfo.needsRebuild;
		}
		return "Huh?";
	}

        public Device getDeviceAt(int row) {
            return project.getDeviceList().get(row);
        }
}
