package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.IpMacAddr;

/**
 * GUI tree searcher for IP addresses.
 * 
 *
 */
public class IpAddressGuiTreeSearcher extends AbstractDeviceGuiTreeSearcher {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getSearchString(IpMacAddr ipMac) {
		// Only the IP part of each entry is compared, but base MAC values are still added by the
		// base class.
		return ipMac.getIpAddr();
	}
}
