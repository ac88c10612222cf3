package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecutionHelper;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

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
 * Fully qualified interface name is {@code com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService}.
 * <p>
 * <em>This is generated code. Do not change the content,
 * since your changes may get overridden.</em>
 */
public abstract class TaskExecutorServicePOA extends Servant implements InvokeHandler, TaskExecutorServiceOperations {

	/** All of the repository ids associated with this servant's class */
	private static String[] ids = new String[] { 
			"IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/TaskExecutorService:1.0",
			"IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0" };

	/** Map which associates operation names to integer ids. */
	private static Hashtable<String, Integer> _methods = new Hashtable<String, Integer>();

	static {
		// Ids must match the case labels in _invoke. The last two, "test" and
		// "addIhvServiceClient", are not declared in TaskExecutorServiceOperations and are served
		// here as well.
		int i = 0;
		_methods.put( "setProjectIdentifier", 
				new Integer(i++) );
		_methods.put( "scheduledTaskTriggerFired", 
				new Integer(i++) );
		_methods.put( "deleteResultFiles", 
				new Integer(i++) );
		_methods.put( "getResultFileContent", 
				new Integer(i++) );
		_methods.put( "getResultsFolderPath", 
				new Integer(i++) );
		_methods.put( "test", 
				new Integer(i++) );
		_methods.put( "addIhvServiceClient", 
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
		Integer __method = (Integer)_methods.get( opName );
		if ( __method == null ) {
			// An unknown operation name is rejected before any argument is read.
			throw new org.omg.CORBA.BAD_OPERATION( 0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE );
		}
		
		switch ( __method.intValue() ) {
			case 0: { //Begin setProjectIdentifier
				try {
					// The identifier arrives as a wide string.
					java.lang.String _identifier = _input.read_wstring();
					setProjectIdentifier(_identifier);
					_out = handler.createReply();
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End setProjectIdentifier
			case 1: { //Begin scheduledTaskTriggerFired
				// There is no try block because nothing is declared thrown. Any exception from the
				// call escapes to the ORB.
				com.renvaza.ihivision.model.corba.scheduler.TriggerExecution _scheduledExecution = TriggerExecutionHelper.read( _input );
				scheduledTaskTriggerFired(_scheduledExecution);
				_out = handler.createReply();
			}
			break; //End scheduledTaskTriggerFired
			case 2: { //Begin deleteResultFiles
				try {
					final java.lang.String[] _resultFileNames = StringListHelper.read( _input );
					boolean[] __result = null;
					__result = deleteResultFiles(_resultFileNames);
					_out = handler.createReply();
					// This produces a list of booleans, marshalled through BoolListHelper.
					BoolListHelper.write( _out, __result );
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End deleteResultFiles
			case 3: { //Begin getResultFileContent
				try {
					final java.lang.String _resultFileName = _input.read_wstring();
					byte[] __result = null;
					__result = getResultFileContent(_resultFileName);
					_out = handler.createReply();
					// The file content is returned as a byte sequence through ByteArrayHelper.
					ByteArrayHelper.write( _out, __result );
				}
				catch ( com.renvaza.ihivision.model.corba.project.OperationFailedException ex ) {
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write( _out, ex );
				}
			}
			break; //End getResultFileContent
			case 4: { //Begin getResultsFolderPath
				java.lang.String __result = null;
				__result = getResultsFolderPath();
				_out = handler.createReply();
				// The result is written as a wide string with no exception path.
				_out.write_wstring( __result );
			}
			break; //End getResultsFolderPath
			case 5: { //Begin test 
				test();
				_out = handler.createReply();
			}
			break; //End test
			case 6: { //Begin addIhvServiceClient
				// The client reference is read and narrowed by its helper before being passed on.
				// The reply has no body.
				com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient _serviceClient = IhvServiceCorbaClientHelper.read( _input );
				addIhvServiceClient(_serviceClient);
				_out = handler.createReply();
			}
			break; //End addIhvServiceClient
			default: {
				// This is reachable only if the map holds an id without a matching case.
				throw new org.omg.CORBA.BAD_OPERATION( 0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE );
			}
		}

		return _out;
	}

	/** All of the repository ids associated with this servant's class */
	@Override
	public String[] _all_interfaces(POA poa, byte[] objectId) {
		// A copy is returned so the shared static array cannot be modified by callers.
		return (String[])ids.clone();
	}

	/**
	 * @return Returns the CORBA {@code TaskExecutorService} object associated with this servant, <em>now</em>.
	 * <p>
	 * <em>Note:</em> Only call this method when the POA is in state {@code ACTIVATED}.
	 * In other states calling this method has undefined results (maybe an exception).
	 */
	public TaskExecutorService _this() {
		// This narrows this servant's reference to TaskExecutorService through the checked narrow.
		return TaskExecutorServiceHelper.narrow( super._this_object() );
	}

	/**
	 * @param orb The orb to use.
	 * @return Returns the CORBA {@code TaskExecutorService} object associated with this servant, <em>now</em>.
	 * <p>
	 * <em>Note:</em> Only call this method when the POA is in state {@code ACTIVATED}.
	 * In other states calling this method has undefined results (maybe an exception).
	 */
	public TaskExecutorService _this( ORB orb ) {
		return TaskExecutorServiceHelper.narrow( super._this_object(orb) );
	}
}
