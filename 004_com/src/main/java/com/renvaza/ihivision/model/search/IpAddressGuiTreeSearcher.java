/*
 * Matches IP devices against the IP address of each of their address entries.
 */
package com.renvaza.ihivision.model.search;

import com.renvaza.ihivision.model.IpMacAddr;

public class IpAddressGuiTreeSearcher extends AbstractDeviceGuiTreeSearcher
{
  @Override
  protected String getSearchString(final IpMacAddr ipMacAddr)
  {
    return ipMacAddr.getIpAddr();
  }
}
