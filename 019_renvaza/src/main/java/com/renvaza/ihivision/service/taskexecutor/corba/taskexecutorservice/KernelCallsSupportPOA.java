package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.scheduler.IDHelper;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionListHelper;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorbaHelper;

import java.util.Hashtable;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Proxy Servant Class (or Skeleton) class for an interface.<br>
 * Fully qualified interface name is {@code com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.KernelCallsSupport}.
 * <p>
 * <em>This is generated code. Do not change the content,
 * since your changes may get overridden.</em>
 */
public abstract class KernelCallsSupportPOA extends Servant implements InvokeHandler, KernelCallsSupportOperations {

	/** All of the repository ids associated with this servant's class */
	private static String[] ids = new String[] { 
			"IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/KernelCallsSupport:1.0",
			"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0" };

	/** Map which associates operation names to integer ids. */
	private static Hashtable<String, Integer> _methods = new Hashtable<String, Integer>();

	static {
		// Each operation's id is its position in this list. Here "test" is 0 and "saveIhpFile" is
		// 11. The case labels in _invoke use these same numbers, so any reordering or insertion
		// here must be matched there.
		int i = 0;
		_methods.put( "test", 
				new Integer(i++) );
		_methods.put( "performSnmpSet", 
				new Integer(i++) );
		_methods.put( "getDeviceIPAddress", 
				new Integer(i++) );
		_methods.put( "getDeviceAccess", 
				new Integer(i++) );
		_methods.put( "getTranslationList", 
				new Integer(i++) );
		_methods.put( "getTaskNameForSchedule", 
				new Integer(i++) );
		_methods.put( "getTaskDefinition", 
				new Integer(i++) );
		_methods.put( "reloadIpMacAddrList", 
				new Integer(i++) );
		_methods.put( "getExistentIpMacAddrList", 
				new Integer(i++) );
		_methods.put( "getUserIpMacAddrList", 
				new Integer(i++) );
		_methods.put( "retrieveDeviceConfig", 
				new Integer(i++) );
		_methods.put( "saveIhpFile", 
				new Integer(i++) );
	}

