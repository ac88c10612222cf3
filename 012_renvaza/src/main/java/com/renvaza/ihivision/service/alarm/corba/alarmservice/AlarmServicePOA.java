/*
 * Server-side skeleton that dispatches incoming CORBA AlarmService calls to the abstract
 * operations a subclass implements. _invoke looks up the operation name in a static table, reads
 * the arguments from the request stream in a fixed order, calls the operation and returns the
 * reply from the handler. Unknown names throw BAD_OPERATION. _all_interfaces reports the
 * repository ids in the static list.
 */
package com.renvaza.ihivision.service.alarm.corba.alarmservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper;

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

public abstract class AlarmServicePOA
extends Servant
implements AlarmServiceOperations,
InvokeHandler
{
  /**
   * Maps operation names to switch cases in _invoke; each index has to match a case there.
   */
  private static Map<String, Integer> methods = new HashMap();
  private static String[] ids;
  
  static
  {
    methods.put("startExecutable", Integer.valueOf(0));
    methods.put("test", Integer.valueOf(1));
    methods.put("addIhvServiceClient", Integer.valueOf(2));
    
    ids = new String[] { 
      "IDL:alarmservice/AlarmService:1.0", 
      "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0" };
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
      // Read in the order the caller writes them: type, name, command list, retries, timeout,
      // trigger name; a different order would misread the stream.
      int _type = in.read_long();
      String _name = in.read_wstring();
      String[] _cmd = StringListHelper.read(in);
      int _retries = in.read_long();
      int _timeout = in.read_long();
      String triggerName = in.read_wstring();
      startExecutable(_type, _name, _cmd, _retries, _timeout, triggerName);
      // Nothing is written to the reply stream.
      out = handler.createReply();
      break;
    case 1: 
      test();
      out = handler.createReply();
      break;
    case 2: 
      IhvServiceCorbaClient clientRef = IhvServiceCorbaClientHelper.read(in);
      addIhvServiceClient(clientRef);
      out = handler.createReply();
      break;
    // Reached only if the table holds an index that has no case.
    default: 
      throw new BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }
    return out;
  }
  
  public String[] _all_interfaces(POA poa, byte[] objectId)
  {
    // Cloned so callers cannot change the shared static array.
    return (String[])ids.clone();
  }
  
  public AlarmService _this()
  {
    return AlarmServiceHelper.narrow(_this_object());
  }
  
  public AlarmService _this(ORB orb)
  {
    return AlarmServiceHelper.narrow(_this_object(orb));
  }
}
