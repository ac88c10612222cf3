/*
 * Specializes SimpleRelaxerPanel for GuiContainerAttributes without adding or overriding any
 * members.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.topology.advanced.transformation.SimpleRelaxerPanel;

public class GuiContainerRelaxerPanel extends SimpleRelaxerPanel<GuiContainerAttributes> {
    
}
