package com.renvaza.ihivision.model.search;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for partial GUI tree searchers.
 * 
 *
 */
public class GuiTreeSearcherFactory {

	/**
	 * Partial search specifier.
	 * 
	 *
	 */
	public enum SearchType {

		DeviceByIp, DeviceByMac, ComponentByName, ComponentByValue
	}

	/**
	 * Hash map of partial GUI tree searchers.
	 */
	private static Map<SearchType, GuiTreeSearcher> searchersByType = new HashMap<SearchType, GuiTreeSearcher>();

	/**
	 * Returns a partial GUI tree searcher for the specified search type.
	 * 
	 * @param type
	 *            SearchType object
	 * @return the searcher for the specified search type
	 */
	public static GuiTreeSearcher getSearcher(SearchType type) {
		// One searcher per type is created lazily and then reused. The searchers hold no fields,
		// so sharing them between searches is possible.
		GuiTreeSearcher searcher = searchersByType.get(type);
		if (searcher == null) {
			// A null type gets past the map lookup but makes this switch throw a
			// NullPointerException.
			switch (type) {
			case DeviceByIp:
				searcher = new IpAddressGuiTreeSearcher();
				break;
			case DeviceByMac:
				searcher = new MacAddressGuiTreeSearcher();
				break;
			case ComponentByName:
				searcher = new ComponentNameGuiTreeSearcher();
				break;
			case ComponentByValue:
				searcher = new ComponentValueGuiTreeSearcher();
				break;
			// A constant without a case would cache and return null.
			default:
				break;
			}
			searchersByType.put(type, searcher); // store this searcher in the
													// map.
		}
		return searcher;
	}
}
