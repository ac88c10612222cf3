/*
 * Remote reference type for the exit callback, joining its single operation with CORBA object
 * behaviour.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.portable.IDLEntity;

public interface ExitCallback extends ExitCallbackOperations, org.omg.CORBA.Object, IDLEntity
{
} // interface ExitCallback
