/*
 * Server-side dispatch base for TrapData. _invoke looks the operation name up in the static table,
 * unmarshals any argument, calls the subclass's receiveTrap or getTrapList, and returns the reply
 * stream. _this yields a narrowed TrapData reference for the servant.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import java.util.Hashtable;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class TrapDataPOA extends Servant implements TrapDataOperations, InvokeHandler {
  /**
   * Maps each operation name to a case number; the numbers must match the switch labels in
   * _invoke.
   */
  private static Hashtable _methods = new Hashtable();
  static
  {
    _methods.put("receiveTrap", new java.lang.Integer(0));
    _methods.put("getTrapList", new java.lang.Integer(1));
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
         // The listener arrives as an object reference, so receiveTrap gets a proxy it can call
         // back through.
         Listener cb = ListenerHelper.read(in);
         this.receiveTrap (cb);
         out = $rh.createReply();
         break;
       }

       case 1:
       {
         IDL_MessagePacket $result[] = null;
         $result = this.getTrapList ();
         // The reply has to be created before the result is written, because the array is
         // marshalled into the very stream that createReply returns.
         out = $rh.createReply();
         MessageArrayHelper.write (out, $result);
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }

  private static String[] __ids = {
    "IDL:trapservice/TrapData:1.0"
  };
  @Override
  public String[] _all_interfaces(POA poa, byte[] objectId) {
    return (String[])__ids.clone ();
  }

  public TrapData _this() {
    return TrapDataHelper.narrow(super._this_object());
  }
  public TrapData _this(org.omg.CORBA.ORB orb) {
    return TrapDataHelper.narrow(super._this_object(orb));
  }
}
