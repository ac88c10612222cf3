/*
 * Receives incoming CORBA requests for the RemoteDomains interface and hands each one to the
 * abstract operations that a subclass implements. The ORB calls _invoke with the operation name,
 * an input stream holding the marshalled arguments, and a handler for building the reply. The name
 * is looked up in the static methods table, the arguments are read in declaration order, and the
 * operation runs. Its result, or a declared user exception, is then written into the reply stream.
 * _all_interfaces and the two _this methods give the ORB and callers the interface identity and a
 * typed object reference for this servant.
 */
package com.renvaza.ihivision.model.corba.domain;

public abstract class RemoteDomainsPOA extends org.omg.PortableServer.Servant
        implements RemoteDomainsOperations, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Maps each operation name, as it arrives on the wire, to the case number used by the switch
     * in _invoke. The table is filled once during class initialization and only read afterwards,
     * so a new operation needs both an entry here and a matching case below.
     */
    private static java.util.Map<String, Integer> methods = new java.util.HashMap<String, Integer>();
    static {
        methods.put("test", new Integer(0));
        methods.put("addSubdomain", new Integer(1));
        methods.put("removeSubdomain", new Integer(2));
        methods.put("updateSubdomain", new Integer(3));
        methods.put("leaseLicenseNodes", new Integer(4));
        methods.put("stopLicenseLeasing", new Integer(5));
        methods.put("reloadSubdomain", new Integer(6));
        methods.put("getSubdomains", new Integer(7));
        methods.put("getDomainsStatus", new Integer(8));
        methods.put("getDomainsStatusReason", new Integer(9));
        methods.put("getDomainsStatusChange", new Integer(10));
        methods.put("receiveDomainsEvents", new Integer(11));
        methods.put("stopDomainsEvents", new Integer(12));
    }

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler responseHandler) {
        org.omg.CORBA.portable.OutputStream out = null;
        // Lookup is by exact, case-sensitive name. A name with no entry, such as a misspelt
        // operation, yields null and is rejected with BAD_OPERATION before any argument is read.
        Integer method_id = (Integer) methods.get(method);
        if (method_id == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        switch (method_id.intValue()) {

        case 0: { // test
            this.test();
            out = responseHandler.createReply();
            break;
        }

        case 1: { // addSubdomain
            try {
                // Arguments must be read in exactly the order and types the caller wrote them:
                // three wide strings, a byte sequence via SerializableCorbaHelper, then a 32-bit
                // long. Swapping two reads would shift every later value.
                String ipAddres = in.read_wstring();
                String userLabel = in.read_wstring();
                String password = in.read_wstring();
                byte[] versionInternal = SerializableCorbaHelper.read(in);
                int port = in.read_long();
                
                this.addSubdomain(ipAddres, userLabel, password, versionInternal, port);
                // The normal reply is created only after the operation returns. If the operation
                // throws OperationFailedException, control jumps to the catch block and an
                // exception reply carrying that exception is built instead, so the client receives
                // it as the declared user exception.
                out = responseHandler.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            }
            break;
        }

        case 2: { // removeSubdomain
            try {
                // Reads the single argument; a CORBA long is 32 bits, so it maps to a Java int.
                int id = in.read_long();

                this.removeSubdomain(id);
                out = responseHandler.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            }
            break;
        }

        case 3: { // updateSubdomain
            try {

                // Unlike addSubdomain, this reads an int id first and no address string, followed
                // by the same label, password, byte data and port sequence.
                int id = in.read_long();
                String userLabel = in.read_wstring();
                String password = in.read_wstring();
                byte[] versionInternal = SerializableCorbaHelper.read(in);
                int port = in.read_long();

                this.updateSubdomain(id, userLabel, password, versionInternal, port);
                out = responseHandler.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            }
            break;
        }

        case 4: { // leaseLicenseNodes
            try {

                int id = in.read_long();
                // Two ints are read in order: the id, then the node count. Neither value is
                // range-checked here, so zero or negative counts reach leaseLicenseNodes exactly
                // as sent.
                int nodesNo = in.read_long();

                this.leaseLicenseNodes(id, nodesNo);
                out = responseHandler.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            }
            break;
        }

        case 5: { // stopLicenseLeasing
            try {

                int id = in.read_long();

                this.stopLicenseLeasing(id);
                out = responseHandler.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            }
            break;
        }

        case 6: { // reloadSubdomain
            try {

                int id = in.read_long();

                this.reloadSubdomain(id);
                out = responseHandler.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            }
            break;
        }

        case 7: { // getSubdomains
            try {
                // No arguments are read. The reply must be created before
                // SubdomainInfoCorbaListHelper writes the returned array into it.
                SubdomainInfoCorba[] $result = null;
                $result = this.getSubdomains();
                out = responseHandler.createReply();
                SubdomainInfoCorbaListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            }
            break;
        }

        case 8: { // getDomainsStatus
            // Cases 0, 8, 9, 10 and 12 catch nothing, so a reply is built only on a normal return.
            // Each getter writes exactly one value; for example, a request named getDomainsStatus
            // maps to 8, reads nothing, and writes one 32-bit long.
            int $result = (int)0;
            $result = this.getDomainsStatus();
            out = responseHandler.createReply();
            out.write_long($result);
            break;
        }

        case 9: { // getDomainsStatusReason
            String $result = null;
            $result = this.getDomainsStatusReason();
            out = responseHandler.createReply();
            out.write_wstring($result);
            break;
        }

        case 10: { // getDomainsStatusChange
            boolean $result = false;
            $result = this.getDomainsStatusChange();
            out = responseHandler.createReply();
            out.write_boolean($result);
            break;
        }

        case 11: { // receiveDomainsEvents
            try {
                // The registration id is passed to receiveDomainsEvents. Each of the two callback
                // exceptions gets its own exception reply, so the client can tell the aged-out
                // case from the unregistered one.
                String registrationId = in.read_wstring();

                DomainsEvent[] $result = null;
                $result = this.receiveDomainsEvents(registrationId);
                out = responseHandler.createReply();
                DomainsEventListHelper.write(out, $result);
            } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write(out,
                        (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException) ex);
            } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write(out,
                        (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException) ex);
            }
            break;
        }

        case 12: { // stopDomainsEvents
            String registrationId = in.read_wstring();

            this.stopDomainsEvents(registrationId);
            out = responseHandler.createReply();
            break;
        }

        default:
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        // For every case that completes, out is non-null here and holds either a normal reply or
        // an exception reply.
        return out;
    } // _invoke

    // Type-specific CORBA::Object operations
    private static String[] ids = { "IDL:com/renvaza/ihivision/model/corba/domain/RemoteDomains:1.0" };

    @Override
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        // Returns a clone so that a caller who modifies the array cannot alter the shared static
        // ids used by every servant of this class.
        return (String[]) ids.clone();
    }

    public RemoteDomains _this() {
        // Narrows the untyped reference from _this_object() to the typed RemoteDomains interface
        // via RemoteDomainsHelper.
        return RemoteDomainsHelper.narrow(super._this_object());
    }

    public RemoteDomains _this(org.omg.CORBA.ORB orb) {
        // Passing an ORB lets _this_object associate the servant with that ORB first, which is
        // needed when no ORB has been set on it yet.
        return RemoteDomainsHelper.narrow(super._this_object(orb));
    }

} // class RemoteDomainsPOA
