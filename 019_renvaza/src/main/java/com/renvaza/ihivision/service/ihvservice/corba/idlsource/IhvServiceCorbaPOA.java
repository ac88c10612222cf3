/*
 * Server-side base for the service: _invoke looks up the operation name in _methods, unmarshals
 * any argument, calls the subclass's test or addIhvServiceClient and returns an empty reply.
 * Subclasses supply both operations, and _this yields the typed reference for the activated
 * servant.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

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

public abstract class IhvServiceCorbaPOA
    extends Servant
    implements IhvServiceCorbaOperations, InvokeHandler {

    /**
     * Filled once when the class loads; the indices 0 and 1 must match the case labels in _invoke.
     */
    private static Hashtable _methods = new Hashtable();

    static {
        _methods.put ("test",
                      new java.lang.Integer(0));
        _methods.put ("addIhvServiceClient",
                      new java.lang.Integer(1));

    }

    public OutputStream
    _invoke(String method, InputStream in, ResponseHandler handler) {
        OutputStream out = null;

        // A name missing from the table, such as a misspelled operation, is rejected before
        // dispatch with BAD_OPERATION and COMPLETED_MAYBE.
        Integer method_index = (Integer) _methods.get(method);

        if (method_index == null) {
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }

        switch (method_index.intValue()) {
            case 0: // com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba.test
            {
                this.test();
                out = handler.createReply();
                break;
            }

            case 1: // com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba.addIhvServiceClient
            {
                // The single argument is a client reference, read with the client helper, which
                // narrows it and throws BAD_PARAM if it is not a client object.
                IhvServiceCorbaClient serviceClient =
                    IhvServiceCorbaClientHelper.read(in);

                this.addIhvServiceClient(serviceClient);
                out = handler.createReply();
                break;
            }

            default:
                throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }

        return out;
    }

    private static String[] __ids = {
        "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
    };

    @Override
    public String[]
    _all_interfaces(POA poa, byte[] objectId) {
        // Clones so callers cannot alter the shared id array.
        return (String[]) __ids.clone();
    }

    public IhvServiceCorba
    _this() {
        return IhvServiceCorbaHelper.narrow(super._this_object());
    }

    public IhvServiceCorba
    _this(ORB orb) {
        return IhvServiceCorbaHelper.narrow(super._this_object(orb));
    }
}
