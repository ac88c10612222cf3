/*
 * Serves the monitoring-service interface over CORBA by turning each incoming request into a call
 * on the subclass's seven abstract operations. _invoke looks up the operation name, unmarshals the
 * arguments in the order they were written, calls the operation and marshals any result into the
 * reply. For five operations an OperationFailedException becomes an exception reply.
 * _all_interfaces reports both repository IDs, and the _this overloads return the servant as a
 * MonitoringService reference.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfoListHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSetListHelper;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class MonitoringServicePOA extends Servant
  implements MonitoringServiceOperations, InvokeHandler
{

  // Numeric method identifiers
  private static java.util.Map<String,Integer> _methods =
    new java.util.HashMap<String,Integer> ();
  /**
   * Runs once at class load; the map is only read afterwards. Each number must match a case label
   * in _invoke, so "addProperties" maps to 2 and reaches case 2.
   */
  static
  {
    _methods.put ("setProjectIdentifier", Integer.valueOf(0));
    _methods.put ("setProperties", Integer.valueOf(1));
    _methods.put ("addProperties", Integer.valueOf(2));
    _methods.put ("getPropertyData", Integer.valueOf(3));
    _methods.put ("getClosestValue", Integer.valueOf(4));
    _methods.put ("test", Integer.valueOf(5));
    _methods.put ("addIhvServiceClient", Integer.valueOf(6));
  }
  private static String [] __ids = {
    "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/MonitoringService:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
    };

  @Override
  public OutputStream _invoke (String method, InputStream _in, ResponseHandler rh)
  {
       OutputStream _out = null;
    // Use numeric discriminator to avoid long string operation call
    Integer discriminator = _methods.get(method);
    // A name not in the map, such as "foo", gives null and is rejected before any argument is
    // read.
    if ( discriminator == null )
     throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    switch (discriminator.intValue())
    {
      case 0: // monitoringservice/MonitoringService/setProjectIdentifier
      {
        // When the operation throws OperationFailedException, the normal reply is never created.
        // An exception reply carrying the marshalled exception is returned instead, so the caller
        // receives it as a declared user exception. Other exceptions are not caught here and reach
        // the ORB.
        try {
          String projectIdentifier = _in.read_wstring ();
          this.setProjectIdentifier (projectIdentifier);
          _out = rh.createReply();
        } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
          _out = rh.createExceptionReply ();
          com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (_out, ex);
        }
        break;
      }
      case 1: // monitoringservice/MonitoringService/setProperties
      {
        try {
          // setProperties and addProperties read the same array type. The dispatch differs only in
          // which abstract method receives it.
          com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba monitorProperties[] = com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper.read (_in);
          this.setProperties (monitorProperties);
          _out = rh.createReply();
        } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
          _out = rh.createExceptionReply ();
          com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (_out, ex);
        }
        break;
      }
      case 2: // monitoringservice/MonitoringService/addProperties
      {
        try {
          com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba monitorProperties[] = com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper.read (_in);
          this.addProperties (monitorProperties);
          _out = rh.createReply();
        } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
          _out = rh.createExceptionReply ();
          com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (_out, ex);
        }
        break;
      }
      case 3: // monitoringservice/MonitoringService/getPropertyData
      {
        try {
          // The ID list, then the start timestamp, then the end timestamp are read in wire order,
          // and the two timestamps are 64-bit signed values.
          long propertyIDs[] = com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.read (_in);
          long startTimestamp = _in.read_longlong ();
          long endTimestamp = _in.read_longlong ();
          PropertyDataSet[] __result = null;
          __result = this.getPropertyData (propertyIDs, startTimestamp, endTimestamp);
          // The result is written only after the operation returns. A failure therefore never
          // leaves a half-written normal reply.
          _out = rh.createReply();
          PropertyDataSetListHelper.write (_out, __result);
        } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
          _out = rh.createExceptionReply ();
          com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (_out, ex);
        }
        break;
      }
      case 4: // monitoringservice/MonitoringService/getClosestValue
      {
        try {
          ClosestPropertyValueInfo searchedProperties[] = ClosestPropertyValueInfoListHelper.read (_in);
          // The boolean follows the array on the wire, so it is read second.
          boolean maximize = _in.read_boolean ();
          String[] __result = null;
          __result = this.getClosestValue (searchedProperties, maximize);
          _out = rh.createReply();
          // The string array is written with StringsListHelper after the reply header.
          StringsListHelper.write (_out, __result);
        } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
          _out = rh.createExceptionReply ();
          com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (_out, ex);
        }
        break;
      }
      case 5: // monitoringservice/MonitoringService/test
      {
        // test and addIhvServiceClient have no try block, so no user exception is turned into an
        // exception reply. Anything they throw goes straight to the ORB.
        this.test ();
        _out = rh.createReply();
        break;
      }
      case 6: // monitoringservice/MonitoringService/addIhvServiceClient
      {
        // The helper reads an object reference from the stream and returns it typed as an
        // IhvServiceCorbaClient.
        com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient ihvServiceClient = com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper.read (_in);
        this.addIhvServiceClient (ihvServiceClient);
        _out = rh.createReply();
        break;
      }
      default:
        throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    }
    return _out;
  }

  @Override
  public String[] _all_interfaces (POA poa, byte[] objectId)
  {
    // Returns a copy so callers cannot change the shared static array.
    return (String[])__ids.clone ();
  }

  public MonitoringService _this() 
  {
    return MonitoringServiceHelper.narrow(
    super._this_object());
  }

  public MonitoringService _this(org.omg.CORBA.ORB orb) 
  {
    return MonitoringServiceHelper.narrow(
    super._this_object(orb));
  }

} // class MonitoringServicePOA
