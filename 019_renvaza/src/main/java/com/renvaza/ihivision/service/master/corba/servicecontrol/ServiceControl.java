/*
 * Remote reference type for service control, joining its operations with CORBA object behaviour.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.portable.IDLEntity;

public interface ServiceControl extends ServiceControlOperations, org.omg.CORBA.Object, IDLEntity
{
} // interface ServiceControl
