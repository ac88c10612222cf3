package com.renvaza.ihivision.gui.wizard;

/**
 * The display order number is also the key a panel is registered under. The execution order
 * decides the order in which panels get messageOK at finish; it is compared by subtraction, so
 * keep values small.
 */
public interface WizardPanelSortable {
	/**
	 * Returns the number of the position of a panel in the right order. (e.g. the wizard pages appears in this order).
	 * The number is panel specified and may be not unique.
	 * e.g. use 0 for the first panel. 1 for the second.
	 * @return the display position of the panel
	 */
	int getDisplayOrderNumber();
	
	/**
	 * Defines the calling order of the panels. Normally, you will give the panels the same order number as the display order number.
	 * But for example panels may have a hidden task which is done after executing this panel and the display id.
	 * @return the execution position of the panel
	 */
	int getExecutionOrder();
}
