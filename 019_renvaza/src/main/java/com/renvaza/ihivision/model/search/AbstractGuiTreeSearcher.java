package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.GuiContainerImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Abstract base class for partial GUI tree searchers.
 * 
 *
 */
public abstract class AbstractGuiTreeSearcher implements GuiTreeSearcher {

	/**
	 * {@inheritDoc}
	 * 
	 * Recursive top-down implementation.
	 */
	@Override
	public void search(GuiContainerImpl root, Map<GuiContainerImpl, String> matches, String searchString,
			boolean matchCase, Locale locale) {
		// The root itself is never tested, only its descendants. The lock is released in the
		// finally block, and a null lock is allowed.
		Lock lock = root.readLock();
		try {
			Iterator<GuiContainerImpl> it = root.getChildList().iterator();

			while (it.hasNext()) {
				GuiContainerImpl gci = it.next();
				// Links and invisible containers are skipped together with their whole subtrees.
				if (!gci.isLink() && root.getProject().isVisibleContainer(gci)) {
					if (matchesType(gci)) {
						List<String> searchStrings = getSearchStrings(gci, locale);
						// An empty search string is contained in every string, so every candidate
						// then matches.
						String lowerCaseSearchString = searchString.toLowerCase();
						for (String s : searchStrings) {
							if (matchCase) {
								if (s.contains(searchString)) {
									// put replaces any earlier value, so a container with several
									// matching strings keeps the last one.
									matches.put(gci, s);
								}
							} else if (s.toLowerCase().contains(lowerCaseSearchString)) {
								matches.put(gci, s);
							}
						}
					}
					// Recursion runs whether or not this container's type matched.
					search(gci, matches, searchString, matchCase, locale);
				}
			}
		} finally {
			if (lock != null) {
				lock.unlock();
			}
		}
	}

	/**
	 * Returns true if and only if the specified container is of the correct
	 * type.
	 * 
	 * @param gci
	 *            the container
	 * @return true if and only if the container is of the correct type
	 */
	protected abstract boolean matchesType(GuiContainerImpl gci);

	/**
	 * Returns a list of strings to search for the specified container in the
	 * specified locale.
	 * 
	 * @param gci
	 *            the container
	 * @param locale
	 *            the locale
	 * @return the list of strings
	 */
	protected abstract List<String> getSearchStrings(GuiContainerImpl gci, Locale locale);
}
