package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.IpMacAddr;

/**
 * GUI tree searcher for MAC addresses.
 * 
 *
 */
public class MacAddressGuiTreeSearcher extends AbstractDeviceGuiTreeSearcher {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getSearchString(IpMacAddr ipMac) {
		// The MAC part of each entry is compared, together with the device's base MAC values.
		return ipMac.getMacAddr();
	}
}
