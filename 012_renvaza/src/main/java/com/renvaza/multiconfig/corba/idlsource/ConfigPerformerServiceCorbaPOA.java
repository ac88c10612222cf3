/*
 * Server-side dispatcher for the configuration performer service. The ORB hands _invoke an
 * operation name, an argument stream and a reply handler. _invoke maps the name to a case number,
 * reads the arguments in wire order, calls the matching abstract operation that a concrete
 * subclass implements, and writes any result into a reply. The static _methods table is shared by
 * all instances and filled once at class load, so the case numbers in the switch must stay in step
 * with it. _all_interfaces and the two _this overloads give the ORB the repository id and give
 * callers a typed reference to this servant.
 */
package com.renvaza.multiconfig.corba.idlsource;

public abstract class ConfigPerformerServiceCorbaPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorbaOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps each operation name a client sends to the case number used by the switch in _invoke; for
   * example "getPresets" maps to 14. Names match exactly, so a differently cased name finds no
   * entry.
   */
  private static java.util.Map<String, Integer> _methods = new java.util.HashMap<String, Integer>();
  static
  {
    _methods.put ("getConfigDescription", 0);
    _methods.put ("getSupportedConfigurations", 1);
    _methods.put ("getCommonSupportedConfigDescriptions", 2);
    _methods.put ("receiveProcedureCBData", 3);
    _methods.put ("unregisterProcedureCBData", 4);
    _methods.put ("readObjsData", 5);
    _methods.put ("writeObjsData", 6);
    _methods.put ("getObjsValues", 7);
    _methods.put ("getOrderedIntersectionData", 8);
    _methods.put ("getIntersectionData", 9);
    _methods.put ("getUnionData", 10);
    _methods.put ("getObjDataWithIntersectionInstances", 11);
    _methods.put ("getObjDataWithOrderedIntersectionInstances", 12);
    _methods.put ("getObjsConfigStatus", 13);
    _methods.put ("getPresets", 14);
    _methods.put ("deletePreset", 15);
    _methods.put ("writePreset", 16);
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    // A null lookup means the name is not one of the seventeen operations in the table, and it is
    // rejected with BAD_OPERATION before any argument is read.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:
       {
         // Arguments are read in the order the client wrote them; reading in any other order would
         // misalign every later value on the stream.
         String configIdentifier = in.read_wstring ();
         byte __result[][] = null;
         __result = this.getConfigDescription (configIdentifier);
         // The reply is created only after the operation returns, so an unchecked exception from
         // the implementation leaves _invoke before a normal reply is started.
         out = $rh.createReply();
         com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write (out, __result);
         break;
       }

       case 1:
       {
         byte configObjsCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         byte __result[][] = null;
         __result = this.getSupportedConfigurations (configObjsCorba);
         out = $rh.createReply();
         com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write (out, __result);
         break;
       }

       case 2:
       {
         byte configObjsCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         byte __result[][] = null;
         __result = this.getCommonSupportedConfigDescriptions (configObjsCorba);
         out = $rh.createReply();
         com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write (out, __result);
         break;
       }

       case 3:
       {
         // Only the two callback receiver exceptions are turned into exception replies, with the
         // exception itself written as the body so the client can raise the same type; any other
         // exception propagates out of _invoke.
         try {
           String receiverId = in.read_wstring ();
           byte __result[][] = null;
           __result = this.receiveProcedureCBData (receiverId);
           out = $rh.createReply();
           com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write (out, __result);
         } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException ex) {
           // The exception reply must be created before its helper writes to it, since the helper
           // needs the returned stream.
           out = $rh.createExceptionReply ();
           com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write (out, ex);
         } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write (out, ex);
         }
         break;
       }

       case 4:
       {
         String receiverId = in.read_wstring ();
         this.unregisterProcedureCBData (receiverId);
         // The operation returns nothing, so the reply has no body; it still tells the client the
         // call completed.
         out = $rh.createReply();
         break;
       }

       case 5:
       {
         byte configIdentitiesCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         this.readObjsData (configIdentitiesCorba);
         out = $rh.createReply();
         break;
       }

       case 6:
       {
         // Three arguments in fixed order: identities, then the value table, then the delete
         // table. Both tables use the same helper, so swapping their reads would still unmarshal
         // but would silently swap their roles.
         byte configIdentitiesCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba valueTableCorba = com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba deleteTable = com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.read (in);
         this.writeObjsData (configIdentitiesCorba, valueTableCorba, deleteTable);
         out = $rh.createReply();
         break;
       }

       case 7:
       {
         byte configIdentitiesCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         ObjectValuesCorba[] __result = null;
         // The result is written as an ObjectValuesCorba array rather than the byte array form
         // used by the neighbouring cases.
         __result = this.getObjsValues (configIdentitiesCorba);
         out = $rh.createReply ();
         com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorbaArrayHelper.write (out, __result);
         break;
       }

       case 8:
       {
         // Cases 8 to 10 share one argument layout: a single serialized description followed by an
         // array of serialized objects, and each returns a table.
         byte configDescriptionCorba[] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.read (in);
         byte configObjsCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba __result = null;
         __result = this.getOrderedIntersectionData (configDescriptionCorba, configObjsCorba);
         out = $rh.createReply ();
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.write (out, __result);
         break;
       }

       case 9:
       {
         byte configDescriptionCorba[] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.read (in);
         byte configObjsCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba __result = null;
         __result = this.getIntersectionData (configDescriptionCorba, configObjsCorba);
         out = $rh.createReply ();
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.write (out, __result);
         break;
       }

       case 10:
       {
         byte configDescriptionCorba[] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.read (in);
         byte configObjsCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba __result = null;
         __result = this.getUnionData (configDescriptionCorba, configObjsCorba);
         out = $rh.createReply ();
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.write (out, __result);
         break;
       }

       case 11:
       {
         byte configDescriptionCorba[] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.read (in);
         byte configObjsCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         // Cases 11 and 12 take a third argument, one serialized reference object read after the
         // array.
         byte refObjCorba[] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba __result = null;
         __result = this.getObjDataWithIntersectionInstances (configDescriptionCorba, configObjsCorba, refObjCorba);
         out = $rh.createReply ();
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.write (out, __result);
         break;
       }

       case 12:
       {
         byte configDescriptionCorba[] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.read (in);
         byte configObjsCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         byte refObjCorba[] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.read (in);
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba __result = null;
         __result = this.getObjDataWithOrderedIntersectionInstances (configDescriptionCorba, configObjsCorba, refObjCorba);
         out = $rh.createReply ();
         com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.write (out, __result);
         break;
       }

       case 13:
       {
         byte configIdentitiesCorba[][] = com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read (in);
         byte __result[][] = null;
         __result = this.getObjsConfigStatus (configIdentitiesCorba);
         out = $rh.createReply();
         com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write (out, __result);
         break;
       }

       case 14:
       {
         // The preset type arrives as a wide string, and the result goes out as an array of preset
         // value sets.
         String presetType = in.read_wstring ();
         PresetValueSetCorba[] __result = null;
         __result = this.getPresets (presetType);
         out = $rh.createReply();
         PresetValueSetCorbaArrayHelper.write (out, __result);
         break;
       }

       case 15:
       {
         // Delete and write presets both take one preset read through its helper and send back an
         // empty reply.
         PresetValueSetCorba preset = PresetValueSetCorbaHelper.read (in);
         this.deletePreset (preset);
         out = $rh.createReply();
         break;
       }

       case 16:
       {
         PresetValueSetCorba preset = PresetValueSetCorbaHelper.read (in);
         this.writePreset (preset);
         out = $rh.createReply();
         break;
       }

       default:
         // Reached only if _methods holds a number with no case here; each of the 17 current
         // entries has one.
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    // Every case that finishes assigns out, so a normal completion never returns null here.
    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigPerformerServiceCorba:1.0"};

  /**
   * Returns a copy, so a caller that changes the array cannot alter the id list shared by every
   * instance.
   */
  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objId)
  {
    return (String[])__ids.clone ();
  }

  public ConfigPerformerServiceCorba _this() 
  {
    // Obtains the reference for this servant from the base class and narrows it to the service
    // interface through the helper.
    return ConfigPerformerServiceCorbaHelper.narrow(
    super._this_object());
  }

  public ConfigPerformerServiceCorba _this(org.omg.CORBA.ORB orb) 
  {
    // Same as _this(), but the reference is obtained through the given ORB.
    return ConfigPerformerServiceCorbaHelper.narrow(
    super._this_object(orb));
  }


} // class ConfigPerformerServiceCorbaPOA
