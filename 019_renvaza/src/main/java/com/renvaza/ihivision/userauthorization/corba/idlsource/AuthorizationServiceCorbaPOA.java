/*
 * Server-side base for AuthorizationServiceCorba: a subclass implements the seven operations, and
 * the ORB hands each request to _invoke with the operation name and an argument stream. _invoke
 * maps the name to an index through the static _methods table and reads the arguments in declared
 * order. It then calls the implementation, creates the reply and writes any result.
 * _all_interfaces and _this expose the repository ID and a typed reference for the servant.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
	* Authorization Service provides the methods used to authorize
	* received requests.
	*/
public abstract class AuthorizationServiceCorbaPOA extends org.omg.PortableServer.Servant
 implements AuthorizationServiceCorbaOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Filled once when the class loads and only read afterward. Each index here must have a matching
   * case in _invoke, so adding an operation needs both an entry and a case.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("isUserMgmtActive", new java.lang.Integer (0));
    _methods.put ("getAuthorizedSessionCorba", new java.lang.Integer (1));
    _methods.put ("authorizeSessionCorba", new java.lang.Integer (2));
    _methods.put ("authorizeSessionTestCorba", new java.lang.Integer (3));
    _methods.put ("getAuthorizationManagerCorba", new java.lang.Integer (4));
    _methods.put ("saveUserManagement", new java.lang.Integer (5));
    _methods.put ("removeSessionCorba", new java.lang.Integer (6));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // An unknown operation name makes this lookup return null, which raises BAD_OPERATION before
    // any argument is read.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:
       {
         boolean $result = false;
         $result = this.isUserMgmtActive ();
         // The reply is created only after the implementation returns, so an exception thrown by
         // it leaves no reply created here.
         out = $rh.createReply();
         out.write_boolean ($result);
         break;
       }

       case 1:
       {
         // The session ID arrives as a wide string.
         String sessionId = in.read_wstring ();
         com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba $result = null;
         $result = this.getAuthorizedSessionCorba (sessionId);
         out = $rh.createReply();
         com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper.write (out, $result);
         break;
       }

       case 2:
       {
         // Both arguments come from the same stream and must be read in declared order: the
         // credentials structure first, then the host address bytes.
         com.renvaza.ihivision.userauthorization.corba.idlsource.UserCredentialsCorba userCredentials = com.renvaza.ihivision.userauthorization.corba.idlsource.UserCredentialsCorbaHelper.read (in);
         byte hostAddress[] = com.renvaza.ihivision.userauthorization.corba.idlsource.InetAddressHelper.read (in);
         com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba $result = null;
         $result = this.authorizeSessionCorba (userCredentials, hostAddress);
         out = $rh.createReply();
         com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper.write (out, $result);
         break;
       }

       case 3:
       {
         // Here the credentials arrive as a single wide string rather than a UserCredentialsCorba
         // structure, followed by the configuration.
         String userCredentials = in.read_wstring ();
         com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorba config = com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorbaHelper.read (in);
         com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba $result = null;
         $result = this.authorizeSessionTestCorba (userCredentials, config);
         out = $rh.createReply();
         com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaHelper.write (out, $result);
         break;
       }

       case 4:
       {
         com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationManagerCorba $result = null;
         $result = this.getAuthorizationManagerCorba ();
         out = $rh.createReply();
         com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationManagerCorbaHelper.write (out, $result);
         break;
       }

       case 5:
       {
         // A void operation, so the reply carries no body and only signals completion.
         this.saveUserManagement ();
         out = $rh.createReply();
         break;
       }

       case 6:
       {
         // The session reference is read through its helper, so it is narrowed to
         // AuthorizedSessionCorba before being passed on.
         com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba authorizedSession = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper.read (in);
         this.removeSessionCorba (authorizedSession);
         out = $rh.createReply();
         break;
       }

       // Reached only if a table entry has no matching case; while every index from 0 to 6 has a
       // case, this branch is not taken.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationServiceCorba:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // A copy is returned so callers cannot change the shared __ids array.
    return (String[])__ids.clone ();
  }

  public AuthorizationServiceCorba _this() 
  {
    // Gets an object reference for this servant from the Servant base and narrows it to the typed
    // interface.
    return AuthorizationServiceCorbaHelper.narrow(
    super._this_object());
  }

  public AuthorizationServiceCorba _this(org.omg.CORBA.ORB orb) 
  {
    // Same as the no-argument _this, but obtains the reference through the given ORB.
    return AuthorizationServiceCorbaHelper.narrow(
    super._this_object(orb));
  }


} // class AuthorizationServiceCorbaPOA
