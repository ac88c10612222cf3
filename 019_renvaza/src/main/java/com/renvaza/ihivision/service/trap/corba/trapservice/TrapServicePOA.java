/*
 * Server-side dispatch base for TrapService. _invoke maps the operation name through the static
 * table, reads any argument, calls test or addIhvServiceClient on the subclass, and returns an
 * empty reply. _all_interfaces advertises both the TrapService id and the inherited
 * IhvServiceCorba id, so the servant answers type checks for either.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

import java.util.Hashtable;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class TrapServicePOA extends Servant implements TrapServiceOperations, InvokeHandler {
  /**
   * Lists every operation this servant dispatches, including the inherited ones; a name not listed
   * here raises BAD_OPERATION in _invoke.
   */
  private static Hashtable _methods = new Hashtable();
  static
  {
    _methods.put("test", new java.lang.Integer(0));
    _methods.put("addIhvServiceClient", new java.lang.Integer(1));
  }
  @Override
  public OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in, ResponseHandler $rh) {
    OutputStream out = null;
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    switch (__method.intValue ())
    {
       case 0:
       {
         this.test ();
         out = $rh.createReply();
         break;
       }

       case 1:
       {
         // The client is unmarshalled as an object reference through its helper, so
         // addIhvServiceClient receives a remote proxy.
         IhvServiceCorbaClient serviceclient = IhvServiceCorbaClientHelper.read (in);
         this.addIhvServiceClient (serviceclient);
         out = $rh.createReply();
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }

  private static String[] __ids = {
    "IDL:trapservice/TrapService:1.0", 
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
  };
  @Override
  public String[] _all_interfaces(POA poa, byte[] objectId) {
    return (String[])__ids.clone ();
  }

  /**
   * Narrowing through TrapServiceHelper returns the servant's reference typed as TrapService.
   */
  public TrapService _this() {
    return TrapServiceHelper.narrow(super._this_object());
  }
  public TrapService _this(org.omg.CORBA.ORB orb) {
    return TrapServiceHelper.narrow(super._this_object(orb));
  }
}
