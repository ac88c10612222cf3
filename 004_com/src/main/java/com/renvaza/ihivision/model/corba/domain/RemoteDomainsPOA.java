/*
 * Server-side skeleton for RemoteDomains. A servant subclass supplies the RemoteDomainsOperations
 * methods, and incoming requests reach _invoke with the operation name and a request stream.
 * _invoke maps the name to a case number through a static table, reads the arguments in their wire
 * order and calls the matching operation on this. It then writes a normal reply with any result,
 * or an exception reply for a declared exception. _this narrows the servant's own reference to
 * RemoteDomains, and _all_interfaces reports the one repository id it supports.
 */
package com.renvaza.ihivision.model.corba.domain;

public abstract class RemoteDomainsPOA extends org.omg.PortableServer.Servant implements com.renvaza.ihivision.model.corba.domain.RemoteDomainsOperations, org.omg.CORBA.portable.InvokeHandler {
    /**
     * Gets the servant's object reference from the servant base class and narrows it with
     * RemoteDomainsHelper, so the caller receives a RemoteDomains-typed reference.
     */
    public com.renvaza.ihivision.model.corba.domain.RemoteDomains _this () {
        return com.renvaza.ihivision.model.corba.domain.RemoteDomainsHelper.narrow (super._this_object ());
    }

    /**
     * Same as above, but the reference is obtained with the given ORB.
     */
    public com.renvaza.ihivision.model.corba.domain.RemoteDomains _this (org.omg.CORBA.ORB orb) {
        return com.renvaza.ihivision.model.corba.domain.RemoteDomainsHelper.narrow (super._this_object (orb));
    }

