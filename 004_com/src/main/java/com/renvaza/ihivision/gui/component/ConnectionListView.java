/*
 * Lists network connections in a table, with one row per ConnectionListInfo fetched from the
 * remote project through ProjectCache and 24 fixed columns defined by Column. The table model maps
 * each Column constant to a class, a translated header and a cell value. Several text columns are
 * filled through the base model's translation cache, while getValueAtDelayed produces those
 * translations. Widths and all three model switches are keyed by Column ordinal, so the enum
 * order, the width array and the switches must stay in step.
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * View providing a list of connections.
 */
public class ConnectionListView extends ObjectTypeListView {

    /**
     * Enumeration providing the table column names.
     */
    public enum Column {
        /**
         * Ordinal order is the model column order and is used directly as an index by the width
         * array and by the Column.values() lookups; adding or moving a constant shifts every later
         * column.
         */
        Status, Name, ConnectionState, Device1, Instance1, Device2, Instance2, Load1to2, Load2to1, ConnectionParms,MediumType,LinkStatusChange,ConfigMismatch,PvidA,PvidB,VlansA,VlansB,VlanCheck, Mtbf,Mttr,
        SfpCurrentRxPowerdBmA,SfpCurrentTxPowerdBmA, SfpCurrentRxPowerdBmB,SfpCurrentTxPowerdBmB
    }

    @Override
    protected boolean isObjectMyObjectType(long flags, String name, String psmName) {
        // Any node flagged as a connection is accepted; name and PSM name are not checked.
        return GuiContainerAttributeHelper.isConnectionFlag(flags);
    }

    @Override
    protected Object getObjectInfo(int nodeIdx) {
        // Fetches the single connection for the node.
        return ProjectCache.instance().getRemoteProject().getConnectionListInfo(nodeIdx);
    }

    /**
     * Create the ConnectionListView with the given dialog context.
     * 
     * @param context dialog context for this view.
     */
    public ConnectionListView(IhvDialogContext context) {
        super(context);
        // Rows sort by the first device's address by default, which is ordinal 3.
        defaultSortColumn = Column.Device1.ordinal();
    }

    @Override
    protected Object[] getObjectInfos() {
        // Collects connections under trueRoot, passing the inherited recursive flag to the remote
        // call.
        return ProjectCache.instance().getRemoteProject().getConnectionInfoList(trueRoot, recursive);
    }

    @Override
    protected void setupTableColumnSizes() {

        TableColumnModel columnModel = getTableHeader().getColumnModel();

        // One width per Column constant in ordinal order, 24 in all; the loop runs over the enum,
        // so a constant added without a width here would index past the array's end.
        int[] preferredWidth = { 50, 180, 60, 100, 100, 50, 50, 60, 60,50,100,100,75,75,75,100,100,75,50,50,115, 115, 115, 115 };
        for (int i = 0; i < Column.values().length; i++) {
            TableColumn column = columnModel.getColumn(i);
            column.setPreferredWidth(preferredWidth[i]);
        }
    }

    @Override
    protected ObjectListViewTableModel createTableModel(int nodeIdx, Object[] objects) {
        return new ConnectionListViewTableModel(nodeIdx, objects);
    }

    @Override
    protected String getExportTitle() {
    	// Fixed title used for exports of this list.
    	return "CONNECTIONS";
    }

    class ConnectionListViewTableModel extends ObjectListViewTableModel {

        public ConnectionListViewTableModel(int nodeIdx, Object[] objects) {
            super(nodeIdx, objects);
        }

        @Override
        public Class getColumnClass(int columnIdx) {

            Class columnClass;
            // Past Status, the numeric, device and date columns, every column resolves to String,
            // the same as the default.
            switch (Column.values()[columnIdx]) {

            case Status:
                columnClass = ImageIcon.class;
                break;

            // Load columns always hold a Double, while the SFP columns below may hold null.
            case Load1to2:
            case Load2to1:
            case SfpCurrentRxPowerdBmA:
            case SfpCurrentTxPowerdBmA:
            case SfpCurrentRxPowerdBmB:
            case SfpCurrentTxPowerdBmB:
                // The SFP cells declared as Double hold null when no reading exists.
                columnClass = Double.class;
                break;

            case Device1:
            case Device2:
                // Declared as InetSocketAddress, but getValueAt falls back to the String "?" when
                // the address cannot be built.
                columnClass = InetSocketAddress.class;
                break;
            case LinkStatusChange:
            	// Holds a Date built from a millisecond timestamp.
            	columnClass = Date.class;
            	break;
            case Mtbf:
            	columnClass = Integer.class;
            	break;
            case Mttr:
            	columnClass = Integer.class;
            	break;
            case Name:
            	columnClass = String.class;
            	break;
            case ConnectionState:
            	columnClass = String.class;
            	break;
            case Instance1:
        	case Instance2:
        	case ConnectionParms:
        	case MediumType:
        	case ConfigMismatch:
        	case VlanCheck:
        	case PvidA:
        	case PvidB:
        	case VlansA:
        	case VlansB:
            	columnClass = String.class;
            	break;
            default:
                columnClass = String.class;
                break;
            }

            return columnClass;
        }

