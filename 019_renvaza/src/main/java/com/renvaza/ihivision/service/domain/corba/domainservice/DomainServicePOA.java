/*
 * Server-side base that unpacks incoming DomainService requests and calls the operations a
 * subclass implements. _invoke looks the operation name up in methodNumbers, reads the arguments
 * from the request stream, calls the matching method and writes any result into the reply the
 * handler creates. test and addIhvServiceClient come from the inherited IhvServiceCorbaOperations
 * interface.
 */
package com.renvaza.ihivision.service.domain.corba.domainservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.Servant;

/**
 * Interface to add and remove the kernel hosts of subdomains.
 */
public abstract class DomainServicePOA
	extends Servant
	implements DomainServiceOperations, InvokeHandler
{

	/**
	 * The numbers are the case labels in _invoke, so a new operation needs an entry here and a
	 * matching case there.
	 */
	private static Map<String, Integer> methodNumbers = new HashMap<String, Integer>();
	static {
		methodNumbers.put("addKernelHost", 0);
		methodNumbers.put("removeKernelHost", 1);
		methodNumbers.put("test", 2);
		methodNumbers.put("addIhvServiceClient", 3);
	}

	// Type strings for this class and its superclases
	private static final String[] _type_ids = {
	    "IDL:com/renvaza/ihivision/service/domain/corba/domainservice/DomainService:1.0",
	    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
	};

	/**
	 * Returns a copy of the ids, own interface first and then the inherited IhvServiceCorba one.
	 */
	@Override
	public java.lang.String[] _all_interfaces( org.omg.PortableServer.POA poa, byte[] obj_id)
	{
		return (String[])_type_ids.clone ();
	}

	@Override
	public org.omg.CORBA.portable.OutputStream _invoke( String method, InputStream in, ResponseHandler handler)
	{
		Integer methodNumberTmp = methodNumbers.get(method);
		// Names missing from the map are rejected with BAD_OPERATION before any argument is read.
		if(methodNumberTmp == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		int methodNumber = methodNumberTmp;

		OutputStream out = null;
		switch (methodNumber)
		{
		case 0:
		{
			// addKernelHost
			String kernelHost = in.read_wstring();
			// Arguments are read in the order the caller wrote them: host, version bytes,
			// corbaPort, socksPort.
			byte[] versionInternal = com.renvaza.ihivision.service.domain.corba.domainservice.SerializableCorbaHelper.read (in);
			int corbaPort = in.read_long();
			int socksPort = in.read_long();

			RemoteKernelServer $result = addKernelHost(kernelHost, versionInternal, corbaPort, socksPort);
			// The reply is created only after the operation returns, so an exception from the
			// operation propagates before any reply exists.
			out = handler.createReply();
			RemoteKernelServerHelper.write (out, $result);
			break;
		}

		case 1:
		{
			// removeKernelHost
			String kernelHost = in.read_wstring();
			byte[] versionInternal = com.renvaza.ihivision.service.domain.corba.domainservice.SerializableCorbaHelper.read (in);

			removeKernelHost(kernelHost, versionInternal);
			out = handler.createReply();
			break;
		}

		case 2:
		{
			// test
			test();
			out = handler.createReply();
			break;
		}

		case 3:
		{
			// addIhvServiceClient
			IhvServiceCorbaClient serviceClient = IhvServiceCorbaClientHelper.read (in);

			addIhvServiceClient(serviceClient);
			out = handler.createReply();
			break;
		}

		default:
			// Unreachable with the current map, whose four numbers all have cases; it guards an
			// entry added without a case.
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	/**
	 * Gives the reference for the object this servant serves, narrowed to DomainService through
	 * DomainServiceHelper.
	 */
	public DomainService _this()
	{
		return DomainServiceHelper.narrow(super._this_object());
	}

	public DomainService _this(ORB orb)
	{
		return DomainServiceHelper.narrow(super._this_object(orb));
	}
}
