/*
 * Server-side skeleton base for SyslogService. A subclass supplies forwardMessage, test and
 * addIhvServiceClient. The ORB calls _invoke with an operation name and an argument stream, and
 * _invoke turns the name into a case number through a static table. Each case unmarshals the
 * arguments, calls the subclass method and returns an empty reply stream. _this gets the servant's
 * object reference and narrows it to SyslogService.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogServicePackage.DestinationsHelper;

/**
 * Interface definition: SyslogService.
 * 
 */
public abstract class SyslogServicePOA
    extends org.omg.PortableServer.Servant
    implements SyslogServiceOperations, org.omg.CORBA.portable.InvokeHandler {

    public SyslogService _this() {
        return SyslogServiceHelper.narrow(super._this_object());
    }

    public SyslogService _this(org.omg.CORBA.ORB orb) {
        return SyslogServiceHelper.narrow(super._this_object(orb));
    }

    /**
     * Maps each operation name the skeleton accepts to its switch case. A name must appear both
     * here and in _invoke, or the call fails with BAD_OPERATION.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable();
    static {
        _methods.put("forwardMessage", new java.lang.Integer(0));
        _methods.put("test", new java.lang.Integer(1));
        _methods.put("addIhvServiceClient", new java.lang.Integer(2));
    }

    @Override
	public org.omg.CORBA.portable.OutputStream _invoke(final java.lang.String $method,
            final org.omg.CORBA.portable.InputStream in,
            final org.omg.CORBA.portable.ResponseHandler $rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        final java.lang.Integer __method = (java.lang.Integer) _methods.get($method);
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

        switch (__method.intValue()) {

            // Operation forwardMessage
            case 0: {
            	// Arguments are read in their declared order, the message first and then the
            	// destination sequence; reading them in another order would misparse the stream.
            	final SyslogMessageCorba data = SyslogMessageCorbaHelper.read(in);
            	final DestinationCorba dest[] = DestinationsHelper.read(in);
                this.forwardMessage(data, dest);
                out = $rh.createReply();
                break;
            }

            // Operation test
            case 1: {
                this.test();
                out = $rh.createReply();
                break;
            }

            // Operation addIhvServiceClient
            case 2: {
                final com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient serviceClient = com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper.read(in);
                this.addIhvServiceClient(serviceClient);
                out = $rh.createReply();
                break;
            }

            default:
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        return out;
    }

    // Type strings for this class and its superclases
    private static final java.lang.String[] __ids =
    { "IDL:com/renvaza/ihivision/service/syslog/corba/syslogservice/SyslogService:1.0",
            "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0" };

    @Override
	public java.lang.String[] _all_interfaces(final org.omg.PortableServer.POA poa, final byte[] objectId) {
        // Returns a copy of the array, so callers cannot change the shared repository ID list. The
        // list names this interface and its IhvServiceCorba parent.
        return __ids.clone();
    }

}
