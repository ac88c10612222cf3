/*
 * Receives remote calls for the authorization manager and routes each one to the abstract
 * operation that a concrete servant implements. _invoke looks the operation name up in the static
 * _methods table and reads the arguments from the request stream in parameter order. It then calls
 * the matching method on this servant, asks the response handler for a reply stream and writes any
 * return value into it. The table and __ids are filled once during class initialization and after
 * that are only read, and they are shared by every servant instance.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
 * Server-side skeleton that dispatches incoming requests
 * to the AuthorizationManagerCorbaOperations methods.
 */
public abstract class AuthorizationManagerCorbaPOA 
extends
org.omg.PortableServer.Servant
implements
AuthorizationManagerCorbaOperations,
org.omg.CORBA.portable.InvokeHandler {


	/**
	 * Keys are IDL operation names exactly as they arrive in a request, and values are the case
	 * labels of the switch in _invoke, so adding or renaming an operation needs both an entry here
	 * and a matching case there.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();

	// maps operation names to their dispatch case ids
	static {
		 _methods.put("isUserMgmtActive", new java.lang.Integer(0));
		 _methods.put("isUserMgmtActiveTest", new java.lang.Integer(1));
		 _methods.put("authorizeUser", new java.lang.Integer(2));
		 _methods.put("authorizeUserTest", new java.lang.Integer(3));
		 _methods.put("getAvailableProtocols", new java.lang.Integer(4));
		 _methods.put("getLdapServerConfig", new java.lang.Integer(5));
		 _methods.put("setLdapServerConfig", new java.lang.Integer(6));
		 _methods.put("getRadiusServerConfig", new java.lang.Integer(7));
		 _methods.put("setRadiusServerConfig", new java.lang.Integer(8));
		 _methods.put("getPolicies", new java.lang.Integer(9));
		 _methods.put("getRoles", new java.lang.Integer(10));
		 _methods.put("getUsers", new java.lang.Integer(11));
		 _methods.put("setPolicies", new java.lang.Integer(12));
		 _methods.put("setRoles", new java.lang.Integer(13));
		 _methods.put("setUsers", new java.lang.Integer(14));
		 _methods.put("setPolicy", new java.lang.Integer(15));
		 _methods.put("setRole", new java.lang.Integer(16));
		 _methods.put("setUser", new java.lang.Integer(17));
		 _methods.put("removePolicy", new java.lang.Integer(18));
		 _methods.put("removeRole", new java.lang.Integer(19));
		 _methods.put("removeUser", new java.lang.Integer(20));
	}

	/**
	 * Repository id of the one interface this servant implements; it is the same id the helper's
	 * narrow passes to _is_a.
	 */
	private static String[] __ids = {
		"IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorba:1.0"};

	public org.omg.CORBA.portable.OutputStream _invoke(String method,
			org.omg.CORBA.portable.InputStream _in,
			org.omg.CORBA.portable.ResponseHandler _rh) {
		org.omg.CORBA.portable.OutputStream _out = null;
		// Lookup is by exact, case-sensitive name, so "getRoles" yields 10, while an unknown name
		// yields null and is rejected with BAD_OPERATION before anything is read from _in.
		java.lang.Integer opsidlOb = (java.lang.Integer)_methods.get(method);
		if (opsidlOb == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		// Every value in _methods has a case here, so the default branch is reached only if the
		// table and the switch fall out of step.
		switch(opsidlOb.intValue()) {
		case 0: // boolean isUserMgmtActive()
		{
			boolean $result = false;
			$result = this.isUserMgmtActive();
			// The reply stream is created only after the operation returns, so if isUserMgmtActive
			// throws, _invoke exits before any reply has been started.
			_out = _rh.createReply();
			_out.write_boolean($result);
			break;
		}
		case 1: // boolean isUserMgmtActiveTest(UserManagementConfigCorba managementConfig)
		{
			UserManagementConfigCorba managementConfig = UserManagementConfigCorbaHelper.read(_in);
			boolean $result = false;
			$result = this.isUserMgmtActiveTest(managementConfig);
			_out = _rh.createReply();
			_out.write_boolean($result);
			break;
		}
		case 2: // AuthorizationUserCorba authorizeUser(String userName, String userCredentials)
		{
			// The two wide strings must be read in the order the caller wrote them, user name
			// first and credentials second; swapping the reads would pass each value into the
			// other parameter.
			String userName = _in.read_wstring();
			String userCredentials = _in.read_wstring();
			AuthorizationUserCorba $result = null;
			$result = this.authorizeUser(userName, userCredentials);
			_out = _rh.createReply();
			AuthorizationUserCorbaHelper.write(_out,$result);
			break;
		}
		case 3: // AuthorizationUserCorba authorizeUserTest(UserCredentialsCorba userCredentials, UserManagementConfigCorba managementConfig)
		{
			UserCredentialsCorba userCredentials = UserCredentialsCorbaHelper.read(_in);
			UserManagementConfigCorba managementConfig = UserManagementConfigCorbaHelper.read(_in);
			AuthorizationUserCorba $result = null;
			$result = this.authorizeUserTest(userCredentials, managementConfig);
			_out = _rh.createReply();
			AuthorizationUserCorbaHelper.write(_out,$result);
			break;
		}
		case 4: // AuthorizationProtocolCorba[] getAvailableProtocols()
		{
			AuthorizationProtocolCorba[] $result = null;
			$result = this.getAvailableProtocols();
			_out = _rh.createReply();
			// AuthorizationProtocolCorbaArrayHelper.write sends the element count as a long and
			// then each protocol's ordinal.
			AuthorizationProtocolCorbaArrayHelper.write(_out,$result);
			break;
		}
		case 5: // LdapServerConfigCorba getLdapServerConfig()
		{
			LdapServerConfigCorba $result = null;
			$result = this.getLdapServerConfig();
			_out = _rh.createReply();
			LdapServerConfigCorbaHelper.write(_out,$result);
			break;
		}
		case 6: // void setLdapServerConfig(LdapServerConfigCorba config)
		{
			LdapServerConfigCorba config = LdapServerConfigCorbaHelper.read(_in);
			this.setLdapServerConfig(config);
			// A void operation still gets a reply: createReply is called with nothing written to
			// the stream.
			_out = _rh.createReply();
			break;
		}
		case 7: // RadiusServerConfigCorba getRadiusServerConfig()
		{
			RadiusServerConfigCorba $result = null;
			$result = this.getRadiusServerConfig();
			_out = _rh.createReply();
			RadiusServerConfigCorbaHelper.write(_out,$result);
			break;
		}
		case 8: // void setRadiusServerConfig(RadiusServerConfigCorba config)
		{
			RadiusServerConfigCorba config = RadiusServerConfigCorbaHelper.read(_in);
			this.setRadiusServerConfig(config);
			_out = _rh.createReply();
			break;
		}
		case 9: // AuthorizationPolicyCorba[] getPolicies()
		{
			AuthorizationPolicyCorba[] $result = null;
			$result = this.getPolicies();
			_out = _rh.createReply();
			AuthorizationPolicyCorbaArrayHelper.write(_out,$result);
			break;
		}
		case 10: // AuthorizationRoleCorba[] getRoles()
		{
			AuthorizationRoleCorba[] $result = null;
			$result = this.getRoles();
			_out = _rh.createReply();
			AuthorizationRoleCorbaArrayHelper.write(_out,$result);
			break;
		}
		case 11: // AuthorizationUserCorba[] getUsers()
		{
			AuthorizationUserCorba[] $result = null;
			$result = this.getUsers();
			_out = _rh.createReply();
			AuthorizationUserCorbaArrayHelper.write(_out,$result);
			break;
		}
		case 12: // void setPolicies(AuthorizationPolicyCorba[] policies)
		{
			// The array arrives as a count followed by its elements, and a negative count makes
			// the helper throw MARSHAL before setPolicies is called.
			AuthorizationPolicyCorba[] policies = AuthorizationPolicyCorbaArrayHelper.read(_in);
			this.setPolicies(policies);
			_out = _rh.createReply();
			break;
		}
		case 13: // void setRoles(AuthorizationRoleCorba[] roles)
		{
			AuthorizationRoleCorba[] roles = AuthorizationRoleCorbaArrayHelper.read(_in);
			this.setRoles(roles);
			_out = _rh.createReply();
			break;
		}
		case 14: // void setUsers(AuthorizationUserCorba[] users)
		{
			AuthorizationUserCorba[] users = AuthorizationUserCorbaArrayHelper.read(_in);
			this.setUsers(users);
			_out = _rh.createReply();
			break;
		}
		case 15: // void setPolicy(AuthorizationPolicyCorba policy)
		{
			AuthorizationPolicyCorba policy = AuthorizationPolicyCorbaHelper.read(_in);
			this.setPolicy(policy);
			_out = _rh.createReply();
			break;
		}
		case 16: // void setRole(AuthorizationRoleCorba role)
		{
			AuthorizationRoleCorba role = AuthorizationRoleCorbaHelper.read(_in);
			this.setRole(role);
			_out = _rh.createReply();
			break;
		}
		case 17: // void setUser(AuthorizationUserCorba user)
		{
			AuthorizationUserCorba user = AuthorizationUserCorbaHelper.read(_in);
			this.setUser(user);
			_out = _rh.createReply();
			break;
		}
		case 18: // void removePolicy(AuthorizationPolicyCorba policy)
		{
			AuthorizationPolicyCorba policy = AuthorizationPolicyCorbaHelper.read(_in);
			this.removePolicy(policy);
			_out = _rh.createReply();
			break;
		}
		case 19: // void removeRole(AuthorizationRoleCorba role)
		{
			AuthorizationRoleCorba role = AuthorizationRoleCorbaHelper.read(_in);
			this.removeRole(role);
			_out = _rh.createReply();
			break;
		}
		case 20: // void removeUser(AuthorizationUserCorba user)
		{
			AuthorizationUserCorba user = AuthorizationUserCorbaHelper.read(_in);
			this.removeUser(user);
			_out = _rh.createReply();
			break;
		}

		default:
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		} // end switch
		// On every path that returns, _out holds the reply stream from createReply; the paths that
		// would leave it null all throw first.
		return _out;
	}

	// Supported interfaces ------------------------------------------------
	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objId) {
		// Returns a copy, so a caller cannot change the shared __ids array that every servant
		// uses.
		return (String[])__ids.clone();
	}

	public AuthorizationManagerCorba _this() {
		// narrow returns the reference unchanged when it already implements the interface;
		// otherwise it checks _is_a against the helper's id and wraps the reference's delegate in
		// a stub.
		return AuthorizationManagerCorbaHelper.narrow(super._this_object());
	}

	public AuthorizationManagerCorba _this(org.omg.CORBA.ORB orb) {
		return AuthorizationManagerCorbaHelper.narrow(super._this_object(orb));
	}


}
