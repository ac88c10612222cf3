/*
 * Acts as the server-side dispatcher for RemoteDomains. The ORB calls _invoke with an operation
 * name and a request stream, and the name is looked up in a static table to get a case number. The
 * matching case reads the arguments in the order the client wrote them, calls the abstract
 * operation supplied by a subclass, and writes either a normal reply with the result or an
 * exception reply. The declared OperationFailedException and callback receiver exceptions become
 * exception replies, and any other exception is left unhandled by _invoke.
 */
package com.renvaza.ihivision.model.corba.domain;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;

import java.util.Hashtable;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
* Provides management functions for subdomains.
*/
public abstract class RemoteDomainsPOA
    extends Servant
    implements RemoteDomainsOperations, InvokeHandler
{
    /**
     * Shared by all instances and filled once in the static block below. Nothing in this class
     * writes to it afterwards, so dispatch only performs lookups.
     */
    private static Hashtable methods = new Hashtable ();

    /**
     * Case labels for the switch in _invoke; each must equal the number stored for its operation
     * name in the static block.
     */
    private static final int		method_test	= 0;
    private static final int		method_addSubdomain	= 1;
    private static final int		method_removeSubdomain	= 2;
    private static final int		method_updateSubdomain	= 3;
    private static final int		method_leaseLicenseNodes	= 4;
    private static final int		method_stopLicenseLeasing	= 5;
    private static final int		method_reloadSubdomain	= 6;
    private static final int		method_getSubdomains	= 7;
    private static final int		method_getDomainsStatus	= 8;
    private static final int		method_getDomainsStatusReason	= 9;
    private static final int		method_getDomainsStatusChange	= 10;
    private static final int		method_receiveDomainsEvents	= 11;
    private static final int		method_stopDomainsEvents	= 12;

    static
    {
        methods.put("test", method_test);
        methods.put("addSubdomain", method_addSubdomain);
        methods.put("removeSubdomain", method_removeSubdomain);
        methods.put("updateSubdomain", method_updateSubdomain);
        methods.put("leaseLicenseNodes", method_leaseLicenseNodes);
        methods.put("stopLicenseLeasing", method_stopLicenseLeasing);
        methods.put("reloadSubdomain", method_reloadSubdomain);
        methods.put("getSubdomains", method_getSubdomains);
        methods.put("getDomainsStatus", method_getDomainsStatus);
        methods.put("getDomainsStatusReason", method_getDomainsStatusReason);
        methods.put("getDomainsStatusChange", method_getDomainsStatusChange);
        methods.put("receiveDomainsEvents", method_receiveDomainsEvents);
        methods.put("stopDomainsEvents", method_stopDomainsEvents);
    }

    /**
     * The ResponseHandler creates the returned reply stream, so each case must call createReply or
     * createExceptionReply before it writes any result.
     */
    public org.omg.CORBA.portable.OutputStream _invoke ( String $method,
                                                             org.omg.CORBA.portable.InputStream in,
                                                             org.omg.CORBA.portable.ResponseHandler $rh)
    {
        org.omg.CORBA.portable.OutputStream out = null;
        java.lang.Integer __method = (java.lang.Integer)methods.get ($method);
        // Unknown operation names are rejected with BAD_OPERATION before any argument is read.
        if (__method == null)
        {
            throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        switch (__method.intValue ())
        {

            case method_test:
            {
                // test takes no arguments and returns nothing, so only an empty reply is created.
                test ();
                out = $rh.createReply();
                break;
            }

            case method_addSubdomain:
            {
                try
                {
                    // Arguments are read strictly in the client's write order: three wide strings,
                    // the byte sequence, then a CORBA long, which maps to a Java int.
                    String ipAddres = in.read_wstring();
                    String userLabel = in.read_wstring();
                    String password = in.read_wstring();
                    // versionInternal is a SerializableCorba value, which SerializableCorbaHelper
                    // reads as a byte sequence.
                    byte[] versionInternal = SerializableCorbaHelper.read(in);
                    int port = in.read_long();
                    addSubdomain(ipAddres, userLabel, password, versionInternal, port);
                    // The reply is created only after addSubdomain returns, so a failure never
                    // leaves a half-written normal reply.
                    out = $rh.createReply();
                }
                catch (OperationFailedException ex)
                {
                    // Switches to an exception reply and marshals the OperationFailedException, so
                    // the client receives it as a user exception rather than a system error.
                    out = $rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(out, ex);
                }
                break;
            }

            case method_removeSubdomain:
            {
                try
                {
                    // removeSubdomain, stopLicenseLeasing and reloadSubdomain each take only the
                    // subdomain id.
                    int id = in.read_long();
                    removeSubdomain(id);
                    out = $rh.createReply();
                }
                catch (OperationFailedException ex)
                {
                    out = $rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(out, ex);
                }
                break;
            }

            case method_updateSubdomain:
            {
                try
                {
                    // The update reads the id first, then the same fields as addSubdomain without
                    // the address.
                    int id = in.read_long();
                    String userLabel = in.read_wstring();
                    String password = in.read_wstring();
                    byte[] versionInternal = SerializableCorbaHelper.read(in);
                    int port = in.read_long();
                    updateSubdomain(id, userLabel, password, versionInternal, port);
                    out = $rh.createReply();
                }
                catch (OperationFailedException ex)
                {
                    out = $rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(out, ex);
                }
                break;
            }

            case method_leaseLicenseNodes:
            {
                try
                {
                    // id and nodesNo are both CORBA longs, so the stream cannot tell them apart;
                    // if they arrived in swapped order, nodes would be leased against the wrong
                    // id.
                    int id = in.read_long();
                    int nodesNo = in.read_long();
                    leaseLicenseNodes(id, nodesNo);
                    out = $rh.createReply();
                }
                catch (OperationFailedException ex)
                {
                    out = $rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(out, ex);
                }
                break;
            }

            case method_stopLicenseLeasing:
            {
                try
                {
                    int id = in.read_long();
                    stopLicenseLeasing(id);
                    out = $rh.createReply();
                }
                catch (OperationFailedException ex)
                {
                    out = $rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(out, ex);
                }
                break;
            }

            case method_reloadSubdomain:
            {
                try
                {
                    int id = in.read_long();
                    reloadSubdomain(id);
                    out = $rh.createReply();
                }
                catch (OperationFailedException ex)
                {
                    out = $rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(out, ex);
                }
                break;
            }

            case method_getSubdomains:
            {
                try
                {
                    // The result is written only after createReply. If getSubdomains throws,
                    // nothing has been written yet, and the exception reply is used instead.
                    SubdomainInfoCorba[] result = null;
                    result = getSubdomains();
                    out = $rh.createReply();
                    SubdomainInfoCorbaListHelper.write(out,result);
                }
                catch (OperationFailedException ex)
                {
                    out = $rh.createExceptionReply();
                    OperationFailedExceptionHelper.write(out, ex);
                }
                break;
            }

            case method_getDomainsStatus:
            {
                // This query and the two that follow declare no user exceptions, so they have no
                // try block, and anything they throw escapes _invoke.
                int result = 0;
                result = getDomainsStatus();
                out = $rh.createReply();
                out.write_long(result);
                break;
            }

            case method_getDomainsStatusReason:
            {
                String result = null;
                result = getDomainsStatusReason();
                out = $rh.createReply();
                out.write_wstring(result);
                break;
            }

            case method_getDomainsStatusChange:
            {
                boolean result = false;
                result = getDomainsStatusChange();
                out = $rh.createReply();
                out.write_boolean(result);
                break;
            }

            case method_receiveDomainsEvents:
            {
                try
                {
                    // The registration id is the only argument. Each of the two callback receiver
                    // exceptions is marshalled with its own helper, so the client can tell an
                    // aged-out receiver from an unregistered one.
                    String registrationId = in.read_wstring();
                    DomainsEvent[] result = null;
                    result = receiveDomainsEvents(registrationId);
                    out = $rh.createReply();
                    DomainsEventListHelper.write(out, result);
                }
                catch (CbReceiverAgedOutCorbaException ex)
                {
                    out = $rh.createExceptionReply();
                    CbReceiverAgedOutCorbaExceptionHelper.write(out, ex);
                }
                catch (CbReceiverUnregisteredCorbaException ex)
                {
                    out = $rh.createExceptionReply();
                    CbReceiverUnregisteredCorbaExceptionHelper.write(out, ex);
                }
                break;
            }

            case method_stopDomainsEvents:
            {
                // stopDomainsEvents declares no user exception and returns nothing, so the reply
                // is empty.
                String registrationId = in.read_wstring();
                stopDomainsEvents(registrationId);
                out = $rh.createReply();
                break;
            }

            default:
            {
                // A table entry that had no matching case would also end here with BAD_OPERATION.
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
            }
        }
        return out;
    }
    /**
     * Repository ids this servant supports, reported through _all_interfaces.
     */
    private static String[] ids =
        {
            "IDL:com/renvaza/ihivision/model/corba/domain/RemoteDomains:1.0"
        };

    public String[] _all_interfaces ( POA poa, byte[] objectId)
    {
        // Returns a copy, so callers cannot alter the shared static array.
        return ids.clone();
    }


    /**
     * Gets a reference for this servant through Servant._this_object and narrows it to
     * RemoteDomains.
     */
    public RemoteDomains _this()
    {
        return RemoteDomainsHelper.narrow(super._this_object());
    }
    /**
     * Same as _this(), but obtains the reference through the given ORB.
     */
    public RemoteDomains _this(org.omg.CORBA.ORB orb)
    {
        return RemoteDomainsHelper.narrow(super._this_object(orb));
    }
}
