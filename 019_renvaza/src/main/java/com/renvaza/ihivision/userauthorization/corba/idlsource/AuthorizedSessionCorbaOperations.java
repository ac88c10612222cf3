package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
	* The AuthorizationSession interface represents a user session which not
	* had been timed out will be valid.
	*/
public interface AuthorizedSessionCorbaOperations 
{

    /**
	 * Retrieve the session ID for this session.
	 * 
	 * @return the session ID.
	 */
  String getSessionId ();

  /**
	 * Retrieve the authorized user for this session.
	 * 
	 * @return the currently authorized user.
	 */
  com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba getAuthorizedUserCorba ();

  /**
	 * Retrieve the address of the client host.
	 * 
	 * @return the address of the client host.
	 */
  byte[] getAuthorizedHostCorba ();

  /**
	 * Modify user password.
	 * 
	 * @param modifiedPassword the object that contains current and new password 
	 * @return true if modification was successful
	 */
  boolean modifyPassword (com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorba modifiedPassword);
} // interface AuthorizedSessionCorbaOperations
