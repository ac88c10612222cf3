/*
 * Serves the value-provider interface over CORBA: _invoke reads an array of property IDs, asks the
 * subclass's requestValues for their values and writes the returned PropertyValue array into the
 * reply. The _this overloads return this servant as a ValueProvider reference.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Interface that has to be implemented to provide values for given property IDs 
 */
public abstract class ValueProviderPOA extends Servant
  implements ValueProviderOperations, InvokeHandler
{

  // Numeric method identifiers
  private static java.util.Map<String,Integer> _methods =
    new java.util.HashMap<String,Integer> ();
  static
  {
    // The single entry; any other operation name returns null from the lookup and ends in
    // BAD_OPERATION.
    _methods.put ("requestValues", Integer.valueOf(0));
  }
  private static String [] __ids = {
    "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/ValueProvider:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
    };

  @Override
  public OutputStream _invoke (String method, InputStream _in, ResponseHandler rh)
  {
       OutputStream _out = null;
    // Use numeric discriminator to avoid long string operation call
    Integer discriminator = _methods.get(method);
    if ( discriminator == null )
     throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    switch (discriminator.intValue())
    {
      case 0: // monitoringservice/ValueProvider/requestValues
      {
        // If requestValues throws OperationFailedException, no normal reply is created; an
        // exception reply carrying the marshalled exception goes back instead. The result is
        // written only after a successful return.
        try {
          long propertyIDs[] = com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.read (_in);
          PropertyValue[] __result = null;
          __result = this.requestValues (propertyIDs);
          _out = rh.createReply();
          PropertyValueListHelper.write (_out, __result);
        } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException ex) {
          _out = rh.createExceptionReply ();
          com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (_out, ex);
        }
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

  public ValueProvider _this() 
  {
    return ValueProviderHelper.narrow(
    super._this_object());
  }

  public ValueProvider _this(org.omg.CORBA.ORB orb) 
  {
    return ValueProviderHelper.narrow(
    super._this_object(orb));
  }

} // class ValueProviderPOA
