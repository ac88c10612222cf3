/*
 * Server-side skeleton that turns incoming CORBA requests into calls on the abstract
 * ReportingServiceOperations methods. The ORB passes the operation name to _invoke, and the static
 * _methods table maps that name to a case number. Each case reads the arguments from the input
 * stream in IDL order and calls the subclass implementation. It then writes the result into a
 * reply, or an OperationFailedException into an exception reply. __ids feeds _all_interfaces, and
 * the _this overloads narrow the servant's object reference to ReportingService.
 */
package com.renvaza.ihivision.service.reporting.corba.reportingservice;

public abstract class ReportingServicePOA extends org.omg.PortableServer.Servant
     implements ReportingServiceOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Filled once at class load and only read afterwards; each number must match a case label in
   * _invoke. Entries 9 and 10 are operations inherited from IhvServiceCorba.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("setProjectIdentifier", new Integer (0));
    _methods.put ("updateReportDefinitions", new Integer (1));
    _methods.put ("updateReportSchedules", new Integer (2));
    _methods.put ("scheduledReportTriggerFired", new Integer (3));
    _methods.put ("createReport", new Integer (4));
    _methods.put ("getAvailableReports", new Integer (5));
    _methods.put ("deleteReportFile", new Integer (6));
    _methods.put ("loadReportFile", new Integer (7));
    _methods.put ("getReportsFolder", new Integer (8));
    _methods.put ("test", new Integer (9));
    _methods.put ("addIhvServiceClient", new Integer (10));
  }

  /**
   * Repository ids with the most derived interface first, followed by the inherited base
   * interface.
   */
  private static String[] __ids = {
    "IDL:com/renvaza/ihivision/service/reporting/corba/reportingservice/ReportingService:1.0", 
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"};

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // The lookup uses the exact operation name, so a misspelled or unknown name yields null.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    // An unknown name is rejected with BAD_OPERATION and COMPLETED_MAYBE before anything is read
    // from the stream.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // reportingservice/ReportingService/setProjectIdentifier
       {
         try {
           // Arguments must be read in the same order and with the same types the client wrote
           // them.
           String identifier = in.read_wstring ();
           this.setProjectIdentifier (identifier);
           // The reply is created only after the call returns normally; if it throws, the catch
           // builds an exception reply instead.
           out = $rh.createReply();
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           out = $rh.createExceptionReply ();
           // Marshals the exception into the exception reply so the client side can raise it
           // again.
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 1:  // reportingservice/ReportingService/updateReportDefinitions
       {
         try {
           com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba reports[] = com.renvaza.ihivision.model.corba.reporting.ReportDefinitionListHelper.read (in);
           this.updateReportDefinitions (reports);
           out = $rh.createReply();
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 2:  // reportingservice/ReportingService/updateReportSchedules
       {
         try {
           com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba schedules[] = com.renvaza.ihivision.model.corba.reporting.ReportScheduleListHelper.read (in);
           this.updateReportSchedules (schedules);
           out = $rh.createReply();
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 3:  // reportingservice/ReportingService/scheduledReportTriggerFired
       {
         // There is no try here because the operation declares no user exception, and any runtime
         // exception leaves _invoke without a reply being created.
         com.renvaza.ihivision.model.corba.scheduler.TriggerExecution trigger = com.renvaza.ihivision.model.corba.scheduler.TriggerExecutionHelper.read (in);
         this.scheduledReportTriggerFired (trigger);
         out = $rh.createReply();
         break;
       }

       case 4:  // reportingservice/ReportingService/createReport
       {
         try {
           String definitionPath = in.read_wstring ();
           com.renvaza.ihivision.model.corba.reporting.ReportDataInterval interval = com.renvaza.ihivision.model.corba.reporting.ReportDataIntervalHelper.read (in);
           com.renvaza.ihivision.model.corba.scheduler.ReportLocale reportLocale = com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper.read (in);
           byte $result[] = null;
           $result = this.createReport (definitionPath, interval, reportLocale);
           // The reply must be created before the result is written, because the result bytes go
           // into that reply stream.
           out = $rh.createReply();
           ByteArrayHelper.write (out, $result);
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 5:  // reportingservice/ReportingService/getAvailableReports
       {
         try {
           // This operation takes no arguments, so nothing is read from the input stream.
           com.renvaza.ihivision.model.corba.reporting.ReportFile $result[] = null;
           $result = this.getAvailableReports ();
           out = $rh.createReply();
           com.renvaza.ihivision.model.corba.reporting.ReportFileListHelper.write (out, $result);
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 6:  // reportingservice/ReportingService/deleteReportFile
       {
         try {
           String reportFilePath = in.read_wstring ();
           this.deleteReportFile (reportFilePath);
           out = $rh.createReply();
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 7:  // reportingservice/ReportingService/loadReportFile
       {
         try {
           String reportFilePath = in.read_wstring ();
           byte $result[] = null;
           $result = this.loadReportFile (reportFilePath);
           out = $rh.createReply();
           ByteArrayHelper.write (out, $result);
         } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
           out = $rh.createExceptionReply ();
           com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 8:  // reportingservice/ReportingService/getReportsFolder
       {
         String $result = null;
         $result = this.getReportsFolder ();
         out = $rh.createReply();
         // The folder name is marshalled as a wide string, matching how string arguments are read
         // above.
         out.write_wstring ($result);
         break;
       }

       case 9:  // reportingservice/ReportingService/test
       {
         // Takes no arguments and returns no result, so the reply is empty.
         this.test ();
         out = $rh.createReply();
         break;
       }

       case 10:  // reportingservice/ReportingService/addIhvServiceClient
       {
         // Unmarshals an object reference for the client, which is handed to the inherited
         // addIhvServiceClient.
         com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient client = com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper.read (in);
         this.addIhvServiceClient (client);
         out = $rh.createReply();
         break;
       }

       default:
         // This is reached only if _methods maps a name to a number that has no case, so the table
         // and the switch must be kept in step.
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    // Every case either assigns out or throws, so a normal return never passes back null.
    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // Returns a copy so callers cannot change the shared static array; poa and objectId are not
    // used.
    return (String[])__ids.clone ();
  }

  public ReportingService _this() 
  {
    // Obtains the servant's object reference and narrows it to the typed ReportingService
    // interface.
    return ReportingServiceHelper.narrow(
    super._this_object());
  }

  public ReportingService _this(org.omg.CORBA.ORB orb) 
  {
    // Same as the no-argument form, but resolves the reference through the given ORB.
    return ReportingServiceHelper.narrow(
    super._this_object(orb));
  }


} // class ReportingServicePOA
