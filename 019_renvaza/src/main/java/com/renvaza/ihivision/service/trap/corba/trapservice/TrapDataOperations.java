/*
 * Operations of TrapData, shared by the servant base and client stubs.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

public interface TrapDataOperations {
  void receiveTrap(Listener cb);
  IDL_MessagePacket[] getTrapList();
}
