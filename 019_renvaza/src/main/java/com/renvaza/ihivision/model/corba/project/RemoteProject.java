/*
 * Combines RemoteProjectOperations with the CORBA object contract for remote references.
 */
package com.renvaza.ihivision.model.corba.project;

public interface RemoteProject extends RemoteProjectOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface RemoteProject
