/*
 * Reads single bits of a guiContainer's long attribute-flag word and turns them into yes/no
 * answers for the GUI. One group of methods takes the raw flag word. A second group takes a
 * guiContainer id, fetches its GuiContainerAttributes from ProjectCache.instance(), applies the
 * matching flag test, and answers false when the cache throws NoSuchGuiContainerException.
 * getSelectionCapabilities walks a list of already fetched attributes and folds the same flag
 * tests into counts on a new SelectionCapabilities object. No state is kept between calls, so
 * every answer comes from the flags held by the cache or passed in by the caller.
 */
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
 * Declared abstract so it is not instantiated directly; every member is static.
 */
public abstract class GuiContainerAttributeHelper {

  /**
   * Tests bit 0x00020000 only and ignores all other bits, so for example 0x00020001 also answers
   * true.
   */
  public static boolean isVariableFlag(final long attributeFlags) {
    // variable flgs are a continuous block of the following bits
    return (attributeFlags & 0x00020000) != 0;
  }
  /**
   * Tests bit 0x00200000; getSelectionCapabilities counts a chassis only when this bit and the
   * chassis bit 0x04000000 are both set.
   */
  public static boolean isAggregationFlag(final long attributeFlags) {
      // variable flgs are a continuous block of the following bits
      return (attributeFlags & 0x00200000) != 0;
  }

  /**
   * Returns true if the given attribute flags mark the related MO as depending on the device
   * its guiContainer belongs to.
   *
   * @param attributeFlags
   *          the attribute flags of the guiContainer
   * @return
   *         true if the dependant flag is set
   */
  public static boolean isDependantFlag(final long attributeFlags) {
    return (attributeFlags & 0x00040000) != 0;
  }

  public static boolean isChangeableByTrapFlag(final long attributeFlags) {
    // variable flgs are a continuous block of the following bits
    return (attributeFlags & 0x00080000) != 0;
  }

