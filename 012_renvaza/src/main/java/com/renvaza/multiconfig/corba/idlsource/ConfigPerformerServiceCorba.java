/*
 * CORBA object reference type for the configuration performer service, combining its operations
 * interface with org.omg.CORBA.Object.
 */
package com.renvaza.multiconfig.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

public interface ConfigPerformerServiceCorba extends
		ConfigPerformerServiceCorbaOperations, org.omg.CORBA.Object,
		IDLEntity {
}
