/*
 * Client-side CORBA stub that turns each call on the ConfigPerformerServiceCorba interface into a
 * remote request and decodes the reply. Every remote operation follows one pattern: open a request
 * for the operation name, write the arguments in signature order through the matching helper, send
 * it with _invoke, then read the result with a helper. Application exceptions the operation does
 * not declare become MARSHAL carrying the repository id. A RemarshalException makes the method
 * call itself again with the same arguments, and the reply stream is always handed back in
 * finally. Java serialization stores only the stringified object reference and rebuilds the
 * delegate from it.
 */
package com.renvaza.multiconfig.corba.idlsource;

/**
 * Extending ObjectImpl supplies _request, _invoke and _releaseReply, which all forward to the
 * delegate; a stub with no delegate set cannot make calls.
 */
public class _ConfigPerformerServiceCorbaStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorba {

  /**
   * Sends procId as a wide string and decodes the reply as an array of byte arrays through
   * SerializableCorbaArrayHelper.
   */
  public byte[][] getConfigDescription(String procId) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      // The operation name must match the IDL name exactly, because the server dispatches on it;
      // true asks for a reply, which this method reads.
      org.omg.CORBA.portable.OutputStream _os = _request("getConfigDescription", true);
      _os.write_wstring(procId);
      // _invoke sends the request and returns the reply stream; it throws ApplicationException for
      // a user exception and RemarshalException when the request must be sent again.
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      // The exception's stream is kept in _is so that finally releases it, even though nothing is
      // read from it here.
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      // This operation declares no user exceptions, so any exception id is reported as a MARSHAL
      // system exception whose message is that id.
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      // The recursive call opens a fresh request and writes the arguments again; its result is
      // returned as this call's result.
      return getConfigDescription(procId);
    } finally {
      // Runs on every path; _is is still null when the request failed before any reply stream was
      // obtained.
      _releaseReply(_is);
    }
  }

  /**
   * Writes the id array and reads back an array of byte arrays, using the same helper in both
   * directions.
   */
  public byte[][] getSupportedConfigurations(byte[][] objectIds) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getSupportedConfigurations", true);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return getSupportedConfigurations(objectIds);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Same request and reply shape as getSupportedConfigurations; only the operation name sent
   * differs.
   */
  public byte[][] getCommonSupportedConfigDescriptions(byte[][] objectIds) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getCommonSupportedConfigDescriptions", true);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return getCommonSupportedConfigDescriptions(objectIds);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Unlike the other operations, this one maps two declared user exceptions from the reply instead
   * of turning every exception into MARSHAL.
   */
  public byte[][] receiveProcedureCBData(String procId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException, com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("receiveProcedureCBData", true);
      _os.write_wstring(procId);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      // The stream must be taken from the ApplicationException before the matching helper can read
      // the exception's fields from it.
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      // Matching is an exact string comparison that includes the version suffix, so an id that
      // differs in any character falls through to MARSHAL.
      if (_id.equals("IDL:com/renvaza/common/utils/callback/corba/callback/CbReceiverAgedOutCorbaException:1.0"))
        throw com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.read(_is);
      else if (_id.equals("IDL:com/renvaza/common/utils/callback/corba/callback/CbReceiverUnregisteredCorbaException:1.0"))
        throw com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.read(_is);
      else
        throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return receiveProcedureCBData(procId);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Oneway operation: it sends procId and returns without reading a result.
   */
  public void unregisterProcedureCBData(String procId) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      // false means no reply is expected, so nothing is read from _is after _invoke.
      org.omg.CORBA.portable.OutputStream _os = _request("unregisterProcedureCBData", false);
      _os.write_wstring(procId);
      _is = _invoke(_os);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      // Retry for a void operation; nothing is returned, and control then falls to finally.
      unregisterProcedureCBData(procId);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Oneway send of the id array; the caller gets no confirmation through this method.
   */
  public void readObjsData(byte[][] objectIds) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("readObjsData", false);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      _is = _invoke(_os);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      readObjsData(objectIds);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Arguments go out in signature order: ids, then origData, then data; the server side must read
   * them in that same order.
   */
  public void writeObjsData(byte[][] objectIds, com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba origData, com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba data) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("writeObjsData", false);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      // origData and data share one helper, so swapping the two arguments would still marshal
      // without error.
      com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.write(_os,origData);
      com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.write(_os,data);
      _is = _invoke(_os);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      writeObjsData(objectIds,origData,data);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * The reply is decoded by ObjectValuesCorbaArrayHelper into an array of ObjectValuesCorba rather
   * than raw byte arrays.
   */
  public com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba[] getObjsValues(byte[][] objectIds) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getObjsValues", true);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorbaArrayHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return getObjsValues(objectIds);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * The single objectId is written with SerializableCorbaHelper and the list with
   * SerializableCorbaArrayHelper, in that order.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba getOrderedIntersectionData(byte[] objectId, byte[][] objectIds) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getOrderedIntersectionData", true);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.write(_os,objectId);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return getOrderedIntersectionData(objectId,objectIds);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Same wire layout as getOrderedIntersectionData; only the operation name differs.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba getIntersectionData(byte[] objectId, byte[][] objectIds) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getIntersectionData", true);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.write(_os,objectId);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return getIntersectionData(objectId,objectIds);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Same argument layout and reply type as the two intersection calls; only the operation name
   * differs.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba getUnionData(byte[] objectId, byte[][] objectIds) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getUnionData", true);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.write(_os,objectId);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return getUnionData(objectId,objectIds);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Three arguments in this order: objectId, the objectIds array, then objectIdWithInstances,
   * written with the single-item helper again.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba getObjDataWithIntersectionInstances(byte[] objectId, byte[][] objectIds, byte[] objectIdWithInstances) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getObjDataWithIntersectionInstances", true);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.write(_os,objectId);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.write(_os,objectIdWithInstances);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return getObjDataWithIntersectionInstances(objectId,objectIds,objectIdWithInstances);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Same wire layout as getObjDataWithIntersectionInstances; only the operation name differs.
   */
  public com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba getObjDataWithOrderedIntersectionInstances(byte[] objectId, byte[][] objectIds, byte[] objectIdWithInstances) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getObjDataWithOrderedIntersectionInstances", true);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.write(_os,objectId);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.write(_os,objectIdWithInstances);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorbaHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return getObjDataWithOrderedIntersectionInstances(objectId,objectIds,objectIdWithInstances);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Takes an id array and returns an array of byte arrays, like getSupportedConfigurations.
   */
  public byte[][] getObjsConfigStatus(byte[][] objectIds) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getObjsConfigStatus", true);
      com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(_os,objectIds);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return getObjsConfigStatus(objectIds);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * querySolverId goes out as a wide string; the reply is decoded into PresetValueSetCorba objects
   * by their array helper.
   */
  public com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba[] getPresets(String querySolverId) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("getPresets", true);
      _os.write_wstring(querySolverId);
      _is = _invoke(_os);
      return com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorbaArrayHelper.read(_is);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      return getPresets(querySolverId);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Oneway call that writes one preset through PresetValueSetCorbaHelper and reads nothing back.
   */
  public void deletePreset(com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba preset) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("deletePreset", false);
      com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorbaHelper.write(_os,preset);
      _is = _invoke(_os);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      deletePreset(preset);
    } finally {
      _releaseReply(_is);
    }
  }

  /**
   * Marshalled the same way as deletePreset; only the operation name tells the server to store the
   * preset rather than remove it.
   */
  public void writePreset(com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba preset) {
    org.omg.CORBA.portable.InputStream _is = null;
    try {
      org.omg.CORBA.portable.OutputStream _os = _request("writePreset", false);
      com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorbaHelper.write(_os,preset);
      _is = _invoke(_os);

    } catch (org.omg.CORBA.portable.ApplicationException _ax) {
      _is = _ax.getInputStream();
      String _id = _ax.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException _rx) {
      writePreset(preset);
    } finally {
      _releaseReply(_is);
    }
  }

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigPerformerServiceCorba:1.0"};

  /**
   * Returns a copy, so callers cannot change the shared static array of repository ids.
   */
  public String[] _ids() {
    return __ids.clone();
  }

  /**
   * Java deserialization hook: reads the reference string written by writeObject and installs its
   * delegate, so this stub targets the same remote object.
   */
  private void readObject(java.io.ObjectInputStream is) throws java.io.IOException {
     String str = is.readUTF();
      // A new ORB is created with no arguments or properties just to parse the string.
      org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, (java.util.Properties) null);
      try {
        org.omg.CORBA.Object obj = orb.string_to_object(str);
        // The cast requires string_to_object to return an ObjectImpl; the stub takes that object's
        // delegate rather than keeping the object.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
        _set_delegate(delegate);
      } finally {
        // The temporary ORB is destroyed in finally, whether or not parsing succeeded.
        orb.destroy();
      }
  }

  /**
   * Java serialization hook: writes only the stringified object reference, which readObject turns
   * back into a delegate.
   */
  private void writeObject(java.io.ObjectOutputStream os) throws java.io.IOException {
      org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, (java.util.Properties) null);
      try {
        // object_to_string encodes this stub's own reference, so the stub needs a delegate before
        // it is serialized.
        String str = orb.object_to_string(this);
        os.writeUTF(str);
      } finally {
        orb.destroy();
      }
  }
}
