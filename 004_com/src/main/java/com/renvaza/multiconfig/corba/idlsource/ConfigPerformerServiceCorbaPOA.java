/*
 * Receives CORBA requests on the server side and routes each one by its operation name to an
 * abstract operation that a subclass implements. The static _methods table turns the incoming name
 * into a case number. _invoke then reads that operation's arguments from the request stream, calls
 * the operation, and writes the result into a reply created through the ResponseHandler. Names
 * absent from the table raise BAD_OPERATION, and only the receiveProcedureCBData case turns
 * declared exceptions into exception replies. _all_interfaces reports the single repository id
 * this servant supports, and the _this methods return a typed object reference for it.
 */
package com.renvaza.multiconfig.corba.idlsource;

import java.util.Hashtable;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class ConfigPerformerServiceCorbaPOA extends Servant
	implements ConfigPerformerServiceCorbaOperations, InvokeHandler
{

 /**
  * Filled once by the static initializer below and only read afterwards. Each key is an operation
  * name as a client sends it and each value is a case number in _invoke's switch, so adding an
  * operation means adding both an entry here and a matching case.
  */
 private static Hashtable _methods = new Hashtable ();
 static
 {
    _methods.put ("getConfigDescription", new java.lang.Integer (0));
    _methods.put ("getSupportedConfigurations", new java.lang.Integer (1));
    _methods.put ("getCommonSupportedConfigDescriptions", new java.lang.Integer (2));
    _methods.put ("receiveProcedureCBData", new java.lang.Integer (3));
    _methods.put ("unregisterProcedureCBData", new java.lang.Integer (4));
    _methods.put ("readObjsData", new java.lang.Integer (5));
    _methods.put ("writeObjsData", new java.lang.Integer (6));
    _methods.put ("getObjsValues", new java.lang.Integer (7));
    _methods.put ("getOrderedIntersectionData", new java.lang.Integer (8));
    _methods.put ("getIntersectionData", new java.lang.Integer (9));
    _methods.put ("getUnionData", new java.lang.Integer (10));
    _methods.put ("getObjDataWithIntersectionInstances", new java.lang.Integer (11));
    _methods.put ("getObjDataWithOrderedIntersectionInstances", new java.lang.Integer (12));
    _methods.put ("getObjsConfigStatus", new java.lang.Integer (13));
    _methods.put ("getPresets", new java.lang.Integer (14));
    _methods.put ("deletePreset", new java.lang.Integer (15));
    _methods.put ("writePreset", new java.lang.Integer (16));
  }

  public OutputStream _invoke (String $method,
                                InputStream in,
                                ResponseHandler $rh)
  {
    OutputStream out = null;
    // A name missing from the table gives null, which is rejected right away with minor code 0 and
    // COMPLETED_MAYBE before anything is read from the stream.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    // Each case reads its arguments in the exact order the client wrote them, because the stream
    // carries no field names; swapping two reads would misalign every later value. The reply is
    // created only after the operation returns, so an exception thrown by an operation, apart from
    // the two caught in case 3, leaves _invoke with no reply created here.
    switch (__method.intValue ())
    {
       case 0:
       {
         // String arguments travel as wide strings, read with read_wstring.
         String configName = in.read_wstring();
         byte[] $result[] = null;
         $result = this.getConfigDescription (configName);
         // The result is marshalled into the reply stream, so the reply must exist before the
         // helper writes to it.
         out = $rh.createReply();
         SerializableCorbaArrayHelper.write (out, $result);
         break;
       }

       case 1:
       {
         byte[] configs[] = SerializableCorbaArrayHelper.read (in);
         byte[] $result[] = null;
         $result = this.getSupportedConfigurations (configs);
         out = $rh.createReply();
         SerializableCorbaArrayHelper.write (out, $result);
         break;
       }

       case 2:
       {
         byte[] configs[] = SerializableCorbaArrayHelper.read (in);
         byte[] $result[] = null;
         $result = this.getCommonSupportedConfigDescriptions (configs);
         out = $rh.createReply();
         SerializableCorbaArrayHelper.write (out, $result);
         break;
       }

       case 3:
       {
         // Both receiver exceptions are turned into an exception reply carrying the exception as
         // written by its own helper; any other exception is not caught here.
         try {
           String receiverName = in.read_wstring();
           byte[] $result[] = null;
           $result = this.receiveProcedureCBData (receiverName);
           out = $rh.createReply();
           SerializableCorbaArrayHelper.write (out, $result);
         } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write (out, $ex);
         } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 4:
       {
         String receiverName = in.read_wstring();
         this.unregisterProcedureCBData (receiverName);
         // Operations that return nothing still need a reply, created empty after the call.
         out = $rh.createReply();
         break;
       }

       case 5:
       {
         byte[] objsDesc[] = SerializableCorbaArrayHelper.read (in);
         this.readObjsData (objsDesc);
         out = $rh.createReply();
         break;
       }

       case 6:
       {
         byte[] objsDesc[] = SerializableCorbaArrayHelper.read (in);
         // writeObjsData takes three arguments read in order: the descriptor array, then the data
         // table, then the removed-instances table, with both tables read by the same helper.
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba data = ConfigVarOrigInstTableCorbaHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba removedInstances = ConfigVarOrigInstTableCorbaHelper.read (in);
         this.writeObjsData (objsDesc, data, removedInstances);
         out = $rh.createReply();
         break;
       }

       case 7:
       {
         byte[] objectsDescription[] = SerializableCorbaArrayHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba $result[] = null;
         $result = this.getObjsValues (objectsDescription);
         out = $rh.createReply();
         ObjectValuesCorbaArrayHelper.write (out, $result);
         break;
       }

       case 8:
       {
         // Cases 8, 9 and 10 share the same argument shape: one byte sequence followed by a
         // sequence of byte sequences, and all three return a table.
         byte[] config = SerializableCorbaHelper.read (in);
         byte[] instances[] = SerializableCorbaArrayHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba $result = null;
         $result = this.getOrderedIntersectionData (config, instances);
         out = $rh.createReply();
         ConfigVarOrigInstTableCorbaHelper.write (out, $result);
         break;
       }

       case 9:
       {
         byte[] config = SerializableCorbaHelper.read (in);
         byte[] instances[] = SerializableCorbaArrayHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba $result = null;
         $result = this.getIntersectionData (config, instances);
         out = $rh.createReply();
         ConfigVarOrigInstTableCorbaHelper.write (out, $result);
         break;
       }

       case 10:
       {
         byte[] config = SerializableCorbaHelper.read (in);
         byte[] instances[] = SerializableCorbaArrayHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba $result = null;
         $result = this.getUnionData (config, instances);
         out = $rh.createReply();
         ConfigVarOrigInstTableCorbaHelper.write (out, $result);
         break;
       }

       case 11:
       {
         byte[] config = SerializableCorbaHelper.read (in);
         byte[] objects[] = SerializableCorbaArrayHelper.read (in);
         // The third argument here is a single byte sequence, not an array, unlike the second.
         byte[] objectsConfig = SerializableCorbaHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba $result = null;
         $result = this.getObjDataWithIntersectionInstances (config, objects, objectsConfig);
         out = $rh.createReply();
         ConfigVarOrigInstTableCorbaHelper.write (out, $result);
         break;
       }

       case 12:
       {
         byte[] config = SerializableCorbaHelper.read (in);
         byte[] objects[] = SerializableCorbaArrayHelper.read (in);
         byte[] instances = SerializableCorbaHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba $result = null;
         $result = this.getObjDataWithOrderedIntersectionInstances (config, objects, instances);
         out = $rh.createReply();
         ConfigVarOrigInstTableCorbaHelper.write (out, $result);
         break;
       }

       case 13:
       {
         byte[] objsDesc[] = SerializableCorbaArrayHelper.read (in);
         byte[] $result[] = null;
         $result = this.getObjsConfigStatus (objsDesc);
         out = $rh.createReply();
         SerializableCorbaArrayHelper.write (out, $result);
         break;
       }

       case 14:
       {
         String config = in.read_wstring();
         com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba $result[] = null;
         $result = this.getPresets (config);
         out = $rh.createReply();
         PresetValueSetCorbaArrayHelper.write (out, $result);
         break;
       }

       case 15:
       {
         // The preset arrives as one struct read by its helper; deletePreset and writePreset
         // differ only in which operation receives it.
         com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba presetValue = PresetValueSetCorbaHelper.read (in);
         this.deletePreset (presetValue);
         out = $rh.createReply();
         break;
       }

       case 16:
       {
         com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba presetValue = PresetValueSetCorbaHelper.read (in);
         this.writePreset (presetValue);
         out = $rh.createReply();
         break;
       }

       // Every value stored in _methods, 0 through 16, has a case, so this branch is reached only
       // if the table and the switch fall out of step.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    // Each case either assigns out from the ResponseHandler or throws before reaching here.
    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigPerformerServiceCorba:1.0"};

  public String[] _all_interfaces (POA poa, byte[] objectId)
  {
    // Returns a copy of the one-element id array so callers cannot change the shared static __ids.
    return (String[])__ids.clone ();
  }

  public ConfigPerformerServiceCorba _this()
  {
    // Narrows the generic reference from _this_object to the typed interface; the overload below
    // passes an explicit ORB to _this_object instead.
    return ConfigPerformerServiceCorbaHelper.narrow(super._this_object());
  }

  public ConfigPerformerServiceCorba _this(org.omg.CORBA.ORB orb)
  {
    return ConfigPerformerServiceCorbaHelper.narrow(super._this_object(orb));
  }

} // class ConfigPerformerServiceCorbaPOA
