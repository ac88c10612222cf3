/*
 * Search strategy limited to IP devices. Each device yields one string per IP/MAC address entry of
 * its root container's device, so a device with three entries is tested against three strings.
 */
package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.IpMacAddr;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractDeviceGuiTreeSearcher extends AbstractGuiTreeSearcher
{
  @Override
  protected boolean matchesType(final GuiContainerImpl guiContainer)
  {
    return guiContainer.isIpDevice();
  }

  @Override
  protected List<String> getSearchStrings(final GuiContainerImpl guiContainerImpl, final Locale locale)
  {
    final List<String> searchStrings = new ArrayList<String>();
    final List<IpMacAddr> ipMacAddrs =
        guiContainerImpl.getModelContainer().getRootContainer().getDevice().getIpMacAddrList();

    // An empty address list yields no strings, so the device never matches, though its children
    // are still searched.
    for (int i = 0; i < ipMacAddrs.size(); ++i)
    {
      searchStrings.add(getSearchString(ipMacAddrs.get(i)));
    }

    return searchStrings;
  }

  protected abstract String getSearchString(IpMacAddr ipMacAddr);
}
