/*
 * Base servant for InfoCallback. The ORB hands each incoming request to _invoke, which maps the
 * operation name through _methods to a case number, runs infoCB on the subclass and returns an
 * empty reply. Subclasses supply infoCB itself.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

public abstract class InfoCallbackPOA extends org.omg.PortableServer.Servant
 implements InfoCallbackOperations, org.omg.CORBA.portable.InvokeHandler
{

  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("infoCB", new java.lang.Integer (0));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // An unknown operation name yields null here and ends in BAD_OPERATION with completion status
    // maybe.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // servicecontrol/InfoCallback/infoCB
       {
         this.infoCB ();
         // The reply carries no data because infoCB returns nothing.
         out = $rh.createReply();
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:servicecontrol/InfoCallback:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // A copy is returned so callers cannot change the shared id array.
    return (String[])__ids.clone ();
  }

  /**
   * Gets the object reference for this servant from the ORB and narrows it to InfoCallback.
   */
  public InfoCallback _this() 
  {
    return InfoCallbackHelper.narrow(
    super._this_object());
  }

  public InfoCallback _this(org.omg.CORBA.ORB orb) 
  {
    return InfoCallbackHelper.narrow(
    super._this_object(orb));
  }

} // class InfoCallbackPOA
