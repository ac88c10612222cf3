/*
 * Receives incoming CORBA requests for TaskExecutorService and routes each one to the matching
 * abstract operation, which a subclass implements. _invoke maps the operation name through the
 * static m_opsHash table to a case. It then reads the arguments in declared order, calls the
 * operation, and writes the result into a reply from the ResponseHandler. setProjectIdentifier,
 * deleteResultFiles and getResultFileContent turn OperationFailedException into an exception
 * reply; the other operations do not catch it. Unknown names raise BAD_OPERATION.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class TaskExecutorServicePOA
	extends Servant
	implements TaskExecutorServiceOperations, InvokeHandler
{
	// maps operation names to their dispatch index in _invoke
	private static Hashtable m_opsHash = new Hashtable();
	/**
	 * These indices apply only to this class. For example, test is 5 here, but 0 in
	 * KernelCallsSupportPOA.
	 */
	static
	{
		m_opsHash.put ( "setProjectIdentifier", new Integer(0));
		m_opsHash.put ( "scheduledTaskTriggerFired", new Integer(1));
		m_opsHash.put ( "deleteResultFiles", new Integer(2));
		m_opsHash.put ( "getResultFileContent", new Integer(3));
		m_opsHash.put ( "getResultsFolderPath", new Integer(4));
		m_opsHash.put ( "test", new Integer(5));
		m_opsHash.put ( "addIhvServiceClient", new Integer(6));
	}
	/**
	 * These are the repository IDs reported as supported: TaskExecutorService first, then its base
	 * IhvServiceCorba. _all_interfaces returns a copy.
	 */
	private String[] ids = {"IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/TaskExecutorService:1.0", "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"};
	/**
	 * Narrows this servant's object reference to the typed interface through
	 * TaskExecutorServiceHelper.
	 */
	public TaskExecutorService _this()
	{
		return TaskExecutorServiceHelper.narrow(_this_object());
	}
	public TaskExecutorService _this(org.omg.CORBA.ORB orb)
	{
		return TaskExecutorServiceHelper.narrow(_this_object(orb));
	}
	public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler)
	{
		OutputStream _out = null;
		// An operation name that is not in the table causes BAD_OPERATION before any argument is
		// read.
		Integer opsIndex = (Integer)m_opsHash.get ( method );
		if ( null == opsIndex )
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		switch ( opsIndex.intValue() )
		{
			case 0:
			{
				try
				{
					java.lang.String projectIdentifier = _input.read_wstring();
					this.setProjectIdentifier(projectIdentifier);
					_out = handler.createReply();
				}
				catch(com.renvaza.ihivision.model.corba.project.OperationFailedException e)
				{
					_out = handler.createExceptionReply();
					com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(_out, e);
				}
				break;
			}
			case 1:
			{
				// This case has no try block, so any exception from scheduledTaskTriggerFired
				// propagates out of _invoke instead of becoming an exception reply.
				com.renvaza.ihivision.model.corba.scheduler.TriggerExecution triggerExecution = com.renvaza.ihivision.model.corba.scheduler.TriggerExecutionHelper.read(_input);
				this.scheduledTaskTriggerFired(triggerExecution);
				_out = handler.createReply();
				break;
			}
			case 2:
			{
				try
				{
					java.lang.String[] fileNames = StringListHelper.read(_input);
					org.omg.CORBA.BooleanHolder deletionOk = null;
					// The returned booleans go back as a list through BoolListHelper.
					boolean _result[] = this.deleteResultFiles(fileNames);
					_out = handler.createReply();
					BoolListHelper.write(_out,_result);
				}
				catch(com.renvaza.ihivision.model.corba.project.OperationFailedException e)
				{
					_out = handler.createExceptionReply();
					com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(_out, e);
				}
				break;
			}
			case 3:
			{
				try
				{
					java.lang.String fileName = _input.read_wstring();
					Object fileContent = null;
					// The file content goes back as bytes through ByteArrayHelper.
					byte _result[] = this.getResultFileContent(fileName);
					_out = handler.createReply();
					ByteArrayHelper.write(_out,_result);
				}
				catch(com.renvaza.ihivision.model.corba.project.OperationFailedException e)
				{
					_out = handler.createExceptionReply();
					com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(_out, e);
				}
				break;
			}
			case 4:
			{
				org.omg.CORBA.StringHolder resultsFolderPath=null;
				// Takes no arguments. The path is written back as a wide string.
				java.lang.String _result = this.getResultsFolderPath();
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 5:
			{
				this.test();
				_out = handler.createReply();
				break;
			}
			case 6:
			{
				// Reads an object reference through IhvServiceCorbaClientHelper and passes it to
				// addIhvServiceClient. The reply has no body.
				com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient ihvServiceControlClient = IhvServiceCorbaClientHelper.read(_input);
				this.addIhvServiceClient(ihvServiceControlClient);
				_out = handler.createReply();
				break;
			}
			default:
				// Only reached if the table holds an index that has no case here.
				throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		return _out;
	}
	public String[] _all_interfaces(POA poa, byte[] objectId)
	{
		// Each caller gets its own copy of ids, so changes the caller makes do not affect the
		// servant.
		return (String[])ids.clone();
	}
}
