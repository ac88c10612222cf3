/*
 * Server-side base for PropertyInfoProvider objects: the ORB calls _invoke with an operation name,
 * and each case unmarshals that operation's arguments, calls the subclass's implementation and
 * marshals either the result or an OperationFailedException. Only that exception becomes an
 * exception reply; any other exception thrown by an operation leaves _invoke unhandled.
 * _all_interfaces and _this let the ORB and callers treat the servant as a PropertyInfoProvider.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;


/**
 * Callback interface for requesting property data
 */
public abstract class PropertyInfoProviderPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProviderOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps each operation name to its case number in _invoke; for example "getTranslationList" maps
   * to 2, so its request runs case 2, and the numbers must stay in step with the switch.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("requestPropertyInfos", new java.lang.Integer (0));
    _methods.put ("requestPropertyData", new java.lang.Integer (1));
    _methods.put ("getTranslationList", new java.lang.Integer (2));
    _methods.put ("requestClosestValue", new java.lang.Integer (3));
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // A missing name gives null here, and the request is refused with BAD_OPERATION before any
    // argument is read.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {


  /**
  * Request basic information on a number of properties
  */
       case 0:  // reporting/corba/reportingservice/PropertyInfoProvider/requestPropertyInfos
       {
         try {
           // Arguments are unmarshalled in declaration order, the ID list and then the locale;
           // reading in any other order would misinterpret the caller's bytes.
           long propertyIDs[] = com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.read (in);
           com.renvaza.ihivision.model.corba.scheduler.ReportLocale reportLocale = com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper.read (in);
           com.renvaza.ihivision.model.corba.reporting.PropertyInfo $result[] = null;
           $result = this.requestPropertyInfos (propertyIDs, reportLocale);
           // The normal reply is created only after the operation returns, so a failure inside it
           // never leaves a half-written reply.
           out = $rh.createReply();
           com.renvaza.ihivision.model.corba.reporting.PropertyInfoListHelper.write (out, $result);
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           // The failure is sent back as a user exception reply, so the caller sees
           // OperationFailedException rather than a system error.
           out = $rh.createExceptionReply ();
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }


  /**
  * Read the properties and return them now!
  */
       case 1:  // reporting/corba/reportingservice/PropertyInfoProvider/requestPropertyData
       {
         try {
           long propertyIDs[] = com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.read (in);
           // The time range arrives as two 64-bit longlong values, start before stop, between the
           // ID list and the locale.
           long startTime = in.read_longlong ();
           long stopTime = in.read_longlong ();
           com.renvaza.ihivision.model.corba.scheduler.ReportLocale reportLocale = com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper.read (in);
           com.renvaza.ihivision.model.corba.reporting.PropertyDataSet $result[] = null;
           $result = this.requestPropertyData (propertyIDs, startTime, stopTime, reportLocale);
           out = $rh.createReply();
           com.renvaza.ihivision.model.corba.reporting.PropertyDataSetListHelper.write (out, $result);
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           // Failures of requestPropertyData are sent back the same way as for
           // requestPropertyInfos, as an OperationFailedException reply.
           out = $rh.createExceptionReply ();
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }


  /**
  * It allows to retrieve the translations of the provided string list 
  */
       case 2:  // reporting/corba/reportingservice/PropertyInfoProvider/getTranslationList
       {
         try {
           // Translation keys and the result use the same StringListHelper encoding.
           String translationKeys[] = com.renvaza.ihivision.service.reporting.corba.reportingservice.StringListHelper.read (in);
           com.renvaza.ihivision.model.corba.scheduler.ReportLocale reportLocale = com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper.read (in);
           String $result[] = null;
           $result = this.getTranslationList (translationKeys, reportLocale);
           out = $rh.createReply();
           com.renvaza.ihivision.service.reporting.corba.reportingservice.StringListHelper.write (out, $result);
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }


  /**
  * Requests the closest measured values of the properties of a report template placeholder
  */
       case 3:  // reporting/corba/reportingservice/PropertyInfoProvider/requestClosestValue
       {
         try {
           com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo closestPropInfos[] = com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfoListHelper.read (in);
           // The markup flag follows the info list on the wire and is passed through unchanged to
           // requestClosestValue.
           boolean createMarkupForValue = in.read_boolean ();
           String $result[] = null;
           $result = this.requestClosestValue (closestPropInfos, createMarkupForValue);
           out = $rh.createReply();
           // The closest values come back as a string list, the same wire form used for
           // translations.
           com.renvaza.ihivision.service.reporting.corba.reportingservice.StringListHelper.write (out, $result);
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }

       default:
         // Reached only if the table holds a number with no matching case, and refused with the
         // same BAD_OPERATION as an unknown name.
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/PropertyInfoProvider:1.0", 
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // A copy is returned so that callers cannot alter the shared ID list, which lists the most
    // specific interface first and then IhvServiceCorbaClient.
    return (String[])__ids.clone ();
  }

  public PropertyInfoProvider _this()
  {
    // Gets a reference for this servant from the ORB and narrows it; because the servant's IDs
    // include PropertyInfoProvider, the _is_a check in narrow passes.
    return PropertyInfoProviderHelper.narrow(
    super._this_object());
  }

  public PropertyInfoProvider _this(org.omg.CORBA.ORB orb)
  {
    return PropertyInfoProviderHelper.narrow(
    super._this_object(orb));
  }


} // class PropertyInfoProviderPOA
