/*
 * Shows SubdomainInfoCorba entries as a read-only three-column table of label, IP address and
 * leased node count. The Column enum fixes both the order and the count of columns, and each
 * method converts a column index through Column.values(). getColumnWidths returns widths in that
 * same order for the table that displays this model. Any failure while building a cell turns it
 * into the text ???.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class TableModelLeasedNodes extends AbstractTableModel
{
    enum Column
    {
        Name,
        IP,
        Nodes,
    }

    private List<SubdomainInfoCorba> domains;

    public TableModelLeasedNodes(List<SubdomainInfoCorba> domains, int maxNodes)
    {
        this.domains = domains;
    }

    public int getColumnCount()
    {
        return Column.values().length;
    }

    public static int[] getColumnWidths()
    {
        // Widths are keyed by column and then copied out in enum order, giving {137, 100, 100} for
        // Name, IP and Nodes. A Column constant with no entry here would throw when its null width
        // is unboxed.
        Map<Column, Integer> columnWidths = new HashMap<Column, Integer>();

        columnWidths.put(Column.Name, 137);
        columnWidths.put(Column.IP, 100);
        columnWidths.put(Column.Nodes, 100);

        int[] widths = new int[columnWidths.size()];

        for (int i = 0; i < widths.length; i++)
        {
            widths[i] = columnWidths.get(Column.values()[i]);
        }

        return widths;
    }

    public int getRowCount()
    {
        return domains.size();
    }

    public Class getColumnClass(int col)
    {
        Column c = Column.values()[col];

        switch (c)
        {
            case Name:
                return String.class;
            case IP:
                return InetAddress.class;
            case Nodes:
                return Integer.class;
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
            case Name:
                return t.getTranslation("SLAVE_LABEL");
            case IP:
                return t.getTranslation("IP_ADDRESS");
            case Nodes:
                return t.getTranslation("SHARED_LICENSE_NODES");
            default:
                return "???";
        }
    }

    public Object getValueAt(int row, int column)
    {
        try
        {
            SubdomainInfoCorba domain = domains.get(row);
            Column col = Column.values()[column];

            switch (col)
            {
                case Name:
                    // A blank label falls back to the textual form of the resolved address. If
                    // resolution fails, getIp returns null, the call throws, and the catch below
                    // turns the cell into ???.
                    if (domain.userLabel.trim().isEmpty())
                    {
                        return getIp(domain.address).getHostAddress();
                    }
                    return domain.userLabel;
                case IP:
                    // The IP column returns the InetAddress itself, matching getColumnClass. The
                    // value is null when the address cannot be resolved.
                    return getIp(domain.address);
                case Nodes:
                    return domain.leasedNodesNo;
                default:
                    return "???";
            }
        }
        catch (Exception ex)
        {
            // Any failure shows as ???, for example a row index out of range or a null label.
            return "???";
        }
    }

    private InetAddress getIp(String address)
    {
        try
        {
            // getByName parses a literal IP address directly. For a host name it performs a name
            // lookup, which can block the calling thread.
            return InetAddress.getByName(address);
        }
        catch (UnknownHostException e)
        {
            return null;
        }
    }
}
