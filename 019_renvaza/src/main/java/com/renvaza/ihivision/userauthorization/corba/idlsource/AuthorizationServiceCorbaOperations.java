package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
	* Authorization Service provides the methods used to authorize
	* received requests.
	*/
public interface AuthorizationServiceCorbaOperations 
{

    /**
	 * Check whether the user management is activated.
	 * 
	 * @return true if the user management is activated, false otherwise.
	 */
  boolean isUserMgmtActive ();

  /**
	 * Retrieve an already created AuthorizedSession in order to access its
	 * methods.
	 * 
	 * @param sessionId
	 *            ID of the session.
	 * @return the AuthorizedSession
	 */
  com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba getAuthorizedSessionCorba (String sessionId);

  /**
	 * Create the AuthorizedSession based on the provided
	 * user credentials and the provided host address.
	 * 
	 * @param userCredentials
	 *            the user credentials that had been used
	 * @param hostAddress
	 *            the address of the client host
	 * @return the resulting AuthorizedSession.
	 */
  com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba authorizeSessionCorba (com.renvaza.ihivision.userauthorization.corba.idlsource.UserCredentialsCorba userCredentials, byte[] hostAddress);

  /**
	 * Check the user credentials against the given configuration.
	 * 
	 * @param userCredentials
	 *            the user credentials that should be tested
	 * @param config
	 *            the configuration that should be used for the test
	 * @return the user that matches the user credentials.
	 */
  com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba authorizeSessionTestCorba (String userCredentials, com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorba config);

  /**
	 * Retrieve the AuthorizationManager in order to have access to the
	 * manager's configuration such as users or roles modifications.
	 * 
	 * @return the AuthorizationManager.
	 */
  com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationManagerCorba getAuthorizationManagerCorba ();

  /**
	 * Save the configuration of the AuthorizationManager.
	 */
  void saveUserManagement ();

  /**
	 * Remove the session of the given AuthorizedSession.
	 * 
	 * @param authorizedSession
	 *            the user session of this authorized session is removed
	 */
  void removeSessionCorba (com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba authorizedSession);
} // interface AuthorizationServiceCorbaOperations
