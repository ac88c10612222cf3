/*
 * Shows project properties in a sortable table, one row per property, with columns for the device
 * icon, status icon, device address, device name, device class, property name and value. Rows come
 * from the remote project through getPropertyInfoList, narrowed by the PSM and property-type
 * filters that setFilter stores. isObjectMyObjectType applies the same filters to single
 * containers. The inner table model turns each PropertyInfo into cell values. To find the device
 * icon and device name, it walks up the container tree from the property to the IP device that
 * encloses it. Text cells are wrapped in CachedAlphaNumericCompareData so they sort
 * alphanumerically.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.components.table.DataUnavailableException;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PropertyInfo;
import com.renvaza.ihivision.utils.ToolTipHelper;

import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.table.TableColumnModel;

public class SimplePropertyListView extends ObjectTypeListView  
{
	
	/**
	 * Column indices shared by the view, the width setup and the table model. They must run
	 * without gaps from 0, because COL_LAST also serves as the column count.
	 */
	public static final int COL_DEVICE_TYPE = 0;
	public static final int COL_STATUS      = 1;
    public static final int COL_DEVICE      = 2;
    public static final int COL_DEVICE_NAME = 3;
    public static final int COL_PSM         = 4;
    public static final int COL_NAME        = 5;
    public static final int COL_VALUE       = 6;
    /**
     * One past the highest column index and returned by getColumnCount, so adding a column means
     * giving it an index below this value and raising this value by one.
     */
    public static final int COL_LAST        =7;

			
    /**
     * An empty value accepts properties of every PSM; otherwise only the named PSM matches. Read
     * by both getObjectInfos and isObjectMyObjectType.
     */
    private String psmFilter;
    /**
     * Matched exactly against property type names; unlike psmFilter, an empty value does not stand
     * for all types.
     */
    private String propertyTypeFilter;
    
    public SimplePropertyListView(IhvDialogContext c)
	{
		super(c);
		// Rows start out sorted by the device address column.
		defaultSortColumn = COL_DEVICE;
	}
    
    public void setFilter(String psmFilter, String propertyTypeFilter, boolean updateView)
    {
        this.psmFilter = psmFilter;
        this.propertyTypeFilter = propertyTypeFilter;

        // Passing false lets a caller change the filters without a refresh; the new values then
        // apply at the next updateView.
        if(updateView)
        {
            updateView();
        }
    }

    @Override
    protected Object[] getObjectInfos()
    {
        // The remote project does the filtering, so trueRoot and recursive decide which part of
        // the container tree is searched.
        return ProjectCache.instance().getRemoteProject().getPropertyInfoList(trueRoot, psmFilter, propertyTypeFilter, recursive);
    }

    @Override
    protected boolean isObjectMyObjectType(long flags, String propertyTypeName, String psmName)
    {
        // Both filters are dereferenced here, so setFilter must have run before any container is
        // tested. An empty psmFilter matches any PSM name.
        boolean psmOk = psmFilter.length() == 0 || psmFilter.equals(psmName);
        boolean propertyOk = propertyTypeFilter.equals(propertyTypeName);
        // Only containers flagged as properties qualify, whatever their names.
        return GuiContainerAttributeHelper.isPropertyFlag(flags) && psmOk && propertyOk;
    }

    @Override
    protected Object getObjectInfo(int gc)
    {
        try
        {
            return ProjectCache.instance().getRemoteProject().getPropertyInfo(gc);
        }
        catch (NoSuchGuiContainerException e)
        {
        }
        // A container that no longer exists in the project yields null instead of an exception.
        return null;
    }
    
    @Override
    protected void setupTableColumnSizes()
    {
        TableColumnModel tcm = this.getTableHeader().getColumnModel();
        tcm.getColumn(COL_DEVICE_TYPE).setPreferredWidth(50);
        tcm.getColumn(COL_STATUS).setPreferredWidth(50);
        tcm.getColumn(COL_DEVICE).setPreferredWidth(120);
        tcm.getColumn(COL_DEVICE_NAME).setPreferredWidth(120);
        tcm.getColumn(COL_PSM).setPreferredWidth(100);
        tcm.getColumn(COL_NAME).setPreferredWidth(250);
        tcm.getColumn(COL_VALUE).setPreferredWidth(200);
    }     

    @Override
    protected ObjectListViewTableModel createTableModel(int trueRoot, Object[] objects)
    {
        return new PropertyListViewTableModel(trueRoot, objects);
    }
    @Override
    public String getToolTipText(MouseEvent e)
	{
		//Tooltip for the property row at point
		int row = modelRowAtPoint(e.getPoint());
		// A point outside every row gives a negative index and no tooltip.
		if(row < 0)
		{
			return null;
		}
		
		PropertyInfo propertyInfo = (PropertyInfo)getObjectAtRow(row);
		
		// If the translation is not available, the tooltip is built with an empty name instead of
		// failing.
		String name = "";
		try
		{
			name = getObjectListViewTableModel().getCachedTranslation(propertyInfo.descriptionLabel, null);
		}
		catch (DataUnavailableException e1)
		{
			//ignore
		}
		
		String statusName = ModelStatusUtils.getStatusLabel(propertyInfo.objectInfo.status);
		// Combines the translated description, the status label and reason, and the help values of
		// the property's container. The numeric status is compared with 2 to produce the boolean
		// argument.
		return ToolTipHelper.buildToolTip(name, statusName, propertyInfo.objectInfo.statusReason, propertyInfo.objectInfo.status > 2, 0.0, GuiContainerAttributeHelper.getPropertyHelpValues(propertyInfo.objectInfo.guiContainer));
	}
    
	/**
	 * Converts PropertyInfo rows into cell values. As an inner class it can reach the view's
	 * getIcon and statusIcon.
	 */
	class PropertyListViewTableModel extends ObjectListViewTableModel
	{
		public PropertyListViewTableModel(int root, Object[] objectInfos)
		{
			super(root, objectInfos);
		}

		/**
		 * The declared class per column lets the table choose icon renderers and comparators.
		 * COL_PSM has no case here, so it falls to the default and is treated as String.
		 */
		public Class getColumnClass(int col)
		{
			switch (col)
			{
				case SimplePropertyListView.COL_DEVICE_TYPE:
				   return ImageIcon.class;
				case SimplePropertyListView.COL_STATUS:
					return ImageIcon.class;
				case SimplePropertyListView.COL_DEVICE:
					return InetSocketAddress.class;
		        case SimplePropertyListView.COL_DEVICE_NAME:                
		        case SimplePropertyListView.COL_NAME:
		        case SimplePropertyListView.COL_VALUE:
		            return AlphaNumericCompareData.class;
				default:
					return String.class;
			}
		}

		public int getColumnCount()
		{
			return SimplePropertyListView.COL_LAST;
		}

		public String getColumnName(int columnIndex)
		{
			Translator tl = Translator.instance();

			switch (columnIndex)
			{
				case SimplePropertyListView.COL_DEVICE_TYPE :
					return tl.getTranslation("DEVICE_TYPE");
				case SimplePropertyListView.COL_STATUS :
					return tl.getTranslation("STATUS");
				case SimplePropertyListView.COL_DEVICE :
					return tl.getTranslation("IP_ADDRESS");
				case SimplePropertyListView.COL_DEVICE_NAME :
				   return tl.getTranslation("DEVICE_NAME");
				case SimplePropertyListView.COL_PSM:
					return tl.getTranslation("DEVICE_CLASS");
		        case SimplePropertyListView.COL_NAME:
					return tl.getTranslation("NAME");
				case SimplePropertyListView.COL_VALUE:
					return tl.getTranslation("VALUE");
			}

			// Any index outside the known columns gets a placeholder header.
			return "?";
		}
		
		private Object getDeviceTypeImage(PropertyInfo propertyInfo)
        {
            // This value reaches getIcon unchanged only if the lookup throws before the container
            // id is read.
            int deviceGc = -100;
            // Find the parent IpDevice, falling back to the property container itself
            GuiContainerAttributes di    = new GuiContainerAttributes();
            try
            {
                int propertyGc= propertyInfo.objectInfo.guiContainer;
                deviceGc = propertyGc;
                // Walks up through parents until an IP device is found. Reaching the top (-1)
                // means no device encloses the property, so the property's own container supplies
                // the icon. Example: property 42 under folder 17 under device 9 walks 42→17→9 and
                // stops at 9.
                do{
                    deviceGc = ProjectCache.instance().getParentGuiContainer(deviceGc);
                    if (deviceGc == -1)
                    {
                        deviceGc = propertyGc;
                        break;
                    }
                } while (!GuiContainerAttributeHelper.isIpDevice(deviceGc));
                di = ProjectCache.instance().getInfo(deviceGc);
            } catch (NoSuchGuiContainerException ex)
            {
                // For a missing container the error is logged and the default empty attributes are
                // passed to getIcon, so the cell still renders.
                Logger.getLogger(SimplePropertyListView.class.getName()).log(Level.SEVERE, null, ex);
            }
            return SimplePropertyListView.this.getIcon(di.image, di.symbol, deviceGc, null);
        }

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Rows are cast to PropertyInfo, the type that getObjectInfos and getObjectInfo
			// supply.
			PropertyInfo propertyInfo = (PropertyInfo)elements.elementAt(rowIndex);

			switch (columnIndex)
			{
				case SimplePropertyListView.COL_DEVICE_TYPE :
					return getDeviceTypeImage(propertyInfo);
				case SimplePropertyListView.COL_STATUS :
					// The status code indexes the inherited statusIcon array directly.
					return statusIcon[propertyInfo.objectInfo.status];
				case SimplePropertyListView.COL_DEVICE :
					try
		            {
						// Building the address treats the device string as a host. Any failure,
						// such as a port outside 0 to 65535, shows "?" instead.
						return new InetSocketAddress(propertyInfo.device, propertyInfo.snmpPort);
		            }
		            catch(Exception ex)
		            {
		               return "?";
		            }
				case SimplePropertyListView.COL_DEVICE_NAME :       
		               return getCachedComparatorDeviceName(propertyInfo);
				case SimplePropertyListView.COL_PSM :
					return getCachedTranslation(propertyInfo.psmLabel, propertyInfo);
				case SimplePropertyListView.COL_NAME :
					return new CachedAlphaNumericCompareData(getCachedTranslation(propertyInfo.descriptionLabel, propertyInfo));
				case SimplePropertyListView.COL_VALUE :
					// Float values are cut to at most two decimals: "3.14159" becomes "3.14" and
					// "2.0" becomes "2". An empty value skips parsing, and values that are not
					// floats are shown as translated.
					if(propertyInfo.isFloat && !getCachedTranslation(propertyInfo.value, propertyInfo).isEmpty())
					{
						DecimalFormat df = new DecimalFormat("#.##");
						Double value = Double.parseDouble(getCachedTranslation(propertyInfo.value, propertyInfo));
						return new CachedAlphaNumericCompareData(df.format(value));
					}
					else
					{
						return new CachedAlphaNumericCompareData(getCachedTranslation(propertyInfo.value, propertyInfo));
					}
			}

			return "?";
		}
		/**
		 * Returns the label of the nearest enclosing IP device, found by walking up the parents.
		 * It returns an empty name when the walk reaches the top (-1) or a lookup throws. If the
		 * property's own container is already an IP device, no walk happens and the name stays
		 * empty.
		 */
		private Object getCachedComparatorDeviceName(PropertyInfo propertyInfo)
        {
           String userLabel = "";
            try
            {
                int guiContainer = propertyInfo.objectInfo.guiContainer;
                if (!GuiContainerAttributeHelper.isIpDevice(guiContainer))
                {
                    do
                    {
                        guiContainer = ProjectCache.instance().getParentGuiContainer(guiContainer);
                        if(guiContainer == -1)
                        {
                            return new CachedAlphaNumericCompareData(userLabel);
                        } 
                    } while (!GuiContainerAttributeHelper.isIpDevice(guiContainer));
                    GuiContainerAttributes di = ProjectCache.instance().getInfo(guiContainer);
                    userLabel = di.label;
                }
             } catch (Exception e)
           {
                // Failures are reported on standard error and still produce a sortable empty cell.
                System.err.println("Cannot find parent (of type isIpDevice) container for : " + propertyInfo.objectInfo.guiContainer + "  -> " + e.getMessage());

           }
                return new CachedAlphaNumericCompareData(userLabel);
        }
		
		/**
		 * Fills the listed columns from fresh Translator lookups rather than from the model's
		 * translation cache. Other columns, and any exception, give null.
		 */
		public Object getValueAtDelayed(int rowIndex, int columnIndex, Object rowObject)
		{
			try
			{
				PropertyInfo propertyInfo = (PropertyInfo)rowObject;
			
				switch (columnIndex)
				{
					case SimplePropertyListView.COL_DEVICE_TYPE :
						return getDeviceTypeImage(propertyInfo);
					case SimplePropertyListView.COL_DEVICE_NAME:
	                    return getCachedComparatorDeviceName(propertyInfo);
					case SimplePropertyListView.COL_PSM:
						return Translator.instance().getTranslation(propertyInfo.psmLabel);
					case SimplePropertyListView.COL_NAME:
						return new CachedAlphaNumericCompareData(Translator.instance().getTranslation(propertyInfo.descriptionLabel));
					case SimplePropertyListView.COL_VALUE:
						return new CachedAlphaNumericCompareData(Translator.instance().getTranslation(propertyInfo.value));
					default:
						break;
				}
			}
			catch(Exception ex)
			{
				return null;
			}
			
			return null;
		}
	}
}
