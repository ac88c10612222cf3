/*
 * Dispatches incoming CORBA requests for the authorization service to abstract operations that a
 * subclass implements. _invoke looks up the operation name in the static methods table and reads
 * the arguments from the request stream in declaration order. It then calls the matching method,
 * creates the reply, and writes any result into it. _all_interfaces reports the single repository
 * id, and _this narrows the servant's object reference to the typed service interface.
 */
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

public abstract class AuthorizationServiceCorbaPOA extends Servant implements AuthorizationServiceCorbaOperations, InvokeHandler
{
  /**
   * Maps each operation name to a case label in _invoke. A name and its label must stay in step,
   * since a mismatch would call the wrong method and misread its arguments.
   */
  private static Map<String, Integer> methods = new HashMap<String, Integer> ();
  static
  {
    methods.put ("isUserMgmtActive", 0);
    methods.put ("getAuthorizedSessionCorba", 1);
    methods.put ("authorizeSessionCorba", 2);
    methods.put ("authorizeSessionTestCorba", 3);
    methods.put ("getAuthorizationManagerCorba", 4);
    methods.put ("saveUserManagement", 5);
    methods.put ("removeSessionCorba", 6);
  }

  /**
   * Shared by all instances; _all_interfaces hands out a clone, so callers cannot change this
   * array.
   */
  private static String [] repositoryIds =
  {
    "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationServiceCorba:1.0"
  };

  @Override
  public OutputStream _invoke (String opName, InputStream input, ResponseHandler handler)
  {
    OutputStream out = null;
    Integer method = methods.get (opName);
    // An unknown operation name raises BAD_OPERATION before any argument is read or any reply is
    // created.
    if (method == null)
    {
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

      case 1: // getAuthorizedSessionCorba
      {
        // read and unmarshal parameters
        String sessionId = input.read_wstring ();
        AuthorizedSessionCorba result = null;
        result = this.getAuthorizedSessionCorba (sessionId);
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizedSessionCorbaHelper.write (out, result);
        break;
      }

      case 2: // authorizeSessionCorba
      {
        // read and unmarshal parameters
        UserCredentialsCorba credentials = UserCredentialsCorbaHelper.read (input);
        // The host arrives as a byte sequence through InetAddressHelper and is passed on as a raw
        // byte array, not as an InetAddress.
        byte [] host = InetAddressHelper.read (input);
        AuthorizedSessionCorba result = null;
        result = this.authorizeSessionCorba (credentials, host);
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizedSessionCorbaHelper.write (out, result);
        break;
      }

      case 3: // authorizeSessionTestCorba
      {
        // read and unmarshal parameters
        String sessionId = input.read_wstring ();
        // The session id is read before the configuration because the arguments sit on the stream
        // in that order; reading them the other way round would misparse the request.
        UserManagementConfigCorba configuration = UserManagementConfigCorbaHelper.read (input);
        AuthorizationUserCorba result = null;
        result = this.authorizeSessionTestCorba (sessionId, configuration);
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizationUserCorbaHelper.write (out, result);
        break;
      }

      case 4: // getAuthorizationManagerCorba
      {
        AuthorizationManagerCorba result = null;
        // The manager is written as an object reference, so the client receives a handle to a
        // remote AuthorizationManagerCorba rather than a copy of its data.
        result = this.getAuthorizationManagerCorba ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizationManagerCorbaHelper.write (out, result);
        break;
      }

      case 5: // saveUserManagement
      {
        // Takes no arguments and returns nothing, so the reply carries only its header. The reply
        // is created after the call, so if saveUserManagement throws, no reply is created here.
        this.saveUserManagement ();

        // write reply header
        out = handler.createReply ();
        break;
      }

      case 6: // removeSessionCorba
      {
        // read and unmarshal parameters
        AuthorizedSessionCorba session = AuthorizedSessionCorbaHelper.read (input);
        this.removeSessionCorba (session);

        // write reply header
        out = handler.createReply ();
        break;
      }

      // Reachable only if the methods table holds an index that has no case label.
      default:
        throw new BAD_OPERATION (0, CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }

  @Override
  public String[] _all_interfaces (POA poa, byte[] obj_id)
  {
    return repositoryIds.clone ();
  }

  // Type-specific CORBA::Object operations
  public AuthorizationServiceCorba _this ()
  {
    // _this_object obtains the servant's object reference, and the helper narrows it to the typed
    // interface. The overload below does the same through the given ORB.
    return AuthorizationServiceCorbaHelper.narrow (super._this_object ());
  }

  public AuthorizationServiceCorba _this (ORB orb)
  {
    return AuthorizationServiceCorbaHelper.narrow (super._this_object (orb));
  }
}
