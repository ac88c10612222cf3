/*
 * Dispatches incoming CORBA requests for the SubdomainIntf interface to the abstract operations a
 * subclass supplies. _invoke maps the operation name to a case number through the static methods
 * table, reads the argument from the input stream, and runs the operation. It then writes either
 * the result or a declared user exception into the reply the ORB sends back. Four of the five
 * operations take one array of byte arrays, and the two that return a result use the same form, so
 * encBytesArrayHelper does all data marshalling; the exception is test, which carries no data.
 */
package com.renvaza.ihivision.model.corba.domain;

public abstract class SubdomainIntfPOA extends org.omg.PortableServer.Servant
        implements SubdomainIntfOperations, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Names must match the operation strings that clients send. leaseLicenseNodes here is resolved
     * only within this table, so it is independent of the operation with the same name on
     * RemoteDomains.
     */
    private static java.util.Map<String, Integer> methods = new java.util.HashMap<String, Integer>();
    static {
        methods.put("test", new Integer(0));
        methods.put("openConnection", new Integer(1));
        methods.put("closeConnection", new Integer(2));
        methods.put("getSubdomainStatus", new Integer(3));
        methods.put("leaseLicenseNodes", new Integer(4));
    }

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler responseHandler) {
        org.omg.CORBA.portable.OutputStream out = null;
        // An unknown name returns null and is answered with BAD_OPERATION marked COMPLETED_MAYBE,
        // before the input stream is touched.
        Integer method_id = (Integer) methods.get(method);
        if (method_id == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        switch (method_id.intValue()) {

        case 0: { // test
            // Unlike RemoteDomains.test, this test can fail with either of two declared
            // exceptions. Each one is turned into its own exception reply so the client can
            // rethrow the matching type.
            try {
                this.test();
                out = responseHandler.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            } catch (com.renvaza.ihivision.model.corba.domain.OperationInterruptedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.domain.OperationInterruptedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.domain.OperationInterruptedException) ex);
            }
            break;
        }

        case 1: { // openConnection
            try {
                // The whole argument is read before the operation is called, so any failure while
                // reading happens before openConnection runs.
                byte[][] encrRequest = encBytesArrayHelper.read(in);

                byte[][] $result = null;
                $result = this.openConnection(encrRequest);
                // The reply header must be created before the returned byte arrays are written
                // into it. If openConnection throws, nothing has been written to a normal reply
                // yet.
                out = responseHandler.createReply();
                encBytesArrayHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            } catch (com.renvaza.ihivision.model.corba.domain.OperationInterruptedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.domain.OperationInterruptedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.domain.OperationInterruptedException) ex);
            }
            break;
        }

        case 2: { // closeConnection
            try {
                byte[][] encrRequest = encBytesArrayHelper.read(in);

                // No result is written, so the reply carries only the normal-completion status.
                this.closeConnection(encrRequest);
                out = responseHandler.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            } catch (com.renvaza.ihivision.model.corba.domain.OperationInterruptedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.domain.OperationInterruptedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.domain.OperationInterruptedException) ex);
            }
            break;
        }

        case 3: { // getSubdomainStatus
            try {
                byte[][] encrRequest = encBytesArrayHelper.read(in);

                byte[][] $result = null;
                // This has the same shape as openConnection: one byte-array sequence goes in and
                // one comes out.
                $result = this.getSubdomainStatus(encrRequest);
                out = responseHandler.createReply();
                encBytesArrayHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            } catch (com.renvaza.ihivision.model.corba.domain.OperationInterruptedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.domain.OperationInterruptedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.domain.OperationInterruptedException) ex);
            }
            break;
        }

        case 4: { // leaseLicenseNodes
            try {
                // This takes one byte-array sequence, rather than the id and count ints that
                // RemoteDomains reads for its operation of the same name.
                byte[][] encrRequest = encBytesArrayHelper.read(in);

                this.leaseLicenseNodes(encrRequest);
                out = responseHandler.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.project.OperationFailedException) ex);
            } catch (com.renvaza.ihivision.model.corba.domain.OperationInterruptedException ex) {
                out = responseHandler.createExceptionReply();
                com.renvaza.ihivision.model.corba.domain.OperationInterruptedExceptionHelper.write(out,
                        (com.renvaza.ihivision.model.corba.domain.OperationInterruptedException) ex);
            }
            break;
        }

        default:
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        return out;
    } // _invoke

    // Type-specific CORBA::Object operations
    private static String[] ids = { "IDL:com/renvaza/ihivision/model/corba/domain/SubdomainIntf:1.0" };

    @Override
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        // A clone keeps callers from altering the shared ids array.
        return (String[]) ids.clone();
    }

    public SubdomainIntf _this() {
        // Narrows the untyped reference to SubdomainIntf; the ORB overload below first ties the
        // servant to the given ORB.
        return SubdomainIntfHelper.narrow(super._this_object());
    }

    public SubdomainIntf _this(org.omg.CORBA.ORB orb) {
        return SubdomainIntfHelper.narrow(super._this_object(orb));
    }

} // class SubdomainIntfPOA
