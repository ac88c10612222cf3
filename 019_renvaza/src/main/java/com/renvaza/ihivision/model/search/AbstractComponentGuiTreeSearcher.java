package com.renvaza.ihivision.model.search;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.GuiContainerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Abstract base class for component GUI tree searchers.
 * 
 *
 */
public abstract class AbstractComponentGuiTreeSearcher extends AbstractGuiTreeSearcher {

	/**
	 * {@inheritDoc}
	 * 
	 * Returns true.
	 */
	@Override
	protected boolean matchesType(GuiContainerImpl gci) {
		// Every visible, non-link container qualifies, so component searches cover the whole
		// subtree.
		return true;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Returns a list containing the search string for the component, which is
	 * translated to the specified locale.
	 */
	@Override
	protected List<String> getSearchStrings(GuiContainerImpl gci, Locale locale) {
		List<String> results = new ArrayList<String>();
		// The label goes through the translator before matching, so the text shown in the given
		// locale is searched. The list always holds exactly one entry.
		results.add(Translator.instance().getTranslation(getSearchString(gci), locale));
		return results;
	}

	/**
	 * Returns the search string for the specified component.
	 * 
	 * @param gci
	 *            the component
	 * @return the search string
	 */
	protected abstract String getSearchString(GuiContainerImpl gci);
}
