/*
 * Server-side base for Model: a subclass supplies the ModelOperations bodies, and each incoming
 * request reaches _invoke with its operation name and argument stream. _invoke maps the name to a
 * case number through a static table, reads the arguments in parameter order, and calls the
 * matching method on this servant. It then creates the reply and writes any result with the
 * matching primitive write or helper. _all_interfaces reports the single Model repository id, and
 * _this turns the servant into a narrowed Model reference.
 */
package com.renvaza.ihivision.model.corba.model;

public abstract class ModelPOA
    extends org.omg.PortableServer.Servant
    implements ModelOperations,
              org.omg.CORBA.portable.InvokeHandler
{
    /**
     * Filled only in the static block below; it maps each operation name to its case number in
     * _invoke. The numbers must match the case labels: getTrapInfo maps to 14, and case 14 writes
     * a TrapInfo.
     */
    static private java.util.Hashtable _methods = new java.util.Hashtable ();
    static
    {
        _methods.put ("test", new java.lang.Integer (0));
        _methods.put ("reloadDevice", new java.lang.Integer (1));
        _methods.put ("checkPsmForDevice", new java.lang.Integer (2));
        _methods.put ("hidiscoverySendHello", new java.lang.Integer (3));
        _methods.put ("startNetworkScan", new java.lang.Integer (4));
        _methods.put ("startNetworkRangeScan", new java.lang.Integer (5));
        _methods.put ("interruptCurrentScan", new java.lang.Integer (6));
        _methods.put ("configureNetworkScan", new java.lang.Integer (7));
        _methods.put ("startWizardBackEnd", new java.lang.Integer (8));
        _methods.put ("startWizardScan", new java.lang.Integer (9));
        _methods.put ("stopWizardBackEnd", new java.lang.Integer (10));
        _methods.put ("isPersistent", new java.lang.Integer (11));
        _methods.put ("isStatic", new java.lang.Integer (12));
        _methods.put ("hasDbError", new java.lang.Integer (13));
        _methods.put ("getTrapInfo", new java.lang.Integer (14));
        _methods.put ("getPollingInfo", new java.lang.Integer (15));
        _methods.put ("getProjectInfo", new java.lang.Integer (16));
        _methods.put ("getPropertyTypeInfos", new java.lang.Integer (17));
        _methods.put ("getNumberOfDevicesToRescan", new java.lang.Integer (18));
        _methods.put ("getNetworkScanProgress", new java.lang.Integer (19));
        _methods.put ("getWizardBackEndProgress", new java.lang.Integer (20));
        _methods.put ("getDeviceIdentificationProgress", new java.lang.Integer (21));
        _methods.put ("getDeviceIdentificationMaximum", new java.lang.Integer (22));
        _methods.put ("getProtocolStatistics", new java.lang.Integer (23));
        _methods.put ("resetProtocolStatistics", new java.lang.Integer (24));
    }
    
    /**
     * Returns the reply stream made through the ResponseHandler. Arguments are read from the
     * request stream before the call, and results are written only after createReply, since out is
     * null until then.
     */
    public org.omg.CORBA.portable.OutputStream _invoke (String $method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh)
    {
        org.omg.CORBA.portable.OutputStream out = null;
        // Looks up the case number; "isStatic" yields 12, for example. Every stored value is an
        // Integer, so the cast holds.
        java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
        // An operation name absent from the table raises BAD_OPERATION with minor code 0 and
        // COMPLETED_MAYBE.
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        
        // Each case reads its arguments in the order the interface declares them, so changing a
        // parameter list means changing the read order here.
        switch (__method.intValue ())
        {
            case 0: // test
            {
                this.test ();
                // Void operations create a reply with no body.
                out = $rh.createReply ();
                break;
            }
            
            case 1: // reloadDevice
            {
                // ipAddr as a wide string, snmpPortNo as a 32-bit long, then generateEvent.
                String ip = in.read_wstring ();
                int snmpPort = in.read_long ();
                boolean generateEvent = in.read_boolean ();
                this.reloadDevice (ip, snmpPort, generateEvent);
                out = $rh.createReply ();
                break;
            }
            
            case 2: // checkPsmForDevice
            {
                String ip = in.read_wstring ();
                int snmpPort = in.read_long ();
                boolean generateEvent = in.read_boolean ();
                this.checkPsmForDevice (ip, snmpPort, generateEvent);
                out = $rh.createReply ();
                break;
            }
            
            case 3: // hidiscoverySendHello
            {
                // The initial false is always overwritten by the call before it is written.
                boolean $result = false;
                $result = this.hidiscoverySendHello ();
                out = $rh.createReply ();
                out.write_boolean ($result);
                break;
            }
            
            case 4: // startNetworkScan
            {
                boolean $result = false;
                $result = this.startNetworkScan ();
                out = $rh.createReply ();
                out.write_boolean ($result);
                break;
            }
            
            case 5: // startNetworkRangeScan
            {
                // The whole range list is decoded by IpRangeListHelper before the scan method sees
                // it.
                IpRange ipRanges[] = com.renvaza.ihivision.model.corba.model.IpRangeListHelper.read (in);
                boolean $result = false;
                $result = this.startNetworkRangeScan (ipRanges);
                out = $rh.createReply ();
                out.write_boolean ($result);
                break;
            }
            
            case 6: // interruptCurrentScan
            {
                boolean $result = false;
                $result = this.interruptCurrentScan ();
                out = $rh.createReply ();
                out.write_boolean ($result);
                break;
            }
            
            case 7: // configureNetworkScan
            {
                boolean $result = false;
                $result = this.configureNetworkScan ();
                out = $rh.createReply ();
                out.write_boolean ($result);
                break;
            }
            
            case 8: // startWizardBackEnd
            {
                // The flags arrive in parameter order: setTrapDestination first, then
                // saveConfiguration.
                boolean setTrapDestination = in.read_boolean ();
                boolean saveConfiguration = in.read_boolean ();
                this.startWizardBackEnd (setTrapDestination, saveConfiguration);
                out = $rh.createReply ();
                break;
            }
            
            case 9: // startWizardScan
            {
                this.startWizardScan ();
                out = $rh.createReply ();
                break;
            }
            
            case 10: // stopWizardBackEnd
            {
                this.stopWizardBackEnd ();
                out = $rh.createReply ();
                break;
            }
            
            case 11: // isPersistent
            {
                boolean $result = false;
                $result = this.isPersistent ();
                out = $rh.createReply ();
                out.write_boolean ($result);
                break;
            }
            case 12: // isStatic
            {
                boolean $result = false;
                $result = this.isStatic ();
                out = $rh.createReply ();
                out.write_boolean ($result);
                break;
            }
            
            case 13: // hasDbError
            {
                boolean $result = false;
                $result = this.hasDbError ();
                out = $rh.createReply ();
                out.write_boolean ($result);
                break;
            }
            
            case 14: // getTrapInfo
            {
                TrapInfo $result = null;
                $result = this.getTrapInfo ();
                out = $rh.createReply ();
                // Struct results are marshalled by their helpers; the returned value is passed to
                // the helper as is.
                com.renvaza.ihivision.model.corba.model.TrapInfoHelper.write (out, $result);
                break;
            }
            
            case 15: // getPollingInfo
            {
                PollingInfo $result = null;
                $result = this.getPollingInfo ();
                out = $rh.createReply ();
                com.renvaza.ihivision.model.corba.model.PollingInfoHelper.write (out, $result);
                break;
            }
            
            case 16: // getProjectInfo
            {
                ProjectInfo $result = null;
                $result = this.getProjectInfo ();
                out = $rh.createReply ();
                com.renvaza.ihivision.model.corba.model.ProjectInfoHelper.write (out, $result);
                break;
            }
            
            case 17: // getPropertyTypeInfos
            {
                // Both filter flags are read before the call; the returned array is written
                // through PropertyTypeInfoListHelper.
                boolean visibleOnly = in.read_boolean ();
                boolean variablePropertiesOnly = in.read_boolean ();
                PropertyTypeInfo $result[] = null;
                $result = this.getPropertyTypeInfos (visibleOnly, variablePropertiesOnly);
                out = $rh.createReply ();
                com.renvaza.ihivision.model.corba.model.PropertyTypeInfoListHelper.write (out, $result);
                break;
            }
            
            case 18: // getNumberOfDevicesToRescan
            {
                int $result = 0;
                $result = this.getNumberOfDevicesToRescan ();
                out = $rh.createReply ();
                // int results go out as a 32-bit CORBA long, matching the read_long used for int
                // arguments.
                out.write_long ($result);
                break;
            }
            
            case 19: // getNetworkScanProgress
            {
                double $result = 0;
                $result = this.getNetworkScanProgress ();
                out = $rh.createReply ();
                out.write_double ($result);
                break;
            }

            case 20: // getWizardBackEndProgress
            {
                WizardBackEndProgress $result = null;
                $result = this.getWizardBackEndProgress ();
                out = $rh.createReply ();
                com.renvaza.ihivision.model.corba.model.WizardBackEndProgressHelper.write (out, $result);
                break;
            }

            case 21: // getDeviceIdentificationProgress
            {
                int $result = 0;
                $result = this.getDeviceIdentificationProgress ();
                out = $rh.createReply ();
                out.write_long ($result);
                break;
            }
            
            case 22: // getDeviceIdentificationMaximum
            {
                int $result = 0;
                $result = this.getDeviceIdentificationMaximum ();
                out = $rh.createReply ();
                out.write_long ($result);
                break;
            }
            
            case 23: // getProtocolStatistics
            {
                ProtocolStatisticsInfo $result[] = null;
                $result = this.getProtocolStatistics ();
                out = $rh.createReply ();
                // The statistics array is written as a list by ProtocolStatisticsInfoListHelper.
                com.renvaza.ihivision.model.corba.model.ProtocolStatisticsInfoListHelper.write (out, $result);
                break;
            }
            
            case 24: // resetProtocolStatistics
            {
                this.resetProtocolStatistics ();
                out = $rh.createReply ();
                break;
            }

            // Reached only for a table number that has no case; with the current table, numbers 0
            // to 24 all have cases.
            default:
                throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        
        // Each case that completes returns the reply it created.
        return out;
    }
    
    /**
     * The only repository id this servant supports, the same as ModelHelper's id.
     */
    private static String[] __ids = {
                                        "IDL:com/renvaza/ihivision/model/corba/model/Model:1.0"};
    
    /**
     * Returns a copy, so callers cannot change the shared array; poa and objectId are not used.
     */
    public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
    {
        return (String[])__ids.clone ();
    }
    
    /**
     * Gets an object reference for this servant from the base Servant and narrows it with
     * ModelHelper.narrow.
     */
    public Model _this()
    {
        return ModelHelper.narrow(
                                     super._this_object());
    }
    
    /**
     * Same as _this, but the reference is obtained through the given ORB.
     */
    public Model _this(org.omg.CORBA.ORB orb)
    {
        return ModelHelper.narrow(
                                     super._this_object(orb));
    }
} // abstract class ModelPOA
