/*
 * Server-side base for a LicenseManager servant. The ORB hands each incoming request to _invoke,
 * which looks up the operation name in a static table, unmarshals the arguments from the request
 * stream, calls the matching abstract method and marshals the result into a reply. Subclasses
 * supply the ten operations, and the numbers in the table must match the cases of the switch.
 * _all_interfaces and _this expose the repository IDs and a narrowed object reference for the
 * servant.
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

public abstract class LicenseManagerPOA extends Servant implements
		LicenseManagerOperations, InvokeHandler {

	/**
	 * Maps each operation name to its switch case; entries 7 to 9 are the operations inherited
	 * from the abstract parent interface. The static block fills it once, and it is only read
	 * afterwards.
	 */
	private static Hashtable _methods = new Hashtable();
	static {
		_methods.put("addLicense", new Integer(0));
		_methods.put("removeLicense", new Integer(1));
		_methods.put("getLicenses", new Integer(2));
		_methods.put("mergeLicenses", new Integer(3));
		_methods.put("getHardwareKey", new Integer(4));
		_methods.put("getValidNodes", new Integer(5));
		_methods.put("validateLicense", new Integer(6));
		_methods.put("test", new Integer(7));
		_methods.put("update", new Integer(8));
		_methods.put("getStatusData", new Integer(9));
	}

	public OutputStream _invoke(String $method, InputStream in,
			ResponseHandler $rh) {
		OutputStream out = null;
		Integer __method = (Integer) _methods.get($method);
		// An operation name that is not in the table is rejected before any argument is read.
		if (__method == null)
			throw new BAD_OPERATION(0,
					CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue()) {
		case 0: {
			// Arguments are read from the request before the call, and the reply is created only
			// after the call returns, so an exception from the implementation escapes before any
			// reply is built.
			String hexLicense = in.read_wstring();
			boolean $result = false;
			$result = this.addLicense(hexLicense);
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}
		case 1: {
			String hexLicense = in.read_wstring();
			boolean $result = false;
			$result = this.removeLicense(hexLicense);
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}
		case 2: {

			LicenseData[] $result = null;
			$result = this.getLicenses();
			out = $rh.createReply();
			LicenseDataListHelper.write(out, $result);
			break;
		}
		case 3: {
			LicenseData[] mergeList = LicenseDataListHelper.read(in);
			boolean $result = false;
			$result = this.mergeLicenses(mergeList);
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}
		case 4: {

			String $result = null;
			$result = this.getHardwareKey();
			out = $rh.createReply();
			out.write_wstring($result);
			break;
		}
		case 5: {
			LicenseData[] licensePool = LicenseDataListHelper.read(in);
			int $result = 0;
			$result = this.getValidNodes(licensePool);
			out = $rh.createReply();
			// The int count goes out as an IDL long, which is 32 bits wide, so no value is lost.
			out.write_long($result);
			break;
		}
		case 6: {
			LicenseData licData = LicenseDataHelper.read(in);
			LicenseData $result = null;
			$result = this.validateLicense(licData);
			out = $rh.createReply();
			LicenseDataHelper.write(out, $result);
			break;
		}
		case 7: {
			// These calls take no arguments and return no result, so the reply carries only the
			// completion.
			this.test();
			out = $rh.createReply();
			break;
		}
		case 8: {
			this.update();
			out = $rh.createReply();
			break;
		}
		case 9: {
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
			"IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManager:1.0",
			"IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManagerAbstractCorba:1.0" };

	public String[] _all_interfaces(POA poa, byte[] objectId) {
		return (String[]) __ids.clone();
	}

	public LicenseManager _this() {
		return LicenseManagerHelper.narrow(super._this_object());
	}

	public LicenseManager _this(ORB orb) {
		return LicenseManagerHelper.narrow(super._this_object(orb));
	}
}
