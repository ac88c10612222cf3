/*
 * Binds the generic RelaxerPanel to GuiContainerAttributes and adds no members of its own.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.model.attributes.relaxer.panel.RelaxerPanel;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;

public class GuiContainerRelaxerPanel extends RelaxerPanel<GuiContainerAttributes>
{
}
