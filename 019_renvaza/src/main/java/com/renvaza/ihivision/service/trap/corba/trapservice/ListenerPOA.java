/*
 * Server-side dispatch base for Listener. The ORB passes each request to _invoke, which maps the
 * operation name to a case number through the static table. It then unmarshals the arguments in
 * declared order, calls the abstract operation a subclass implements, and returns an empty reply.
 * _this narrows the servant's reference through ListenerHelper.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import java.util.Hashtable;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class ListenerPOA extends Servant implements ListenerOperations, InvokeHandler {
  /**
   * Maps operation names to switch cases in _invoke. It is filled once at class load and only read
   * afterwards, so these numbers must match the case labels.
   */
  private static Hashtable _methods = new Hashtable();
  static
  {
    _methods.put("connected", new java.lang.Integer(0));
    _methods.put("addTrap", new java.lang.Integer(1));
    _methods.put("setIsTrapSourceSocket", new java.lang.Integer(2));
    _methods.put("setIsTrapSourceService", new java.lang.Integer(3));
  }
  @Override
  public OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in, ResponseHandler $rh) {
    OutputStream out = null;
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    // A name missing from the table is rejected before anything is read from the request stream.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    switch (__method.intValue ())
    {
       case 0:
       {
         this.connected ();
         out = $rh.createReply();
         break;
       }

       case 1:
       {
         IDL_MessagePacket m = IDL_MessagePacketHelper.read (in);
         this.addTrap (m);
         out = $rh.createReply();
         break;
       }

       case 2:
       {
         boolean enable = in.read_boolean ();
         // An IDL long is 32 bits, so read_long yields a Java int and the port fits in one.
         int port = in.read_long ();
         this.setIsTrapSourceSocket (enable, port);
         out = $rh.createReply();
         break;
       }

       case 3:
       {
         boolean value = in.read_boolean ();
         this.setIsTrapSourceService (value);
         out = $rh.createReply();
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }

  private static String[] __ids = {
    "IDL:trapservice/Listener:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
  };
  @Override
  public String[] _all_interfaces(POA poa, byte[] objectId) {
    return (String[])__ids.clone ();
  }

  public Listener _this() {
    return ListenerHelper.narrow(super._this_object());
  }
  public Listener _this(org.omg.CORBA.ORB orb) {
    return ListenerHelper.narrow(super._this_object(orb));
  }
}
