/*
 * Declares GuiContainerRelaxerPanel as d parameterized with GuiContainerAttributes, adding no
 * members.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.d.a.e.d;

public class GuiContainerRelaxerPanel extends d<GuiContainerAttributes> {
}
