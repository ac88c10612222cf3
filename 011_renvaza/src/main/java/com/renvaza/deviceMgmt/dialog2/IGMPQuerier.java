package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.util.ArrayList;
import java.util.List;

/**
 * IGMP querier: the querier settings of every interface of the standard IGMP MIB (status,
 * version, query interval, maximum response time) and, online, the current querier of each
 * interface. The first column is the interface, taken from the row index.
 */
public class IGMPQuerier extends TableContainer {

    public IGMPQuerier(WebInterfaceMode mode) {
        MtTableModel tm = new MtTableModel() {
            @Override
            protected Object getExtraValueAt(int row, int column) {
                // the interface is the row's index (igmpInterfaceIfIndex)
                return Integer.valueOf((int) getEntryAtIndex(row).getIndex().getLastNode());
            }
        };
        tm.setTableName("igmpInterfaceEntry");
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(new MtTableModel.Element(Dialog2Utilities.getString("mibVar.ifIndex"), Integer.class));
        elements.add(Dialog2Utilities.createElement("igmpInterfaceStatus"));
        elements.add(Dialog2Utilities.createElement("igmpInterfaceVersion"));
        elements.add(Dialog2Utilities.createElement("igmpInterfaceQueryInterval"));
        elements.add(Dialog2Utilities.createElement("igmpInterfaceQueryMaxResponseTime"));
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("igmpInterfaceQuerier"));
            elements.add(Dialog2Utilities.createElement("igmpInterfaceQuerierUpTime"));
            elements.add(Dialog2Utilities.createElement("igmpInterfaceQuerierExpiryTime"));
        }
        tm.setAttributes(elements.toArray(new BaseElement[0]));
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        setModel(tm);
        setFixedColumns(1);
        getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
    }
}
