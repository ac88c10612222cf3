package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorba.java .
*/

public interface AuthorizationManagerCorba extends AuthorizationManagerCorbaOperations, org.omg.CORBA.Object, IDLEntity 
{
} // interface AuthorizationManagerCorba
