package com.renvaza.ihivision.gui.common;

import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.SelectionCapabilities;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides a set of static convenience methods.
 * These methods are wrappers for the corba functionality of the bitmasks of the 
 * GuiContainerAttributes.
 * 
 */
public abstract class GuiContainerAttributeHelper
{
	/**
	 * Tests bit 17 (0x20000) of the attribute flags. Like every *Flag method here, it only reads
	 * the mask and accepts any long value.
	 */
	public static boolean isVariableFlag(long attributeFlags)
	{
		return (attributeFlags & 0x20000L) != 0;
	}

	/**
	 * Does the GuiContainer define an aggregation of devices?
	 * @param attributeFlags the attribute flags of the GuiContainer
	 * @return true if the flags mark an aggregation of devices, false otherwise
	 */
	public static boolean isAggregationFlag(final long attributeFlags)
	{
		return (attributeFlags & 0x200000L) != 0;
	}

	/**
	 * Does the GuiContainer depend on another GuiContainer?
	 * @param attributeFlags the attribute flags of the GuiContainer
	 * @return true if the flags mark a dependent GuiContainer, false otherwise
	 */
	public static boolean isDependantFlag(final long attributeFlags)
	{
		return (attributeFlags & 0x40000L) != 0;
	}

	/**
	 * Can the GuiContainer be changed by a trap?
	 * @param attributeFlags the attribute flags of the GuiContainer
	 * @return true if the flags mark a GuiContainer that is changeable by a trap, false otherwise
	 */
	public static boolean isChangeableByTrapFlag(final long attributeFlags)
	{
		return (attributeFlags & 0x80000L) != 0;
	}

	/**
	 * Is the GuiContainer deletable?
	 * @param attributeFlags the attribute flags of the GuiContainer
	 * @return true, if the flags mark a deletable GuiContainer, 
	 *         false, otherwise
	 */
	public static boolean isDeletableFlag(final long attributeFlags)
	{
		return (attributeFlags & 1L) != 0;
	}

	public static boolean isIpDeviceFlag(long attributeFlags)
	{
		return (attributeFlags & 2L) != 0;
	}

	public static boolean supportsHiConfigFlag(long attributeFlags)
	{
		return (attributeFlags & 0x400000L) != 0;
	}

	public static boolean supportsHiProvisionFlag(long attributeFlags)
	{
		// The shift is done on a long. As an int, 1 << 32 wraps to 1 and would test the deletable
		// bit instead of bit 32.
		return (attributeFlags & (((long) 1) << 32)) != 0;
	}

	public static boolean isInIpDeviceFlag(long attributeFlags)
	{
		return (attributeFlags & 4L) != 0;
	}

	/**
	 * Do the supplied flags stand for a property?
	 * @param attributeFlags the attribute flags of the GuiContainer
	 * @return true if the flags mark a property, false otherwise
	 */
	public static boolean isPropertyFlag(long attributeFlags)
	{
		return (attributeFlags & 0x20L) != 0;
	}

	/**
	 * Does the resource belong to a drawing element?
	 * @param attributeFlags the attribute flags of the GuiContainer
	 * @return true for drawings, false otherwise
	 */
	public static boolean isDrawingElementFlag(long attributeFlags)
	{
		return (attributeFlags & 0x800000L) != 0;
	}

	/**
	 * Does the resource belong to a text drawing element?
	 * @param attributeFlags the attribute flags of the GuiContainer
	 * @return true for text drawing elements, false otherwise
	 */
	public static boolean isTextFlag(long attributeFlags)
	{
		return (attributeFlags & 0x1000000L) != 0;
	}

	/**
	 * @param attributeFlags the attribute flags of the GuiContainer
	 * @return true if the flags mark a connection link
	 */
	public static boolean isConnectionFlag(long attributeFlags)
	{
		return (attributeFlags & 0x40L) != 0;
	}

    /**
     * Does the GuiContainer represent a cloud?
     * @param attributeFlags the attribute flags of the GuiContainer
     * @return true if the flags mark a cloud
     */
	public static boolean isCloudFlag(long attributeFlags)
	{
		return (attributeFlags & 0x10000000L) != 0;
	}

	public static boolean hasLineWidthSpeedFlag(long attributeFlags)
	{
		return (attributeFlags & 0x20000000L) != 0;
	}

	public static boolean hasUseImageSizeFlag(long attributeFlags)
	{
		return (attributeFlags & 0x40000000L) != 0;
	}

	public static boolean supportsQRCodeFlag(long attributeFlags)
	{
		// Bit 33 lies above the int range, so the shift must stay on a long here too.
		return (attributeFlags & (((long) 1) << 33)) != 0;
	}

