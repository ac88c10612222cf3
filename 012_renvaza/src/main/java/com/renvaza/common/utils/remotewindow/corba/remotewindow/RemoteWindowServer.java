/*
 * CORBA object type joining the server operations with the base object interface.
 */
package com.renvaza.common.utils.remotewindow.corba.remotewindow;


public interface RemoteWindowServer extends RemoteWindowServerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface RemoteWindowServer
