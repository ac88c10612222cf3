/*
 * Builds a tooltip string for one guiContainer from its attributes, fetching its property help
 * values through GuiContainerAttributeHelper and handing every part to ToolTipHelper.buildToolTip.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.utils.ToolTipHelper;

import java.util.Map;

public class GuiContainerTooltipHelper {

  public static String getTooltip(final GuiContainerAttributes info) {
    // This short form passes null for both the extra label and the description.
    return getTooltip(info, null, null);
  }

  public static String getTooltip(final GuiContainerAttributes attrs, final String label,
      final String description) {
    // Only containers with the property bit show a value; all others pass null.
    final String propertyValue = (GuiContainerAttributeHelper.isPropertyFlag(attrs.attributeFlags)) ? attrs.value
        : null;
    final Map<String, String> propertyHelpValues = GuiContainerAttributeHelper
        .getPropertyHelpValues(attrs.guiContainer);
    final String statusLabel = ModelStatusUtils.getStatusLabel(attrs.status);

    final Device.OperationalState operationalStateValue = Device.OperationalState.values()[attrs.operState];
    final boolean nonOperationalState = (operationalStateValue != Device.OperationalState.Operational);
    // Highlights the status when it exceeds 2 or the state is not Operational; for example, status
    // 1 with Unmanaged is highlighted.
    final boolean highlightStatusLabel = (attrs.status > 2) || nonOperationalState;

    // A non-operational state replaces the status reason with that state's own text.
    final String statusDetails = (nonOperationalState) ? Device.getOperationalStateString(operationalStateValue)
        : attrs.statusReason;

    return ToolTipHelper.buildToolTip(attrs.extendedLabel, propertyValue, statusLabel, statusDetails,
        highlightStatusLabel, attrs.speed, label, description, propertyHelpValues);
  }
}