    /**
     * Maps each operation name, as sent in the request, to its case number in _invoke. A new
     * operation needs both an entry here and a matching case, or requests for it fail with
     * BAD_OPERATION.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable ();
    static {
        _methods.put ("test", new java.lang.Integer (0));
        _methods.put ("addSubdomain", new java.lang.Integer (1));
        _methods.put ("removeSubdomain", new java.lang.Integer (2));
        _methods.put ("updateSubdomain", new java.lang.Integer (3));
        _methods.put ("leaseLicenseNodes", new java.lang.Integer (4));
        _methods.put("stopLicenseLeasing", new java.lang.Integer(5));
        _methods.put("reloadSubdomain", new java.lang.Integer(6));
        _methods.put ("getSubdomains", new java.lang.Integer (7));
        _methods.put ("getDomainsStatus", new java.lang.Integer (8));
        _methods.put ("getDomainsStatusReason", new java.lang.Integer (9));
        _methods.put("getDomainsStatusChange", new java.lang.Integer(10));
        _methods.put("receiveDomainsEvents", new java.lang.Integer(11));
        _methods.put("stopDomainsEvents", new java.lang.Integer(12));
    }

    private static String[] __ids = {
            "IDL:com/renvaza/ihivision/model/corba/domain/RemoteDomains:1.0"
    };

    public org.omg.CORBA.portable.OutputStream _invoke (String $method,
            org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        // An unknown name gives null here and is rejected with BAD_OPERATION, marked
        // COMPLETED_MAYBE, before any argument is read.
        java.lang.Integer __method = (java.lang.Integer) _methods.get ($method);
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

            switch (__method.intValue ())
                {
                    // test takes no arguments and returns nothing, so the reply has no body.
                    case 0: {
                        this.test ();
                        out = $rh.createReply ();
                        break;
                    }
                    case 1: {
                        // Arguments are read in exactly the order the client wrote them: three
                        // wide strings, the length-prefixed byte sequence, then the mask as a
                        // long. Any other order would misread the stream.
                        try {
                            java.lang.String _id = in.read_wstring ();
                            java.lang.String _name = in.read_wstring ();
                            java.lang.String _location = in.read_wstring ();
                            byte[] _serialisedIhivInfo = com.renvaza.ihivision.model.corba.domain.SerializableCorbaHelper.read (in);
                            int _licensedNodeMask = in.read_long ();
                            this.addSubdomain (_id, _name, _location, _serialisedIhivInfo, _licensedNodeMask);
                            out = $rh.createReply ();
                        }
                        catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                            out = $rh.createExceptionReply ();
                            com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, ex);
                        }
                        break;
                    }
                    case 2: {
                        try {
                            int _subdomainId = in.read_long ();
                            this.removeSubdomain (_subdomainId);
                            out = $rh.createReply ();
                        }
                        catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                            out = $rh.createExceptionReply ();
                            com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, ex);
                        }
                        break;
                    }
                    case 3: {
                        try {
                            // Unlike addSubdomain, this names the subdomain by a long id rather
                            // than a wide string, then reads the same name, location, bytes and
                            // mask fields.
                            int _subdomainId = in.read_long ();
                            java.lang.String _name = in.read_wstring ();
                            java.lang.String _location = in.read_wstring ();
                            byte[] _serialisedIhivInfo = com.renvaza.ihivision.model.corba.domain.SerializableCorbaHelper.read (in);
                            int _licensedNodeMask = in.read_long ();
                            this.updateSubdomain (_subdomainId, _name, _location, _serialisedIhivInfo, _licensedNodeMask);
                            out = $rh.createReply ();
                        }
                        catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                            out = $rh.createExceptionReply ();
                            com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, ex);
                        }
                        break;
                    }
                    case 4: {
                        try {
                            // Read as two longs, in order: id, then additionalNumOfNodes.
                            int id = in.read_long ();
                            int additionalNumOfNodes = in.read_long ();
                            this.leaseLicenseNodes (id, additionalNumOfNodes);
                            out = $rh.createReply ();
                        }
                        catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                            out = $rh.createExceptionReply ();
                            com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, ex);
                        }
                        break;
                    }
                    // Cases 5 and 6 each read a single long id and use the same reply and
                    // exception-reply pattern as the cases above.
                    case 5: {
                        try {
                            int id = in.read_long();
                            this.stopLicenseLeasing(id);
                            out = $rh.createReply ();
                        }
                        catch(com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                            out = $rh.createExceptionReply();
                            com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, ex);
                        }
                        break;
                    }
                    case 6: {
                        try {
                            int id = in.read_long();
                            this.reloadSubdomain(id);
                            out = $rh.createReply ();
                        }
                        catch(com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                            out = $rh.createExceptionReply();
                            com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, ex);
                        }
                        break;
                    }
                    case 7: {
                        try {
                            com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba[] __result = null;
                            __result = this.getSubdomains ();
                            // The reply is created only after getSubdomains returns, so if it
                            // throws, no normal reply has been started and the exception reply is
                            // created instead.
                            out = $rh.createReply ();
                            com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorbaListHelper.write (out, __result);
                        }
                        catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                            out = $rh.createExceptionReply ();
                            com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, ex);
                        }
                        break;
                    }
                    // Cases 8 to 10 read no arguments and catch no exceptions; their results go
                    // into the reply as a long, a wide string and a boolean respectively.
                    case 8: {
                        int __result = (int) 0;
                        __result = this.getDomainsStatus ();
                        out = $rh.createReply ();
                        out.write_long (__result);
                        break;
                    }
                    case 9: {
                        java.lang.String __result = null;
                        __result = this.getDomainsStatusReason ();
                        out = $rh.createReply ();
                        out.write_wstring (__result);
                        break;
                    }
                    case 10: {
                        boolean __result = false;
                        __result = this.getDomainsStatusChange ();
                        out = $rh.createReply ();
                        out.write_boolean (__result);
                        break;
                    }
                    case 11: {
                        try {
                            // The receiver id is passed to receiveDomainsEvents, and the returned
                            // array is written as a count followed by each event through
                            // DomainsEventListHelper.
                            java.lang.String receiverId = in.read_wstring ();
                            com.renvaza.ihivision.model.corba.domain.DomainsEvent[] __result = null;
                            __result = this.receiveDomainsEvents (receiverId);
                            out = $rh.createReply ();
                            com.renvaza.ihivision.model.corba.domain.DomainsEventListHelper.write (out, __result);
                        }
                        catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException ex) {
                            out = $rh.createExceptionReply ();
                            com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write (out, ex);
                        }
                        catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException ex) {
                            out = $rh.createExceptionReply ();
                            com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write (out, ex);
                        }
                        break;
                    }
                    case 12: {
                        // No exception is caught here, so the reply is empty once
                        // stopDomainsEvents returns.
                        java.lang.String receiverId = in.read_wstring ();
                        this.stopDomainsEvents (receiverId);
                        out = $rh.createReply ();
                        break;
                    }
                    // Reached only if the table holds a number that has no case here.
                    default:
                        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
                }

        // Every case assigns out, either a normal reply or an exception reply, whenever no
        // exception escapes.
        return out;
    } // _invoke

    /**
     * Returns a copy, so callers cannot change the shared static id list; the POA and object id
     * arguments are not used.
     */
    public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId) {
        return (String[]) __ids.clone ();
    }

} // class RemoteDomainsPOA
