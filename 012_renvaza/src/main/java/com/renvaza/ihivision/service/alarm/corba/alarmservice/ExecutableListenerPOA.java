/*
 * Server-side skeleton for ExecutableListener, using the same dispatch pattern as the AlarmService
 * skeleton but with one operation, executableFinished. _invoke maps the operation name to a case,
 * unmarshals five arguments in order, calls the subclass implementation and returns the handler's
 * reply; any other name throws BAD_OPERATION.
 */
package com.renvaza.ihivision.service.alarm.corba.alarmservice;

import java.util.HashMap;
import java.util.Map;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class ExecutableListenerPOA
extends Servant
implements ExecutableListenerOperations,
InvokeHandler
{
  private static Map<String, Integer> methods = new HashMap();
  private static String[] ids;
  
  static
  {
    methods.put("executableFinished", Integer.valueOf(0));
    
    ids = new String[] { 
      "IDL:alarmservice/ExecutableListener:1.0", 
      "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0" };
  }
  
  public OutputStream _invoke(String operationId, InputStream in, ResponseHandler handler)
  {
    OutputStream out = null;
    Integer methodId = (Integer)methods.get(operationId);
    if (methodId == null) {
      throw new BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    switch (methodId.intValue())
    {
    case 0:
      // Argument order is id, name, status, return value, trigger name, and it has to match the
      // sender's marshalling order.
      int _id = in.read_long();
      String _name = in.read_wstring();
      // The unqualified CompletionStatus is this package's type; the CORBA one used in the
      // exceptions is written with its full name.
      CompletionStatus _status = CompletionStatusHelper.read(in);
      int _retVal = in.read_long();
      String triggerName = in.read_wstring();
      executableFinished(_id, _name, _status, _retVal, triggerName);
      out = handler.createReply();
      break;
    default: 
      throw new BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }
  
  public String[] _all_interfaces(POA poa, byte[] objectId)
  {
    // Cloned so the shared static array is never handed out directly.
    return (String[])ids.clone();
  }
  
  public ExecutableListener _this()
  {
    return ExecutableListenerHelper.narrow(_this_object());
  }
  
  public ExecutableListener _this(ORB orb)
  {
    return ExecutableListenerHelper.narrow(_this_object(orb));
  }
}
