/*
 * Shows LicenseData records as a read-only eight-column table. The Column enum fixes the column
 * order, each method maps an index through Column.values(), and getColumnWidths returns widths in
 * that order. getValueAt turns the raw license fields into display values: a hex-formatted key, a
 * type name, a version paired with its vendor, and an expiry Date. When building a cell throws,
 * the stack trace is printed and the cell shows ???. getLicenses returns the same list the model
 * was built on.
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

public class TableModelLicense extends AbstractTableModel
{
    @SuppressWarnings("unused")
    enum Column
    {
        Key,
        Version,
        Expires,
        Type,
        Nodes,
        HardwareKey,
        Customer,
        RegCode,
    }

    /**
     * Pairs a converted version with the vendor string, so the version column holds both as one
     * cell value. getColumnClass reports this type for that column.
     */
    class VersionNumber
    {
        public final MajorMinorBugfixVersion version;
        public final String                  vendor;

        public VersionNumber(MajorMinorBugfixVersion version, String vendor)
        {
            this.version = version;
            this.vendor = vendor;
        }
    }

    private final List<LicenseData> licenses;

    public TableModelLicense(List<LicenseData> licenses)
    {
        this.licenses = licenses;
    }

    public int getColumnCount()
    {
        return Column.values().length;
    }

    public static int[] getColumnWidths()
    {
        // The resulting array is {100, 50, 100, 70, 50, 200, 200, 200}, one entry per Column in
        // declaration order. A Column with no entry here makes the unboxing below throw.
        Map<Column, Integer> columnWidths = new HashMap<Column, Integer>();

        columnWidths.put(Column.Key, 100);
        columnWidths.put(Column.Version, 50);
        columnWidths.put(Column.Expires, 100);
        columnWidths.put(Column.Type, 70);
        columnWidths.put(Column.Nodes, 50);
        columnWidths.put(Column.HardwareKey, 200);
        columnWidths.put(Column.Customer, 200);
        columnWidths.put(Column.RegCode, 200);

        int[] widths = new int[columnWidths.size()];

        for (int i = 0; i < widths.length; i++)
        {
            widths[i] = columnWidths.get(Column.values()[i]);
        }

        return widths;
    }

    public int getRowCount()
    {
        return licenses.size();
    }

    public Class getColumnClass(int col)
    {
        Column c = Column.values()[col];

        switch (c)
        {
            case Key:
                return String.class;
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

    public String getColumnName(int col)
    {
        Translator t = Translator.instance();
        Column c = Column.values()[col];

        switch (c)
        {
            case Key:
                return t.getTranslation("LICENSE_KEY");
            case Type:
                return t.getTranslation("LIC_TYPE");
            case Nodes:
                return t.getTranslation("NODES");
            case Version:
                return t.getTranslation("VERSION");
            case Expires:
                return t.getTranslation("EXPIRES");
            case HardwareKey:
                return t.getTranslation("HARDWARE_KEY");
            case Customer:
                return t.getTranslation("CUSTOMER");
            case RegCode:
                return t.getTranslation("REGISTRATION_CODE");
            default:
                return "???";
        }
    }

    public Object getValueAt(int row, int column)
    {
        try
        {
            LicenseData data = licenses.get(row);
            Column col = Column.values()[column];

            switch (col)
            {
                case Key:
                    // The raw license value is shown as hex with a space between groups, passing 4
                    // as HexString's group parameter.
                    return HexString.toSeparatedHexString(data.license, ' ', 4);
                case Type:
                {
                    String t = "";
                    // data.type is an ordinal of License.LicenseType. The employee type gets a
                    // translated prefix before its enum name, and other types show the bare name.
                    // A type outside the enum's range throws and ends as ???.
                    if(data.type == License.LicenseType.Employee.ordinal()) {
                        t = Translator.instance().getTranslation("${OEM_VENDOR_NAME_EMPLOYEE_LICENSE} ");
                    }
                    
                    return t + License.LicenseType.values()[data.type].name();
                }
                case Nodes:
                    return data.nodes;
                case Version:
                    // The serialized version is converted to MajorMinorBugfixVersion through the
                    // factory registered for that class.
                    return new VersionNumber((MajorMinorBugfixVersion) SerializableFactory.instance(
                            MajorMinorBugfixVersion.class).toModelType(data.version), data.vendor);
                case Expires:
                    // data.expires is read as milliseconds since the epoch.
                    return new Date(data.expires);
                case HardwareKey:
                    return data.hardwareKey;
                case Customer:
                    return data.customer;
                case RegCode:
                    return data.regCode;
                default:
                    return "???";
            }
        }
        catch (Exception ex)
        {
            // The stack trace goes to standard error, and the cell shows the placeholder.
            ex.printStackTrace();
            return "???";
        }
    }

    /**
     * Returns the list the model holds, so changes made through it change the rows shown.
     */
    public List<LicenseData> getLicenses()
    {
        return licenses;
    }
}
