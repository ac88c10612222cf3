package com.renvaza.ihivision.userauthorization.corba.idlsource;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Skeleton base for the authorization manager. A concrete servant extends it and implements the
 * operations, and the ORB calls _invoke with the operation name and the marshalled arguments.
 */
public abstract class AuthorizationManagerCorbaPOA extends Servant implements AuthorizationManagerCorbaOperations, InvokeHandler
{
  /**
   * Maps each operation name to its case number in _invoke. Names and numbers must match the
   * switch exactly. A name missing here is rejected as BAD_OPERATION before any argument is read.
   */
  private static Map<String, Integer> methods = new HashMap<String, Integer> ();

  static
  {
    methods.put ("isUserMgmtActive", 0);
    methods.put ("isUserMgmtActiveTest", 1);
    methods.put ("authorizeUser", 2);
    methods.put ("authorizeUserTest", 3);
    methods.put ("getAvailableProtocols", 4);
    methods.put ("getLdapServerConfig", 5);
    methods.put ("setLdapServerConfig", 6);
    methods.put ("getRadiusServerConfig", 7);
    methods.put ("setRadiusServerConfig", 8);
    methods.put ("getPolicies", 9);
    methods.put ("getRoles", 10);
    methods.put ("getUsers", 11);
    methods.put ("setPolicies", 12);
    methods.put ("setRoles", 13);
    methods.put ("setUsers", 14);
    methods.put ("setPolicy", 15);
    methods.put ("setRole", 16);
    methods.put ("setUser", 17);
    methods.put ("removePolicy", 18);
    methods.put ("removeRole", 19);
    methods.put ("removeUser", 20);
    methods.put ("getUseCachedCredentials", 21);
    methods.put ("setUseCachedCredentials", 22);
    methods.put ("getTryNextPolicyOnReject", 23);
    methods.put ("setTryNextPolicyOnReject", 24);
    methods.put ("setLoadedVersion", 25);
    methods.put ("getLoadedVersion", 26);
  }

  /**
   * Repository id of the single interface this servant supports, returned by _all_interfaces.
   */
  private static String [] repositoryIds =
  {
    "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorba:1.0"
  };

