/*
 * Server-side dispatch for the remote kernel server: an incoming request's operation name is
 * looked up in a static table to get an index, a switch calls the matching abstract operation that
 * a subclass implements, and the result is written into the reply stream with that type's helper.
 * Unknown names raise BAD_OPERATION. The _this methods return this servant's own object reference,
 * narrowed to the interface type.
 */
package com.renvaza.ihivision.service.domain.corba.domainservice;

public abstract class RemoteKernelServerPOA extends org.omg.PortableServer.Servant
 implements RemoteKernelServerOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps each wire operation name to the case number used by the switch in _invoke; it is filled
   * once when the class loads and only read afterwards.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable();
  static
  {
    _methods.put ("test", new java.lang.Integer (0));
    _methods.put ("getKernelControl", new java.lang.Integer (1));
    _methods.put ("getSubdomainInterface", new java.lang.Integer (2));
    // The wire name here differs from the Java method: case 3 calls getSubdomainStubObject, so a
    // client must send this name to reach it.
    _methods.put ("resolveSubdomainStubObject", new java.lang.Integer (3));
    _methods.put ("getRemoteEventManager", new java.lang.Integer (4));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    java.lang.Integer __method = (java.lang.Integer)_methods.get (method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // domainservice/RemoteKernelServer/test
       {
         this.test ();
         // test returns nothing, so the reply is created with no values written into it.
         out = rh.createReply();
         break;
       }

       case 1:  // domainservice/RemoteKernelServer/getKernelControl
       {
         com.renvaza.ihivision.model.corba.kernel.KernelControl $result = null;
         $result = this.getKernelControl ();
         // The reply stream must exist before the helper can write the result into it.
         out = rh.createReply();
         com.renvaza.ihivision.model.corba.kernel.KernelControlHelper.write (out, $result);
         break;
       }

       case 2:  // domainservice/RemoteKernelServer/getSubdomainInterface
       {
         com.renvaza.ihivision.model.corba.domain.SubdomainIntf $result = null;
         $result = this.getSubdomainInterface ();
         out = rh.createReply();
         com.renvaza.ihivision.model.corba.domain.SubdomainIntfHelper.write (out, $result);
         break;
       }

       case 3:  // domainservice/RemoteKernelServer/resolveSubdomainStubObject
       {
         org.omg.CORBA.Object $result = null;
         $result = this.getSubdomainStubObject ();
         out = rh.createReply();
         org.omg.CORBA.ObjectHelper.write (out, $result);
         break;
       }
       case 4:  // domainservice/RemoteKernelServer/getRemoteEventManager
       {
        com.renvaza.ihivision.model.corba.events.RemoteEventManager $result = null;
        $result = this.getRemoteEventManager ();
        out = rh.createReply();
        com.renvaza.ihivision.model.corba.events.RemoteEventManagerHelper.write (out, $result);
        break;
      }

       default:
          throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke


  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/service/domain/corba/domainservice/RemoteKernelServer:1.0"};


  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // Returns a copy so callers cannot change the shared repository-ID array.
    return (String[])__ids.clone ();
  }

  /**
   * Gets this servant's object reference and narrows it to RemoteKernelServer through the helper.
   */
  public RemoteKernelServer _this() 
  {
    return RemoteKernelServerHelper.narrow(
    super._this_object());
  }

  public RemoteKernelServer _this(org.omg.CORBA.ORB orb) 
  {
    return RemoteKernelServerHelper.narrow(
    super._this_object(orb));
  }


} // class RemoteKernelServerPOA
