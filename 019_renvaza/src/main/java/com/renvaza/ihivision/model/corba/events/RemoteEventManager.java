/*
 * CORBA object type combining the event-manager operations with org.omg.CORBA.Object.
 */
package com.renvaza.ihivision.model.corba.events;


public interface RemoteEventManager extends RemoteEventManagerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface RemoteEventManager
