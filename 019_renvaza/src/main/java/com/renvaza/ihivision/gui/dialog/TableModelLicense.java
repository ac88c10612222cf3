/*
 * Presents license records as an eight-column table: five overview columns followed by three
 * detail columns, in the order of the Column enum, which also orders getColumnWidths. Each cell
 * converts one raw LicenseData field on demand. The key becomes grouped hex text, the type ordinal
 * a LicenseType name, the serialized version a VersionNumber, and the expiry a Date. Any exception
 * during that conversion is printed, and the cell shows "???".
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.hexstring.HexString;
import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.license.License;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseData;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class TableModelLicense extends AbstractTableModel {
	/**
	 * Pairs a parsed version with its vendor so that one cell carries both; getColumnClass reports
	 * this type for the Version column.
	 */
	class VersionNumber {
		public final MajorMinorBugfixVersion version;
		public final String vendor;

		public VersionNumber(MajorMinorBugfixVersion version, String vendor) {
			this.version = version;
			this.vendor = vendor;
		}
	}

	private final List<LicenseData> licenses;

	enum Column {
		Key, Version, Expires, Type, Nodes, // overview columns
		HardwareKey, Customer, RegCode // details columns
	}

	public TableModelLicense(List<LicenseData> licenses) {
		super();
		this.licenses = licenses;
	}

	public int getColumnCount() {
		return Column.values().length;
	}

	public static int[] getColumnWidths() {
		Map<Column, Integer> cw = new HashMap<>();
		cw.put(Column.Key, 100);
		cw.put(Column.Version, 50);
		cw.put(Column.Expires, 100);
		cw.put(Column.Type, 70);
		cw.put(Column.Nodes, 50);
		cw.put(Column.HardwareKey, 200);
		cw.put(Column.Customer, 200);
		cw.put(Column.RegCode, 200);

		// The array follows enum order, so index 0 is Key at 100 and index 7 is RegCode at 200.
		int[] cws = new int[cw.size()];
		for (int i = 0; i < cws.length; i++)
			cws[i] = cw.get(Column.values()[i]);

		return cws;
	}

	public int getRowCount() {
		return licenses.size();
	}

	public Class getColumnClass(int col) {
		Column c = Column.values()[col];

		switch (c) {
		case Key:
		case Type:
			return String.class;

		case Nodes:
			return Integer.class;

		case Version:
			return VersionNumber.class;

		case Expires:
			return Date.class;

		default:
			return String.class;
		}
	}

	public String getColumnName(int col) {
		Translator tl = Translator.instance();
		Column c = Column.values()[col];
		switch (c) {
		case Key:
			return tl.getTranslation("LICENSE_KEY");

		case Type:
			return tl.getTranslation("LIC_TYPE");

		case Nodes:
			return tl.getTranslation("NODES");

		case Version:
			return tl.getTranslation("VERSION");

		case Expires:
			return tl.getTranslation("EXPIRES");

		case HardwareKey:
			return tl.getTranslation("HARDWARE_KEY");

		case Customer:
			return tl.getTranslation("CUSTOMER");

		case RegCode:
			return tl.getTranslation("REGISTRATION_CODE");

		default:
			return "???";
		}
	}

	public Object getValueAt(int row, int col) {
		try {
			LicenseData license = licenses.get(row);
			Column c = Column.values()[col];

			switch (c) {
			case Key:
				return HexString.toSeparatedHexString(license.license, ' ', 4);

			case Type:
				String company = "";

				// license.type is an ordinal of License.LicenseType; employee licenses get a
				// translated vendor prefix before the type name, and an out-of-range ordinal
				// throws into the catch below.
				if (license.type == License.LicenseType.Employee.ordinal())
					company = Translator.instance().getTranslation("${OEM_VENDOR_NAME_EMPLOYEE_LICENSE} ");

				return company + License.LicenseType.values()[license.type].name();

			case Nodes:
				return license.nodes;

			case Version:
				// The stored version is turned back into a MajorMinorBugfixVersion through its
				// SerializableFactory.
				return new VersionNumber((MajorMinorBugfixVersion) SerializableFactory.instance(MajorMinorBugfixVersion.class).toModelType(license.version),
						license.vendor);

			case Expires:
				// expires is taken as milliseconds since the epoch, as the Date(long) constructor
				// expects.
				return new Date(license.expires);

			case HardwareKey:
				return license.hardwareKey;

			case Customer:
				return license.customer;

			case RegCode:
				return license.regCode;

			default:
				return "???";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "???";
		}
	}

	public List<LicenseData> getLicenses() {
		return licenses;
	}
}
