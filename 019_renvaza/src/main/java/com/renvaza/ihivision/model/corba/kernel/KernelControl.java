package com.renvaza.ihivision.model.corba.kernel;

import org.omg.CORBA.portable.IDLEntity;

/** 
 *	Generated from IDL interface "KernelControl".
 */

public interface KernelControl
	extends KernelControlOperations, org.omg.CORBA.Object, IDLEntity
{
}
