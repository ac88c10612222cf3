package com.renvaza.ihivision.service.trap.corba.trapservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import org.omg.CORBA.portable.IDLEntity;

/**
 *	Generated from IDL interface "Listener"
 */

public interface Listener
		extends ListenerOperations, IhvServiceCorbaClient, IDLEntity {
}