        @Override
        public int getColumnCount() {
            return Column.values().length;
        }

        @Override
        public String getColumnName(int columnIdx) {

            Translator translator = Translator.instance();
            String name;

            // Each Column constant has its own translation key; "Huh?" is reached only by a
            // constant that has no case here.
            switch (Column.values()[columnIdx]) {

            case Name:
                name = translator.getTranslation("NAME");
                break;
            case Status:
                name = translator.getTranslation("STATUS");
                break;
            case ConnectionState:
                name = translator.getTranslation("CONNECTION_STATE");
                break;
            case Device1:
                name = translator.getTranslation("DEVICE1");
                break;
            case Instance1:
                name = translator.getTranslation("PORT1");
                break;
            case Device2:
                name = translator.getTranslation("DEVICE2");
                break;
            case Instance2:
                name = translator.getTranslation("PORT2");
                break;
            case Load1to2:
                name = translator.getTranslation("LOAD1TO2");
                break;
            case Load2to1:
                name = translator.getTranslation("LOAD2TO1");
                break;
            case SfpCurrentRxPowerdBmA:
            	name = translator.getTranslation("SFP_POWER_RX_DBM_A");
            	break;
            case SfpCurrentTxPowerdBmA:
            	name = translator.getTranslation("SFP_POWER_TX_DBM_A");
                break;
            case SfpCurrentRxPowerdBmB:
            	name = translator.getTranslation("SFP_POWER_RX_DBM_B");
                break;
            case SfpCurrentTxPowerdBmB:
            	name = translator.getTranslation("SFP_POWER_TX_DBM_B");
                break;
            case ConnectionParms:
            	name = translator.getTranslation("CONN_PARAM");
            	break;
            case MediumType:
            	name = translator.getTranslation("PSM_MEDIA_TYPE");
            	break;
            case LinkStatusChange:
            	name = translator.getTranslation("LINKSTATUSCHANGE");
            	break;
            case ConfigMismatch:
            	name = translator.getTranslation("CONFIG_CHECK");
            	break;
            case PvidA:
            	name = translator.getTranslation("PVID_PORT_A");
            	break;
            case PvidB:
            	name = translator.getTranslation("PVID_PORT_B");
            	break;
            case VlansA:
            	name = translator.getTranslation("EGRESS_VLANS_A");
            	break;
            case VlansB:
            	name = translator.getTranslation("EGRESS_VLANS_B");
            	break;
            case VlanCheck:
            	name = translator.getTranslation("VLAN_CHECK");
            	break;
            case Mtbf:
            	name = translator.getTranslation("PSM_MTBF");
            	break;
            case Mttr:
            	name = translator.getTranslation("PSM_MTTR");
            	break;
            default:
                name = "Huh?";
            }

            return name;
        }