  /**
   * Tests the lowest bit; getSelectionCapabilities uses it to decide whether a whole selection may
   * be deleted.
   */
  public static boolean isDeletableFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000001) != 0;
  }

  /**
   * Tests bit 0x00000002; in getSelectionCapabilities this bit both counts an IP device and
   * selects the per-state tally of operational states.
   */
  public static boolean isIpDeviceFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000002) != 0;
  }

  public static boolean supportsHiConfigFlag(final long attributeFlags) {
    return (attributeFlags & 0x00400000) != 0;
  }

  /**
   * Tests bit 0x00000004, separate from the IP-device bit 0x00000002, so a container can carry
   * either bit, both or neither.
   */
  public static boolean isInIpDeviceFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000004) != 0;
  }

  public static boolean isPropertyFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000020) != 0;
  }

  public static boolean isDrawingElementFlag(final long attributeFlags) {
    return (attributeFlags & 0x00800000) != 0;
  }

  public static boolean isTextFlag(final long attributeFlags) {
    return (attributeFlags & 0x01000000) != 0;
  }

  public static boolean isConnectionFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000040) != 0;
  }

  public static boolean isCloudFlag(final long attributeFlags) {
    return (attributeFlags & 0x10000000) != 0;
  }

  public static boolean isLinkFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000008) != 0;
  }

  public static boolean isTightLinkFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000010) != 0;
  }

  public static boolean canAddChildrenFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000080) != 0;
  }

  /**
   * Tests bit 0x00000200, which getSelectionCapabilities also uses as the folder test when the
   * drawing-element and text bits are clear.
   */
  public static boolean canCreateNewFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000200) != 0;
  }

  /**
   * The child-handling bits sit side by side: add is 0x80, remove is 0x100 and create-new is
   * 0x200.
   */
  public static boolean canRemoveChildrenFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000100) != 0;
  }

  public static boolean supportsActionIpConfigFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000400) != 0;
  }

  public static boolean supportsActionConfigRetrievalFlag(final long attributeFlags) {
      return (attributeFlags & 0x00008000) != 0;
  }

  public static boolean supportsActionTrapConfigFlag(final long attributeFlags) {
    return (attributeFlags & 0x00000800) != 0;
  }

  public static boolean supportsActionSaveConfigFlag(final long attributeFlags) {
    return (attributeFlags & 0x00001000) != 0;
  }

  public static boolean supportsActionSignalFlag(final long attributeFlags) {
    return (attributeFlags & 0x00002000) != 0;
  }

  public static boolean supportsCliFlag(final long attributeFlags) {
    return (attributeFlags & 0x00004000) != 0;
  }

  public static boolean disablesWebIfFlag(final long attributeFlags) {
    return (attributeFlags & 0x00010000) != 0;
  }

  public static boolean isPortFlag(final long attributeFlags) {
    return (attributeFlags & 0x00100000) != 0;
  }
  
  public static boolean isWlanPortFlag(final long attributeFlags) {
	    return (attributeFlags & 0x02000000) != 0;
	  }

  public static boolean isChassisFlag(final long attributeFlags) {
    return (attributeFlags & 0x04000000) != 0;
  }

  public static boolean hasPollingChildFlag(final long attributeFlags) {
    return (attributeFlags & 0x08000000) != 0;
  }

  public static boolean hasLineWidthSpeedFlag(final long attributeFlags) {
    return (attributeFlags & 0x20000000) != 0;
  }

  public static boolean hasUseImageSizeFlag(final long attributeFlags) {
    return (attributeFlags & 0x40000000) != 0;
  }
  
  /**
   * The mask is bit 32, above the int range, so the L suffix is needed to make it a long literal;
   * only a long flag word can carry this bit.
   */
  public static boolean supportsQRCodeFlag(final long attributeFlags) {
      return (attributeFlags & 0x100000000L) != 0;
  }

  /**
   * Every id-based method below follows the same pattern: one ProjectCache lookup, one flag test,
   * and false when the id is unknown, so a caller cannot tell an unknown container from a cleared
   * flag.
   */
  public static boolean hasPollingChild(final int guiContainerId) {
    try {
      return hasPollingChildFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean isAggregation(final int guiContainerId) {
    try {
      return isAggregationFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean isChassis(final int guiContainerId) {
    try {
      return isChassisFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean isIpDevice(final int guiContainerId) {
    try {
      return isIpDeviceFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean isInIpDevice(final int guiContainerId) {
    try {
      return isInIpDeviceFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean supportsHiConfig(final int guiContainerId) {
    try {
      return supportsHiConfigFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean supportsCli(final int guiContainerId) {
    try {
      return supportsCliFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean isPort(final int guiContainerId) {
    try {
      return isPortFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }
  
  public static boolean isWlanPort(final int guiContainerId) {
	    try {
	      return isWlanPortFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
	    } catch (final NoSuchGuiContainerException e) {
	      return false;
	    }
	  }

  public static boolean isProperty(final int guiContainerId) {
    try {
      return isPropertyFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean isDrawingElement(final int guiContainerId) {
    try {
      return isDrawingElementFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  /**
   * Despite the method name, this tests the text bit 0x01000000 through isTextFlag.
   */
  public static boolean isDrawingText(final int guiContainerId) {
    try {
      return isTextFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean canAddChildren(final int guiContainerId) {
    try {
      return canAddChildrenFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean canCreateNew(final int guiContainerId) {
    try {
      return canCreateNewFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean canRemoveChildren(final int guiContainerId) {
    try {
      return canRemoveChildrenFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean isLink(final int guiContainerId) {
    try {
      return isLinkFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }

  }

  public static boolean isTightLink(final int guiContainerId) {
    try {
      return isTightLinkFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }

  }

  public static boolean isConnection(final int guiContainerId) {
    try {
      return isConnectionFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }

  }

  public static boolean isCloud(final int guiContainerId) {
    try {
      return isCloudFlag(ProjectCache.instance().getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  /**
   * These action tests qualify the call with the class name, which reaches the same static methods
   * that the unqualified calls above use.
   */
  public static boolean supportsActionTrapConfig(final int guiContainerId) {
    try {
      return GuiContainerAttributeHelper.supportsActionTrapConfigFlag(ProjectCache.instance()
          .getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean supportsActionSaveConfig(final int guiContainerId) {
    try {
      return GuiContainerAttributeHelper.supportsActionSaveConfigFlag(ProjectCache.instance()
          .getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean supportsActionSignal(final int guiContainerId) {
    try {
      return GuiContainerAttributeHelper.supportsActionSignalFlag(ProjectCache.instance()
          .getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean supportsActionIpConfig(final int guiContainerId) {
    try {
      return GuiContainerAttributeHelper.supportsActionIpConfigFlag(ProjectCache.instance()
          .getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  public static boolean disablesWebIf(final int guiContainerId) {
    try {
      return GuiContainerAttributeHelper.disablesWebIfFlag(ProjectCache.instance()
          .getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  /**
   * Has the opposite sense to the other tests: it answers true when bit 31 is clear. The L suffix
   * matters here, because an int literal 0x80000000 is negative and, widened to long, becomes
   * 0xFFFFFFFF80000000, which would also test bits 32 to 63, including the QR-code bit.
   */
  public static boolean isVisible(final long attributeFlags) {
    // variable flgs are a continuous block of the following bits
    return (attributeFlags & 0x80000000L) == 0;

  }

  /**
   * Requires the property bit first, so an unknown id already returns false inside isProperty and
   * the second lookup is skipped. Otherwise it looks the container up again and checks that its
   * property type name contains "PSM_REF_CONF".
   */
  public static boolean isConfigurationFileProperty(final int guiContainerId) {
    try {
      return isProperty(guiContainerId)
          && ProjectCache.instance().getInfo(guiContainerId).propertyTypeName.contains("PSM_REF_CONF");
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  /**
   * Reads bit 0x40000000 through hasUseImageSizeFlag.
   */
  public static boolean useImageSize(final int guiContainerId) {
    try {
      return GuiContainerAttributeHelper.hasUseImageSizeFlag(ProjectCache.instance()
          .getInfo(guiContainerId).attributeFlags);
    } catch (final NoSuchGuiContainerException e) {
      return false;
    }
  }

  /**
   * Builds a fresh map from typeLabel to valueLabel, and an unknown id leaves the map empty
   * instead of throwing. If two entries share a typeLabel, the later entry in the list overwrites
   * the earlier one. A HashMap keeps no order, so the list's ordering is lost.
   */
  public static Map<String, String> getPropertyHelpValues(final int guiContainerId) {
    final Map<String, String> result = new HashMap<String, String>();
    try {
      final GuiContainerAttributes info = ProjectCache.instance().getInfo(guiContainerId);
      for (int t = 0; t < info.propertyHelpValueList.length; t++) {
        result.put(info.propertyHelpValueList[t].typeLabel, info.propertyHelpValueList[t].valueLabel);
      }
    } catch (final NoSuchGuiContainerException e) {
    }
    return result;
  }

  /**
   * Makes one pass over the selection and, for each entry, raises every counter whose flag test
   * passes, so one entry can add to several counters. The two ids are compared with each entry's
   * guiContainer to mark whether the trash map or the rogue-device map is part of the selection.
   * An empty list adds nothing to the new result.
   */
  public static SelectionCapabilities getSelectionCapabilities(
      final List<GuiContainerAttributes> selectionInfo,
      final int trashGuiContainerId,
      final int rogueDeviceGuiContainerId) {
    final SelectionCapabilities result = new SelectionCapabilities();
    // Records whether every entry carries the deletable bit; the check after the loop uses it.
    boolean allDeletable = true;
    for (final GuiContainerAttributes attrs : selectionInfo) {
      if (GuiContainerAttributeHelper.isDeletableFlag(attrs.attributeFlags)) {
        result.numDeletable++;
      } else {
        allDeletable = false;
      }

      if (GuiContainerAttributeHelper.isIpDeviceFlag(attrs.attributeFlags)) {
        result.numIpDevices++;
      }
      if (GuiContainerAttributeHelper.isInIpDeviceFlag(attrs.attributeFlags)) {
        result.numInIpDevices++;
        // operState is used as an index into OperationalState.values(), so a value outside that
        // range throws ArrayIndexOutOfBoundsException. This count includes only containers that
        // sit inside an IP device and are Operational.
        if (Device.OperationalState.values()[attrs.operState] == Device.OperationalState.Operational) {
          result.numInOperationalDevices++;
        }
      }
      if (GuiContainerAttributeHelper.supportsActionIpConfigFlag(attrs.attributeFlags)) {
        result.numSupportsActionIpConfig++;
      }
      if (GuiContainerAttributeHelper.supportsActionTrapConfigFlag(attrs.attributeFlags)) {
        result.numSupportsActionTrapConfig++;
      }
      if (GuiContainerAttributeHelper.disablesWebIfFlag(attrs.attributeFlags)) {
        result.numDisablesWebIf++;
      }
      if (GuiContainerAttributeHelper.supportsCliFlag(attrs.attributeFlags)) {
        result.numSupportsCli++;
      }
      if (GuiContainerAttributeHelper.supportsHiConfigFlag(attrs.attributeFlags)) {
        result.numSupportsHiConfig++;
      }
      if (GuiContainerAttributeHelper.supportsActionConfigRetrievalFlag(attrs.attributeFlags)) {
        result.numSupportsConfigRetrieval++;
      }
      if (GuiContainerAttributeHelper.isDrawingElementFlag(attrs.attributeFlags)) {
        result.numDrawingElements++;
      }

      // This second check of the IP-device bit is kept apart from the one above. It tallies IP
      // devices by operational state, and states other than the three listed are counted nowhere.
      if (GuiContainerAttributeHelper.isIpDeviceFlag(attrs.attributeFlags)) {
        final Device.OperationalState operationalState = Device.OperationalState.values()[attrs.operState];
        switch (operationalState) {
          case Unmanaged:
            result.numUnmanagedDevices++;
            break;

          case Unlicensed:
            result.numUnlicensedDevices++;
            break;

          case Operational:
            result.numOperationalDevices++;
            break;

          default:
            break;
        }
      }

      // Both the chassis bit and the aggregation bit must be set: flags 0x04200000 count, while
      // 0x04000000 alone does not.
      if (GuiContainerAttributeHelper.isChassisFlag(attrs.attributeFlags)
          && GuiContainerAttributeHelper.isAggregationFlag(attrs.attributeFlags)) {
        result.numChassis++;
      }

      // Both marks are plain equality tests, so an id that matches no entry leaves its mark unset.
      // If the two ids are equal, one entry sets both marks.
      if (attrs.guiContainer == trashGuiContainerId) {
        result.containsTrashMap = true;
      }

      if (attrs.guiContainer == rogueDeviceGuiContainerId) {
        result.containsRogueDeviceMap = true;
      }

      if (GuiContainerAttributeHelper.isConnectionFlag(attrs.attributeFlags)) {
        result.numConnections++;
      }
      // A folder is an entry that can create new children but is neither a drawing element nor
      // text: flags 0x00000200 count, while 0x00800200 and 0x01000200 do not.
      if (GuiContainerAttributeHelper.canCreateNewFlag(attrs.attributeFlags)
          && !GuiContainerAttributeHelper.isDrawingElementFlag(attrs.attributeFlags)
          && !GuiContainerAttributeHelper.isTextFlag(attrs.attributeFlags)) {
        result.numFolders++;
      }
    }
    // Deletion is all-or-nothing: with three entries of which two are deletable, numDeletable
    // becomes 0, and with all three deletable it stays 3.
    if (!allDeletable) {
      result.numDeletable = 0;
    }
    return result;
  }

  /**
   * Uses the same lookup pattern as the other id-based tests, applied to the bit-32 QR-code flag.
   */
  public static boolean supportsQRCodeGeneration(int selectedGuiContainer) {
      try {
          return supportsQRCodeFlag(ProjectCache.instance().getInfo(selectedGuiContainer).attributeFlags);
      } catch (final NoSuchGuiContainerException e) {
          return false;
      }
  }

}