	/**
	 * <p>
	 * This method is used internally by the ORB on each incoming request to
	 * determine which method was called ...
	 * </p>
	 */
	public OutputStream _invoke(String opName, InputStream _input, ResponseHandler handler) {
		// Using a hash table to determine the operation and a 'case' statement to invoke it
		OutputStream _out = null;
		// The operation name sent by the client is the key. An unknown name yields null.
		Integer __method = (Integer)_methods.get( opName );
		if ( __method == null ) {
			// An unknown operation is rejected before anything is read from the request stream.
			throw new org.omg.CORBA.BAD_OPERATION( 0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE );
		}
		
		// Each case reads the arguments in declared order, calls the implementation, and only then
		// creates the reply. If the call fails, no normal reply has been started.
		switch ( __method.intValue() ) {
			// There are no arguments and no declared exception, so there is no try block and the
			// reply body is empty.
			case 0: { //Begin test 
				test();
				_out = handler.createReply();
			}
			break; //End test
			case 1: { //Begin performSnmpSet
				try {
					// The device id is read as a raw 64-bit long. It must come before the
					// definition list because the stream is read strictly in order.
					long _deviceId = _input.read_longlong();
					final com.renvaza.ihivision.model.corba.task.SnmpSetDefinition[] _snmpSetDefinitionList = SnmpSetDefinitionListHelper.read( _input );
					com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult[] __result = null;
					__result = performSnmpSet(_deviceId, _snmpSetDefinitionList);
					// The reply is created only after performSnmpSet returns, so a thrown
					// OperationFailedException leads to the exception reply below instead.
					_out = handler.createReply();
					SnmpSetResultListHelper.write( _out, __result );
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					// Only OperationFailedException becomes an exception reply. Any other
					// exception escapes _invoke to the ORB.
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End performSnmpSet
			case 2: { //Begin getDeviceIPAddress
				try {
					// The ID type is decoded by IDHelper into a Java long.
					long _deviceId = IDHelper.read( _input );
					java.lang.String __result = null;
					__result = getDeviceIPAddress(_deviceId);
					_out = handler.createReply();
					_out.write_wstring( __result );
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End getDeviceIPAddress
			case 3: { //Begin getDeviceAccess
				try {
					long _deviceId = IDHelper.read( _input );
					java.lang.String[] __result = null;
					__result = getDeviceAccess(_deviceId);
					_out = handler.createReply();
					StringListHelper.write( _out, __result );
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End getDeviceAccess
			case 4: { //Begin getTranslationList
				try {
					final java.lang.String[] _keyList = StringListHelper.read( _input );
					// The language follows the key list on the wire, so the two reads must stay in
					// this order.
					com.renvaza.ihivision.model.corba.scheduler.ReportLocale _language = ReportLocaleHelper.read( _input );
					java.lang.String[] __result = null;
					__result = getTranslationList(_keyList, _language);
					_out = handler.createReply();
					StringListHelper.write( _out, __result );
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End getTranslationList
			case 5: { //Begin getTaskNameForSchedule
				try {
					long _scheduleId = IDHelper.read( _input );
					java.lang.String __result = null;
					__result = getTaskNameForSchedule(_scheduleId);
					_out = handler.createReply();
					_out.write_wstring( __result );
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End getTaskNameForSchedule
			case 6: { //Begin getTaskDefinition
				try {
					java.lang.String _taskName = _input.read_wstring();
					com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba __result = null;
					__result = getTaskDefinition(_taskName);
					_out = handler.createReply();
					TaskDefinitionCorbaHelper.write( _out, __result );
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End getTaskDefinition
			// Cases 7 to 9 declare no exception and have no try block. Anything thrown propagates
			// out of _invoke.
			case 7: { //Begin reloadIpMacAddrList
				reloadIpMacAddrList();
				_out = handler.createReply();
			}
			break; //End reloadIpMacAddrList
			case 8: { //Begin getExistentIpMacAddrList
				com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorba[] __result = null;
				__result = getExistentIpMacAddrList();
				_out = handler.createReply();
				IpMacPairCorbaListHelper.write( _out, __result );
			}
			break; //End getExistentIpMacAddrList
			case 9: { //Begin getUserIpMacAddrList
				com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorba[] __result = null;
				__result = getUserIpMacAddrList();
				_out = handler.createReply();
				IpMacPairCorbaListHelper.write( _out, __result );
			}
			break; //End getUserIpMacAddrList
			case 10: { //Begin retrieveDeviceConfig
				try {
					long _deviceId = IDHelper.read( _input );
					byte[][] __result = (byte[][])null;
					__result = retrieveDeviceConfig(_deviceId);
					_out = handler.createReply();
					ArrayOfByteArrayHelper.write( _out, __result );
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End retrieveDeviceConfig
			case 11: { //Begin saveIhpFile
				try {
					java.lang.String _filePath = _input.read_wstring();
					// saveIhpFile returns nothing, so a successful reply carries no body.
					saveIhpFile(_filePath);
					_out = handler.createReply();
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End saveIhpFile
			default: {
				// This is reachable only if the map above holds an id with no matching case.
				throw new org.omg.CORBA.BAD_OPERATION( 0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE );
			}
		}

		// The ORB sends this stream back, holding either a normal reply or an exception reply.
		return _out;
	}

	/** All of the repository ids associated with this servant's class */
	@Override
	public String[] _all_interfaces(POA poa, byte[] objectId) {
		// A copy is returned so callers cannot alter the shared static array.
		return (String[])ids.clone();
	}

	/**
	 * @return Returns the CORBA {@code KernelCallsSupport} object associated with this servant, <em>now</em>.
	 * <p>
	 * <em>Note:</em> Only call this method when the POA is in state {@code ACTIVATED}.
	 * In other states calling this method has undefined results (maybe an exception).
	 */
	public KernelCallsSupport _this() {
		// This converts this servant's object reference to the typed interface through the
		// helper's checked narrow.
		return KernelCallsSupportHelper.narrow( super._this_object() );
	}

	/**
	 * @param orb The orb to use.
	 * @return Returns the CORBA {@code KernelCallsSupport} object associated with this servant, <em>now</em>.
	 * <p>
	 * <em>Note:</em> Only call this method when the POA is in state {@code ACTIVATED}.
	 * In other states calling this method has undefined results (maybe an exception).
	 */
	public KernelCallsSupport _this( ORB orb ) {
		return KernelCallsSupportHelper.narrow( super._this_object(orb) );
	}
}
