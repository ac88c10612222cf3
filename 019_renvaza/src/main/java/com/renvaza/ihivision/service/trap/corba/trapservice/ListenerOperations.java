/*
 * Callbacks a trap listener client implements; the trap service calls connected and both source
 * setters on registration, then addTrap once per published packet.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations;

/**
 *	Generated from IDL interface "Listener"
 */

public interface ListenerOperations extends IhvServiceCorbaClientOperations {
	void connected();

	void addTrap(IDL_MessagePacket trap);

	void setIsTrapSourceSocket(boolean enable, int port);

	void setIsTrapSourceService(boolean enable);
}
