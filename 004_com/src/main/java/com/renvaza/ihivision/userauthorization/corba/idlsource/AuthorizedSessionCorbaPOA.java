/*
 * Server-side skeleton that routes each incoming CORBA request, by operation name, to one of four
 * abstract operations that a concrete subclass supplies. A static table turns the name into a case
 * number. `_invoke` then reads any argument from the request stream, calls the operation, and
 * writes the result into a reply opened through the response handler. `_all_interfaces` reports
 * the one repository id this servant supports, and both `_this` overloads narrow the servant's
 * activated object reference through `AuthorizedSessionCorbaHelper`.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

/**
 * Interface definition: AuthorizedSessionCorba.
 */


public abstract class AuthorizedSessionCorbaPOA extends org.omg.PortableServer.Servant
 implements AuthorizedSessionCorbaOperations, org.omg.CORBA.portable.InvokeHandler
{
  /**
   * Maps each operation name a client may send to its case number in `_invoke`; the table is
   * filled once in the static block, and a name missing from it never reaches the switch.
   */
  static private java.util.Hashtable _methods = new java.util.Hashtable();
  static 
  {
    _methods.put("getSessionId", new java.lang.Integer(0));
    _methods.put("getAuthorizedUserCorba", new java.lang.Integer(1));
    _methods.put("getAuthorizedHostCorba", new java.lang.Integer(2));
    _methods.put("modifyPassword", new java.lang.Integer(3));
  }

  public org.omg.CORBA.portable.OutputStream _invoke(
                                                     String method,
                                                     org.omg.CORBA.portable.InputStream in,
                                                     org.omg.CORBA.portable.ResponseHandler rh)
  
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // An unknown operation name yields null here and is rejected with `BAD_OPERATION`, marked
    // `COMPLETED_MAYBE`.
    java.lang.Integer __method = (java.lang.Integer)_methods.get(method);
    if (__method == null)
    {
      throw new org.omg.CORBA.BAD_OPERATION
        (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    
    switch (__method.intValue())  
    {
       /**
        * Accessor.
        */
       case 0: 
       {
         
         // The reply is opened only after the operation returns, so an exception thrown by the
         // implementation leaves this method before any reply stream exists.
         String __result = getSessionId();
         
         
         //prepare reply
         
         out = rh.createReply();
         // The session id travels as a wide string, so the client must read it with
         // `read_wstring`.
         out.write_wstring(__result);
         
         break;
       }


       /**
        * Accessor.
        */
       case 1: 
       {
         
         AuthorizationUserCorba __result = getAuthorizedUserCorba();
         
         
         //prepare reply
         
         out = rh.createReply();
         // The user object is marshalled field by field by its helper, which must match the reader
         // on the client side.
         AuthorizationUserCorbaHelper.write(out, __result);
         
         break;
       }


       /**
        * Accessor.
        */
       case 2: 
       {
         
         byte[] __result = getAuthorizedHostCorba();
         
         
         //prepare reply
         
         out = rh.createReply();
         // The host is handled as raw bytes and written as a length-prefixed octet sequence, e.g.
         // 4 bytes go out as the long 4 followed by those 4 octets.
         InetAddressHelper.write(out, __result);
         
         break;
       }


       case 3: 
       {
         
         //read arguments
         
         
         com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorba userModifiedPasswordCorba = UserModifiedPasswordCorbaHelper.read(in);
         int _index=0;
         
         // The argument must be fully unmarshalled from `in` before the call, since the input
         // stream is read sequentially and is not revisited after dispatch.
         boolean __result = modifyPassword(userModifiedPasswordCorba);
         
         
         //prepare reply
         
         out = rh.createReply();
         out.write_boolean(__result);
         
         break;
       }

       // Reached only if the table holds a number that has no case here, so a name added to
       // `_methods` needs a matching case.
       default:
         throw new org.omg.CORBA.BAD_OPERATION
           (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }


    return out;
    
  }

  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizedSessionCorba:1.0"};


  public String[] _all_interfaces(org.omg.PortableServer.POA poa,
                                  byte[] objectId)
  {
    // A clone is returned so a caller cannot alter the shared static id array.
    return (String[])__ids.clone();
  }


  public AuthorizedSessionCorba _this()
  {
    // Narrowing checks that the activated reference supports this interface and gives it the typed
    // stub view.
    return AuthorizedSessionCorbaHelper.narrow(super._this_object());
  }


  public AuthorizedSessionCorba _this(org.omg.CORBA.ORB orb)
  {
    return AuthorizedSessionCorbaHelper.narrow(super._this_object(orb));
  }


}
