/*
 * Server-side skeleton for DashboardDataSourceCorba. The ORB calls _invoke with an operation name
 * and an argument stream. The name is mapped to a case number through a static table, the
 * arguments are read in the order the client wrote them, and the matching abstract operation is
 * called on the subclass. A normal or exception reply is then written. Subclasses such as
 * DashboardDataSourceCorbaImpl supply the four operations.
 */
package hmi.dashboard.corba.idlsource;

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

/**
 *Server side class : DashboardDataSourceCorba
 */
public abstract class DashboardDataSourceCorbaPOA extends Servant implements DashboardDataSourceCorbaOperations, InvokeHandler {

	/**
	 * Maps operation names to switch cases. The keys must match the names clients send exactly.
	 * The table is filled once when the class loads.
	 */
	private static Hashtable methods = new Hashtable();
	static {
		methods.put("subscribe", new java.lang.Integer(0));
		methods.put("unsubscribe", new java.lang.Integer(1));
		methods.put("receiveDataSetCBData", new java.lang.Integer(2));
		methods.put("unregisterDataSetCBData", new java.lang.Integer(3));
	}

	@Override
	public OutputStream _invoke(String $method, InputStream in, ResponseHandler rh) {
		OutputStream out = null;
		java.lang.Integer __method = (java.lang.Integer)methods.get($method);
		// An unknown operation name is rejected with BAD_OPERATION marked COMPLETED_MAYBE.
		if (__method == null) {
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}

		switch (__method.intValue()) {
			case 0: {
				// Arguments are read as a wide string id, then the serialized request bytes, then
				// the boolean. This order must match the order in which the calling side writes
				// them.
				String id = in.read_wstring();
				byte[] request = SerializableCorbaHelper.read(in);
				boolean updateOnChange = in.read_boolean();
				subscribe(id, request, updateOnChange);
				out = rh.createReply();
				break;
			}
			case 1: {
				String id = in.read_wstring();
				unsubscribe(id);
				out = rh.createReply();
				break;
			}
			case 2: {
				// Only this operation declares user exceptions. Each one is caught and written
				// into an exception reply through its helper, so the client receives the declared
				// exception instead of a system error.
				try {
					String receiverId = in.read_wstring();
					byte[][] __result = null;
					__result = receiveDataSetCBData(receiverId);
					out = rh.createReply();
					// The reply is created first, and the byte array batch is then written into
					// it.
					SerializableCorbaArrayHelper.write(out, __result);
					break;
				}
				catch(CbReceiverAgedOutCorbaException ex) {
					out = rh.createExceptionReply();
					CbReceiverAgedOutCorbaExceptionHelper.write(out, ex);
					break;
				}
				catch(CbReceiverUnregisteredCorbaException ex) {
					out = rh.createExceptionReply();
					CbReceiverUnregisteredCorbaExceptionHelper.write(out, ex);
					break;
				}
			}
			case 3: {
				String receiverId = in.read_wstring();
				unregisterDataSetCBData(receiverId);
				out = rh.createReply();
				break;
			}
			// Values in the table are only 0 to 3, so this branch is reached only if the table
			// gains an entry without a matching case.
			default: {
				throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
     }
    }
    return out;
  }

	private static String[] repositoryIds = {
		"IDL:hmi/dashboard/corba/idlsource/DashboardDataSourceCorba:1.0"
	};

	@Override
	public String[] _all_interfaces(POA poa, byte[] objectId) {
		// The static array is cloned, so callers cannot change the ids that this class reports.
		return (String[])repositoryIds.clone();
	}

	// Type-specific CORBA::Object operations
	public DashboardDataSourceCorba _this() {
		// The reference the servant obtains for itself is narrowed through the helper to the typed
		// interface.
		return DashboardDataSourceCorbaHelper.narrow(super._this_object());
	}

	public DashboardDataSourceCorba _this(ORB orb) {
		return DashboardDataSourceCorbaHelper.narrow(super._this_object(orb));
	}
}
