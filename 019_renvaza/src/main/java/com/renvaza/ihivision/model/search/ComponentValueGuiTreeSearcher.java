package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.GuiContainerImpl;

/**
 * GUI tree searcher for component values.
 * 
 *
 */
public class ComponentValueGuiTreeSearcher extends AbstractComponentGuiTreeSearcher {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getSearchString(GuiContainerImpl gci) {
		// The value label is translated by the base class before matching.
		return gci.getValueLabel();
	}
}
