/*
 * Server-side base for this interface's servants. _invoke maps the incoming operation name through
 * a static table to a switch case, calls test, update or getStatusData on the subclass, and writes
 * any result into the reply. Unknown names raise BAD_OPERATION.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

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

public abstract class SchneiderLicenseBrickCorbaPOA extends Servant implements
		SchneiderLicenseBrickCorbaOperations,
		InvokeHandler {

	/**
	 * Holds only the three inherited operations, numbered from 0 here, whereas LicenseManagerPOA
	 * numbers the same operations 7 to 9. The switch below depends on these numbers.
	 */
	private static Hashtable _methods = new Hashtable();
	static {
		_methods.put("test", new Integer(0));
		_methods.put("update", new Integer(1));
		_methods.put("getStatusData", new Integer(2));
	}

	public OutputStream _invoke(String $method, InputStream in,
			ResponseHandler $rh) {
		OutputStream out = null;
		Integer __method = (Integer) _methods.get($method);
		if (__method == null)
			throw new BAD_OPERATION(0,
					CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue()) {
		case 0: {
			this.test();
			out = $rh.createReply();
			break;
		}
		case 1: {
			this.update();
			out = $rh.createReply();
			break;
		}
		case 2: {
			LicenseManagerStatusData $result = null;
			$result = this.getStatusData();
			out = $rh.createReply();
			LicenseManagerStatusDataHelper.write(out, $result);
			break;
		}

		default:
			throw new BAD_OPERATION(0,
					CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	private static String[] __ids = {
			"IDL:com/renvaza/ihivision/model/corba/licensemanager/SchneiderLicenseBrickCorba:1.0",
			"IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManagerAbstractCorba:1.0" };

	public String[] _all_interfaces(POA poa, byte[] objectId) {
		// Returns a copy so callers cannot change the shared id list. The second id declares
		// support for the abstract parent interface.
		return (String[]) __ids.clone();
	}

	public SchneiderLicenseBrickCorba _this() {
		return SchneiderLicenseBrickCorbaHelper.narrow(super._this_object());
	}

	public SchneiderLicenseBrickCorba _this(ORB orb) {
		return SchneiderLicenseBrickCorbaHelper.narrow(super._this_object(orb));
	}
}