        @Override
        public Object getValueAt(int rowIdx, int columnIdx) {

            ConnectionListInfo infos = (ConnectionListInfo) elements.elementAt(rowIdx);
            Object value;

            switch (Column.values()[columnIdx]) {

            case Status:
                // The numeric status indexes the inherited status icon array directly.
                value = statusIcon[infos.objectInfo.status];
                break;

            case Load1to2:
                // Loads are boxed without a NaN check, unlike the SFP readings below.
                value = new Double(infos.load1to2);
                break;

            case Load2to1:
                value = new Double(infos.load2to1);
                break;

            case SfpCurrentRxPowerdBmA:
            	// NaN means no SFP reading and is shown as an empty cell.
            	value = Double.isNaN(infos.sfpCurrentRxPowerdBmA)?null:Double.valueOf(infos.sfpCurrentRxPowerdBmA);
            	break;

            case SfpCurrentTxPowerdBmA:
            	value = Double.isNaN(infos.sfpCurrentTxPowerdBmA)?null:Double.valueOf(infos.sfpCurrentTxPowerdBmA);
            	break;
            case SfpCurrentRxPowerdBmB:
            	value = Double.isNaN(infos.sfpCurrentRxPowerdBmB)?null:Double.valueOf(infos.sfpCurrentRxPowerdBmB);
            	break;
            case SfpCurrentTxPowerdBmB:
            	value = Double.isNaN(infos.sfpCurrentTxPowerdBmB)?null:Double.valueOf(infos.sfpCurrentTxPowerdBmB);
            	break;
            case Device1:

                try {
                    // Host and SNMP port become an InetSocketAddress, which the JDK tries to
                    // resolve when given a host name; a null host or a port outside 0 to 65535
                    // throws, and the cell shows "?".
                    value = new InetSocketAddress(infos.device1, infos.snmpPort1);
                } catch (Exception ex) {
                    value = "?";
                }
                break;

            case Device2:
                try {
                    value = new InetSocketAddress(infos.device2, infos.snmpPort2);
                } catch (Exception ex) {
                    value = "?";
                }
                break;

            case LinkStatusChange:
            	// The timestamp is read as milliseconds since the epoch, so 0 gives the epoch
            	// itself.
            	value = new Date(infos.lastLinkStateChange);
                break;
            case Mtbf:
            	value = new Integer(infos.mtbf);
                break;
            case Mttr:
            	value = new Integer(infos.mttr);
                break;
            case Name:
            	// Name, ConnectionState, ConnectionParms and MediumType are translated through the cache.
            	// getValueAtDelayed supplies their translations, so the two methods must handle
            	// the same columns.
            	value = getCachedTranslation(infos.objectInfo.name, infos);
            	break;
            case ConnectionState:
            	String connState=ConnectionStateUtilities.getConnectionStateString(infos.connectionState);
            	value = getCachedTranslation(connState, infos);
            	break;
            case Instance1:
        		value = infos.portInstance1;
        		break;
        	case Instance2:
        		value = infos.portInstance2;
        		break;
        	case ConnectionParms:
        		value = getCachedTranslation(infos.connectionParams, infos);
        		break;
        	case MediumType:
        		value = getCachedTranslation(getToken(infos.connMediumType), infos);
            	break;
        	case ConfigMismatch:
        		// Translated directly on every call instead of through the cache, so
        		// getValueAtDelayed has no case for it.
        		value = Translator.instance().getTranslation(infos.configMismatch);
            	break;
        	case PvidA:
        		// A PVID of -1 or below shows as "-"; 5 shows as "5".
        		value = getPVIDString(infos.pvidPortA);
            	break;
        	case PvidB:
        		value = getPVIDString(infos.pvidPortB);
            	break;
        	case VlansA:
        		// Egress VLAN lists are shown as received.
        		value = infos.egressVLANsA;
            	break;
        	case VlansB:
        		value = infos.egressVLANsB;
            	break;
        	case VlanCheck:
        		// The VLAN check token is shown without translation.
        		value = getToken(infos.vlanCheck);
            	break;
        	default:
        		value = "Huh?";
                break;
            }
            return value;
        }

        /**  
         * Gets the delayed value of the translated columns, or null for all other columns.
         */
        @Override
        public Object getValueAtDelayed(int rowIdx, int colIdx, Object obj) {

            // Translations are produced for Name, ConnectionState, ConnectionParms and MediumType.
            // Every other column, and any exception, gives null.
            try {
            	// Any object that is not a ConnectionListInfo lands in the catch and gives null.
            	ConnectionListInfo infos = (ConnectionListInfo) obj;

                Object res;
                switch (Column.values()[colIdx]) {

                case Name:
                	// Uses the same keys getValueAt builds for these columns, translated without
                	// the cache.
                	res = Translator.instance().getTranslation(infos.objectInfo.name);
                    break;
                case ConnectionState:
                	String connState=ConnectionStateUtilities.getConnectionStateString(infos.connectionState);
                	res = Translator.instance().getTranslation(connState);
                    break;
                case ConnectionParms:
                	res = Translator.instance().getTranslation(infos.connectionParams);
                    break;
                case MediumType:
                	res = Translator.instance().getTranslation(getToken(infos.connMediumType));
                    break;

                default:
                	res=null;
                    break;
                }
                return res;

            } catch (Exception ex) {
            	// not relevant ...
                return null;
            }
        }

        private String getPVIDString(int pvid) {
			// Values of -1 or below give "-"; 0 and up are printed as decimal text.
			if(pvid>-1)
				return Integer.toString(pvid);
			return "-";
		}
    }
}
