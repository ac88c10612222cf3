/*
 * Dispatches remote calls to the ConfigPerformerServiceCorba operations. The ORB hands _invoke an
 * operation name and an argument stream. The static methods table maps that name to a case index,
 * and the matching case reads the arguments in order, calls the abstract operation a subclass
 * implements, and writes the result into a reply from the response handler. Byte-array data passes
 * through the SerializableCorba helpers, while tables, object values and presets use their own
 * helpers. Unknown names raise BAD_OPERATION, and only receiveProcedureCBData turns declared
 * exceptions into exception replies.
 */
package com.renvaza.multiconfig.corba.idlsource;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class ConfigPerformerServiceCorbaPOA extends Servant implements ConfigPerformerServiceCorbaOperations, InvokeHandler
{

    /**
     * Maps each operation name to a case index. It is shared by all instances and filled once in
     * the static block. Each index must match the case label in _invoke that handles it, so a new
     * operation needs both an entry here and a case.
     */
    private static Hashtable methods = new Hashtable();

    static
    {
        methods.put("getConfigDescription", new Integer(0));
        methods.put("getSupportedConfigurations", new Integer(1));
        methods.put("getCommonSupportedConfigDescriptions", new Integer(2));
        methods.put("receiveProcedureCBData", new Integer(3));
        methods.put("unregisterProcedureCBData", new Integer(4));
        methods.put("readObjsData", new Integer(5));
        methods.put("writeObjsData", new Integer(6));
        methods.put("getObjsValues", new Integer(7));
        methods.put("getOrderedIntersectionData", new Integer(8));
        methods.put("getIntersectionData", new Integer(9));
        methods.put("getUnionData", new Integer(10));
        methods.put("getObjDataWithIntersectionInstances", new Integer(11));
        methods.put("getObjDataWithOrderedIntersectionInstances", new Integer(12));
        methods.put("getObjsConfigStatus", new Integer(13));
        methods.put("getPresets", new Integer(14));
        methods.put("deletePreset", new Integer(15));
        methods.put("writePreset", new Integer(16));
    }
    /**
     * Repository ID of the single IDL interface this servant implements, returned by
     * _all_interfaces.
     */
    private static String[] ids =
    {
        "IDL:com/renvaza/multiconfig/corba/idlsource/ConfigPerformerServiceCorba:1.0"
    };

    @Override
    public OutputStream _invoke(String method, InputStream in, ResponseHandler responseHandler)
    {
        OutputStream out = null;

        // The lookup is by exact, case-sensitive name, and a name missing from the table gives
        // null.
        Integer methodIndex = (Integer) methods.get(method);

        if ( methodIndex == null)
        {
            // Raised before any argument is read from the stream.
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }

        switch (methodIndex.intValue())
        {
            case 0:
                {

                    String 	configIdentifier	= in.read_wstring();
                    byte[][]	result	= null;
                    // The arguments are read before the operation runs, and the reply is created
                    // only after it returns. An exception thrown by the operation therefore leaves
                    // _invoke before any reply exists.
                    result = this.getConfigDescription(configIdentifier);
                    out = responseHandler.createReply();
                    SerializableCorbaArrayHelper.write(out, result);
                    break;
                }
            case 1:
                {

                    byte[][] 	configObjsCorba	= SerializableCorbaArrayHelper.read(in);
                    byte[][]	result	= null;
                    // Cases 1 and 2 use the same array-of-byte-arrays format for both the argument
                    // and the result.
                    result = this.getSupportedConfigurations(configObjsCorba);
                    out = responseHandler.createReply();
                    SerializableCorbaArrayHelper.write(out, result);
                    break;
                }
            case 2:
                {

                    byte[][] 	configObjsCorba	= SerializableCorbaArrayHelper.read(in);
                    byte[][]	result	= null;
                    result = this.getCommonSupportedConfigDescriptions(configObjsCorba);
                    out = responseHandler.createReply();
                    SerializableCorbaArrayHelper.write(out, result);
                    break;
                }
            case 3:
                // Case 3 is the only case wrapped in try. Its two callback-receiver exceptions are
                // sent back to the client as typed exception replies.
                try
                {

                    String 	receiverId	= in.read_wstring();
                    byte[][]	result	= null;
                    result = this.receiveProcedureCBData(receiverId);
                    out = responseHandler.createReply();
                    SerializableCorbaArrayHelper.write(out, result);
                    break;
                }
                catch (CbReceiverAgedOutCorbaException ex)
                {
                    // createExceptionReply, rather than createReply, marks the reply as a user
                    // exception, and the helper writes the exception into it. Every branch of this
                    // case ends in break, so control never falls into case 4.
                    out = responseHandler.createExceptionReply();
                    CbReceiverAgedOutCorbaExceptionHelper.write(out, ex);
                    break;
                }
                catch (CbReceiverUnregisteredCorbaException ex)
                {
                    out = responseHandler.createExceptionReply();
                    CbReceiverUnregisteredCorbaExceptionHelper.write(out, ex);
                    break;
                }

            case 4:
                {

                    String 	receiverId	= in.read_wstring();
                    this.unregisterProcedureCBData(receiverId);
                    // A void operation: the reply carries no body and only confirms completion.
                    out = responseHandler.createReply();
                    break;
                }
            case 5:
                {

                    byte[][] 	configIdentitiesCorba	= SerializableCorbaArrayHelper.read(in);
                    this.readObjsData(configIdentitiesCorba);
                    out = responseHandler.createReply();
                    break;
                }
            case 6:
                {

                    byte[][] 	configIdentitiesCorba	= SerializableCorbaArrayHelper.read(in);
                    // Three arguments arrive in a fixed order: identities, then the value table,
                    // then the delete table. Reading them in any other order than the client
                    // writes them would misparse the stream.
                    ConfigVarOrigInstTableCorba 	valueTableCorba	= ConfigVarOrigInstTableCorbaHelper.read(in);
                    ConfigVarOrigInstTableCorba 	deleteTable	= ConfigVarOrigInstTableCorbaHelper.read(in);
                    this.writeObjsData(configIdentitiesCorba, valueTableCorba, deleteTable);
                    out = responseHandler.createReply();
                    break;
                }
            case 7:
                {

                    byte[][] 	configIdentitiesCorba	= SerializableCorbaArrayHelper.read(in);
                    ObjectValuesCorba[]	result	= null;
                    result = this.getObjsValues(configIdentitiesCorba);
                    out = responseHandler.createReply();
                    // This result is written with ObjectValuesCorbaArrayHelper, not the byte-array
                    // helper.
                    ObjectValuesCorbaArrayHelper.write(out, result);
                    break;
                }
            case 8:
                {

                    // Cases 8 to 10 share one argument layout, a single byte array followed by an
                    // array of byte arrays, and differ only in the operation called.
                    byte[] 	configDescriptionCorba	= SerializableCorbaHelper.read(in);
                    byte[][] 	configObjsCorba	= SerializableCorbaArrayHelper.read(in);
                    ConfigVarOrigInstTableCorba	result	= null;
                    result = this.getOrderedIntersectionData(configDescriptionCorba, configObjsCorba);
                    out = responseHandler.createReply();
                    ConfigVarOrigInstTableCorbaHelper.write(out, result);
                    break;
                }
            case 9:
                {

                    byte[] 	configDescriptionCorba	= SerializableCorbaHelper.read(in);
                    byte[][] 	configObjsCorba	= SerializableCorbaArrayHelper.read(in);
                    ConfigVarOrigInstTableCorba	result	= null;
                    result = this.getIntersectionData(configDescriptionCorba, configObjsCorba);
                    out = responseHandler.createReply();
                    ConfigVarOrigInstTableCorbaHelper.write(out, result);
                    break;
                }
            case 10:
                {

                    byte[] 	configDescriptionCorba	= SerializableCorbaHelper.read(in);
                    byte[][] 	configObjsCorba	= SerializableCorbaArrayHelper.read(in);
                    ConfigVarOrigInstTableCorba	result	= null;
                    result = this.getUnionData(configDescriptionCorba, configObjsCorba);
                    out = responseHandler.createReply();
                    ConfigVarOrigInstTableCorbaHelper.write(out, result);
                    break;
                }
            case 11:
                {

                    byte[] 	configDescriptionCorba	= SerializableCorbaHelper.read(in);
                    byte[][] 	configObjsCorba	= SerializableCorbaArrayHelper.read(in);
                    // Cases 11 and 12 add a third argument, one more byte array read after the
                    // object array.
                    byte[] 	refObjCorba	= SerializableCorbaHelper.read(in);
                    ConfigVarOrigInstTableCorba	result	= null;
                    result = this.getObjDataWithIntersectionInstances(configDescriptionCorba, configObjsCorba, refObjCorba);
                    out = responseHandler.createReply();
                    ConfigVarOrigInstTableCorbaHelper.write(out, result);
                    break;
                }
            case 12:
                {

                    byte[] 	configDescriptionCorba	= SerializableCorbaHelper.read(in);
                    byte[][] 	configObjsCorba	= SerializableCorbaArrayHelper.read(in);
                    byte[] 	refObjCorba	= SerializableCorbaHelper.read(in);
                    ConfigVarOrigInstTableCorba	result	= null;
                    result = this.getObjDataWithOrderedIntersectionInstances(configDescriptionCorba, configObjsCorba, refObjCorba);
                    out = responseHandler.createReply();
                    ConfigVarOrigInstTableCorbaHelper.write(out, result);
                    break;
                }
            case 13:
                {

                    byte[][] 	configIdentitiesCorba	= SerializableCorbaArrayHelper.read(in);
                    byte[][]	result	= null;
                    result = this.getObjsConfigStatus(configIdentitiesCorba);
                    out = responseHandler.createReply();
                    SerializableCorbaArrayHelper.write(out, result);
                    break;
                }
            case 14:
                {

                    // Reads a wide-string preset type and returns an array of PresetValueSetCorba.
                    String	presetType                  = in.read_wstring();
                    PresetValueSetCorba[]	result	    = null;
                    result = this.getPresets(presetType);
                    out = responseHandler.createReply();
                    PresetValueSetCorbaArrayHelper.write(out, result);
                    break;
                }
            case 15:
                {

                    // deletePreset and writePreset each take one preset struct and reply without a
                    // body.
                    PresetValueSetCorba	preset	= PresetValueSetCorbaHelper.read(in);
                    deletePreset(preset);
                    out = responseHandler.createReply();
                    break;
                }
            case 16:
                {

                    PresetValueSetCorba	preset	= PresetValueSetCorbaHelper.read(in);
                    writePreset(preset);
                    out = responseHandler.createReply();
                    break;
                }
            default:
                // With the current table this is unreachable, since every index from 0 to 16 has a
                // case. It catches a table entry that has no matching case.
                throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }

        // Every case assigns out before its break, so a normal path never returns null.
        return out;
    } // _invoke

    @Override
    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        // Returns a clone so that a caller cannot change the shared static array.
        return (String[]) ids.clone();
    }


    public ConfigPerformerServiceCorba _this()
    {
        // Narrows the servant's generic object reference to the typed interface.
        return ConfigPerformerServiceCorbaHelper.narrow(super._this_object());
    }

    public ConfigPerformerServiceCorba _this(ORB orb)
    {
        // Same as _this(), but obtains the reference through the given ORB.
        return ConfigPerformerServiceCorbaHelper.narrow(super._this_object(orb));
    }

} // class ConfigPerformerServiceCorbaPOA