	public static boolean hasIpAddressAssignedFlag(long attributeFlags)
	{
		// Bit 34 uses the same long shift as bits 32 and 33.
		return (attributeFlags & (((long) 1) << 34)) != 0;
	}

	/**
	 * Like every index-based wrapper in this class, a container unknown to ProjectCache reads as
	 * false. Callers cannot tell "absent" from "flag not set".
	 */
	public static boolean hasPollingChild(int guiContainerIndex)
	{
		try
		{
			return hasPollingChildFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean hasPollingChildFlag(long attributeFlags)
	{
		return (attributeFlags & 0x8000000L) != 0;
	}

	public static boolean isAggregation(int guiContainerIndex)
	{
		try
		{
			return isAggregationFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean isChassis(int guiContainerIndex)
	{
		try
		{
			return isChassisFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Does the supplied guiContainer guiContainerIndex belong to an IP device?
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check for the
	 * 	      feature of belonging to an IP device
	 * @return true if the supplied guiContainerIndex belongs to an IP device, false otherwise
	 */
	public static boolean isIpDevice(int guiContainerIndex)
	{
		try
		{
			return isIpDeviceFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Does the supplied guiContainer guiContainerIndex belong to or lies inside an IP device?
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check for the
	 * 	      feature of lying inside an IP device
	 * @return true if the supplied guiContainerIndex lies inside an IP device, false otherwise
	 */
	public static boolean isInIpDevice(int guiContainerIndex)
	{
		try
		{
			return isInIpDeviceFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Does the supplied guiContainer guiContainerIndex belong to an IP device that supports HiConfig configurations?
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check for the
	 * 	      feature of supporting HiConfig
	 * @return true if the supplied guiContainerIndex belongs to a HiConfig IP device, false otherwise
	 */
	public static boolean supportsHiConfig(int guiContainerIndex)
	{
		try
		{
			return supportsHiConfigFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean supportsHiProvision(int guiContainerIndex)
	{
		try
		{
			return supportsHiProvisionFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Does the supplied guiContainer guiContainerIndex belong to an IP device that supports CLI?
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check for the
	 * 	      feature of supporting CLI
	 * @return true if the supplied guiContainerIndex supports CLI, false otherwise
	 */

	public static boolean supportsCli(int guiContainerIndex)
	{
		try
		{
			return supportsCliFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Does the GuiContainer represent a port?
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check whether it is a port
	 * @return true if the guiContainer is a port, false otherwise
	 */
	public static boolean isPort(int guiContainerIndex)
	{
		try
		{
			return isPortFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Does the GuiContainer represent a wlan port?
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check whether it is a wlan port
	 * @return true if the guiContainer is a wlan port, false otherwise
	 */
	public static boolean isWlanPort(int guiContainerIndex)
	{
		try
		{
			return isWlanPortFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Does the supplied guiContainer guiContainerIndex refer to a property?
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check whether it refers to a 
	 * 	      property
	 * @return boolean true, if the supplied guiContainer guiContainerIndex refers to a property, 
	 * 		   false otherwise
	 */
	public static boolean isProperty(int guiContainerIndex)
	{
		try
		{
			return isPropertyFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Does the resource belong to a drawing element?
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check
	 * @return true for drawings, false otherwise
	 */
	public static boolean isDrawingElement(int guiContainerIndex)
	{
		try
		{
			return isDrawingElementFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Does the resource belong to a text drawing element?
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check
	 * @return true for text drawing elements, false otherwise
	 */
	public static boolean isDrawingText(int guiContainerIndex)
	{
		try
		{
			return isTextFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/** 
	 * Can sub elements be added to this resource?
	 */
	public static boolean canAddChildren(int guiContainerIndex)
	{
		try
		{
			return canAddChildrenFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/** 
	 * Can new objects be created in this resource? (not the same as adding sub elements)
	 */
	public static boolean canCreateNew(int guiContainerIndex)
	{
		try
		{
			return canCreateNewFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Can children be removed from this node?
	 */
	public static boolean canRemoveChildren(int guiContainerIndex)
	{
		try
		{
			return canRemoveChildrenFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Can new objects be created in this node?
	 */
	public static boolean canCreateNewFlag(long attributeFlags)
	{
		return (attributeFlags & 0x200L) != 0;
	}

	/**
	 * Does this node support add children service actions (i.e. adding maps, devices, etc).
	 */
	public static boolean canAddChildrenFlag(long attributeFlags)
	{
		return (attributeFlags & 0x80L) != 0;
	}

	/**
	 * Does this node support remove children service actions?
	 */
	public static boolean canRemoveChildrenFlag(long attributeFlags)
	{
		return (attributeFlags & 0x100L) != 0;
	}

	public static boolean isLink(int guiContainerIndex)
	{
		try
		{
			return isLinkFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Does the supplied guiContainer guiContainerIndex refer to a tight link?
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check whether it refers to a
	 * 	      tight link or a loose link.
	 * @return true, if the supplied guiContainer guiContainerIndex refers to a tight link, false otherwise 
	 * 		   if it is a loose one
	 */
	public static boolean isTightLink(int guiContainerIndex)
	{
		try
		{
			return isTightLinkFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * Do the supplied flags mark a link?
	 */
	public static boolean isLinkFlag(long attributeFlags)
	{
		return (attributeFlags & 8L) != 0;
	}

	public static boolean isTightLinkFlag(long attributeFlags)
	{
		return (attributeFlags & 0x10L) != 0;
	}

	/**
	 * Do the supplied flags belong to a chassis?
	 */
	public static boolean isChassisFlag(long attributeFlags)
	{
		return (attributeFlags & 0x4000000L) != 0;
	}

	public static boolean isConnection(int guiContainerIndex)
	{
		try
		{
			return isConnectionFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean isCloud(int guiContainerIndex)
	{
		try
		{
			return isCloudFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean supportsActionTrapConfig(int guiContainerIndex)
	{
		try
		{
			return supportsActionTrapConfigFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean supportsActionSaveConfig(int guiContainerIndex)
	{
		try
		{
			return supportsActionSaveConfigFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean supportsActionSignal(int guiContainerIndex)
	{
		try
		{
			return supportsActionSignalFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean supportsActionIpConfig(int guiContainerIndex)
	{
		try
		{
			return supportsActionIpConfigFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	/**
	 * This test is inverted: a set bit means hidden, and flags of 0 mean visible. The L suffix
	 * matters. Without it, 0x80000000 is a negative int that sign-extends into bits 32 to 63 and
	 * would also react to the provision, QR code and IP address bits.
	 */
	public static boolean isVisible(long attributeFlags)
	{
		return (attributeFlags & 0x80000000L) == 0;
	}

	public static boolean supportsActionConfigRetrievalFlag(long attributeFlags)
	{
		return (attributeFlags & 0x8000L) != 0;
	}

	public static boolean supportsActionTrapConfigFlag(long attributeFlags)
	{
		return (attributeFlags & 0x800L) != 0;
	}

	public static boolean supportsActionSaveConfigFlag(long attributeFlags)
	{
		return (attributeFlags & 0x1000L) != 0;
	}

	public static boolean supportsActionSignalFlag(long attributeFlags)
	{
		return (attributeFlags & 0x2000L) != 0;
	}

	public static boolean supportsActionIpConfigFlag(long attributeFlags)
	{
		return (attributeFlags & 0x400L) != 0;
	}

	public static boolean supportsCliFlag(long attributeFlags)
	{
		return (attributeFlags & 0x4000L) != 0;
	}

	public static boolean disablesWebIf(int guiContainerIndex)
	{
		try
		{
			return disablesWebIfFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean disablesWebIfFlag(long attributeFlags)
	{
		return (attributeFlags & 0x10000L) != 0;
	}

	/**
	 * Is the supplied guiContainer object a configuration file property that refer to one or more configuration files.
	 * @param guiContainerIndex the guiContainerIndex of the GuiContainer to check
	 * @return true if the GuiContainer is a configuration file property, false otherwise
	 */
	public static boolean isConfigurationFileProperty(int guiContainerIndex)
	{
		try
		{
			// isProperty already returns false for an unknown index. The second getInfo can still
			// throw if the container vanished in between, which the catch turns into false. Any
			// type name that merely contains the marker text counts.
			return isProperty(guiContainerIndex)
					&& ProjectCache.instance().getInfo(guiContainerIndex).propertyTypeName.contains("PSM_REF_CONF");
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean useImageSize(int guiContainerIndex)
	{
		try
		{
			return hasUseImageSizeFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}

	public static boolean isPortFlag(long attributeFlags)
	{
		return (attributeFlags & 0x100000L) != 0;
	}

	public static boolean isWlanPortFlag(long attributeFlags)
	{
		return (attributeFlags & 0x2000000L) != 0;
	}

	/**
	 * Returns a map containing the help values that the supplied guiContainerIndex provides
	 * @param guiContainerIndex guiContainerIndex the guiContainerIndex to query
	 * @return a map containing the help values that the guiContainerIndex provides, or an empty map in case of errors
	 */
	public static Map<String, String> getPropertyHelpValues(int guiContainerIndex)
	{
		// The map is never null. It stays empty when the container is unknown or has no help
		// values.
		Map<String, String> propertyHelpValues = new HashMap<String, String>();
		try
		{
			GuiContainerAttributes info = ProjectCache.instance().getInfo(guiContainerIndex);
			for (int i = 0; i < info.propertyHelpValueList.length; i++)
			{
				// If a typeLabel occurs twice, the later entry's valueLabel overwrites the earlier
				// one.
				propertyHelpValues.put(
						info.propertyHelpValueList[i].typeLabel, 
						info.propertyHelpValueList[i].valueLabel);
			}
		}
		catch (NoSuchGuiContainerException e)
		{
			// ignore
		}
		return propertyHelpValues;
	}

	/**
	 * Tallies the selection's flags into one SelectionCapabilities. An empty list yields all
	 * counts 0 and both contains* fields false. The two index parameters are compared with each
	 * entry's guiContainer only, not looked up.
	 */
	public static SelectionCapabilities getSelectionCapabilities(List<GuiContainerAttributes> infos, int trashMap, int rogueDeviceMap)
	{
		SelectionCapabilities sc = new SelectionCapabilities();
		boolean allEntriesDeletable = true;

		for (GuiContainerAttributes attr : infos)
		{
			if (isDeletableFlag(attr.attributeFlags))
			{
				sc.numDeletable++;
			}
			else
			{
				allEntriesDeletable = false;
			}

			if (isIpDeviceFlag(attr.attributeFlags))
			{
				sc.numIpDevices++;
			}

			// numInOperationalDevices counts only entries that also carry the in-IP-device bit.
			// Operational entries without that bit are not counted here.
			if (isInIpDeviceFlag(attr.attributeFlags))
			{
				sc.numInIpDevices++;
				// operState is used as an index into values(), so it must lie within the enum's
				// range. Otherwise this throws ArrayIndexOutOfBoundsException.
				final Device.OperationalState operState = Device.OperationalState.values()[attr.operState];
				if (operState == Device.OperationalState.Operational)
				{
					sc.numInOperationalDevices++;
				}
			}

			if (supportsActionIpConfigFlag(attr.attributeFlags))
			{
				sc.numSupportsActionIpConfig++;
			}

			if (supportsActionTrapConfigFlag(attr.attributeFlags))
			{
				sc.numSupportsActionTrapConfig++;
			}

			if (disablesWebIfFlag(attr.attributeFlags))
			{
				sc.numDisablesWebIf++;
			}

			if (supportsCliFlag(attr.attributeFlags))
			{
				sc.numSupportsCli++;
			}

			if (supportsHiConfigFlag(attr.attributeFlags))
			{
				sc.numSupportsHiConfig++;
			}

			if (supportsHiProvisionFlag(attr.attributeFlags))
			{
				sc.numSupportsHiProvision++;
			}

			if (supportsActionConfigRetrievalFlag(attr.attributeFlags))
			{
				sc.numSupportsConfigRetrieval++;
			}

			if (isDrawingElementFlag(attr.attributeFlags))
			{
				sc.numDrawingElements++;
			}

			// Only IP devices are split by state. States other than these three add to no counter.
			if (isIpDeviceFlag(attr.attributeFlags))
			{
				final Device.OperationalState operState = Device.OperationalState.values()[attr.operState];
				switch (operState)
				{
					case Operational:
						sc.numOperationalDevices++;
						break;
					case Unlicensed:
						sc.numUnlicensedDevices++;
						break;
					case Unmanaged:
						sc.numUnmanagedDevices++;
						break;
					default:
				} // end of switch (operState)
			} // end of if (isIpDeviceFlag(attr.attributeFlags))

			// An entry counts as chassis only when both the chassis and the aggregation bits are
			// set.
			if (isChassisFlag(attr.attributeFlags) && isAggregationFlag(attr.attributeFlags))
			{
				sc.numChassis++;
			}

			if (attr.guiContainer == trashMap)
			{
				sc.containsTrashMap = true;
			}

			if (attr.guiContainer == rogueDeviceMap)
			{
				sc.containsRogueDeviceMap = true;
			}

			if (isConnectionFlag(attr.attributeFlags))
			{
				sc.numConnections++;
			}

			// A folder is anything that allows creating new objects, except drawing and text
			// elements, which may carry the same bit.
			if (canCreateNewFlag(attr.attributeFlags) &&
					(!isDrawingElementFlag(attr.attributeFlags)) &&
					(!isTextFlag(attr.attributeFlags)))
			{
				sc.numFolders++;
			}
		}

		// numDeletable is therefore either the full list size or 0. For example, three entries
		// with two deletable give 0, not 2.
		if (!allEntriesDeletable)
		{
			sc.numDeletable = 0;
		}

		return sc;
	}

	public static boolean supportsQRCodeGeneration(int guiContainerIndex)
	{
		try
		{
			return supportsQRCodeFlag(ProjectCache.instance().getInfo(guiContainerIndex).attributeFlags);
		}
		catch (NoSuchGuiContainerException nsgce)
		{
			return false;
		}
	}
}
