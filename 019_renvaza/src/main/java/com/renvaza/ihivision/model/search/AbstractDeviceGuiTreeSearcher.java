package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.IpMacAddr;
import com.renvaza.ihivision.model.ModelContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Abstract base class for device GUI tree searchers.
 * 
 *
 */
public abstract class AbstractDeviceGuiTreeSearcher extends AbstractGuiTreeSearcher {

	/**
	 * {@inheritDoc}
	 * 
	 * Returns true if and only if the component is an IP device.
	 */
	@Override
	protected boolean matchesType(GuiContainerImpl gci) {
		// Only IP devices are candidates, but their descendants are still visited by the recursive
		// search.
		return gci.isIpDevice();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Returns a list containing the search strings of the device's IP/MAC
	 * address entries and its base MAC address(es). The locale parameter is
	 * ignored.
	 */
	@Override
	protected List<String> getSearchStrings(GuiContainerImpl gci, Locale locale) {
		List<String> results = new ArrayList<String>();
		// Addresses are read from the root container of the model, so every entry of the whole
		// device is matched.
		ModelContainer device = gci.getModelContainer().getRootContainer();
		Device d = device.getDevice();
		List<IpMacAddr> ipMacAddrList = d.getIpMacAddrList();
		for (int i = 0; i < ipMacAddrList.size(); i++) {
			IpMacAddr ima = ipMacAddrList.get(i);
			String s = getSearchString(ima);
			results.add(s);
		}
		// Base MAC addresses are added for every subclass, so an IP search can also match a base
		// MAC value.
		for (ModelContainer mcBaseMacAddr : device.getContainerList("BaseMacAddress")) {
			results.add(mcBaseMacAddr.getValue());
		}
		return results;
	}

	/**
	 * Returns the search string for the specified IpMacAddr object.
	 * 
	 * @param ipMac
	 *            IpMacAddr object.
	 * @return search string
	 */
	protected abstract String getSearchString(IpMacAddr ipMac);
}
