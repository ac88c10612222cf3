/*
 * Remote reference type for the status-change callback, joining its operation with CORBA object
 * behaviour.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.portable.IDLEntity;

public interface InfoCallback extends InfoCallbackOperations, org.omg.CORBA.Object, IDLEntity
{
} // interface InfoCallback
