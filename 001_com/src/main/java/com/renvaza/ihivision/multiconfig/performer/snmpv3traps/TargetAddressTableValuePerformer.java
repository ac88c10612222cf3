/*
 * Pairs a target-address handler with a target-address requester. The constructor hands the
 * requester to the handler, so the handler's reads, writes and deletes go through it. Both
 * accessors are final, and reloadPropertyAfterWrite does nothing while the handler's writeTable
 * rereads the table itself.
 */
package com.renvaza.ihivision.multiconfig.performer.snmpv3traps;

import com.renvaza.multiconfig.config.description.ImplementDescription;
import com.renvaza.multiconfig.config.description.PropertySet;
import com.renvaza.multiconfig.controller.configperformer.ConfigTableHandler;
import com.renvaza.multiconfig.controller.configperformer.ConfigTableValuePerformer;
import com.renvaza.multiconfig.controller.configperformer.ConfigTableValueRequester;

public class TargetAddressTableValuePerformer extends ConfigTableValuePerformer<ImplementDescription>
{
  ConfigTableHandler<ImplementDescription> handler = new TargetAddressTableValueHandler();
  ConfigTableValueRequester<ImplementDescription> requester = new TargetAddressTableValueRequester();

  public TargetAddressTableValuePerformer() {
    // Field initializers run before the constructor body, so both objects already exist here.
    getHandler().setRequester(getRequester());
  }

  @Override
  protected final ConfigTableHandler<ImplementDescription> getHandler() {
    return this.handler;
  }

  @Override
  protected final ConfigTableValueRequester<ImplementDescription> getRequester() {
    return this.requester;
  }

  @Override
  public void reloadPropertyAfterWrite(PropertySet propSet)
  {
  }
}
