/*
 * Declares one arrange operation on a GuiContainerImpl, which GemContainerArranger implements.
 */
package com.renvaza.ihivision.model.containerlayout;

import com.renvaza.ihivision.model.GuiContainerImpl;

public interface ContainerArranger {
	void arrange(GuiContainerImpl container);
}
