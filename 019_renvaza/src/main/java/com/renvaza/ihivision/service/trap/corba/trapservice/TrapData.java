/*
 * Remote TrapData reference type, combining its operations with CORBA object behaviour.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

public interface TrapData extends TrapDataOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
}
