/*
 * Shows connection objects in a table, one row per connection info fetched from the remote project
 * through ProjectCache, keeping only tree objects whose flags mark a connection. The Column enum
 * ties the parts together: a constant's ordinal is its table column index for the width array,
 * header text, column class and cell value. getValueAt answers quickly through
 * getCachedTranslation, and getValueAtDelayed computes the full translations for the same four
 * text columns (Name, ConnectionState, ConnectionParms, MediumType). Any other column gets null
 * from the delayed path.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.ConnectionStateUtilities;
import com.renvaza.ihivision.model.corba.project.ConnectionListInfo;

import java.net.InetSocketAddress;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.table.TableColumnModel;

public class ConnectionListView extends ObjectTypeListView {

    /**
     * Ordinal equals table column index, so adding or reordering constants means updating
     * preferredColSize (one entry per constant, in order) and the switches in getColumnName,
     * getColumnClass and getValueAt.
     */
    public enum Column {
	Status, Name, ConnectionState, Device1, Instance1, Device2, Instance2, Load1to2, Load2to1, ConnectionParms,
	MediumType, LinkStatusChange, ConfigMismatch, PvidA, PvidB, VlansA, VlansB, VlanCheck, Mtbf, Mttr,
	SfpCurrentRxPowerdBmA, SfpCurrentTxPowerdBmA, SfpCurrentRxPowerdBmB, SfpCurrentTxPowerdBmB,
    }

    public ConnectionListView(IhvDialogContext context) {
	super(context);
        // Initial sort uses the Device1 column, ordinal 3.
        defaultSortColumn = Column.Device1.ordinal();
    }

    @Override
    protected boolean isObjectMyObjectType(long flags, String propertyTypeName, String psmName) {
	// Only the flags decide; the property type and psm name are ignored for connections.
	return GuiContainerAttributeHelper.isConnectionFlag(flags);
    }

    @Override
    protected Object getObjectInfo(int gc) {
	return ProjectCache.instance().getRemoteProject().getConnectionListInfo(gc);
    }

    @Override
    protected Object[] getObjectInfos() {
	// trueRoot and recursive come from the base view, so the fetched list follows its current root
	// and depth setting.
	return ProjectCache.instance().getRemoteProject().getConnectionInfoList(trueRoot, recursive);
    }

    @Override
    protected void setupTableColumnSizes() {
	TableColumnModel tcm = getTableHeader().getColumnModel();
        // Indexed by Column ordinal: 24 widths for 24 constants, e.g. index 1 (Name) gets 180 and
        // indexes 20 to 23 (the four SFP power columns) get 115.
        int[] preferredColSize = new int[] {
          50, 180, 60, 100, 100,
          50, 50, 60, 60, 50,
          100, 100, 75, 75, 75,
          100, 100, 75, 50, 50,
          115, 115, 115, 115
        };
        for (int i = 0; i < Column.values().length; i++) {
            tcm.getColumn(i).setPreferredWidth(preferredColSize[i]);
        }
    }

    @Override
    protected ObjectTypeListView.ObjectListViewTableModel createTableModel(int trueRoot, Object[] objects) {
	return new ConnectionListViewTableModel(trueRoot, objects);
    }

    @Override
    protected String getExportTitle() {
	return "CONNECTIONS";
    }

    class ConnectionListViewTableModel extends ObjectTypeListView.ObjectListViewTableModel {

        public ConnectionListViewTableModel(int root, Object[] objectInfos) {
            super(root, objectInfos);
        }

        @Override
	public Class getColumnClass(int col) {
	    // The returned class lets the table choose renderer and sorter per column, so load and SFP
	    // power values sort as numbers and LinkStatusChange as dates rather than text.
	    switch (Column.values()[col]) {
		case Load1to2:
		case Load2to1:
		case SfpCurrentRxPowerdBmA:
		case SfpCurrentTxPowerdBmA:
		case SfpCurrentRxPowerdBmB:
		case SfpCurrentTxPowerdBmB:
		    return Double.class;
		case Status:
		    return ImageIcon.class;
		case Device1:
		case Device2:
		    return InetSocketAddress.class;
		case LinkStatusChange:
		    return Date.class;
		case Mtbf:
		case Mttr:
		    return Integer.class;
		default:
		    return String.class;
	    }
        }

        @Override
	public int getColumnCount() {
	    return Column.values().length;
	}

        @Override
	public String getColumnName(int columnIndex) {
	    Translator tl = Translator.instance();

	    // Every current constant has a case here; "Huh?" appears only for a constant added without
	    // one.
	    switch (Column.values()[columnIndex]) {
		case Load1to2:
		    return tl.getTranslation("LOAD1TO2");
		case Load2to1:
		    return tl.getTranslation("LOAD2TO1");
		case SfpCurrentRxPowerdBmA:
		    return tl.getTranslation("SFP_POWER_RX_DBM_A");
		case SfpCurrentTxPowerdBmA:
		    return tl.getTranslation("SFP_POWER_TX_DBM_A");
		case SfpCurrentRxPowerdBmB:
		    return tl.getTranslation("SFP_POWER_RX_DBM_B");
		case SfpCurrentTxPowerdBmB:
		    return tl.getTranslation("SFP_POWER_TX_DBM_B");
		case Device1:
		    return tl.getTranslation("DEVICE1");
		case Device2:
		    return tl.getTranslation("DEVICE2");
		case LinkStatusChange:
		    return tl.getTranslation("LINKSTATUSCHANGE");
		case Mtbf:
		    return tl.getTranslation("PSM_MTBF");
		case Mttr:
		    return tl.getTranslation("PSM_MTTR");
		case Name:
		    return tl.getTranslation("NAME");
		case Status:
		    return tl.getTranslation("STATUS");
		case ConnectionState:
		    return tl.getTranslation("CONNECTION_STATE");
		case Instance1:
		    return tl.getTranslation("PORT1");
		case Instance2:
		    return tl.getTranslation("PORT2");
		case ConnectionParms:
		    return tl.getTranslation("CONN_PARAM");
		case MediumType:
		    return tl.getTranslation("PSM_MEDIA_TYPE");
	        case ConfigMismatch:
		    return tl.getTranslation("CONFIG_CHECK");
		case PvidA:
		    return tl.getTranslation("PVID_PORT_A");
		case PvidB:
		    return tl.getTranslation("PVID_PORT_B");
		case VlansA:
		    return tl.getTranslation("EGRESS_VLANS_A");
		case VlansB:
		    return tl.getTranslation("EGRESS_VLANS_B");
		case VlanCheck:
		    return tl.getTranslation("VLAN_CHECK");
		default:
		    return "Huh?";
	    }
        }

        @Override
	public Object getValueAt(int rowIndex, int columnIndex) {
	    // Rows hold the objects from getObjectInfos, so each element must be a ConnectionListInfo
	    // for this cast to hold.
	    ConnectionListInfo ci = (ConnectionListInfo)elements.elementAt(rowIndex);

	    switch (Column.values()[columnIndex]) {
		case Instance1:
		    return ci.portInstance1;
		case ConnectionState:
		    // The state code is first mapped to a string key, which is then translated like the
		    // other text columns.
		    return getCachedTranslation(
			ConnectionStateUtilities.getConnectionStateString(ci.connectionState), ci);
		case Instance2:
		    return ci.portInstance2;
		case ConnectionParms:
		    return getCachedTranslation(ci.connectionParams, ci);
		case LinkStatusChange:
		    // Date reads lastLinkStateChange as milliseconds since the epoch.
		    return new Date(ci.lastLinkStateChange);
		case Load1to2:
		    return new Double(ci.load1to2);
		case Load2to1:
		    return new Double(ci.load2to1);
		case SfpCurrentRxPowerdBmA:
		    // NaN means no reading. The cell then holds null rather than a Double, so it shows
		    // empty instead of "NaN".
		    return !Double.isNaN(ci.sfpCurrentRxPowerdBmA) ? ci.sfpCurrentRxPowerdBmA : null;
		case SfpCurrentTxPowerdBmA:
		    return !Double.isNaN(ci.sfpCurrentTxPowerdBmA) ? ci.sfpCurrentTxPowerdBmA : null;
		case SfpCurrentRxPowerdBmB:
		    return !Double.isNaN(ci.sfpCurrentRxPowerdBmB) ? ci.sfpCurrentRxPowerdBmB : null;
		case SfpCurrentTxPowerdBmB:
		    return !Double.isNaN(ci.sfpCurrentTxPowerdBmB) ? ci.sfpCurrentTxPowerdBmB : null;
		case Device1:
		    try {
			// The InetSocketAddress constructor tries to resolve the host name and throws
			// IllegalArgumentException for a port outside 0 to 65535; any exception turns the cell
			// into the string "?" instead of an address.
			return new InetSocketAddress(ci.device1, ci.snmpPort1);
		    } catch (Exception ex) {
			return "?";
		    }
		case Device2:
		    try {
			return new InetSocketAddress(ci.device2, ci.snmpPort2);
		    } catch (Exception ex) {
			return "?";
		    }
		case Mtbf:
		    return new Integer(ci.mtbf);
		case Mttr:
		    return new Integer(ci.mttr);
		case Name:
		    return getCachedTranslation(ci.objectInfo.name, ci);
		case Status:
		    // The status code is used directly as an index into statusIcon.
		    return statusIcon[ci.objectInfo.status];
		case MediumType:
		    return getCachedTranslation(ConnectionListView.this.getToken(ci.connMediumType), ci);
		case ConfigMismatch:
		    // Translated at once, without the cache, and the delayed path does not cover this
		    // column.
		    return Translator.instance().getTranslation(ci.configMismatch);
		case PvidA:
		    return getPVIDString(ci.pvidPortA);
		case PvidB:
		    return getPVIDString(ci.pvidPortB);
		case VlansA:
		    return ci.egressVLANsA;
		case VlansB:
		    return ci.egressVLANsB;
		case VlanCheck:
		    // The token is shown as returned by getToken, without translation.
		    return ConnectionListView.this.getToken(ci.vlanCheck);
		default:
		    return "Huh?";
	    }
	}

	// If getValueAt is a bottle neck then this method comes into action.
	// You should do here what might be time consuming.
	// You may return "null" if you don't want to do something here.
	public Object getValueAtDelayed(int rowIndex, int columnIndex, Object rowObject) {
	    // Any exception, including a failed cast or a bad index, yields null, which means no
	    // delayed value for the cell.
	    try {
		ConnectionListInfo ci = (ConnectionListInfo)rowObject;

		switch (Column.values()[columnIndex]) {
		    case Name:
			return Translator.instance().getTranslation(ci.objectInfo.name);
		    case ConnectionState:
			return Translator.instance().getTranslation(
			    ConnectionStateUtilities.getConnectionStateString(ci.connectionState));
		    case ConnectionParms:
			return Translator.instance().getTranslation(ci.connectionParams);
		    case MediumType:
			return Translator.instance().getTranslation(
			    ConnectionListView.this.getToken(ci.connMediumType));
		    default:
			return null;
		}
	    } catch (Exception ex) {
		return null;
	    }
	}

	private String getPVIDString(int pvid) {
	     // Negative PVIDs are shown as "-": -1 gives "-", while 0 gives "0".
	     return (pvid > -1) ? Integer.toString(pvid) : "-";
	}

    }
}
