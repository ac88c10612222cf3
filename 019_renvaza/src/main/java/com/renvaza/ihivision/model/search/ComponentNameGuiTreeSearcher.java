package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.GuiContainerImpl;

/**
 * GUI tree searcher for component names.
 * 
 *
 */
public class ComponentNameGuiTreeSearcher extends AbstractComponentGuiTreeSearcher {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getSearchString(GuiContainerImpl gci) {
		// The display label is translated by the base class before matching.
		return gci.getDisplayLabel();
	}
}
