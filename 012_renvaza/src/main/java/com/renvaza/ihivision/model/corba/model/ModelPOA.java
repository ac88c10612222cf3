/*
 * Server-side CORBA dispatch for the model module: a concrete subclass supplies the
 * ModelOperations methods, and the ORB hands each incoming request to _invoke by operation name.
 * _invoke maps the name to an index through the static _methods table, reads the arguments from
 * the request stream in declared order, calls the matching abstract method, and writes any result
 * into a reply obtained from the ResponseHandler. The table and the switch cases must stay in
 * step, because a name missing from the table and an index without a case both end in
 * BAD_OPERATION. The __ids repository id and the two _this methods tie the servant to the Model
 * type for the POA and for clients.
 */
package com.renvaza.ihivision.model.corba.model;

public abstract class ModelPOA extends org.omg.PortableServer.Servant implements ModelOperations,
		org.omg.CORBA.portable.InvokeHandler {

	// Constructor
	public ModelPOA() {

	}

	// operation name to dispatch index
	private static java.util.Map<String, Integer> _methods = new java.util.HashMap<String, Integer>();
	static {
		// Each index here is a case label in _invoke, so adding an operation needs both an entry
		// here and a case with the same number. Keys must match the operation names that clients
		// send exactly, because the HashMap lookup is case-sensitive.
		_methods.put("test", 0);
		_methods.put("reloadDevice", 1);
		_methods.put("checkPsmForDevice", 2);
		_methods.put("hidiscoverySendHello", 3);
		_methods.put("isHiDiscoveryScanning", 4);
		_methods.put("startNetworkScan", 5);
		_methods.put("startNetworkRangeScan", 6);
		_methods.put("interruptCurrentScan", 7);
		_methods.put("configureNetworkScan", 8);
		_methods.put("startWizardBackEnd", 9);
		_methods.put("startWizardScan", 10);
		_methods.put("stopWizardBackEnd", 11);
		_methods.put("isPersistent", 12);
		_methods.put("isStatic", 13);
		_methods.put("hasDbError", 14);
		_methods.put("getTrapInfo", 15);
		_methods.put("getPollingInfo", 16);
		_methods.put("getProjectInfo", 17);
		_methods.put("getPropertyTypeInfos", 18);
		_methods.put("getNumberOfDevicesToRescan", 19);
		_methods.put("getNetworkScanProgress", 20);
		_methods.put("getWizardBackEndProgress", 21);
		_methods.put("getDeviceIdentificationProgress", 22);
		_methods.put("getDeviceIdentificationMaximum", 23);
		_methods.put("getProtocolStatistics", 24);
		_methods.put("resetProtocolStatistics", 25);
	}

	// Interface response operation dispatcher
	public org.omg.CORBA.portable.OutputStream _invoke(String $method,
			org.omg.CORBA.portable.InputStream in,
			org.omg.CORBA.portable.ResponseHandler $rh) {
		org.omg.CORBA.portable.OutputStream out = null;
		// An unknown operation name gives null from the lookup and is rejected before the switch
		// with BAD_OPERATION and completion status COMPLETED_MAYBE.
		java.lang.Integer __method = (java.lang.Integer) _methods.get($method);
		if (__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0,
					org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue()) {
		/* test */
		case 0: // model/Model/test
		{
			this.test();
			out = $rh.createReply();
			break;
		}

		/* reloadDevice */
		case 1: // model/Model/reloadDevice
		{
			// Arguments are read in the order the client wrote them: a wide string, then a 32-bit
			// CORBA long, then a boolean. Reading them in another order would misread the stream.
			// The long is passed as the port argument of reloadDevice.
			String ipAddr = in.read_wstring();
			int snmpPortNo = in.read_long();
			boolean generateEvent = in.read_boolean();
			this.reloadDevice(ipAddr, snmpPortNo, generateEvent);
			out = $rh.createReply();
			break;
		}

		/* checkPsmForDevice */
		case 2: // model/Model/checkPsmForDevice
		{
			// Uses the same argument layout as reloadDevice: the address, then the port, then the
			// event flag.
			String ipAddr = in.read_wstring();
			int snmpPortNo = in.read_long();
			boolean generateEvent = in.read_boolean();
			this.checkPsmForDevice(ipAddr, snmpPortNo, generateEvent);
			out = $rh.createReply();
			break;
		}

		/* hidiscoverySendHello */
		case 3: // model/Model/hidiscoverySendHello
		{
			// The reply is created only after the call returns, and the boolean is written after
			// createReply, so the reply header comes before the result.
			boolean $result = false;
			$result = this.hidiscoverySendHello();
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}

		/* isHiDiscoveryScanning */
		case 4: // model/Model/isHiDiscoveryScanning
		{
			boolean $result = false;
			$result = this.isHiDiscoveryScanning();
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}

		/* startNetworkScan */
		case 5: // model/Model/startNetworkScan
		{
			boolean $result = false;
			$result = this.startNetworkScan();
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}

		/* startNetworkRangeScan */
		case 6: // model/Model/startNetworkRangeScan
		{
			// IpRangeListHelper reads the whole sequence of ranges from the stream before
			// startNetworkRangeScan runs.
			IpRange[] ranges = IpRangeListHelper.read(in);
			boolean $result = false;
			$result = this.startNetworkRangeScan(ranges);
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}

		/* interruptCurrentScan */
		case 7: // model/Model/interruptCurrentScan
		{
			boolean $result = false;
			$result = this.interruptCurrentScan();
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}

		/* configureNetworkScan */
		case 8: // model/Model/configureNetworkScan
		{
			boolean $result = false;
			$result = this.configureNetworkScan();
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}

		/* startWizardBackEnd */
		case 9: // model/Model/startWizardBackEnd
		{
			// Reads two booleans in declared order, the trap-destination flag first and the save
			// flag second. The call returns nothing, so the reply has no body.
			boolean setTrapDestination = in.read_boolean();
			boolean saveConfiguration = in.read_boolean();
			this.startWizardBackEnd(setTrapDestination, saveConfiguration);
			out = $rh.createReply();
			break;
		}

		/* startWizardScan */
		case 10: // model/Model/startWizardScan
		{
			this.startWizardScan();
			out = $rh.createReply();
			break;
		}

		/* stopWizardBackEnd */
		case 11: // model/Model/stopWizardBackEnd
		{
			this.stopWizardBackEnd();
			out = $rh.createReply();
			break;
		}

		/* isPersistent */
		case 12: // model/Model/isPersistent
		{
			boolean $result = false;
			$result = this.isPersistent();
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}

		/* isStatic */
		case 13: // model/Model/isStatic
		{
			boolean $result = false;
			$result = this.isStatic();
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}

		/* hasDbError */
		case 14: // model/Model/hasDbError
		{
			boolean $result = false;
			$result = this.hasDbError();
			out = $rh.createReply();
			out.write_boolean($result);
			break;
		}

		/* getTrapInfo */
		case 15: // model/Model/getTrapInfo
		{
			// Results of structured types are written by their type's Helper rather than by a
			// primitive write on the stream.
			TrapInfo $result = null;
			$result = this.getTrapInfo();
			out = $rh.createReply();
			TrapInfoHelper.write(out, $result);
			break;
		}

		/* getPollingInfo */
		case 16: // model/Model/getPollingInfo
		{
			PollingInfo $result = null;
			$result = this.getPollingInfo();
			out = $rh.createReply();
			PollingInfoHelper.write(out, $result);
			break;
		}

		/* getProjectInfo */
		case 17: // model/Model/getProjectInfo
		{
			ProjectInfo $result = null;
			$result = this.getProjectInfo();
			out = $rh.createReply();
			ProjectInfoHelper.write(out, $result);
			break;
		}

		/* getPropertyTypeInfos */
		case 18: // model/Model/getPropertyTypeInfos
		{
			// The two filter flags arrive in the order onlyVisible, then onlyVariable, matching
			// the getPropertyTypeInfos parameters.
			boolean onlyVisible = in.read_boolean();
			boolean onlyVariable = in.read_boolean();
			PropertyTypeInfo[] $result = null;
			$result = this.getPropertyTypeInfos(onlyVisible, onlyVariable);
			out = $rh.createReply();
			PropertyTypeInfoListHelper.write(out, $result);
			break;
		}

		/* getNumberOfDevicesToRescan */
		case 19: // model/Model/getNumberOfDevicesToRescan
		{
			int $result = 0;
			$result = this.getNumberOfDevicesToRescan();
			out = $rh.createReply();
			// write_long writes a 32-bit CORBA long, which covers the full Java int range, so the
			// count is sent unchanged.
			out.write_long($result);
			break;
		}

		/* getNetworkScanProgress */
		case 20: // model/Model/getNetworkScanProgress
		{
			double $result = (double) 0;
			$result = this.getNetworkScanProgress();
			out = $rh.createReply();
			// The progress value is sent as a CORBA double, so a fractional value keeps its
			// fraction.
			out.write_double($result);
			break;
		}

		/* getWizardBackEndProgress */
		case 21: // model/Model/getWizardBackEndProgress
		{
			WizardBackEndProgress $result = null;
			$result = this.getWizardBackEndProgress();
			out = $rh.createReply();
			WizardBackEndProgressHelper.write(out, $result);
			break;
		}

		/* getDeviceIdentificationProgress */
		case 22: // model/Model/getDeviceIdentificationProgress
		{
			int $result = (int) 0;
			$result = this.getDeviceIdentificationProgress();
			out = $rh.createReply();
			out.write_long($result);
			break;
		}

		/* getDeviceIdentificationMaximum */
		case 23: // model/Model/getDeviceIdentificationMaximum
		{
			int $result = (int) 0;
			$result = this.getDeviceIdentificationMaximum();
			out = $rh.createReply();
			out.write_long($result);
			break;
		}
		
		/* getProtocolStatistics */
		case 24: // model/Model/getProtocolStatistics
		{
			ProtocolStatisticsInfo[] $result = null;
			$result = this.getProtocolStatistics();
			out = $rh.createReply();
			ProtocolStatisticsInfoListHelper.write(out, $result);
			break;
		}
		
		/* resetProtocolStatistics */
		case 25: // model/Model/resetProtocolStatistics
		{
			this.resetProtocolStatistics();
			out = $rh.createReply();
			break;
		}
		
		// This case can only be reached if _methods holds an index that has no case here, for
		// example an entry added to the table without a matching case.
		default:
			throw new org.omg.CORBA.BAD_OPERATION(0,
					org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		// out is non-null whenever a case completes, because every case calls createReply before
		// it breaks.
		return out;
	}

	// Type-specific CORBA::Object operations
	private static String[] __ids = { "IDL:com/renvaza/ihivision/model/corba/model/Model:1.0" };

	public String[] _all_interfaces(org.omg.PortableServer.POA poa,
			byte[] objectId) {
		// Returns a copy so that a caller cannot change the shared static array seen by later
		// calls.
		return (String[]) __ids.clone();
	}

	public Model _this() {
		// Narrows the generic object reference for this servant to the typed Model interface
		// through ModelHelper.
		return ModelHelper.narrow(super._this_object());
	}

	public Model _this(org.omg.CORBA.ORB orb) {
		// Does the same as the no-argument form but obtains the reference through the given ORB.
		return ModelHelper.narrow(super._this_object(orb));
	}

}