  /**
   * For each operation this reads the arguments in the order the client wrote them, calls the
   * operation, then creates the reply and writes the result. An exception thrown by an operation
   * leaves the method before createReply, so no normal reply is built for it.
   */
  @Override
  public OutputStream _invoke (String opName, InputStream input, ResponseHandler handler)
  {
    OutputStream out = null;
    Integer method = methods.get (opName);
    if (method == null)
    {
      // COMPLETED_MAYBE tells the caller not to assume whether the call had any effect.
      throw new BAD_OPERATION (0, CompletionStatus.COMPLETED_MAYBE);
    }
    switch (method.intValue ())
    {
      case 0: // isUserMgmtActive
      {
        boolean result = false;
        result = this.isUserMgmtActive ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        out.write_boolean (result);
        break;
      }

      case 1: // isUserMgmtActiveTest
      {
        // read and unmarshal parameters
        UserManagementConfigCorba configuration = UserManagementConfigCorbaHelper.read (input);
        boolean result = false;
        result = this.isUserMgmtActiveTest (configuration);
        // write reply header
        out = handler.createReply ();
        // write the reply
        out.write_boolean (result);
        break;
      }

      case 2: // authorizeUser
      {
        // read and unmarshal parameters
        String userName = input.read_wstring ();
        // The stream is sequential, so the user name must be read before the password, in the
        // order the client wrote them.
        String userPassword = input.read_wstring ();
        AuthorizationUserCorba result = null;
        result = this.authorizeUser (userName, userPassword);
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizationUserCorbaHelper.write (out, result);
        break;
      }

      case 3: // authorizeUserTest
      {
        // read and unmarshal parameters
        UserCredentialsCorba userCredentials = UserCredentialsCorbaHelper.read (input);
        // The credentials come before the configuration on the wire, so these two reads must not
        // be swapped.
        UserManagementConfigCorba configuration = UserManagementConfigCorbaHelper.read (input);
        AuthorizationUserCorba result = null;
        result = this.authorizeUserTest (userCredentials, configuration);
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizationUserCorbaHelper.write (out, result);
        break;
      }

      case 4: // getAvailableProtocols
      {
        AuthorizationProtocolCorba [] result = null;
        result = this.getAvailableProtocols ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizationProtocolCorbaArrayHelper.write (out, result);
        break;
      }

      case 5: // getLdapServerConfig
      {
        LdapServerConfigCorba result = null;
        result = this.getLdapServerConfig ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        LdapServerConfigCorbaHelper.write (out, result);
        break;
      }

      case 6: // setLdapServerConfig
      {
        // read and unmarshal parameters
        LdapServerConfigCorba serverConfig = LdapServerConfigCorbaHelper.read (input);
        // Void operations still create a reply, so the client receives an empty normal completion.
        this.setLdapServerConfig (serverConfig);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 7: // getRadiusServerConfig
      {
        RadiusServerConfigCorba result = null;
        result = this.getRadiusServerConfig ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        RadiusServerConfigCorbaHelper.write (out, result);
        break;
      }

      case 8: // setRadiusServerConfig
      {
        // read and unmarshal parameters
        RadiusServerConfigCorba serverConfig = RadiusServerConfigCorbaHelper.read (input);
        this.setRadiusServerConfig (serverConfig);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 9: // getPolicies
      {
        AuthorizationPolicyCorba [] result = null;
        result = this.getPolicies ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizationPolicyCorbaArrayHelper.write (out, result);
        break;
      }

      case 10: // getRoles
      {
        AuthorizationRoleCorba [] result = null;
        result = this.getRoles ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizationRoleCorbaArrayHelper.write (out, result);
        break;
      }

      case 11: // getUsers
      {
        AuthorizationUserCorba [] result = null;
        result = this.getUsers ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizationUserCorbaArrayHelper.write (out, result);
        break;
      }

      case 12: // setPolicies
      {
        // read and unmarshal parameters
        AuthorizationPolicyCorba [] policies = AuthorizationPolicyCorbaArrayHelper.read (input);
        this.setPolicies (policies);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 13: // setRoles
      {
        // read and unmarshal parameters
        AuthorizationRoleCorba [] roles = AuthorizationRoleCorbaArrayHelper.read (input);
        this.setRoles (roles);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 14: // setUsers
      {
        // read and unmarshal parameters
        AuthorizationUserCorba [] users = AuthorizationUserCorbaArrayHelper.read (input);
        this.setUsers (users);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 15: // setPolicy
      {
        // read and unmarshal parameters
        AuthorizationPolicyCorba policy = AuthorizationPolicyCorbaHelper.read (input);
        this.setPolicy (policy);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 16: // setRole
      {
        // read and unmarshal parameters
        AuthorizationRoleCorba role = AuthorizationRoleCorbaHelper.read (input);
        this.setRole (role);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 17: // setUser
      {
        // read and unmarshal parameters
        AuthorizationUserCorba user = AuthorizationUserCorbaHelper.read (input);
        this.setUser (user);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 18: // removePolicy
      {
        // read and unmarshal parameters
        AuthorizationPolicyCorba policy = AuthorizationPolicyCorbaHelper.read (input);
        this.removePolicy (policy);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 19: // removeRole
      {
        // read and unmarshal parameters
        AuthorizationRoleCorba role = AuthorizationRoleCorbaHelper.read (input);
        this.removeRole (role);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 20: // removeUser
      {
        // read and unmarshal parameters
        AuthorizationUserCorba user = AuthorizationUserCorbaHelper.read (input);
        this.removeUser (user);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 21: // getUseCachedCredentials
      {
        boolean result = false;
        result = this.getUseCachedCredentials ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        out.write_boolean (result);
        break;
      }

      case 22: // setUseCachedCredentials
      {
        // read and unmarshal parameters
        boolean useCachedCredentials = input.read_boolean ();
        this.setUseCachedCredentials (useCachedCredentials);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 23: // getTryNextPolicyOnReject
      {
        boolean result = false;
        result = this.getTryNextPolicyOnReject ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        out.write_boolean (result);
        break;
      }

      case 24: // setTryNextPolicyOnReject
      {
        // read and unmarshal parameters
        boolean tryNextPolicyOnReject = input.read_boolean ();
        this.setTryNextPolicyOnReject (tryNextPolicyOnReject);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 25: // setLoadedVersion
      {
        // read and unmarshal parameters
        int loadedVersion = input.read_long ();
        this.setLoadedVersion (loadedVersion);

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 26: // getLoadedVersion
      {
        int result = 0;
        result = this.getLoadedVersion ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        out.write_long (result);
        break;
      }

      // This is only reached if the methods table gains a number with no matching case.
      default:
        throw new BAD_OPERATION (0, CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }

  @Override
  public String[] _all_interfaces (POA poa, byte[] obj_id)
  {
    // Returns a copy, so a caller cannot change the shared static array.
    return repositoryIds.clone ();
  }

  // Type-specific CORBA::Object operations
  public AuthorizationManagerCorba _this ()
  {
    // Obtains this servant's object reference and narrows it to the typed interface.
    return AuthorizationManagerCorbaHelper.narrow (super._this_object ());
  }

  public AuthorizationManagerCorba _this (ORB orb)
  {
    // Same as the method above, but the reference is obtained through the given ORB.
    return AuthorizationManagerCorbaHelper.narrow (super._this_object (orb));
  }
}
