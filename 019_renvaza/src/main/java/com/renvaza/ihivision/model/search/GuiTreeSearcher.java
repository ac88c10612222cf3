package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.GuiContainerImpl;

import java.util.Locale;
import java.util.Map;

/**
 * The interface for partial searches of GUI trees. Methods for finding IP and
 * MAC addresses, component names and component values are supported.
 * 
 *
 */
public interface GuiTreeSearcher {

	/**
	 * Searches the subtree rooted at this container for occurrences of the
	 * specified search string. All search string occurrences have to be
	 * stored in the supplied hash map. There may be more than one occurrence
	 * per container.
	 * 
	 * @param root
	 *            the root of the subtree to search
	 * @param matches
	 *            the hash map in which to store the results
	 * @param searchString
	 *            the search string
	 * @param matchCase
	 *            matching of the search string shall be case-sensitive
	 * @param locale
	 *            the locale in which the search takes place
	 */
	void search(GuiContainerImpl root, Map<GuiContainerImpl, String> matches, String searchString, boolean matchCase,
			Locale locale);
}
