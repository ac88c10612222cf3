/*
 * Types a remote CORBA object reference as one that carries the resource operations.
 */
package com.renvaza.ihivision.model.corba.resource;

public interface RemoteResourcekit extends com.renvaza.ihivision.model.corba.resource.RemoteResourcekitOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface RemoteResourcekit
