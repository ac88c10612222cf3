/*
 * CORBA object type joining the client operations with the base object interface.
 */
package com.renvaza.common.utils.remotewindow.corba.remotewindow;


public interface RemoteWindowClient extends RemoteWindowClientOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface RemoteWindowClient
