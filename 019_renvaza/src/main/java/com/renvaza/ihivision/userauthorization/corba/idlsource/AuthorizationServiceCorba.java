package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
	* Authorization Service provides the methods used to authorize
	* received requests.
	*/
public interface AuthorizationServiceCorba extends AuthorizationServiceCorbaOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
} // interface AuthorizationServiceCorba
