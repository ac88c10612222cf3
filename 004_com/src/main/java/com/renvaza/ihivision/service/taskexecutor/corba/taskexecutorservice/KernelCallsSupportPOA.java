/*
 * Receives incoming CORBA requests for the KernelCallsSupport interface and routes each one to the
 * matching abstract operation, which a subclass implements. _invoke looks up the operation name in
 * the static m_opsHash table to get a case index. It then reads the arguments from the request
 * stream in their declared order, calls the operation, and writes the result into a reply obtained
 * from the ResponseHandler. An OperationFailedException thrown by eight of the twelve operations
 * becomes an exception reply. A name missing from the table raises BAD_OPERATION.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinition;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class KernelCallsSupportPOA
	extends Servant
	implements KernelCallsSupportOperations, InvokeHandler
{
	// maps operation names to their dispatch index in _invoke
	private static Hashtable m_opsHash = new Hashtable();
	/**
	 * The table is filled once at class load and shared by every servant instance. Each index must
	 * equal a case label in _invoke, so adding an operation needs both a put here and a matching
	 * case.
	 */
	static
	{
		m_opsHash.put ( "test", new Integer(0));
		m_opsHash.put ( "performSnmpSet", new Integer(1));
		m_opsHash.put ( "getDeviceIPAddress", new Integer(2));
		m_opsHash.put ( "getDeviceAccess", new Integer(3));
		m_opsHash.put ( "getTranslationList", new Integer(4));
		m_opsHash.put ( "getTaskNameForSchedule", new Integer(5));
		m_opsHash.put ( "getTaskDefinition", new Integer(6));
		m_opsHash.put ( "reloadIpMacAddrList", new Integer(7));
		m_opsHash.put ( "getExistentIpMacAddrList", new Integer(8));
		m_opsHash.put ( "getUserIpMacAddrList", new Integer(9));
		m_opsHash.put ( "retrieveDeviceConfig", new Integer(10));
		m_opsHash.put ( "saveIhpFile", new Integer(11));
	}
	/**
	 * These are the repository IDs this servant reports as supported: its own interface first,
	 * then IhvServiceCorbaClient. _all_interfaces hands out copies of this array.
	 */
	private String[] ids = {"IDL:com/renvaza/ihivision/service/taskexecutor/corba/taskexecutorservice/KernelCallsSupport:1.0", "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};
	/**
	 * Returns a typed reference to this servant by narrowing the object reference from
	 * _this_object. The narrow checks the ID and wraps the result in a stub.
	 */
	public KernelCallsSupport _this()
	{
		return KernelCallsSupportHelper.narrow(_this_object());
	}
	public KernelCallsSupport _this(org.omg.CORBA.ORB orb)
	{
		return KernelCallsSupportHelper.narrow(_this_object(orb));
	}
	/**
	 * In every case the reply is created only after the operation returns. A thrown
	 * OperationFailedException therefore produces an exception reply instead of a half-written
	 * normal reply.
	 */
	public OutputStream _invoke(String method, InputStream _input, ResponseHandler handler)
	{
		OutputStream _out = null;
		Integer opsIndex = (Integer)m_opsHash.get ( method );
		// An operation name missing from the table is rejected before any argument is read.
		// COMPLETED_MAYBE tells the caller the outcome is uncertain.
		if ( null == opsIndex )
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		switch ( opsIndex.intValue() )
		{
			// test takes no arguments and has no try block, so any exception it throws propagates
			// out of _invoke.
			case 0:
			{
				test();
				_out = handler.createReply();
				break;
			}
			case 1:
			{
				try
				{
					// Arguments must be read in the same order the caller wrote them: the schedule
					// ID as a long long first, then the length-prefixed SNMP set list.
					long scheduleID = _input.read_longlong();
					SnmpSetDefinition[] snmpList = com.renvaza.ihivision.model.corba.task.SnmpSetDefinitionListHelper.read(_input);
					org.omg.CORBA.BooleanHolder everyAttemptOk=null;
					SnmpSetResult[] _result = this.performSnmpSet(scheduleID,snmpList);
					_out = handler.createReply();
					// Writes one SnmpSetResult per entry, each as a long, after the array length.
					SnmpSetResultListHelper.write(_out,_result);
				}
				catch(com.renvaza.ihivision.model.corba.project.OperationFailedException e)
				{
					_out = handler.createExceptionReply();
					com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(_out, e);
				}
				break;
			}
			case 2:
			{
				try
				{
					// IDHelper yields the node ID as a Java long.
					long nodeID = com.renvaza.ihivision.model.corba.scheduler.IDHelper.read(_input);
					org.omg.CORBA.StringHolder ipAddress=null;
					java.lang.String _result = this.getDeviceIPAddress(nodeID);
					_out = handler.createReply();
					// The address string goes back as a wide string.
					_out.write_wstring(_result);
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
					long nodeID = com.renvaza.ihivision.model.corba.scheduler.IDHelper.read(_input);
					Object deviceAccess=null;
					java.lang.String _result[] = this.getDeviceAccess(nodeID);
					_out = handler.createReply();
					StringListHelper.write(_out,_result);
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
				try
				{
					// The key list comes before the locale on the wire, so the two reads cannot be
					// swapped.
					java.lang.String[] keyList = StringListHelper.read(_input);
					ReportLocale repLocale = ReportLocaleHelper.read(_input);
					Object translationList=null;
					java.lang.String _result[] = this.getTranslationList(keyList,repLocale);
					_out = handler.createReply();
					StringListHelper.write(_out,_result);
				}
				catch(com.renvaza.ihivision.model.corba.project.OperationFailedException e)
				{
					_out = handler.createExceptionReply();
					com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(_out, e);
				}
				break;
			}
			case 5:
			{
				try
				{
					long scheduledTaskID = com.renvaza.ihivision.model.corba.scheduler.IDHelper.read(_input);
					org.omg.CORBA.StringHolder taskName=null;
					java.lang.String _result = this.getTaskNameForSchedule(scheduledTaskID);
					_out = handler.createReply();
					_out.write_wstring(_result);
				}
				catch(com.renvaza.ihivision.model.corba.project.OperationFailedException e)
				{
					_out = handler.createExceptionReply();
					com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(_out, e);
				}
				break;
			}
			case 6:
			{
				try
				{
					java.lang.String nameOfTask = _input.read_wstring();
					Object taskDef=null;
					com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba _result = this.getTaskDefinition(nameOfTask);
					_out = handler.createReply();
					com.renvaza.ihivision.model.corba.task.TaskDefinitionCorbaHelper.write(_out,_result);
				}
				catch(com.renvaza.ihivision.model.corba.project.OperationFailedException e)
				{
					_out = handler.createExceptionReply();
					com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(_out, e);
				}
				break;
			}
			case 7:
			{
				// No arguments and no result, so the reply carries only the success status.
				this.reloadIpMacAddrList();
				_out = handler.createReply();
				break;
			}
			case 8:
			{
				Object pairsList=null;
				// Cases 8 and 9 have no try block, so an exception from these operations is not
				// converted into an OperationFailedException reply.
				IpMacPairCorba _result[] = this.getExistentIpMacAddrList();
				_out = handler.createReply();
				IpMacPairCorbaListHelper.write(_out,_result);
				break;
			}
			case 9:
			{
				Object pairsList=null;
				IpMacPairCorba _result[] = this.getUserIpMacAddrList();
				_out = handler.createReply();
				IpMacPairCorbaListHelper.write(_out,_result);
				break;
			}
			case 10:
			{
				try
				{
					long nodeID = com.renvaza.ihivision.model.corba.scheduler.IDHelper.read(_input);
					Object data=null;
					java.lang.String _result[] = this.retrieveDeviceConfig(nodeID);
					_out = handler.createReply();
					StringListHelper.write(_out,_result);
				}
				catch(com.renvaza.ihivision.model.corba.project.OperationFailedException e)
				{
					_out = handler.createExceptionReply();
					com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(_out, e);
				}
				break;
			}
			case 11:
			{
				try
				{
					// saveIhpFile returns nothing, so on success the reply has no body.
					java.lang.String configFileName = _input.read_wstring();
					this.saveIhpFile(configFileName);
					_out = handler.createReply();
				}
				catch(com.renvaza.ihivision.model.corba.project.OperationFailedException e)
				{
					_out = handler.createExceptionReply();
					com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(_out, e);
				}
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
		// Cloning gives each caller its own array, so changes the caller makes do not reach ids.
		return (String[])ids.clone();
	}
}
