package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
	* The AuthorizationSession interface represents a user session which not
	* had been timed out will be valid.
	*/
public interface AuthorizedSessionCorba extends AuthorizedSessionCorbaOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
} // interface AuthorizedSessionCorba
