/*
 * Lists ports from the remote project in a table, one row per PortInfo. Rows are selected by the
 * port flag. The Column enum sets the table layout: each constant's ordinal is its column index
 * and also its index into PREFERRED_COLUMN_WIDTH. The nested table model turns that ordinal into a
 * cell class, a translated header and a value read from the row's PortInfo. getValueAt gives some
 * columns cached translations keyed by row, and getValueAtDelayed computes the icon and translated
 * texts for those columns directly.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PortInfo;
import com.renvaza.ihivision.model.corba.project.TriStateBoolean;

import java.net.InetSocketAddress;

import javax.swing.ImageIcon;
import javax.swing.table.TableColumnModel;

public class PortListView extends ObjectTypeListView
{
    // *** Column Definitions **************************************************
    static int[] PREFERRED_COLUMN_WIDTH =
    {
        50, 50, 120, 50, 120, 100, 70, 80, 80, 80, 120, 50, 50, 50, 120, 150, 100, 100
    };

    /**
     * Declaration order fixes the column order, the width lookup and the default sort column, so
     * reordering constants changes all three.
     */
    enum Column
    {
        Type, Status, Device, Name, PortName, MediumType, AutoNeg, Link, PortEnabled,
        ConnectionParam, UserInfo, InLoad, Pvid, IngressFiltering, VlanMembership, VlanConsistencyCheck,
        SfpCurrentRxPowerdBm, SfpCurrentTxPowerdBm
    }
    // ***************************************************************************

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public PortListView(IhvDialogContext context)
    {
        super( context );
        // Device has ordinal 2, so the table sorts by the device address column by default.
        defaultSortColumn = Column.Device.ordinal();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    protected Object[] getObjectInfos()
    {
        // trueRoot and recursive are inherited and decide which subtree's ports are fetched.
        return ProjectCache.instance().getRemoteProject().getPortInfoList( trueRoot, recursive );
    }

    protected boolean isObjectMyObjectType( long flags, String propertyTypeName, String psmName )
    {
        return GuiContainerAttributeHelper.isPortFlag( flags );
    }

    /**
     * Retrieves the PortInfo for the specified gui container.
     */
    protected Object getObjectInfo( int gc )
    {
        // A container that no longer exists yields null instead of an exception.
        try
        {
            return ProjectCache.instance().getRemoteProject().getPortInfo( gc );
        }
        catch ( NoSuchGuiContainerException e )
        {
            return null;
        }
    }

    /**
     * Setup TableColumnSizes. Specializations of ObjectTypeListView should override
     */
    protected void setupTableColumnSizes()
    {
        TableColumnModel tcm = getTableHeader().getColumnModel();

        for ( int i = 0; i < PREFERRED_COLUMN_WIDTH.length; i++ )
        {
            tcm.getColumn( i ).setPreferredWidth( PREFERRED_COLUMN_WIDTH[ i ] );
        }
    }

    @Override
    protected ObjectTypeListView.ObjectListViewTableModel createTableModel(int trueRoot, Object[] objects)
    {
        return new PortListViewTableModel(trueRoot, objects);
    }

    class PortListViewTableModel extends ObjectTypeListView.ObjectListViewTableModel
    {
        // *** Constructor *****************************************************

        public PortListViewTableModel(int root, Object[] objectInfos)
        {
            super(root, objectInfos);
        }

        // *** TableModel ******************************************************

        public Class getColumnClass( int col )
        {
            // Any column index beyond the 18 constants throws ArrayIndexOutOfBoundsException here.
            Column column = Column.values()[col];

            switch (column)
            {
                case Status:
                case Type:
                    return ImageIcon.class;

                case Device:
                    // Device cells are built from the device address and SNMP port, giving them
                    // their own ordering.
                    return InetSocketAddress.class;

                case AutoNeg:
                case IngressFiltering:
                    return Boolean.class;

                case InLoad:
                case SfpCurrentRxPowerdBm:
                case SfpCurrentTxPowerdBm:
                    return Double.class;

                case Name:
                    return AlphaNumericCompareData.class;

                case Pvid:
                    return Integer.class;

                default:
                    return String.class;
            }
        }

        public int getColumnCount()
        {
            return Column.values().length;
        }

        public String getColumnName( int columnIndex )
        {
            Column column = Column.values()[columnIndex];
            Translator tl = Translator.instance();

            switch (column)
            {
                case Status:
                    return tl.getTranslation( "STATUS" );
                case Type:
                    return tl.getTranslation( "TYPE" );
                case Device:
                    return tl.getTranslation( "DEVICE" );
                case AutoNeg:
                    return tl.getTranslation( "AUTONEG" );
                case IngressFiltering:
                    return tl.getTranslation( "INGRESS_FILTERING" );
                case InLoad:
                    return tl.getTranslation( "INLOAD" );
                case SfpCurrentRxPowerdBm:
                    return tl.getTranslation( "SFP_POWER_RX_DBM" );
                case SfpCurrentTxPowerdBm:
                    return tl.getTranslation( "SFP_POWER_TX_DBM" );
                case Name:
                    return tl.getTranslation( "PORT" );
                case Pvid:
                    return tl.getTranslation( "PVID" );
                case Link:
                    return tl.getTranslation( "CONN_LINK" );
                case PortEnabled:
                    return tl.getTranslation( "PORT_ENABLED" );
                case ConnectionParam:
                    return tl.getTranslation( "CONN_PARAM" );
                case UserInfo:
                    return tl.getTranslation( "USER_INFO" );
                case PortName:
                    return tl.getTranslation( "PORTLIST_PORTNAME" );
                case MediumType:
                    return tl.getTranslation( "PSM_MEDIA_TYPE" );
                case VlanMembership:
                    return tl.getTranslation( "VLAN_MEMBERSHIP" );
                case VlanConsistencyCheck:
                    return tl.getTranslation( "VLAN_CONSISTENCY_CHECK" );
                default:
                    return "Huh?";
            }
        }

        public Object getValueAt( int rowIndex, int columnIndex )
        {
            Column column = Column.values()[columnIndex];
            // The row object is the PortInfo stored at that position in the inherited elements
            // vector.
            PortInfo pi = ( PortInfo ) elements.elementAt( rowIndex );

            switch (column)
            {
                case Status:
                    // The status value is used directly as an index into statusIcon.
                    return statusIcon[pi.objectInfo.status];

                case Type:
                    return PortListView.this.getIcon( pi.image, pi.symbol, pi.objectInfo.guiContainer, pi );

                case Device:
                    try
                    {
                        // InetSocketAddress rejects ports outside 0 to 65535, and any such
                        // exception turns the cell into "?".
                        return new InetSocketAddress( pi.device, pi.snmpPort );
                    }
                    catch ( Exception ex )
                    {
                        return "?";
                    }

                case AutoNeg:
                    return new Boolean(pi.autoneg);
                    
                case IngressFiltering:
                    // Unset shows as an empty cell (null); otherwise the tri-state becomes a
                    // Boolean.
                    if (pi.ingressFiltering == TriStateBoolean.TSB_UNSET)
                        return null;
                    return pi.ingressFiltering == TriStateBoolean.TSB_TRUE;

                case InLoad:
                    try
                    {
                        // If the value cannot be parsed, the cell falls back to 0.0.
                        return new Double(pi.inLoad);
                    }
                    catch (NumberFormatException ne)
                    {
                        return new Double(0.0);
                    }
                case SfpCurrentRxPowerdBm:
                    // A NaN power reading is shown as "-" instead of a number.
                    return !Double.isNaN(pi.sfpCurrentRxPowerdBm) ? pi.sfpCurrentRxPowerdBm : "-";

                case SfpCurrentTxPowerdBm:
                    return !Double.isNaN(pi.sfpCurrentTxPowerdBm) ? pi.sfpCurrentTxPowerdBm : "-";

                case Name:
                    return new CachedAlphaNumericCompareData( pi.objectInfo.name );

                case Pvid:
                    // A negative PVID means there is no valid value, so the cell is left empty.
                    if (pi.pvid < 0) return null; // no valid PVID
                    return pi.pvid;

                case Link:
                    // The numeric link code becomes a translation key, and its translation is
                    // cached for this row.
                    return getCachedTranslation( getLinkStringFromValue( pi.link ), pi );
                    
                case PortEnabled:
                    return getCachedTranslation( getAdminStringFromValue( pi.admin ), pi );

                case ConnectionParam:
                    return getCachedTranslation( pi.connectionParams, pi );

                case UserInfo:
                    return pi.userInfo;

                case PortName:
                    return pi.portName;

                case MediumType:
                    return getCachedTranslation( PortListView.this.getToken( pi.mediumType ), pi );
                    
                case VlanMembership:
                    return pi.vlanMemberset;
                    
                case VlanConsistencyCheck:
                    return getCachedTranslation( PortListView.this.getToken( pi.vlanConsChck ), rowIndex );

                default:
                    return "Huh?";
            }
        }

        /**
         * Returns values only for Type, Link, PortEnabled and ConnectionParam; every other column,
         * and any exception, yields null. The icon is requested with a null row object, while
         * getValueAt passes the PortInfo.
         */
        public Object getValueAtDelayed( int rowIndex, int columnIndex, Object rowObject )
        {
            try
            {
                Column column = Column.values()[columnIndex];
                PortInfo pi = ( PortInfo ) rowObject;

                switch (column)
                {
                    case Type:
                        return PortListView.this.getIcon( pi.image, pi.symbol, pi.objectInfo.guiContainer, null );

                    case Link:
                        return Translator.instance().getTranslation( getLinkStringFromValue( pi.link ) );
                        
                    case PortEnabled:
                        return Translator.instance().getTranslation( getAdminStringFromValue( pi.admin ) );

                    case ConnectionParam:
                        return Translator.instance().getTranslation( pi.connectionParams );

                    default:
                        return null;
                }
            }
            catch ( Exception ex )
            {
                return null;
            }
        }
    }
    
    /**
     * Maps the link codes 1, 2 and 3 to translation keys; any other code gives an empty string.
     * Example: 2 becomes NOT_CONNECTED.
     */
    private String getLinkStringFromValue( short value )
    {
        switch (value)
        {
            case 1: return "CONNECTED";
            case 2: return "NOT_CONNECTED";
            case 3: return "PSM_UNAVAILABLE";
        }
        
        return "";
    }
    
    /**
     * Maps the admin codes 1, 2 and 3 to YES, NO and PSM_UNAVAILABLE; any other code gives an
     * empty string.
     */
    private String getAdminStringFromValue( short value )
    {
        switch (value)
        {
            case 1: return "YES";
            case 2: return "NO";
            case 3: return "PSM_UNAVAILABLE";
        }
        
        return "";
    }
}
