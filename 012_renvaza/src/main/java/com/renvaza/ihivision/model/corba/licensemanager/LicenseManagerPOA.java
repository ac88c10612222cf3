/*
 * Base servant for the license manager: _invoke maps an incoming operation name to an index, reads
 * the arguments from the request stream with the matching helpers, calls the abstract operation a
 * subclass provides, and writes the result into a reply. The name table and the switch must stay
 * in step, and argument and result encodings must match those used by the client side.
 */
package com.renvaza.ihivision.model.corba.licensemanager;

import java.util.HashMap;
import java.util.Map;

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
 * <code>LicenseManagerPOA</code>
 * basic implementation of license manager interface to adapt corba to
 * java objects
 * 
 */
public abstract class LicenseManagerPOA extends Servant implements LicenseManagerOperations, InvokeHandler {
	/**
	 * Narrows the object reference of this servant to the license manager interface.
	 */
	public LicenseManager _this()
	{
		return LicenseManagerHelper.narrow(super._this_object());
	}

	/**
	 * Same narrowing, but against the given ORB.
	 */
	public LicenseManager _this( ORB orb )
	{
		return LicenseManagerHelper.narrow(super._this_object(orb));
	}

	/**
	 * Eleven operation names mapped to the switch indices 0 to 10; an index here without a case,
	 * or a case without an entry, leaves that operation unreachable.
	 */
	private static Map<String, Integer> _methods = new HashMap<String, Integer>();
 	static {
		_methods.put( "addLicense", 0 );
		_methods.put( "removeLicense", 1 );
		_methods.put( "getLicenses", 2 );
		_methods.put( "mergeLicenses", 3 );
		_methods.put( "getHardwareKey", 4 );
		_methods.put( "getFingerprint", 5 );
		_methods.put( "getValidNodes", 6 );
		_methods.put( "validateLicense", 7 );
		_methods.put( "test", 8 );
		_methods.put( "update", 9 );
		_methods.put( "getStatusData", 10 );
 	}

	@Override
	public OutputStream _invoke( String method, InputStream _is, ResponseHandler rh )
	{
		OutputStream _out = null;
		Integer tmpMethodIndex = _methods.get( method );

		// Unknown operation names raise BAD_OPERATION with minor code 0 and COMPLETED_MAYBE.
		if( tmpMethodIndex == null ) {
			throw new BAD_OPERATION( 0, CompletionStatus.COMPLETED_MAYBE );
		}

		switch( tmpMethodIndex.intValue() ) {
 			case 0:
 			{
				// The argument is read before the call, and the reply is created only after the
				// call returns, so an exception from the implementation leaves no reply started.
				String hexLicense = _is.read_wstring();
boolean _arg_ret = false;
				_arg_ret = this.addLicense( hexLicense );
_out = rh.createReply();
				_out.write_boolean(_arg_ret);
				break;
 			}

 			case 1:
 			{
				String hexLicense = _is.read_wstring();
boolean _arg_ret = false;
				_arg_ret = this.removeLicense( hexLicense );
_out = rh.createReply();
				_out.write_boolean(_arg_ret);
				break;
 			}

 			case 2:
 			{
LicenseData[] _arg_ret = null;
				_arg_ret = this.getLicenses(  );
_out = rh.createReply();
				// The array goes out through the list helper, which LicenseDataListHelper.read
				// mirrors for incoming lists.
				LicenseDataListHelper.write(_out,_arg_ret);
				break;
 			}

 			case 3:
 			{
				LicenseData[] mergeList = LicenseDataListHelper.read(_is);
boolean _arg_ret = false;
				_arg_ret = this.mergeLicenses( mergeList );
_out = rh.createReply();
				_out.write_boolean(_arg_ret);
				break;
 			}

 			case 4:
 			{
String _arg_ret = null;
				_arg_ret = this.getHardwareKey(  );
_out = rh.createReply();
				_out.write_wstring(_arg_ret);
				break;
 			}

 			case 5:
 			{
String _arg_ret = null;
				_arg_ret = this.getFingerprint(  );
_out = rh.createReply();
				_out.write_wstring(_arg_ret);
				break;
 			}

 			case 6:
 			{
				LicenseData[] licensePool = LicenseDataListHelper.read(_is);
int _arg_ret = 0;
				_arg_ret = this.getValidNodes( licensePool );
_out = rh.createReply();
				// The int count is sent as a 32-bit CORBA long.
				_out.write_long(_arg_ret);
				break;
 			}

 			case 7:
 			{
				// A single struct is read and the validated struct is written back with the same
				// helper.
				LicenseData licData = LicenseDataHelper.read(_is);
LicenseData _arg_ret = null;
				_arg_ret = this.validateLicense( licData );
_out = rh.createReply();
				LicenseDataHelper.write(_out,_arg_ret);
				break;
 			}

  		case 8:
 			{
				// Void operations still answer with an empty reply.
				this.test();
_out = rh.createReply();
				break;
 			}

  		case 9:
 			{
				this.update();
_out = rh.createReply();
				break;
 			}

  		case 10:
 			{
LicenseManagerStatusData _arg_ret = null;
				_arg_ret = this.getStatusData(  );
_out = rh.createReply();
				LicenseManagerStatusDataHelper.write(_out,_arg_ret);
				break;
 			}

 			// Each index stored in _methods has a case above, so this is hit only if the map gains
 			// an entry without a case.
 			default:
 				throw new BAD_OPERATION( 0, CompletionStatus.COMPLETED_MAYBE );
		}

		return _out;
	}

	/**
	 * Repository ids this servant supports, most derived interface first.
	 */
	private static String[] __ids = {
		"IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManager:1.0",
		"IDL:com/renvaza/ihivision/model/corba/licensemanager/LicenseManagerAbstractCorba:1.0"
	};

	@Override
	public String[] _all_interfaces( POA poa, byte[] oid )
	{
		// A clone is returned so callers cannot change the shared static array.
		return (String[])__ids.clone();
	}
}
