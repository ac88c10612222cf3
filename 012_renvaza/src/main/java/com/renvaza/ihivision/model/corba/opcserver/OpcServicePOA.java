/*
 * Server-side CORBA dispatch for the OPC service: a subclass implements OpcServiceOperations, and
 * the ORB passes each request to _invoke by operation name. The name is looked up in _methods, the
 * arguments are read from the request stream in declared order, the matching method runs, and its
 * result is written into a reply from the ResponseHandler. Most operations take node paths and
 * return an OpcNode array. getCurrentTime returns a 64-bit value and unregisterCallback returns
 * nothing. The switch indexes must match the table entries, or the request fails with
 * BAD_OPERATION.
 */
package com.renvaza.ihivision.model.corba.opcserver;

abstract public class OpcServicePOA extends org.omg.PortableServer.Servant
	implements OpcServiceOperations, org.omg.CORBA.portable.InvokeHandler
{

	// Constructor
	public OpcServicePOA()
	{
	
	}

	// operation name to dispatch index
	private static java.util.Map<String, Integer> _methods = new java.util.HashMap<String, Integer>();
	static
	{
		// Each index is a case label in _invoke, and each key must equal the operation name that
		// clients send.
		_methods.put("registerCallback", 0);
		_methods.put("unregisterCallback", 1);
		_methods.put("getChildren", 2);
		_methods.put("resolveNodes", 3);
		_methods.put("subscribe", 4);
		_methods.put("changeSubscription", 5);
		_methods.put("unsubscribe", 6);
		_methods.put("requestValues", 7);
		_methods.put("setValues", 8);
		_methods.put("getCurrentTime", 9);
	}

	// Interface response operation dispatcher
	public org.omg.CORBA.portable.OutputStream _invoke(String $method,
			org.omg.CORBA.portable.InputStream in,
			org.omg.CORBA.portable.ResponseHandler $rh)
	{
		org.omg.CORBA.portable.OutputStream out = null;
		java.lang.Integer __method = (java.lang.Integer)_methods.get($method);
		// A name missing from the table is rejected here, before any argument is read from the
		// stream.
		if (__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0,
					org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue())
		{
			/* registerCallback */
			case 0: // opcserver/OpcService/registerCallback
			{
				// The listener object reference is read through OpcServiceListenerHelper, and the
				// reply carries a single OpcNode rather than an array.
				OpcServiceListener listener = OpcServiceListenerHelper.read(in);
				OpcNode $result = null;
				$result = this.registerCallback(listener);
				out = $rh.createReply();
				OpcNodeHelper.write(out, $result);
				break;
			}

				/* unregisterCallback */
			case 1: // opcserver/OpcService/unregisterCallback
			{
				OpcServiceListener listener = OpcServiceListenerHelper.read(in);
				this.unregisterCallback(listener);
				out = $rh.createReply();
				break;
			}

				/* getChildren */
			case 2: // opcserver/OpcService/getChildren
			{
				// Reads one path as a wide string. The children come back as an OpcNode sequence.
				String path = in.read_wstring();
				OpcNode[] $result = null;
				$result = this.getChildren(path);
				out = $rh.createReply();
				OpcNodeListHelper.write(out, $result);
				break;
			}

				/* resolveNodes */
			case 3: // opcserver/OpcService/resolveNodes
			{
				String[] paths = StringListHelper.read(in);
				OpcNode[] $result = null;
				$result = this.resolveNodes(paths);
				out = $rh.createReply();
				OpcNodeListHelper.write(out, $result);
				break;
			}

				/* subscribe */
			case 4: // opcserver/OpcService/subscribe
			{
				String[] paths = StringListHelper.read(in);
				// The interval is read with read_longlong, a 64-bit CORBA long long that matches
				// Java long, after the path sequence.
				long interval = in.read_longlong();
				OpcNode[] $result = null;
				$result = this.subscribe(paths, interval);
				out = $rh.createReply();
				OpcNodeListHelper.write(out, $result);
				break;
			}

				/* changeSubscription */
			case 5: // opcserver/OpcService/changeSubscription
			{
				String[] paths = StringListHelper.read(in);
				long interval = in.read_longlong();
				OpcNode[] $result = null;
				$result = this.changeSubscription(paths, interval);
				out = $rh.createReply();
				OpcNodeListHelper.write(out, $result);
				break;
			}

				/* unsubscribe */
			case 6: // opcserver/OpcService/unsubscribe
			{
				String[] paths = StringListHelper.read(in);
				OpcNode[] $result = null;
				$result = this.unsubscribe(paths);
				out = $rh.createReply();
				OpcNodeListHelper.write(out, $result);
				break;
			}

				/* requestValues */
			case 7: // opcserver/OpcService/requestValues
			{
				String[] paths = StringListHelper.read(in);
				// The request id is a 32-bit CORBA long read after the paths, so it maps to a Java
				// int.
				int requestId = in.read_long();
				OpcNode[] $result = null;
				$result = this.requestValues(paths, requestId);
				out = $rh.createReply();
				OpcNodeListHelper.write(out, $result);
				break;
			}

				/* setValues */
			case 8: // opcserver/OpcService/setValues
			{
				String[] paths = StringListHelper.read(in);
				// The order is paths, values, then request id. Values are read as a separate
				// sequence, and nothing here pairs them with the paths or compares their lengths.
				OpcValue[] values = OpcValueListHelper.read(in);
				int requestId = in.read_long();
				OpcNode[] $result = null;
				$result = this.setValues(paths, values, requestId);
				out = $rh.createReply();
				OpcNodeListHelper.write(out, $result);
				break;
			}

				/* getCurrentTime */
			case 9: // opcserver/OpcService/getCurrentTime
			{
				long $result = 0;
				$result = this.getCurrentTime();
				out = $rh.createReply();
				// write_longlong keeps all 64 bits of the returned time.
				out.write_longlong($result);
				break;
			}

			// This case is reached only when the table holds an index that has no case in this
			// switch.
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0,
						org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	// Type-specific CORBA::Object operations
	private static String[] __ids =
	{ "IDL:opcserver/OpcService:1.0" };

	public String[] _all_interfaces(org.omg.PortableServer.POA poa,
			byte[] objectId)
	{
		// Returns a copy so callers cannot alter the shared static id array.
		return (String[]) __ids.clone();
	}

	public OpcService _this()
	{
		// Narrows this servant's object reference to the typed OpcService interface through
		// OpcServiceHelper.
		return OpcServiceHelper.narrow(super._this_object());
	}

	public OpcService _this(org.omg.CORBA.ORB orb)
	{
		// Does the same as the no-argument form, but obtains the reference through the given ORB.
		return OpcServiceHelper.narrow(super._this_object(orb));
	}

}
