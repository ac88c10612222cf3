package com.renvaza.ihivision.model.corba.project;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper;
import com.renvaza.ihivision.model.corba.export.CategoryInfo;
import com.renvaza.ihivision.model.corba.export.CategoryInfoListHelper;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;
import com.renvaza.ihivision.model.corba.export.CategoryUpdateListHelper;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParamsHelper;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDestHelper;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParamsHelper;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsTrapDestHelper;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParamsHelper;
import com.renvaza.ihivision.model.corba.reporting.BoolDataHelper;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDataIntervalHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionListHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportFileListHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleListHelper;
import com.renvaza.ihivision.model.corba.scheduler.IDListHelper;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskCorba;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskListHelper;
import com.renvaza.ihivision.model.corba.task.ScriptCorba;
import com.renvaza.ihivision.model.corba.task.ScriptListHelper;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionListHelper;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultListHelper;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;
import com.renvaza.ihivision.model.corba.task.TaskScheduleListHelper;
import com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper;
import com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper;

/**
 *	Generated from IDL interface "RemoteProject"
 */

public abstract class RemoteProjectPOA
	extends org.omg.PortableServer.Servant
	implements RemoteProjectOperations, org.omg.CORBA.portable.InvokeHandler
{
	/**
	 * Skeleton for the IDL interface RemoteProject. A subclass implements the operations of
	 * RemoteProjectOperations, and _invoke turns each incoming request into one call. _this
	 * returns a typed reference for this servant by narrowing the generic object reference from
	 * the POA. Used outside a request on this servant, it needs the servant to be activated
	 * already, or implicit activation to be possible.
	 */
	public RemoteProject _this()
	{
		return RemoteProjectHelper.narrow(super._this_object());
	}

	/**
	 * Same as _this(), but names the ORB used to find the POA when the servant is not yet active.
	 */
	public RemoteProject _this(org.omg.CORBA.ORB orb)
	{
		return RemoteProjectHelper.narrow(super._this_object(orb));
	}

	/**
	 * Maps each IDL operation name to its case number in the switch of _invoke. Each key must
	 * match the operation name the client sends, including letter case, and each value must have a
	 * matching case label. The map is private and filled only in the static block below, so after
	 * class initialisation it is only read.
	 */
	private static java.util.Map<String,Integer> methods = new java.util.HashMap<String,Integer>();

	/**
	 * Numbers run from 0 to 246 without gaps, one per operation. A new operation needs a put here
	 * and a case with the same number; giving two names one number would send both to the same
	 * implementation.
	 */
	static
	{
		methods.put("test", 0);
		methods.put("checkSession", 1);
		methods.put("emptyProject", 2);
		methods.put("isIpAddrInProject", 3);
		methods.put("getGuiContainerId", 4);
		methods.put("getGuiContainerDBId", 5);
		methods.put("deleteUndoMapContents", 6);
		methods.put("isRequestingDns", 7);
		methods.put("getRequestingDnsIpAddrsMax", 8);
		methods.put("getRequestingDnsIpAddrsDone", 9);
		methods.put("requestDnsNow", 10);
		methods.put("reloadHostsFileNow", 11);
		methods.put("reloadVlansMembershipNow", 12);
		methods.put("getUUID", 13);
		methods.put("getConfigObjects", 14);
		methods.put("getMultiConfigTree", 15);
		methods.put("getUserLabel", 16);
		methods.put("setImage", 17);
		methods.put("setSymbol", 18);
		methods.put("setBackgroundImage", 19);
		methods.put("setXY", 20);
		methods.put("moveObjects", 21);
		methods.put("setUserLabel", 22);
		methods.put("setLineSegments", 23);
		methods.put("setLineThicknessSpeed", 24);
		methods.put("getStatusCalculatorMethodLabel", 25);
		methods.put("lineupObjects", 26);
		methods.put("getDefaultTab", 27);
		methods.put("setDefaultTab", 28);
		methods.put("getDefaultZoom", 29);
		methods.put("setDefaultZoom", 30);
		methods.put("setMediaType", 31);
		methods.put("setThresholds", 32);
		methods.put("getLowerThreshold", 33);
		methods.put("getUpperThreshold", 34);
		methods.put("getLowerThresholdValue", 35);
		methods.put("getUpperThresholdValue", 36);
		methods.put("getNewDevicesMap", 37);
		methods.put("getUnusedDevicesMap", 38);
		methods.put("getUndoMap", 39);
		methods.put("getRogueDeviceMap", 40);
		methods.put("getRootNode", 41);
		methods.put("createFolder", 42);
		methods.put("createDrawingElement", 43);
		methods.put("createDevice", 44);
		methods.put("createConnection", 45);
		methods.put("createConnectionWithEndpoints", 46);
		methods.put("createContainer", 47);
		methods.put("createLink", 48);
		methods.put("deleteContainer", 49);
		methods.put("getDevicesToUnusedDevicesPossible", 50);
		methods.put("deleteContainers", 51);
		methods.put("getParentGuiContainer", 52);
		methods.put("getEnclosingFolder", 53);
		methods.put("isNodeDeleted", 54);
		methods.put("getQRCodeContents", 55);
		methods.put("autoTopology", 56);
		methods.put("autoLayout", 57);
		methods.put("cancelAutoTopology", 58);
		methods.put("search", 59);
		methods.put("copy", 60);
		methods.put("link", 61);
		methods.put("move", 62);
		methods.put("containsSpecialFolder", 63);
		methods.put("getAllGuiContainerLinks", 64);
		methods.put("getAttributes", 65);
		methods.put("getAttributeList", 66);
		methods.put("getPortTreeInfo", 67);
		methods.put("isPortTreeNodeType", 68);
		methods.put("getTreeInfo", 69);
		methods.put("getTreePath", 70);
		methods.put("getGuiConnectionInfo", 71);
		methods.put("getChildGuiConnectionInfos", 72);
		methods.put("getGuiConnectionsElsewhereInfos", 73);
		methods.put("hasPollingChild", 74);
		methods.put("getConnectionEndPointPollInfo", 75);
		methods.put("getPortInfo", 76);
		methods.put("getPortInfoList", 77);
		methods.put("getConnectionInfo", 78);
		methods.put("getConnectionListInfo", 79);
		methods.put("getConnectionInfoList", 80);
		methods.put("getPropertyTypeInfoList", 81);
		methods.put("getPropertyTypeInfo", 82);
		methods.put("getPropertyInfo", 83);
		methods.put("getPropertyInfoList", 84);
		methods.put("getDeviceInfo", 85);
		methods.put("getDeviceInfoList", 86);
		methods.put("getPsms", 87);
		methods.put("getConfigurationCategoryPropertiesList", 88);
		methods.put("getForwardStatus", 89);
		methods.put("setForwardStatus", 90);
		methods.put("acknowledgeStatusChange", 91);
		methods.put("getDetermineStatus", 92);
		methods.put("isDetermineStatusEnabled", 93);
		methods.put("setDetermineStatus", 94);
		methods.put("monitorConnection", 95);
		methods.put("setConnectionEndPoints", 96);
		methods.put("getIsText", 97);
		methods.put("manageDevice", 98);
		methods.put("getGuiComponentLabel", 99);
		methods.put("getModelComponentLabel", 100);
		methods.put("getUserEnteredValue", 101);
		methods.put("checkAvailabilityPreconditions", 102);
		methods.put("calcAvailability", 103);
		methods.put("setMtbf", 104);
		methods.put("setMttr", 105);
		methods.put("getHostFileInfo", 106);
		methods.put("getPollingInfoList", 107);
		methods.put("setPollingInfoList", 108);
		methods.put("getUserDefPropertyTypeInfoList", 109);
		methods.put("getPropertyTypeListForUserDefPropertyTypeList", 110);
		methods.put("getContainerPropertyTypeList", 111);
		methods.put("getInstancePropertyTypeList", 112);
		methods.put("changeUserDefPropertyTypes", 113);
		methods.put("getPsmPropertyInfoList", 114);
		methods.put("getDefaultStatusConfigEntries", 115);
		methods.put("setMultiDefaultStatusConfigEntries", 116);
		methods.put("getPropertyTypeFromID", 117);
		methods.put("hasStatusConfiguration", 118);
		methods.put("getStatusConfigEntries", 119);
		methods.put("setDefaultStatusConfig", 120);
		methods.put("setStatusConfigEntries", 121);
		methods.put("snmpConfigChanged", 122);
		methods.put("getTimestampAsTime", 123);
		methods.put("getAdjustTrap", 124);
		methods.put("getPolling", 125);
		methods.put("getPollingInterval", 126);
		methods.put("isPollingEnabled", 127);
		methods.put("getRecordHistoryRingbufferSize", 128);
		methods.put("setAdjustTrap", 129);
		methods.put("setPolling", 130);
		methods.put("setPollingInterval", 131);
		methods.put("setRecordHistoryRingbufferSize", 132);
		methods.put("deleteHistory", 133);
		methods.put("getBubbleHelpPropagationLevel", 134);
		methods.put("setBubbleHelpPropagationLevel", 135);
		methods.put("getModelContainerPathToDevice", 136);
		methods.put("reloadValue", 137);
		methods.put("reloadValues", 138);
		methods.put("setValue", 139);
		methods.put("reloadConnection", 140);
		methods.put("reloadDevicesOfChassis", 141);
		methods.put("reloadTreeValues", 142);
		methods.put("getPossibleUserDefProperties", 143);
		methods.put("isUserDefProperty", 144);
		methods.put("getUserDefPropertyInfo", 145);
		methods.put("createProperty", 146);
		methods.put("createPropertyWhileUndo", 147);
		methods.put("needsReload", 148);
		methods.put("reloadMapIfNeeded", 149);
		methods.put("isProperty", 150);
		methods.put("isSpecialContainer", 151);
		methods.put("reloadDevice", 152);
		methods.put("setDefaultDeviceSymbols", 153);
		methods.put("getDefaultDeviceSymbols", 154);
		methods.put("generateDevice", 155);
		methods.put("getNumHistoryValueEntries", 156);
		methods.put("getHistoryValueEntries", 157);
		methods.put("getProperty", 158);
		methods.put("getPortProperty", 159);
		methods.put("getHistoryForProperty", 160);
		methods.put("getPollIntForProperty", 161);
		methods.put("ipAddrChanged", 162);
		methods.put("saveConfigOnDevice", 163);
		methods.put("setSnmpV1Config", 164);
		methods.put("actionTrapDest", 165);
		methods.put("actionIpParams", 166);
		methods.put("enableSignal", 167);
		methods.put("isSignalPossible", 168);
		methods.put("checkIsTrapDestination", 169);
		methods.put("getIpAddr", 170);
		methods.put("getMacAddr", 171);
		methods.put("getSnmpPortNo", 172);
		methods.put("getSnmpConfigEntry", 173);
		methods.put("setIpMacAddr", 174);
		methods.put("checkNewIpAddr", 175);
		methods.put("changeSnmpV3Access", 176);
		methods.put("isUserGenerated", 177);
		methods.put("nameDevice", 178);
		methods.put("inventory", 179);
		methods.put("getAllObjectsForInventory", 180);
		methods.put("getHiConfigUrl", 181);
		methods.put("getProtocolInfoList", 182);
		methods.put("rescanProtocols", 183);
		methods.put("getIpMacAddrInfoList", 184);
		methods.put("reloadIpMacAddrList", 185);
		methods.put("setIpMacAddrInfoList", 186);
		methods.put("getPropertyTypeLabel", 187);
		methods.put("getPropertyType", 188);
		methods.put("getIsVariable", 189);
		methods.put("isNumeric", 190);
		methods.put("isList", 191);
		methods.put("isEnum", 192);
		methods.put("getEnumValues", 193);
		methods.put("getEnumLabels", 194);
		methods.put("getIsWritable", 195);
		methods.put("isMultiLineString", 196);
		methods.put("getPropertyTypeDescription", 197);
		methods.put("buildParameterString", 198);
		methods.put("launchAction", 199);
		methods.put("cancelAction", 200);
		methods.put("getActionState", 201);
		methods.put("getGPSCoordinates", 202);
		methods.put("addPropertiesToMonitoring", 203);
		methods.put("getMonitoredProperties", 204);
		methods.put("updateMonitoredProperties", 205);
		methods.put("areMonitoredPropertiesUsedInReports", 206);
		methods.put("getReportsFolder", 207);
		methods.put("getReportDefinitions", 208);
		methods.put("updateReportDefinitions", 209);
		methods.put("getReportSchedules", 210);
		methods.put("updateReportSchedules", 211);
		methods.put("createReport", 212);
		methods.put("deleteReportFile", 213);
		methods.put("loadReportFile", 214);
		methods.put("getAvailableReports", 215);
		methods.put("getTaskResultsFolder", 216);
		methods.put("getScripts", 217);
		methods.put("updateScripts", 218);
		methods.put("getTaskDefinitions", 219);
		methods.put("updateTaskDefinitions", 220);
		methods.put("getTaskSchedules", 221);
		methods.put("updateTaskSchedules", 222);
		methods.put("deleteTaskResults", 223);
		methods.put("getResultFileContent", 224);
		methods.put("getResults", 225);
		methods.put("getSchedulerDeviceTasks", 226);
		methods.put("getWaypointDataList", 227);
		methods.put("receiveGuiEvents", 228);
		methods.put("stopGuiEvents", 229);
		methods.put("receiveGuiMessages", 230);
		methods.put("stopGuiMessages", 231);
		methods.put("receiveGuiProgressData", 232);
		methods.put("stopGuiProgressData", 233);
		methods.put("receiveAvailabilityResult", 234);
		methods.put("stopAvailabilityResultReceiver", 235);
		methods.put("setDomainUserLabel", 236);
		methods.put("createFile", 237);
		methods.put("getEventCompleteInfo", 238);
		methods.put("getDeviceCopyInfo", 239);
		methods.put("getCopyDeviceList", 240);
		methods.put("checkForUsedOrMultipleIpAddresses", 241);
		methods.put("deepCopyGuiContainer", 242);
		methods.put("addUsageLogEntry", 243);
		methods.put("launchTestAction", 244);
		methods.put("getExportCategoryInfoList", 245);
		methods.put("updateExportPolicy", 246);
	}

	/**
	 * Handles one incoming request: looks up the operation name in the table, reads the in
	 * parameters from _is in exactly the order the IDL declares them, calls the abstract operation
	 * a subclass implements, and writes the return value into a reply made by handler. The stream
	 * holds no field names or type tags, so reading a parameter out of order or at the wrong width
	 * misreads that value and every value after it rather than failing.
	 */
	public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream _is, org.omg.CORBA.portable.ResponseHandler handler)
	{
		// Starts null and is assigned by exactly one createReply or createExceptionReply on each
		// path through the switch.
		org.omg.CORBA.portable.OutputStream _out = null;
		// quick lookup of operation
		Integer methodNumber = (Integer)methods.get(method);
		// A name missing from the table means the caller expects an operation this skeleton does
		// not have. It is refused with BAD_OPERATION, minor code 0, before anything is read from
		// _is.
		if (methodNumber == null)
		{
			// COMPLETED_MAYBE tells the client it cannot rely on the operation having had no
			// effect.
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		// Every case ends in break, so control never falls into the next case and never reads that
		// case's parameters from this request's stream.
		switch (methodNumber.intValue())
		{
			case 0: // test
			{
				test();
				_out = handler.createReply();
				break;
			}
			// The flag comes first on the wire, then the session id and the user name as wide
			// strings. Both strings go to checkSession as received, together with the flag.
			case 1: // checkSession
			{
				 //read in and assign in paramters and inout parameters
				boolean base64encoding = _is.read_boolean();
				String encodedSessionId = _is.read_wstring();
				String encodedUserName = _is.read_wstring();
				// Only the user exceptions declared for this operation are caught. Each becomes an
				// exception reply, and its Helper writes the repository id and members so the
				// client stub can throw the same type again. Any other exception from the
				// implementation is not caught here and leaves _invoke.
				try
				{
					// Call impl
					checkSession(base64encoding,encodedSessionId,encodedUserName);
					// createReply runs only after checkSession returns, so an exception from the
					// call never leaves a half-written normal reply behind.
					_out = handler.createReply();
				}
				catch (InvalidSessionException _ex )
				{
					// The Helper must write into an exception reply. Written into a normal reply,
					// the exception's data would reach the client as if it were a return value.
					_out = handler.createExceptionReply();
					InvalidSessionExceptionHelper.write(_out, _ex);
					// This break and the one after the try block both leave the switch, with the
					// exception reply as _out.
					break;
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 2: // emptyProject
			{
				emptyProject();
				_out = handler.createReply();
				break;
			}
			// The address is the only string. The 32-bit port and the two flags follow in order:
			// real devices, then user-generated devices. Swapping the boolean reads would swap
			// which kind of device is checked, with no error.
			case 3: // isIpAddrInProject
			{
				 //read in and assign in paramters and inout parameters
				String _addr = (String)_is.read_wstring();
				int snmpPort = _is.read_long();
				boolean checkRealDevices = _is.read_boolean();
				boolean checkUserGeneratedDevices = _is.read_boolean();
				// The initial false is never sent: the call always overwrites _result before it is
				// written. The same holds for every _result default in this method.
				boolean _result = false;
				_result = isIpAddrInProject(_addr,snmpPort,checkRealDevices,checkUserGeneratedDevices);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			// Reads a 64-bit database id (read_longlong) and answers a 32-bit container id
			// (write_long). Case 5 does the reverse, so the read and write widths of the two cases
			// must stay different.
			case 4: // getGuiContainerId
			{
				 //read in and assign in paramters and inout parameters
				long guiContainerIdDb = _is.read_longlong();
				int _result = 0;
				_result = getGuiContainerId(guiContainerIdDb);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			// Reads a 32-bit container id and writes a 64-bit database id; write_longlong must
			// stay, or the client's 64-bit read would take four bytes from beyond the reply.
			case 5: // getGuiContainerDBId
			{
				 //read in and assign in paramters and inout parameters
				int guiContainerId = _is.read_long();
				long _result = (long)0;
				_result = getGuiContainerDBId(guiContainerId);
				_out = handler.createReply();
				_out.write_longlong(_result);
				break;
			}
			case 6: // deleteUndoMapContents
			{
				deleteUndoMapContents();
				_out = handler.createReply();
				break;
			}
			case 7: // isRequestingDns
			{
				boolean _result = false;
				_result = isRequestingDns();
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 8: // getRequestingDnsIpAddrsMax
			{
				int _result = 0;
				_result = getRequestingDnsIpAddrsMax();
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 9: // getRequestingDnsIpAddrsDone
			{
				int _result = 0;
				_result = getRequestingDnsIpAddrsDone();
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 10: // requestDnsNow
			{
				requestDnsNow();
				_out = handler.createReply();
				break;
			}
			case 11: // reloadHostsFileNow
			{
				boolean _result = false;
				_result = reloadHostsFileNow();
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 12: // reloadVlansMembershipNow
			{
				 //read in and assign in paramters and inout parameters
				int topGuiContainer = _is.read_long();
				reloadVlansMembershipNow(topGuiContainer);
				_out = handler.createReply();
				break;
			}
			case 13: // getUUID
			{
				String _result = null;
				_result = getUUID();
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			// Returns one byte array per requested container. It is written with
			// SerializableCorbaArrayHelper, while case 15 writes a single byte array with
			// SerializableCorbaHelper. The client must read each result with the matching helper.
			case 14: // getConfigObjects
			{
				 //read in and assign in paramters and inout parameters
				int[] guiContainers = GuiContainerListHelper.read(_is);
				byte[][] _result = (byte[][])null;
				_result = getConfigObjects(guiContainers);
				_out = handler.createReply();
				SerializableCorbaArrayHelper.write(_out,_result);
				break;
			}
			// Same input list as case 14, but the result is one byte array for all containers
			// together, not one per container.
			case 15: // getMultiConfigTree
			{
				 //read in and assign in paramters and inout parameters
				int[] guiContainers = GuiContainerListHelper.read(_is);
				byte[] _result = null;
				_result = getMultiConfigTree(guiContainers);
				_out = handler.createReply();
				SerializableCorbaHelper.write(_out,_result);
				break;
			}
			case 16: // getUserLabel
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String _result = null;
				_result = getUserLabel(guiContainer);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 17: // setImage
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String imagePath = _is.read_wstring();
				setImage(guiContainer,imagePath);
				_out = handler.createReply();
				break;
			}
			case 18: // setSymbol
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String symbolPath = _is.read_wstring();
				setSymbol(guiContainer,symbolPath);
				_out = handler.createReply();
				break;
			}
			case 19: // setBackgroundImage
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String backgroundImage = _is.read_wstring();
				setBackgroundImage(guiContainer,backgroundImage);
				_out = handler.createReply();
				break;
			}
			// x is read before y; both are signed 32-bit values.
			case 20: // setXY
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int x = _is.read_long();
				int y = _is.read_long();
				setXY(guiContainer,x,y);
				_out = handler.createReply();
				break;
			}
			// The container list comes first, then the two signed 32-bit offsets, x before y.
			case 21: // moveObjects
			{
				 //read in and assign in paramters and inout parameters
				int[] objects = GuiContainerListHelper.read(_is);
				int dx = _is.read_long();
				int dy = _is.read_long();
				moveObjects(objects,dx,dy);
				_out = handler.createReply();
				break;
			}
			case 22: // setUserLabel
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String label = _is.read_wstring();
				setUserLabel(guiContainer,label);
				_out = handler.createReply();
				break;
			}
			case 23: // setLineSegments
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				LineSegment[] segments = LineSegmentListHelper.read(_is);
				setLineSegments(guiContainer,segments);
				_out = handler.createReply();
				break;
			}
			case 24: // setLineThicknessSpeed
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean lineThicknessSpeed = _is.read_boolean();
				setLineThicknessSpeed(guiContainer,lineThicknessSpeed);
				_out = handler.createReply();
				break;
			}
			case 25: // getStatusCalculatorMethodLabel
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String _result = null;
				_result = getStatusCalculatorMethodLabel(guiContainer);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			// Unlike most operations here, the offset is read before the container id. Both are
			// 32-bit ints, so swapping the two reads would still compile but would pass the
			// container id as the offset.
			case 26: // lineupObjects
			{
				 //read in and assign in paramters and inout parameters
				int yOffset = _is.read_long();
				int guiContainer = _is.read_long();
				lineupObjects(yOffset,guiContainer);
				_out = handler.createReply();
				break;
			}
			// presetType is an IDL enum, read with its helper after the container id.
			case 27: // getDefaultTab
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				TabPresets presetType = (TabPresets)TabPresetsHelper.read(_is);
				int _result = 0;
				_result = getDefaultTab(guiContainer,presetType);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 28: // setDefaultTab
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int tab = _is.read_long();
				setDefaultTab(guiContainer,tab);
				_out = handler.createReply();
				break;
			}
			// The zoom crosses the wire as an IDL double in both directions (cases 29 and 30), so
			// it is not narrowed.
			case 29: // getDefaultZoom
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				double _result = 0;
				_result = getDefaultZoom(guiContainer);
				_out = handler.createReply();
				_out.write_double(_result);
				break;
			}
			case 30: // setDefaultZoom
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				double zoom = (double)_is.read_double();
				setDefaultZoom(guiContainer,zoom);
				_out = handler.createReply();
				break;
			}
			case 31: // setMediaType
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				MediaType mediaType = (MediaType)MediaTypeHelper.read(_is);
				setMediaType(guiContainer,mediaType);
				_out = handler.createReply();
				break;
			}
			// Two flags follow the container id, lower before upper, matching the separate getters
			// in cases 33 and 34.
			case 32: // setThresholds
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean lower = _is.read_boolean();
				boolean upper = _is.read_boolean();
				setThresholds(guiContainer,lower,upper);
				_out = handler.createReply();
				break;
			}
			case 33: // getLowerThreshold
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = getLowerThreshold(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 34: // getUpperThreshold
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = getUpperThreshold(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			// These threshold lookups take a PSM name, not a container id, and return a double.
			case 35: // getLowerThresholdValue
			{
				 //read in and assign in paramters and inout parameters
				String psmName = _is.read_wstring();
				double _result = 0;
				_result = getLowerThresholdValue(psmName);
				_out = handler.createReply();
				_out.write_double(_result);
				break;
			}
			case 36: // getUpperThresholdValue
			{
				 //read in and assign in paramters and inout parameters
				String psmName = _is.read_wstring();
				double _result = 0;
				_result = getUpperThresholdValue(psmName);
				_out = handler.createReply();
				_out.write_double(_result);
				break;
			}
			// These map and root getters take no parameters and return a 32-bit container id.
			case 37: // getNewDevicesMap
			{
				int _result = 0;
				_result = getNewDevicesMap();
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 38: // getUnusedDevicesMap
			{
				int _result = 0;
				_result = getUnusedDevicesMap();
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 39: // getUndoMap
			{
				int _result = 0;
				_result = getUndoMap();
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 40: // getRogueDeviceMap
			{
				int _result = 0;
				_result = getRogueDeviceMap();
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 41: // getRootNode
			{
				int _result = 0;
				_result = getRootNode();
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			// createFolder may throw OperationFailedException. The new id is written only after
			// the call returns, so on failure the client gets the exception and no id.
			case 42: // createFolder
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int x = _is.read_long();
				int y = _is.read_long();
				int _result = 0;
				try
				{
					// Call impl
					_result = createFolder(parent,x,y);
					_out = handler.createReply();
					_out.write_long(_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// The two flags come after the coordinates, isText before useImageSize.
			case 43: // createDrawingElement
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int x = _is.read_long();
				int y = _is.read_long();
				boolean isText = _is.read_boolean();
				boolean useImageSize = _is.read_boolean();
				int _result = 0;
				try
				{
					// Call impl
					_result = createDrawingElement(parent,x,y,isText,useImageSize);
					_out = handler.createReply();
					_out.write_long(_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 44: // createDevice
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int x = _is.read_long();
				int y = _is.read_long();
				int _result = 0;
				try
				{
					// Call impl
					_result = createDevice(parent,x,y);
					_out = handler.createReply();
					_out.write_long(_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 45: // createConnection
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int x = _is.read_long();
				int y = _is.read_long();
				int _result = 0;
				try
				{
					// Call impl
					_result = createConnection(parent,x,y);
					_out = handler.createReply();
					_out.write_long(_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Five 32-bit ints come in a row: parent, x, y, start, end, then the label. A swap
			// among the ints would compile and misplace the connection.
			case 46: // createConnectionWithEndpoints
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int x = _is.read_long();
				int y = _is.read_long();
				int start = _is.read_long();
				int end = _is.read_long();
				String label = _is.read_wstring();
				int _result = 0;
				try
				{
					// Call impl
					_result = createConnectionWithEndpoints(parent,x,y,start,end,label);
					_out = handler.createReply();
					_out.write_long(_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 47: // createContainer
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int _result = 0;
				try
				{
					// Call impl
					_result = createContainer(parent);
					_out = handler.createReply();
					_out.write_long(_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Parent is read before target; both are 32-bit container ids.
			case 48: // createLink
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int target = _is.read_long();
				int _result = 0;
				try
				{
					// Call impl
					_result = createLink(parent,target);
					_out = handler.createReply();
					_out.write_long(_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// deleteFinal comes after the id. Case 51 does the same for a list of ids.
			case 49: // deleteContainer
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				boolean deleteFinal = _is.read_boolean();
				try
				{
					// Call impl
					deleteContainer(gc,deleteFinal);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Declares no exception, unlike deleteContainers, which comes next in the table.
			case 50: // getDevicesToUnusedDevicesPossible
			{
				 //read in and assign in paramters and inout parameters
				int[] gcList = GuiContainerListHelper.read(_is);
				boolean _result = false;
				_result = getDevicesToUnusedDevicesPossible(gcList);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 51: // deleteContainers
			{
				 //read in and assign in paramters and inout parameters
				int[] gcList = GuiContainerListHelper.read(_is);
				boolean deleteFinal = _is.read_boolean();
				try
				{
					// Call impl
					deleteContainers(gcList,deleteFinal);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 52: // getParentGuiContainer
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int _result = 0;
				_result = getParentGuiContainer(guiContainer);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 53: // getEnclosingFolder
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int _result = 0;
				_result = getEnclosingFolder(guiContainer);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 54: // isNodeDeleted
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = isNodeDeleted(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 55: // getQRCodeContents
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String _result = null;
				_result = getQRCodeContents(guiContainer);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			// Eight parameters: root id, progress registration id, message registration id, the
			// update method enum, then four flags in the order completeNetwork, unmanagedNodes,
			// autoLayout, recursive. The flags share a type, so only this order tells them apart.
			case 56: // autoTopology
			{
				 //read in and assign in paramters and inout parameters
				int rootNode = _is.read_long();
				String progressRegId = _is.read_wstring();
				String msgRegId = _is.read_wstring();
				TopologyUpdateMethod updateMethod = (TopologyUpdateMethod)TopologyUpdateMethodHelper.read(_is);
				boolean completeNetwork = _is.read_boolean();
				boolean unmanagedNodes = _is.read_boolean();
				boolean autoLayout = _is.read_boolean();
				boolean recursive = _is.read_boolean();
				try
				{
					// Call impl
					autoTopology(rootNode,progressRegId,msgRegId,updateMethod,completeNetwork,unmanagedNodes,autoLayout,recursive);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 57: // autoLayout
			{
				 //read in and assign in paramters and inout parameters
				int rootNode = _is.read_long();
				try
				{
					// Call impl
					autoLayout(rootNode);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 58: // cancelAutoTopology
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				try
				{
					// Call impl
					cancelAutoTopology(guiContainer);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// After the root id, the criteria int, the search string and the case flag come three
			// separate wide strings in the order language, country, variant.
			case 59: // search
			{
				 //read in and assign in paramters and inout parameters
				int rootGuiContainer = _is.read_long();
				int criteria = _is.read_long();
				String searchString = _is.read_wstring();
				boolean matchCase = _is.read_boolean();
				String language = _is.read_wstring();
				String country = _is.read_wstring();
				String variant = _is.read_wstring();
				GuiContainerSearchResult[] _result = null;
				_result = search(rootGuiContainer,criteria,searchString,matchCase,language,country,variant);
				_out = handler.createReply();
				GuiContainerSearchResultListHelper.write(_out,_result);
				break;
			}
			// The returned array is written with the same helper that read the input list. offsetX
			// and offsetY are read before the flag.
			case 60: // copy
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int[] guiContainers = GuiContainerListHelper.read(_is);
				int offsetX = _is.read_long();
				int offsetY = _is.read_long();
				boolean allowCopyUserDefDevices = _is.read_boolean();
				int[] _result = null;
				try
				{
					// Call impl
					_result = copy(parent,guiContainers,offsetX,offsetY,allowCopyUserDefDevices);
					_out = handler.createReply();
					GuiContainerListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Same layout as copy, without the trailing flag.
			case 61: // link
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int[] guiContainers = GuiContainerListHelper.read(_is);
				int offsetX = _is.read_long();
				int offsetY = _is.read_long();
				int[] _result = null;
				try
				{
					// Call impl
					_result = link(parent,guiContainers,offsetX,offsetY);
					_out = handler.createReply();
					GuiContainerListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 62: // move
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int[] guiContainers = GuiContainerListHelper.read(_is);
				try
				{
					// Call impl
					move(parent,guiContainers);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Reports a missing container through NoSuchGuiContainerException rather than a false
			// result.
			case 63: // containsSpecialFolder
			{
				 //read in and assign in paramters and inout parameters
				int[] guiContainers = GuiContainerListHelper.read(_is);
				boolean _result = false;
				try
				{
					// Call impl
					_result = containsSpecialFolder(guiContainers);
					_out = handler.createReply();
					_out.write_boolean(_result);
				}
				catch (NoSuchGuiContainerException _ex )
				{
					_out = handler.createExceptionReply();
					NoSuchGuiContainerExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 64: // getAllGuiContainerLinks
			{
				 //read in and assign in paramters and inout parameters
				int[] guiContainers = GuiContainerListHelper.read(_is);
				int[] _result = null;
				_result = getAllGuiContainerLinks(guiContainers);
				_out = handler.createReply();
				GuiContainerListHelper.write(_out,_result);
				break;
			}
			// The single-container lookup may throw NoSuchGuiContainerException; the list version
			// in case 66 declares no exception.
			case 65: // getAttributes
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				GuiContainerAttributes _result = null;
				try
				{
					// Call impl
					_result = getAttributes(guiContainer);
					_out = handler.createReply();
					GuiContainerAttributesHelper.write(_out,_result);
				}
				catch (NoSuchGuiContainerException _ex )
				{
					_out = handler.createExceptionReply();
					NoSuchGuiContainerExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Declares no exception, so a missing id in the list cannot be reported as
			// NoSuchGuiContainerException.
			case 66: // getAttributeList
			{
				 //read in and assign in paramters and inout parameters
				int[] guiContainerId = GuiContainerListHelper.read(_is);
				GuiContainerAttributes[] _result = null;
				_result = getAttributeList(guiContainerId);
				_out = handler.createReply();
				GuiContainerAttributeListHelper.write(_out,_result);
				break;
			}
			// The second int is a separate connection point id. The filter struct comes before the
			// showSymbols flag.
			case 67: // getPortTreeInfo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int connectionPointGc = _is.read_long();
				GCPTI_SearchFilter filter = (GCPTI_SearchFilter)GCPTI_SearchFilterHelper.read(_is);
				boolean showSymbols = _is.read_boolean();
				GuiContainerTreeInfo _result = null;
				_result = getPortTreeInfo(guiContainer,connectionPointGc,filter,showSymbols);
				_out = handler.createReply();
				GuiContainerTreeInfoHelper.write(_out,_result);
				break;
			}
			// Takes a 64-bit database id, unlike getPortTreeInfo, which takes a 32-bit container
			// id.
			case 68: // isPortTreeNodeType
			{
				 //read in and assign in paramters and inout parameters
				long guiContainerDbId = _is.read_longlong();
				GCPTI_SearchFilter filter = (GCPTI_SearchFilter)GCPTI_SearchFilterHelper.read(_is);
				boolean _result = false;
				_result = isPortTreeNodeType(guiContainerDbId,filter);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			// depth is a 32-bit int. withProperties is read before withDrawingElements.
			case 69: // getTreeInfo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int depth = _is.read_long();
				boolean withProperties = _is.read_boolean();
				boolean withDrawingElements = _is.read_boolean();
				GuiContainerTreeInfo _result = null;
				try
				{
					// Call impl
					_result = getTreeInfo(guiContainer,depth,withProperties,withDrawingElements);
					_out = handler.createReply();
					GuiContainerTreeInfoHelper.write(_out,_result);
				}
				catch (NoSuchGuiContainerException _ex )
				{
					_out = handler.createExceptionReply();
					NoSuchGuiContainerExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 70: // getTreePath
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				GuiContainerTreeInfo _result = null;
				try
				{
					// Call impl
					_result = getTreePath(guiContainer);
					_out = handler.createReply();
					GuiContainerTreeInfoHelper.write(_out,_result);
				}
				catch (NoSuchGuiContainerException _ex )
				{
					_out = handler.createExceptionReply();
					NoSuchGuiContainerExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Parent is read before connection; both are 32-bit ids.
			case 71: // getGuiConnectionInfo
			{
				 //read in and assign in paramters and inout parameters
				int parent = _is.read_long();
				int connection = _is.read_long();
				GuiContainerConnectionInfo _result = null;
				try
				{
					// Call impl
					_result = getGuiConnectionInfo(parent,connection);
					_out = handler.createReply();
					GuiContainerConnectionInfoHelper.write(_out,_result);
				}
				catch (NoSuchGuiContainerException _ex )
				{
					_out = handler.createExceptionReply();
					NoSuchGuiContainerExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 72: // getChildGuiConnectionInfos
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				GuiContainerConnectionInfo[] _result = null;
				try
				{
					// Call impl
					_result = getChildGuiConnectionInfos(guiContainer);
					_out = handler.createReply();
					GuiContainerConnectionInfoListHelper.write(_out,_result);
				}
				catch (NoSuchGuiContainerException _ex )
				{
					_out = handler.createExceptionReply();
					NoSuchGuiContainerExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 73: // getGuiConnectionsElsewhereInfos
			{
				 //read in and assign in paramters and inout parameters
				int[] guiContainers = GuiContainerListHelper.read(_is);
				GuiContainerConnectionsElsewhereInfo[] _result = null;
				_result = getGuiConnectionsElsewhereInfos(guiContainers);
				_out = handler.createReply();
				GuiContainerConnectionsElsewhereInfoListHelper.write(_out,_result);
				break;
			}
			case 74: // hasPollingChild
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = hasPollingChild(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			// The two container ids are read in order, first then second.
			case 75: // getConnectionEndPointPollInfo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer1 = _is.read_long();
				int guiContainer2 = _is.read_long();
				ConnectionEndPointPollInfo _result = null;
				_result = getConnectionEndPointPollInfo(guiContainer1,guiContainer2);
				_out = handler.createReply();
				ConnectionEndPointPollInfoHelper.write(_out,_result);
				break;
			}
			case 76: // getPortInfo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				PortInfo _result = null;
				try
				{
					// Call impl
					_result = getPortInfo(guiContainer);
					_out = handler.createReply();
					PortInfoHelper.write(_out,_result);
				}
				catch (NoSuchGuiContainerException _ex )
				{
					_out = handler.createExceptionReply();
					NoSuchGuiContainerExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 77: // getPortInfoList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean recursive = _is.read_boolean();
				PortInfo[] _result = null;
				_result = getPortInfoList(guiContainer,recursive);
				_out = handler.createReply();
				PortInfoListHelper.write(_out,_result);
				break;
			}
			case 78: // getConnectionInfo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				ConnectionInfo _result = null;
				try
				{
					// Call impl
					_result = getConnectionInfo(guiContainer);
					_out = handler.createReply();
					ConnectionInfoHelper.write(_out,_result);
				}
				catch (NoSuchGuiContainerException _ex )
				{
					_out = handler.createExceptionReply();
					NoSuchGuiContainerExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 79: // getConnectionListInfo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				ConnectionListInfo _result = null;
				_result = getConnectionListInfo(guiContainer);
				_out = handler.createReply();
				ConnectionListInfoHelper.write(_out,_result);
				break;
			}
			// The element type is ConnectionListInfo while the helper is ConnectionInfoListHelper.
			// The helper and the element type of the result must stay paired as in the IDL,
			// because the helper decides the wire layout.
			case 80: // getConnectionInfoList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean recursiv = _is.read_boolean();
				ConnectionListInfo[] _result = null;
				_result = getConnectionInfoList(guiContainer,recursiv);
				_out = handler.createReply();
				ConnectionInfoListHelper.write(_out,_result);
				break;
			}
			case 81: // getPropertyTypeInfoList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean recursive = _is.read_boolean();
				PropertyTypeInfo[] _result = null;
				_result = getPropertyTypeInfoList(guiContainer,recursive);
				_out = handler.createReply();
				PropertyTypeInfoListHelper.write(_out,_result);
				break;
			}
			case 82: // getPropertyTypeInfo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				PropertyTypeInfo _result = null;
				_result = getPropertyTypeInfo(guiContainer);
				_out = handler.createReply();
				PropertyTypeInfoHelper.write(_out,_result);
				break;
			}
			case 83: // getPropertyInfo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				PropertyInfo _result = null;
				try
				{
					// Call impl
					_result = getPropertyInfo(guiContainer);
					_out = handler.createReply();
					PropertyInfoHelper.write(_out,_result);
				}
				catch (NoSuchGuiContainerException _ex )
				{
					_out = handler.createExceptionReply();
					NoSuchGuiContainerExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Two strings follow the container id, PSM name before property type name, then the
			// recursive flag.
			case 84: // getPropertyInfoList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String psmName = _is.read_wstring();
				String propertyTypeName = _is.read_wstring();
				boolean recursive = _is.read_boolean();
				PropertyInfo[] _result = null;
				_result = getPropertyInfoList(guiContainer,psmName,propertyTypeName,recursive);
				_out = handler.createReply();
				PropertyInfoListHelper.write(_out,_result);
				break;
			}
			case 85: // getDeviceInfo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				DeviceInfo _result = null;
				try
				{
					// Call impl
					_result = getDeviceInfo(guiContainer);
					_out = handler.createReply();
					DeviceInfoHelper.write(_out,_result);
				}
				catch (NoSuchGuiContainerException _ex )
				{
					_out = handler.createExceptionReply();
					NoSuchGuiContainerExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 86: // getDeviceInfoList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String propertyTypeName = _is.read_wstring();
				boolean recursive = _is.read_boolean();
				DeviceInfo[] _result = null;
				_result = getDeviceInfoList(guiContainer,propertyTypeName,recursive);
				_out = handler.createReply();
				DeviceInfoListHelper.write(_out,_result);
				break;
			}
			case 87: // getPsms
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String[] _result = null;
				_result = getPsms(guiContainer);
				_out = handler.createReply();
				StringListHelper.write(_out,_result);
				break;
			}
			// Three ints sit among the other parameters: container id, category, and
			// propertiesGroupedBy after the flag. A shift in the reads would pass one int as
			// another.
			case 88: // getConfigurationCategoryPropertiesList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String propertyTypeName = _is.read_wstring();
				int category = _is.read_long();
				boolean recursiv = _is.read_boolean();
				int propertiesGroupedBy = _is.read_long();
				ConfigurationCategoryProperty[] _result = null;
				_result = getConfigurationCategoryPropertiesList(guiContainer,propertyTypeName,category,recursiv,propertiesGroupedBy);
				_out = handler.createReply();
				ConfigurationCategoryPropertiesListHelper.write(_out,_result);
				break;
			}
			case 89: // getForwardStatus
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = getForwardStatus(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 90: // setForwardStatus
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean forwardStatus = _is.read_boolean();
				setForwardStatus(guiContainer,forwardStatus);
				_out = handler.createReply();
				break;
			}
			case 91: // acknowledgeStatusChange
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String username = _is.read_wstring();
				acknowledgeStatusChange(guiContainer,username);
				_out = handler.createReply();
				break;
			}
			case 92: // getDetermineStatus
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = getDetermineStatus(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 93: // isDetermineStatusEnabled
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = isDetermineStatusEnabled(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 94: // setDetermineStatus
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean determinsStatus = _is.read_boolean();
				setDetermineStatus(guiContainer,determinsStatus);
				_out = handler.createReply();
				break;
			}
			// The struct is read between the container id and the two element ids.
			case 95: // monitorConnection
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				MonitorConnectionData monitorData = (MonitorConnectionData)MonitorConnectionDataHelper.read(_is);
				int element1 = _is.read_long();
				int element2 = _is.read_long();
				monitorConnection(guiContainer,monitorData,element1,element2);
				_out = handler.createReply();
				break;
			}
			// The connection id comes first, then the two new end points in order.
			case 96: // setConnectionEndPoints
			{
				 //read in and assign in paramters and inout parameters
				int connection = _is.read_long();
				int newPoint1 = _is.read_long();
				int newPoint2 = _is.read_long();
				setConnectionEndPoints(connection,newPoint1,newPoint2);
				_out = handler.createReply();
				break;
			}
			case 97: // getIsText
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = getIsText(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 98: // manageDevice
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean manage = _is.read_boolean();
				manageDevice(guiContainer,manage);
				_out = handler.createReply();
				break;
			}
			case 99: // getGuiComponentLabel
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String _result = null;
				_result = getGuiComponentLabel(guiContainer);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 100: // getModelComponentLabel
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String _result = null;
				_result = getModelComponentLabel(guiContainer);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 101: // getUserEnteredValue
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = getUserEnteredValue(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			// Reads folder, start and end ids in the same order as calcAvailability in case 103,
			// which adds a request id string.
			case 102: // checkAvailabilityPreconditions
			{
				 //read in and assign in paramters and inout parameters
				int folder = _is.read_long();
				int startGc = _is.read_long();
				int endGc = _is.read_long();
				AvailabilityErrorInfo[] _result = null;
				try
				{
					// Call impl
					_result = checkAvailabilityPreconditions(folder,startGc,endGc);
					_out = handler.createReply();
					AvailabilityErrorInfoListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Returns nothing; only the call's outcome, or OperationFailedException, reaches the
			// client.
			case 103: // calcAvailability
			{
				 //read in and assign in paramters and inout parameters
				int folder = _is.read_long();
				int startGc = _is.read_long();
				int endGc = _is.read_long();
				String availReqId = _is.read_wstring();
				try
				{
					// Call impl
					calcAvailability(folder,startGc,endGc,availReqId);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// The MTBF value is a signed 32-bit int, as is MTTR in case 105.
			case 104: // setMtbf
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int mtbf = _is.read_long();
				setMtbf(guiContainer,mtbf);
				_out = handler.createReply();
				break;
			}
			case 105: // setMttr
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int mttr = _is.read_long();
				setMttr(guiContainer,mttr);
				_out = handler.createReply();
				break;
			}
			case 106: // getHostFileInfo
			{
				HostFileInfo _result = null;
				_result = getHostFileInfo();
				_out = handler.createReply();
				HostFileInfoHelper.write(_out,_result);
				break;
			}
			case 107: // getPollingInfoList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean forStatusReasonList = _is.read_boolean();
				PollingInfo[] _result = null;
				_result = getPollingInfoList(guiContainer,forStatusReasonList);
				_out = handler.createReply();
				PollingInfoListHelper.write(_out,_result);
				break;
			}
			case 108: // setPollingInfoList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				PollingInfo[] pollingInfoList = PollingInfoListHelper.read(_is);
				setPollingInfoList(guiContainer,pollingInfoList);
				_out = handler.createReply();
				break;
			}
			case 109: // getUserDefPropertyTypeInfoList
			{
				UserDefPropertyTypeInfo[] _result = null;
				_result = getUserDefPropertyTypeInfoList();
				_out = handler.createReply();
				UserDefPropertyTypeInfoListHelper.write(_out,_result);
				break;
			}
			case 110: // getPropertyTypeListForUserDefPropertyTypeList
			{
				PropertyTypeInfo[] _result = null;
				_result = getPropertyTypeListForUserDefPropertyTypeList();
				_out = handler.createReply();
				PropertyTypeInfoListHelper.write(_out,_result);
				break;
			}
			case 111: // getContainerPropertyTypeList
			{
				 //read in and assign in paramters and inout parameters
				boolean getAll = _is.read_boolean();
				PropertyTypeInfo[] _result = null;
				_result = getContainerPropertyTypeList(getAll);
				_out = handler.createReply();
				PropertyTypeInfoListHelper.write(_out,_result);
				break;
			}
			case 112: // getInstancePropertyTypeList
			{
				PropertyTypeInfo[] _result = null;
				_result = getInstancePropertyTypeList();
				_out = handler.createReply();
				PropertyTypeInfoListHelper.write(_out,_result);
				break;
			}
			// All three lists use the same helper and element type, so the fixed order removed,
			// changed, added is the only thing that tells them apart.
			case 113: // changeUserDefPropertyTypes
			{
				 //read in and assign in paramters and inout parameters
				UserDefPropertyTypeInfo[] removedList = UserDefPropertyTypeInfoListHelper.read(_is);
				UserDefPropertyTypeInfo[] changedList = UserDefPropertyTypeInfoListHelper.read(_is);
				UserDefPropertyTypeInfo[] addedList = UserDefPropertyTypeInfoListHelper.read(_is);
				changeUserDefPropertyTypes(removedList,changedList,addedList);
				_out = handler.createReply();
				break;
			}
			case 114: // getPsmPropertyInfoList
			{
				PsmPropertyInfo[] _result = null;
				_result = getPsmPropertyInfoList();
				_out = handler.createReply();
				PsmPropertyInfoListHelper.write(_out,_result);
				break;
			}
			case 115: // getDefaultStatusConfigEntries
			{
				 //read in and assign in paramters and inout parameters
				long propertyTypeId = _is.read_longlong();
				StatusConfigEntry[] _result = null;
				_result = getDefaultStatusConfigEntries(propertyTypeId);
				_out = handler.createReply();
				StatusConfigEntryListHelper.write(_out,_result);
				break;
			}
			// The 64-bit id list comes first, then the entry list, then the overwrite flag.
			case 116: // setMultiDefaultStatusConfigEntries
			{
				 //read in and assign in paramters and inout parameters
				long[] propertyTypeIdList = LongLongListHelper.read(_is);
				StatusConfigEntry[] defaultStatusConfig = StatusConfigEntryListHelper.read(_is);
				boolean overwriteProperties = _is.read_boolean();
				setMultiDefaultStatusConfigEntries(propertyTypeIdList,defaultStatusConfig,overwriteProperties);
				_out = handler.createReply();
				break;
			}
			case 117: // getPropertyTypeFromID
			{
				 //read in and assign in paramters and inout parameters
				long propertyTypeId = _is.read_longlong();
				int _result = 0;
				_result = getPropertyTypeFromID(propertyTypeId);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 118: // hasStatusConfiguration
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = hasStatusConfiguration(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 119: // getStatusConfigEntries
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				StatusConfigEntry[] _result = null;
				_result = getStatusConfigEntries(guiContainer);
				_out = handler.createReply();
				StatusConfigEntryListHelper.write(_out,_result);
				break;
			}
			case 120: // setDefaultStatusConfig
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				setDefaultStatusConfig(guiContainer);
				_out = handler.createReply();
				break;
			}
			// The two trailing strings are read in order: session id, then operation id.
			case 121: // setStatusConfigEntries
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				StatusConfigEntry[] statusConfigEntryList = StatusConfigEntryListHelper.read(_is);
				String sessionId = _is.read_wstring();
				String operationId = _is.read_wstring();
				setStatusConfigEntries(guiContainer,statusConfigEntryList,sessionId,operationId);
				_out = handler.createReply();
				break;
			}
			case 122: // snmpConfigChanged
			{
				snmpConfigChanged();
				_out = handler.createReply();
				break;
			}
			case 123: // getTimestampAsTime
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				long _result = (long)0;
				_result = getTimestampAsTime(guiContainer);
				_out = handler.createReply();
				_out.write_longlong(_result);
				break;
			}
			case 124: // getAdjustTrap
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = getAdjustTrap(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 125: // getPolling
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = getPolling(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 126: // getPollingInterval
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int _result = 0;
				_result = getPollingInterval(guiContainer);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 127: // isPollingEnabled
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = isPollingEnabled(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 128: // getRecordHistoryRingbufferSize
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int _result = 0;
				_result = getRecordHistoryRingbufferSize(guiContainer);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 129: // setAdjustTrap
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean adjustTrap = _is.read_boolean();
				setAdjustTrap(guiContainer,adjustTrap);
				_out = handler.createReply();
				break;
			}
			case 130: // setPolling
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean polling = _is.read_boolean();
				setPolling(guiContainer,polling);
				_out = handler.createReply();
				break;
			}
			case 131: // setPollingInterval
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int pollingInterval = _is.read_long();
				setPollingInterval(guiContainer,pollingInterval);
				_out = handler.createReply();
				break;
			}
			case 132: // setRecordHistoryRingbufferSize
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int recordHistoryRingbufferSize = _is.read_long();
				setRecordHistoryRingbufferSize(guiContainer,recordHistoryRingbufferSize);
				_out = handler.createReply();
				break;
			}
			case 133: // deleteHistory
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				deleteHistory(guiContainer);
				_out = handler.createReply();
				break;
			}
			case 134: // getBubbleHelpPropagationLevel
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int _result = 0;
				_result = getBubbleHelpPropagationLevel(guiContainer);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 135: // setBubbleHelpPropagationLevel
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int bubbleHelpPropagationLevel = _is.read_long();
				setBubbleHelpPropagationLevel(guiContainer,bubbleHelpPropagationLevel);
				_out = handler.createReply();
				break;
			}
			case 136: // getModelContainerPathToDevice
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String[] _result = null;
				_result = getModelContainerPathToDevice(guiContainer);
				_out = handler.createReply();
				StringListHelper.write(_out,_result);
				break;
			}
			case 137: // reloadValue
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int _result = 0;
				_result = reloadValue(guiContainer);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 138: // reloadValues
			{
				 //read in and assign in paramters and inout parameters
				int[] guiContainers = GuiContainerListHelper.read(_is);
				reloadValues(guiContainers);
				_out = handler.createReply();
				break;
			}
			case 139: // setValue
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String value = _is.read_wstring();
				int _result = 0;
				_result = setValue(guiContainer,value);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 140: // reloadConnection
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				reloadConnection(guiContainer);
				_out = handler.createReply();
				break;
			}
			case 141: // reloadDevicesOfChassis
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				reloadDevicesOfChassis(guiContainer);
				_out = handler.createReply();
				break;
			}
			case 142: // reloadTreeValues
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = reloadTreeValues(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 143: // getPossibleUserDefProperties
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				UserDefPropertyInfo[] _result = null;
				_result = getPossibleUserDefProperties(guiContainer);
				_out = handler.createReply();
				UserDefPropertyInfoListHelper.write(_out,_result);
				break;
			}
			case 144: // isUserDefProperty
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = isUserDefProperty(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 145: // getUserDefPropertyInfo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				UserDefPropertyInfo _result = null;
				_result = getUserDefPropertyInfo(guiContainer);
				_out = handler.createReply();
				UserDefPropertyInfoHelper.write(_out,_result);
				break;
			}
			case 146: // createProperty
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String psmName = _is.read_wstring();
				String propertyName = _is.read_wstring();
				int _result = 0;
				try
				{
					// Call impl
					_result = createProperty(guiContainer,psmName,propertyName);
					_out = handler.createReply();
					_out.write_long(_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Two 64-bit ids follow the strings, value before status.
			case 147: // createPropertyWhileUndo
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String psmName = _is.read_wstring();
				String propertyName = _is.read_wstring();
				long valueMonitoredId = _is.read_longlong();
				long statusMonitoredId = _is.read_longlong();
				int _result = 0;
				try
				{
					// Call impl
					_result = createPropertyWhileUndo(guiContainer,psmName,propertyName,valueMonitoredId,statusMonitoredId);
					_out = handler.createReply();
					_out.write_long(_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// The interval is a 32-bit int here and in case 149.
			case 148: // needsReload
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int interval = _is.read_long();
				boolean _result = false;
				_result = needsReload(guiContainer,interval);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 149: // reloadMapIfNeeded
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int interval = _is.read_long();
				reloadMapIfNeeded(guiContainer,interval);
				_out = handler.createReply();
				break;
			}
			case 150: // isProperty
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = isProperty(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 151: // isSpecialContainer
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = isSpecialContainer(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 152: // reloadDevice
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				reloadDevice(guiContainer);
				_out = handler.createReply();
				break;
			}
			case 153: // setDefaultDeviceSymbols
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				setDefaultDeviceSymbols(guiContainer);
				_out = handler.createReply();
				break;
			}
			case 154: // getDefaultDeviceSymbols
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String[] _result = null;
				_result = getDefaultDeviceSymbols(guiContainer);
				_out = handler.createReply();
				StringListHelper.write(_out,_result);
				break;
			}
			// Four 32-bit ints are read in order: container, total ports, modules, ports per
			// module.
			case 155: // generateDevice
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int numPorts = _is.read_long();
				int numModules = _is.read_long();
				int numPortsPerModule = _is.read_long();
				generateDevice(guiContainer,numPorts,numModules,numPortsPerModule);
				_out = handler.createReply();
				break;
			}
			case 156: // getNumHistoryValueEntries
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int _result = 0;
				_result = getNumHistoryValueEntries(guiContainer);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			// The start index is read before the entry count.
			case 157: // getHistoryValueEntries
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int idx = _is.read_long();
				int numEntries = _is.read_long();
				HistoryValueEntry[] _result = null;
				_result = getHistoryValueEntries(guiContainer,idx,numEntries);
				_out = handler.createReply();
				HistoryValueEntryListHelper.write(_out,_result);
				break;
			}
			case 158: // getProperty
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String propertyName = _is.read_wstring();
				int _result = 0;
				_result = getProperty(guiContainer,propertyName);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 159: // getPortProperty
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String propertyName = _is.read_wstring();
				int _result = 0;
				_result = getPortProperty(guiContainer,propertyName);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 160: // getHistoryForProperty
			{
				 //read in and assign in paramters and inout parameters
				int gcProperty = _is.read_long();
				HistoryValueEntry[] _result = null;
				_result = getHistoryForProperty(gcProperty);
				_out = handler.createReply();
				HistoryValueEntryListHelper.write(_out,_result);
				break;
			}
			case 161: // getPollIntForProperty
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String propertyName = _is.read_wstring();
				int _result = 0;
				_result = getPollIntForProperty(guiContainer,propertyName);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 162: // ipAddrChanged
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String ipAddr = _is.read_wstring();
				ipAddrChanged(guiContainer,ipAddr);
				_out = handler.createReply();
				break;
			}
			case 163: // saveConfigOnDevice
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				boolean _result = false;
				_result = saveConfigOnDevice(gc);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			// The two community strings are read in order, get before set.
			case 164: // setSnmpV1Config
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				String getCommunity = _is.read_wstring();
				String setCommunity = _is.read_wstring();
				boolean _result = false;
				_result = setSnmpV1Config(gc,getCommunity,setCommunity);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			// The parameter and result structs are types nested in RemoteProjectPackage, read and
			// written by their own helpers. Case 166 follows the same layout.
			case 165: // actionTrapDest
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				ActionParamsTrapDest params = (ActionParamsTrapDest)ActionParamsTrapDestHelper.read(_is);
				ActionRetValsTrapDest _result = null;
				_result = actionTrapDest(gc,params);
				_out = handler.createReply();
				ActionRetValsTrapDestHelper.write(_out,_result);
				break;
			}
			case 166: // actionIpParams
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				ActionParamsIpParams params = (ActionParamsIpParams)ActionParamsIpParamsHelper.read(_is);
				ActionRetValsIpParams _result = null;
				_result = actionIpParams(gc,params);
				_out = handler.createReply();
				ActionRetValsIpParamsHelper.write(_out,_result);
				break;
			}
			case 167: // enableSignal
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				boolean enable = _is.read_boolean();
				enableSignal(gc,enable);
				_out = handler.createReply();
				break;
			}
			case 168: // isSignalPossible
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				boolean _result = false;
				_result = isSignalPossible(gc);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 169: // checkIsTrapDestination
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				boolean _result = false;
				_result = checkIsTrapDestination(gc);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 170: // getIpAddr
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				String _result = null;
				_result = getIpAddr(gc);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 171: // getMacAddr
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				String _result = null;
				_result = getMacAddr(gc);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 172: // getSnmpPortNo
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				int _result = 0;
				_result = getSnmpPortNo(gc);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 173: // getSnmpConfigEntry
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				String _result = null;
				_result = getSnmpConfigEntry(gc);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			// The IP and MAC addresses are wide strings, read before the 32-bit SNMP port.
			case 174: // setIpMacAddr
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				String ipAddr = _is.read_wstring();
				String macAddr = _is.read_wstring();
				int snmpPortNo = _is.read_long();
				SuccessAndInfo _result = null;
				_result = setIpMacAddr(gc,ipAddr,macAddr,snmpPortNo);
				_out = handler.createReply();
				SuccessAndInfoHelper.write(_out,_result);
				break;
			}
			case 175: // checkNewIpAddr
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				String ipAddr = _is.read_wstring();
				boolean _result = false;
				_result = checkNewIpAddr(gc,ipAddr);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			// After the container id come eight wide strings: old user, old auth password, old
			// privacy password, then user, auth, auth password, priv and priv password. Since all
			// are Strings, only this read order tells them apart, and a swap would not be caught
			// by the compiler.
			case 176: // changeSnmpV3Access
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				String oldUser = _is.read_wstring();
				String oldAuthPw = _is.read_wstring();
				String oldPrivPw = _is.read_wstring();
				String user = _is.read_wstring();
				String auth = _is.read_wstring();
				String authPw = _is.read_wstring();
				String priv = _is.read_wstring();
				String privPw = _is.read_wstring();
				boolean _result = false;
				_result = changeSnmpV3Access(gc,oldUser,oldAuthPw,oldPrivPw,user,auth,authPw,priv,privPw);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 177: // isUserGenerated
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				boolean _result = false;
				_result = isUserGenerated(gc);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 178: // nameDevice
			{
				 //read in and assign in paramters and inout parameters
				int gc = _is.read_long();
				int _result = 0;
				_result = nameDevice(gc);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			// Reads language, country and variant as separate wide strings, then the format
			// extension.
			case 179: // inventory
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String language = _is.read_wstring();
				String country = _is.read_wstring();
				String variant = _is.read_wstring();
				String formatExtension = _is.read_wstring();
				InventoryData _result = null;
				_result = inventory(guiContainer,language,country,variant,formatExtension);
				_out = handler.createReply();
				InventoryDataHelper.write(_out,_result);
				break;
			}
			case 180: // getAllObjectsForInventory
			{
				int[] _result = null;
				_result = getAllObjectsForInventory();
				_out = handler.createReply();
				GuiContainerListHelper.write(_out,_result);
				break;
			}
			case 181: // getHiConfigUrl
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String _result = null;
				_result = getHiConfigUrl(guiContainer);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 182: // getProtocolInfoList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				ProtocolInfo[] _result = null;
				_result = getProtocolInfoList(guiContainer);
				_out = handler.createReply();
				ProtocolInfoListHelper.write(_out,_result);
				break;
			}
			case 183: // rescanProtocols
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				rescanProtocols(guiContainer);
				_out = handler.createReply();
				break;
			}
			case 184: // getIpMacAddrInfoList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean addArpEntries = _is.read_boolean();
				IpMacAddrInfo[] _result = null;
				_result = getIpMacAddrInfoList(guiContainer,addArpEntries);
				_out = handler.createReply();
				IpMacAddrInfoListHelper.write(_out,_result);
				break;
			}
			case 185: // reloadIpMacAddrList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int _result = 0;
				_result = reloadIpMacAddrList(guiContainer);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 186: // setIpMacAddrInfoList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				IpMacAddrInfo[] macIpAddrList = IpMacAddrInfoListHelper.read(_is);
				setIpMacAddrInfoList(guiContainer,macIpAddrList);
				_out = handler.createReply();
				break;
			}
			case 187: // getPropertyTypeLabel
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String _result = null;
				_result = getPropertyTypeLabel(guiContainer);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 188: // getPropertyType
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				int _result = 0;
				_result = getPropertyType(guiContainer);
				_out = handler.createReply();
				_out.write_long(_result);
				break;
			}
			case 189: // getIsVariable
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = getIsVariable(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 190: // isNumeric
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = isNumeric(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 191: // isList
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = isList(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 192: // isEnum
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = isEnum(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 193: // getEnumValues
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String[] _result = null;
				_result = getEnumValues(guiContainer);
				_out = handler.createReply();
				StringListHelper.write(_out,_result);
				break;
			}
			case 194: // getEnumLabels
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String[] _result = null;
				_result = getEnumLabels(guiContainer);
				_out = handler.createReply();
				StringListHelper.write(_out,_result);
				break;
			}
			case 195: // getIsWritable
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = getIsWritable(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 196: // isMultiLineString
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				boolean _result = false;
				_result = isMultiLineString(guiContainer);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			case 197: // getPropertyTypeDescription
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String _result = null;
				_result = getPropertyTypeDescription(guiContainer);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			// The two strings come before the container id, unlike most operations here.
			case 198: // buildParameterString
			{
				 //read in and assign in paramters and inout parameters
				String actionName = _is.read_wstring();
				String userInput = _is.read_wstring();
				int guiContainer = _is.read_long();
				String[] _result = null;
				_result = buildParameterString(actionName,userInput,guiContainer);
				_out = handler.createReply();
				StringListHelper.write(_out,_result);
				break;
			}
			// Four strings are read in order (action name, user input, sequence number, session
			// id), with the container id last. The result is a 32-bit int, the same width as the
			// actionLaunchId that cases 200 and 201 read.
			case 199: // launchAction
			{
				 //read in and assign in paramters and inout parameters
				String actionName = _is.read_wstring();
				String userInput = _is.read_wstring();
				String seqNo = _is.read_wstring();
				String sessionId = _is.read_wstring();
				int guiContainer = _is.read_long();
				int _result = 0;
				try
				{
					// Call impl
					_result = launchAction(actionName,userInput,seqNo,sessionId,guiContainer);
					_out = handler.createReply();
					_out.write_long(_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Declares no exception, unlike getActionState in case 201.
			case 200: // cancelAction
			{
				 //read in and assign in paramters and inout parameters
				int actionLaunchId = _is.read_long();
				cancelAction(actionLaunchId);
				_out = handler.createReply();
				break;
			}
			case 201: // getActionState
			{
				 //read in and assign in paramters and inout parameters
				int actionLaunchId = _is.read_long();
				ActionLaunchResult _result = null;
				try
				{
					// Call impl
					_result = getActionState(actionLaunchId);
					_out = handler.createReply();
					ActionLaunchResultHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 202: // getGPSCoordinates
			{
				 //read in and assign in paramters and inout parameters
				int guiContainer = _is.read_long();
				String _result = null;
				_result = getGPSCoordinates(guiContainer);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 203: // addPropertiesToMonitoring
			{
				 //read in and assign in paramters and inout parameters
				MonitoredPropertyCorba[] properties = MonitoredPropertyCorbaListHelper.read(_is);
				try
				{
					// Call impl
					addPropertiesToMonitoring(properties);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 204: // getMonitoredProperties
			{
				MonitoredPropertyCorba[] _result = null;
				try
				{
					// Call impl
					_result = getMonitoredProperties();
					_out = handler.createReply();
					MonitoredPropertyCorbaListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 205: // updateMonitoredProperties
			{
				 //read in and assign in paramters and inout parameters
				MonitoredPropertyCorba[] properties = MonitoredPropertyCorbaListHelper.read(_is);
				try
				{
					// Call impl
					updateMonitoredProperties(properties);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Takes a list of 64-bit property ids and answers a boolean array written with
			// BoolDataHelper.
			case 206: // areMonitoredPropertiesUsedInReports
			{
				 //read in and assign in paramters and inout parameters
				long[] ids = PropertyIDListHelper.read(_is);
				boolean[] _result = null;
				try
				{
					// Call impl
					_result = areMonitoredPropertiesUsedInReports(ids);
					_out = handler.createReply();
					BoolDataHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 207: // getReportsFolder
			{
				String _result = null;
				_result = getReportsFolder();
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 208: // getReportDefinitions
			{
				ReportDefinitionCorba[] _result = null;
				try
				{
					// Call impl
					_result = getReportDefinitions();
					_out = handler.createReply();
					ReportDefinitionListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 209: // updateReportDefinitions
			{
				 //read in and assign in paramters and inout parameters
				ReportDefinitionCorba[] definitions = ReportDefinitionListHelper.read(_is);
				try
				{
					// Call impl
					updateReportDefinitions(definitions);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 210: // getReportSchedules
			{
				ReportScheduleCorba[] _result = null;
				try
				{
					// Call impl
					_result = getReportSchedules();
					_out = handler.createReply();
					ReportScheduleListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 211: // updateReportSchedules
			{
				 //read in and assign in paramters and inout parameters
				ReportScheduleCorba[] reportSchedules = ReportScheduleListHelper.read(_is);
				try
				{
					// Call impl
					updateReportSchedules(reportSchedules);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// A wide string and two structs are read in order. The report comes back as a byte
			// array written with ByteDataHelper, as in cases 214 and 224.
			case 212: // createReport
			{
				 //read in and assign in paramters and inout parameters
				String reportDefinition = _is.read_wstring();
				ReportDataInterval interval = (ReportDataInterval)ReportDataIntervalHelper.read(_is);
				ReportLocale locale = (ReportLocale)ReportLocaleHelper.read(_is);
				byte[] _result = null;
				try
				{
					// Call impl
					_result = createReport(reportDefinition,interval,locale);
					_out = handler.createReply();
					ByteDataHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 213: // deleteReportFile
			{
				 //read in and assign in paramters and inout parameters
				String path = _is.read_wstring();
				try
				{
					// Call impl
					deleteReportFile(path);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 214: // loadReportFile
			{
				 //read in and assign in paramters and inout parameters
				String path = _is.read_wstring();
				byte[] _result = null;
				try
				{
					// Call impl
					_result = loadReportFile(path);
					_out = handler.createReply();
					ByteDataHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 215: // getAvailableReports
			{
				ReportFile[] _result = null;
				try
				{
					// Call impl
					_result = getAvailableReports();
					_out = handler.createReply();
					ReportFileListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 216: // getTaskResultsFolder
			{
				String _result = null;
				_result = getTaskResultsFolder();
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 217: // getScripts
			{
				ScriptCorba[] _result = null;
				try
				{
					// Call impl
					_result = getScripts();
					_out = handler.createReply();
					ScriptListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 218: // updateScripts
			{
				 //read in and assign in paramters and inout parameters
				ScriptCorba[] scripts = ScriptListHelper.read(_is);
				try
				{
					// Call impl
					updateScripts(scripts);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 219: // getTaskDefinitions
			{
				TaskDefinitionCorba[] _result = null;
				try
				{
					// Call impl
					_result = getTaskDefinitions();
					_out = handler.createReply();
					TaskDefinitionListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 220: // updateTaskDefinitions
			{
				 //read in and assign in paramters and inout parameters
				TaskDefinitionCorba[] tasks = TaskDefinitionListHelper.read(_is);
				try
				{
					// Call impl
					updateTaskDefinitions(tasks);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 221: // getTaskSchedules
			{
				TaskScheduleCorba[] _result = null;
				try
				{
					// Call impl
					_result = getTaskSchedules();
					_out = handler.createReply();
					TaskScheduleListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 222: // updateTaskSchedules
			{
				 //read in and assign in paramters and inout parameters
				TaskScheduleCorba[] schedules = TaskScheduleListHelper.read(_is);
				try
				{
					// Call impl
					updateTaskSchedules(schedules);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// The result ids are 64-bit values read with IDListHelper from the scheduler package.
			case 223: // deleteTaskResults
			{
				 //read in and assign in paramters and inout parameters
				long[] resultIds = IDListHelper.read(_is);
				try
				{
					// Call impl
					deleteTaskResults(resultIds);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 224: // getResultFileContent
			{
				 //read in and assign in paramters and inout parameters
				String file = _is.read_wstring();
				byte[] _result = null;
				try
				{
					// Call impl
					_result = getResultFileContent(file);
					_out = handler.createReply();
					ByteDataHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 225: // getResults
			{
				TaskResultCorba[] _result = null;
				try
				{
					// Call impl
					_result = getResults();
					_out = handler.createReply();
					TaskResultListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 226: // getSchedulerDeviceTasks
			{
				SchedulerDeviceTaskCorba[] _result = null;
				try
				{
					// Call impl
					_result = getSchedulerDeviceTasks();
					_out = handler.createReply();
					SchedulerDeviceTaskListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// IDL long is 32 bits, so the LongList helper yields an int[] here and in case 240.
			// The LongLongList helper in cases 116, 238 and 239 yields long[].
			case 227: // getWaypointDataList
			{
				 //read in and assign in paramters and inout parameters
				int[] guiIdList = LongListHelper.read(_is);
				WaypointData[] _result = null;
				try
				{
					// Call impl
					_result = getWaypointDataList(guiIdList);
					_out = handler.createReply();
					WaypointDataListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Each receive operation reading a registration id may fail with either of two
			// callback exceptions, each turned into its own exception reply. The stop operations
			// that follow declare none.
			case 228: // receiveGuiEvents
			{
				 //read in and assign in paramters and inout parameters
				String registrationId = _is.read_wstring();
				RemoteGuiEvent[] _result = null;
				try
				{
					// Call impl
					_result = receiveGuiEvents(registrationId);
					_out = handler.createReply();
					RemoteGuiEventListHelper.write(_out,_result);
				}
				catch (CbReceiverAgedOutCorbaException _ex )
				{
					_out = handler.createExceptionReply();
					CbReceiverAgedOutCorbaExceptionHelper.write(_out, _ex);
					break;
				}
				catch (CbReceiverUnregisteredCorbaException _ex )
				{
					_out = handler.createExceptionReply();
					CbReceiverUnregisteredCorbaExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Declares no exception, so a stop call always gets a normal reply unless the
			// implementation throws something that is not caught here.
			case 229: // stopGuiEvents
			{
				 //read in and assign in paramters and inout parameters
				String registrationId = _is.read_wstring();
				stopGuiEvents(registrationId);
				_out = handler.createReply();
				break;
			}
			case 230: // receiveGuiMessages
			{
				 //read in and assign in paramters and inout parameters
				String registrationId = _is.read_wstring();
				RemoteMessage[] _result = null;
				try
				{
					// Call impl
					_result = receiveGuiMessages(registrationId);
					_out = handler.createReply();
					RemoteMessageListHelper.write(_out,_result);
				}
				catch (CbReceiverAgedOutCorbaException _ex )
				{
					_out = handler.createExceptionReply();
					CbReceiverAgedOutCorbaExceptionHelper.write(_out, _ex);
					break;
				}
				catch (CbReceiverUnregisteredCorbaException _ex )
				{
					_out = handler.createExceptionReply();
					CbReceiverUnregisteredCorbaExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 231: // stopGuiMessages
			{
				 //read in and assign in paramters and inout parameters
				String registrationId = _is.read_wstring();
				stopGuiMessages(registrationId);
				_out = handler.createReply();
				break;
			}
			case 232: // receiveGuiProgressData
			{
				 //read in and assign in paramters and inout parameters
				String registrationId = _is.read_wstring();
				RemoteProgressData[] _result = null;
				try
				{
					// Call impl
					_result = receiveGuiProgressData(registrationId);
					_out = handler.createReply();
					RemoteProgressDataListHelper.write(_out,_result);
				}
				catch (CbReceiverAgedOutCorbaException _ex )
				{
					_out = handler.createExceptionReply();
					CbReceiverAgedOutCorbaExceptionHelper.write(_out, _ex);
					break;
				}
				catch (CbReceiverUnregisteredCorbaException _ex )
				{
					_out = handler.createExceptionReply();
					CbReceiverUnregisteredCorbaExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 233: // stopGuiProgressData
			{
				 //read in and assign in paramters and inout parameters
				String registrationId = _is.read_wstring();
				stopGuiProgressData(registrationId);
				_out = handler.createReply();
				break;
			}
			case 234: // receiveAvailabilityResult
			{
				 //read in and assign in paramters and inout parameters
				String registrationId = _is.read_wstring();
				String[] _result = null;
				try
				{
					// Call impl
					_result = receiveAvailabilityResult(registrationId);
					_out = handler.createReply();
					StringListHelper.write(_out,_result);
				}
				catch (CbReceiverAgedOutCorbaException _ex )
				{
					_out = handler.createExceptionReply();
					CbReceiverAgedOutCorbaExceptionHelper.write(_out, _ex);
					break;
				}
				catch (CbReceiverUnregisteredCorbaException _ex )
				{
					_out = handler.createExceptionReply();
					CbReceiverUnregisteredCorbaExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 235: // stopAvailabilityResultReceiver
			{
				 //read in and assign in paramters and inout parameters
				String registrationId = _is.read_wstring();
				stopAvailabilityResultReceiver(registrationId);
				_out = handler.createReply();
				break;
			}
			// Takes only a label; no container id is read.
			case 236: // setDomainUserLabel
			{
				 //read in and assign in paramters and inout parameters
				String label = _is.read_wstring();
				setDomainUserLabel(label);
				_out = handler.createReply();
				break;
			}
			// The content comes as a list of wide strings, read after the destination and before
			// the forceUnique flag. The returned name is a wide string.
			case 237: // createFile
			{
				 //read in and assign in paramters and inout parameters
				String destination = _is.read_wstring();
				String[] content = StringListHelper.read(_is);
				boolean forceUnique = _is.read_boolean();
				String _result = null;
				_result = createFile(destination,content,forceUnique);
				_out = handler.createReply();
				_out.write_wstring(_result);
				break;
			}
			case 238: // getEventCompleteInfo
			{
				 //read in and assign in paramters and inout parameters
				long[] guiContainers = LongLongListHelper.read(_is);
				EventCompleteCorbaInfo[] _result = null;
				_result = getEventCompleteInfo(guiContainers);
				_out = handler.createReply();
				EventCompleteCorbaInfoListHelper.write(_out,_result);
				break;
			}
			// The result is an array of 64-bit arrays; ListOfLongLongListHelper writes the outer
			// and inner lengths so that rows of different lengths come out intact.
			case 239: // getDeviceCopyInfo
			{
				 //read in and assign in paramters and inout parameters
				long[] guiContainers = LongLongListHelper.read(_is);
				long[][] _result = (long[][])null;
				_result = getDeviceCopyInfo(guiContainers);
				_out = handler.createReply();
				ListOfLongLongListHelper.write(_out,_result);
				break;
			}
			case 240: // getCopyDeviceList
			{
				 //read in and assign in paramters and inout parameters
				int[] guiContainers = LongListHelper.read(_is);
				CopyDeviceInfo[] _result = null;
				_result = getCopyDeviceList(guiContainers);
				_out = handler.createReply();
				CopyDeviceInfoListHelper.write(_out,_result);
				break;
			}
			case 241: // checkForUsedOrMultipleIpAddresses
			{
				 //read in and assign in paramters and inout parameters
				CopyDeviceInfo[] copyDeviceInfos = CopyDeviceInfoListHelper.read(_is);
				CopyDeviceInfo[] _result = null;
				_result = checkForUsedOrMultipleIpAddresses(copyDeviceInfos);
				_out = handler.createReply();
				CopyDeviceInfoListHelper.write(_out,_result);
				break;
			}
			// Two lists are read, container infos before device infos, then the parameter struct.
			// The result is a single boolean.
			case 242: // deepCopyGuiContainer
			{
				 //read in and assign in paramters and inout parameters
				CopyGuiContainerInfo[] copyGuiContainerInfos = CopyGuiContainerInfoListHelper.read(_is);
				CopyDeviceInfo[] copyDeviceInfos = CopyDeviceInfoListHelper.read(_is);
				DeepCopyParams deepCopyParams = (DeepCopyParams)DeepCopyParamsHelper.read(_is);
				boolean _result = false;
				_result = deepCopyGuiContainer(copyGuiContainerInfos,copyDeviceInfos,deepCopyParams);
				_out = handler.createReply();
				_out.write_boolean(_result);
				break;
			}
			// The setting string is read before its string list.
			case 243: // addUsageLogEntry
			{
				 //read in and assign in paramters and inout parameters
				String setting = _is.read_wstring();
				String[] params = StringListHelper.read(_is);
				addUsageLogEntry(setting,params);
				_out = handler.createReply();
				break;
			}
			case 244: // launchTestAction
			{
				 //read in and assign in paramters and inout parameters
				DummyEventAction testAction = (DummyEventAction)DummyEventActionHelper.read(_is);
				launchTestAction(testAction);
				_out = handler.createReply();
				break;
			}
			// The export operations read or write category lists from the export package and may
			// throw OperationFailedException.
			case 245: // getExportCategoryInfoList
			{
				CategoryInfo[] _result = null;
				try
				{
					// Call impl
					_result = getExportCategoryInfoList();
					_out = handler.createReply();
					CategoryInfoListHelper.write(_out,_result);
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			case 246: // updateExportPolicy
			{
				 //read in and assign in paramters and inout parameters
				CategoryUpdate[] categoryUpdateList = CategoryUpdateListHelper.read(_is);
				try
				{
					// Call impl
					updateExportPolicy(categoryUpdateList);
					_out = handler.createReply();
				}
				catch (OperationFailedException _ex )
				{
					_out = handler.createExceptionReply();
					OperationFailedExceptionHelper.write(_out, _ex);
					break;
				}
				break;
			}
			// Reached only when the table gives a number that has no case label here. Such a
			// mismatch is then refused the same way as an unknown name, so _invoke never returns a
			// null reply for it.
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		// On every path that gets here, _out was set by createReply or createExceptionReply before
		// the break.
		return _out;
	}

	/**
	 * The one IDL repository id for RemoteProject. It must equal the id the client side expects
	 * for this interface, or type checks and narrowing on the client fail.
	 */
	private static String[] repositoryIds =
		{
			"IDL:com/renvaza/ihivision/model/corba/project/RemoteProject:1.0"
		};


	/**
	 * Returns the repository ids this servant implements. The ORB uses them to answer type queries
	 * such as _is_a. poa and objectId are not read, so every object served by this class reports
	 * the same list.
	 */
	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		// clone gives each caller a new array, so changing the returned array cannot alter the
		// shared static repositoryIds. A shallow copy is enough because Strings are immutable.
		return (String[])repositoryIds.clone();
	}

} // class RemoteProjectPOA
