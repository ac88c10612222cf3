/*
 * Routes CORBA requests on an authorized session to abstract methods that a subclass implements.
 * These return the session id, the authorized user and the host, and change the password. _invoke
 * maps the operation name to a case index through the static methods table. It then unmarshals any
 * argument, calls the method, and writes the result after creating the reply. Unknown names raise
 * BAD_OPERATION.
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

public abstract class AuthorizedSessionCorbaPOA extends Servant implements AuthorizedSessionCorbaOperations, InvokeHandler
{
  /**
   * Each name must map to the case label of the same operation in _invoke, or a request would run
   * a different method than the one named.
   */
  private static Map<String, Integer> methods = new HashMap<String, Integer> ();

  static
  {
    methods.put ("getSessionId", 0);
    methods.put ("getAuthorizedUserCorba", 1);
    methods.put ("getAuthorizedHostCorba", 2);
    methods.put ("modifyPassword", 3);
  }

  private static String [] repositoryIds =
  {
    "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizedSessionCorba:1.0"
  };

  @Override
  public OutputStream _invoke (String opName, InputStream input, ResponseHandler handler)
  {
    OutputStream out = null;
    Integer method = methods.get (opName);
    if (method == null)
    {
      throw new BAD_OPERATION (0, CompletionStatus.COMPLETED_MAYBE);
    }
    switch (method.intValue ())
    {
      case 0: // getSessionId
      {
        String result = null;
        result = this.getSessionId ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        out.write_wstring (result);
        break;
      }

      case 1: // getAuthorizedUserCorba
      {
        AuthorizationUserCorba result = null;
        result = this.getAuthorizedUserCorba ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        AuthorizationUserCorbaHelper.write (out, result);
        break;
      }

      case 2: // getAuthorizedHostCorba
      {
        byte [] result = null;
        result = this.getAuthorizedHostCorba ();
        // write reply header
        out = handler.createReply ();
        // write the reply
        InetAddressHelper.write (out, result);
        break;
      }

      case 3: // modifyPassword
      {
        // read and unmarshal parameters
        UserModifiedPasswordCorba modifiedPassword = UserModifiedPasswordCorbaHelper.read (input);
        boolean result = false;
        result = this.modifyPassword (modifiedPassword);
        // write reply header
        out = handler.createReply ();
        // write the reply
        out.write_boolean (result);
        break;
      }

      default:
        throw new BAD_OPERATION (0, CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }

  @Override
  public String[] _all_interfaces (POA poa, byte[] obj_id)
  {
    // Returns a copy of the single repository id, so callers cannot alter the shared array.
    return repositoryIds.clone ();
  }

  // Type-specific CORBA::Object operations
  public AuthorizedSessionCorba _this ()
  {
    return AuthorizedSessionCorbaHelper.narrow (super._this_object ());
  }

  public AuthorizedSessionCorba _this (ORB orb)
  {
    return AuthorizedSessionCorbaHelper.narrow (super._this_object (orb));
  }
}
