/*
 * Dispatches incoming RemoteProject CORBA requests to a concrete server implementation. The ORB
 * hands each request's operation name and argument stream to _invoke. _invoke looks the name up in
 * a static table, reads the arguments in wire order, and calls the matching abstract operation
 * that a subclass implements. It then writes either the return value or a declared user exception
 * into a reply stream obtained from the ResponseHandler. The name table and the repository ID
 * array are static, so every servant instance shares them, and a new operation needs both a table
 * entry and a switch case. _all_interfaces and the two _this methods expose the servant's single
 * interface ID and its typed object reference.
 */
package com.renvaza.ihivision.model.corba.project;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper;
import com.renvaza.ihivision.model.corba.export.CategoryInfo;
import com.renvaza.ihivision.model.corba.export.CategoryInfoListHelper;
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

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Abstract servant base: a subclass supplies the RemoteProjectOperations methods, and the ORB
 * reaches them only through _invoke below. Nothing here locks, so concurrent requests run those
 * methods with whatever threading the ORB and the subclass provide.
 */
public abstract class RemoteProjectPOA extends Servant implements RemoteProjectOperations,
		InvokeHandler {

	// operation name -> case index used by _invoke
	private static Hashtable _methods = new Hashtable();
	/**
	 * Single repository ID in the standard IDL:scoped-name:version form, naming the one interface
	 * this servant implements; _all_interfaces hands out copies of this array.
	 */
	private static String[] __ids = { "IDL:com/renvaza/ihivision/model/corba/project/RemoteProject:1.0" };
	static {
		// Each key is the exact, case-sensitive operation name carried in a request, and each
		// value is the case label _invoke switches on. The values run from 0 to 245 without a gap.
		// A second put with the same key would silently replace the first mapping, so a new
		// operation needs a unique name here and a case with the same number below.
		_methods.put("test", new java.lang.Integer(0));
		// checkSession gets index 1 and is one of the few operations whose case catches two
		// different declared user exceptions.
		_methods.put("checkSession", new java.lang.Integer(1));
		_methods.put("emptyProject", new java.lang.Integer(2));
		_methods.put("isIpAddrInProject", new java.lang.Integer(3));
		_methods.put("getGuiContainerId", new java.lang.Integer(4));
		_methods.put("getGuiContainerDBId", new java.lang.Integer(5));
		_methods.put("deleteUndoMapContents", new java.lang.Integer(6));
		_methods.put("isRequestingDns", new java.lang.Integer(7));
		_methods.put("getRequestingDnsIpAddrsMax", new java.lang.Integer(8));
		_methods.put("getRequestingDnsIpAddrsDone", new java.lang.Integer(9));
		_methods.put("requestDnsNow", new java.lang.Integer(10));
		_methods.put("reloadHostsFileNow", new java.lang.Integer(11));
		_methods.put("reloadVlansMembershipNow", new java.lang.Integer(12));
		_methods.put("getUUID", new java.lang.Integer(13));
		_methods.put("getConfigObjects", new java.lang.Integer(14));
		// Indices 14 and 15 answer with raw byte data rather than IDL structs; their cases use the
		// multiconfig serialization helpers imported above.
		_methods.put("getMultiConfigTree", new java.lang.Integer(15));
		_methods.put("getUserLabel", new java.lang.Integer(16));
		_methods.put("setImage", new java.lang.Integer(17));
		_methods.put("setSymbol", new java.lang.Integer(18));
		_methods.put("setBackgroundImage", new java.lang.Integer(19));
		_methods.put("setXY", new java.lang.Integer(20));
		_methods.put("moveObjects", new java.lang.Integer(21));
		_methods.put("setUserLabel", new java.lang.Integer(22));
		_methods.put("setLineSegments", new java.lang.Integer(23));
		_methods.put("setLineThicknessSpeed", new java.lang.Integer(24));
		_methods.put("getStatusCalculatorMethodLabel", new java.lang.Integer(25));
		_methods.put("lineupObjects", new java.lang.Integer(26));
		_methods.put("getDefaultTab", new java.lang.Integer(27));
		_methods.put("setDefaultTab", new java.lang.Integer(28));
		_methods.put("getDefaultZoom", new java.lang.Integer(29));
		_methods.put("setDefaultZoom", new java.lang.Integer(30));
		_methods.put("setMediaType", new java.lang.Integer(31));
		_methods.put("setThresholds", new java.lang.Integer(32));
		_methods.put("getLowerThreshold", new java.lang.Integer(33));
		_methods.put("getUpperThreshold", new java.lang.Integer(34));
		_methods.put("getLowerThresholdValue", new java.lang.Integer(35));
		_methods.put("getUpperThresholdValue", new java.lang.Integer(36));
		// Indices 37 to 41 form a group of argument-free getters that each answer with one 32-bit
		// int.
		_methods.put("getNewDevicesMap", new java.lang.Integer(37));
		_methods.put("getUnusedDevicesMap", new java.lang.Integer(38));
		_methods.put("getUndoMap", new java.lang.Integer(39));
		_methods.put("getRogueDeviceMap", new java.lang.Integer(40));
		_methods.put("getRootNode", new java.lang.Integer(41));
		// Indices 42 to 49 are the create and delete operations; each case traps
		// OperationFailedException and turns it into an exception reply.
		_methods.put("createFolder", new java.lang.Integer(42));
		_methods.put("createDrawingElement", new java.lang.Integer(43));
		_methods.put("createDevice", new java.lang.Integer(44));
		_methods.put("createConnection", new java.lang.Integer(45));
		_methods.put("createConnectionWithEndpoints", new java.lang.Integer(46));
		_methods.put("createContainer", new java.lang.Integer(47));
		_methods.put("createLink", new java.lang.Integer(48));
		_methods.put("deleteContainer", new java.lang.Integer(49));
		_methods.put("getDevicesToUnusedDevicesPossible", new java.lang.Integer(50));
		_methods.put("deleteContainers", new java.lang.Integer(51));
		_methods.put("getParentGuiContainer", new java.lang.Integer(52));
		_methods.put("isNodeDeleted", new java.lang.Integer(53));
		_methods.put("getQRCodeContents", new java.lang.Integer(54));
		_methods.put("autoTopology", new java.lang.Integer(55));
		_methods.put("autoLayout", new java.lang.Integer(56));
		_methods.put("cancelAutoTopology", new java.lang.Integer(57));
		_methods.put("search", new java.lang.Integer(58));
		_methods.put("copy", new java.lang.Integer(59));
		_methods.put("link", new java.lang.Integer(60));
		_methods.put("move", new java.lang.Integer(61));
		_methods.put("containsSpecialFolder", new java.lang.Integer(62));
		_methods.put("getAllGuiContainerLinks", new java.lang.Integer(63));
		_methods.put("getAttributes", new java.lang.Integer(64));
		_methods.put("getAttributeList", new java.lang.Integer(65));
		_methods.put("getPortTreeInfo", new java.lang.Integer(66));
		_methods.put("isPortTreeNodeType", new java.lang.Integer(67));
		_methods.put("getTreeInfo", new java.lang.Integer(68));
		_methods.put("getTreePath", new java.lang.Integer(69));
		_methods.put("getGuiConnectionInfo", new java.lang.Integer(70));
		_methods.put("getChildGuiConnectionInfos", new java.lang.Integer(71));
		_methods.put("getGuiConnectionsElsewhereInfos", new java.lang.Integer(72));
		_methods.put("hasPollingChild", new java.lang.Integer(73));
		_methods.put("getConnectionEndPointPollInfo", new java.lang.Integer(74));
		_methods.put("getPortInfo", new java.lang.Integer(75));
		_methods.put("getPortInfoList", new java.lang.Integer(76));
		_methods.put("getConnectionInfo", new java.lang.Integer(77));
		_methods.put("getConnectionListInfo", new java.lang.Integer(78));
		_methods.put("getConnectionInfoList", new java.lang.Integer(79));
		_methods.put("getPropertyTypeInfoList", new java.lang.Integer(80));
		_methods.put("getPropertyTypeInfo", new java.lang.Integer(81));
		_methods.put("getPropertyInfo", new java.lang.Integer(82));
		_methods.put("getPropertyInfoList", new java.lang.Integer(83));
		_methods.put("getDeviceInfo", new java.lang.Integer(84));
		_methods.put("getDeviceInfoList", new java.lang.Integer(85));
		_methods.put("getPsms", new java.lang.Integer(86));
		_methods.put("getConfigurationCategoryPropertiesList", new java.lang.Integer(87));
		_methods.put("getForwardStatus", new java.lang.Integer(88));
		_methods.put("setForwardStatus", new java.lang.Integer(89));
		_methods.put("acknowledgeStatusChange", new java.lang.Integer(90));
		_methods.put("getDetermineStatus", new java.lang.Integer(91));
		_methods.put("isDetermineStatusEnabled", new java.lang.Integer(92));
		_methods.put("setDetermineStatus", new java.lang.Integer(93));
		_methods.put("monitorConnection", new java.lang.Integer(94));
		_methods.put("setConnectionEndPoints", new java.lang.Integer(95));
		_methods.put("getIsText", new java.lang.Integer(96));
		_methods.put("manageDevice", new java.lang.Integer(97));
		_methods.put("getGuiComponentLabel", new java.lang.Integer(98));
		_methods.put("getModelComponentLabel", new java.lang.Integer(99));
		_methods.put("getUserEnteredValue", new java.lang.Integer(100));
		_methods.put("checkAvailabilityPreconditions", new java.lang.Integer(101));
		_methods.put("calcAvailability", new java.lang.Integer(102));
		_methods.put("setMtbf", new java.lang.Integer(103));
		_methods.put("setMttr", new java.lang.Integer(104));
		_methods.put("getHostFileInfo", new java.lang.Integer(105));
		_methods.put("getPollingInfoList", new java.lang.Integer(106));
		_methods.put("setPollingInfoList", new java.lang.Integer(107));
		_methods.put("getUserDefPropertyTypeInfoList", new java.lang.Integer(108));
		_methods.put("getPropertyTypeListForUserDefPropertyTypeList", new java.lang.Integer(109));
		_methods.put("getContainerPropertyTypeList", new java.lang.Integer(110));
		_methods.put("getInstancePropertyTypeList", new java.lang.Integer(111));
		_methods.put("changeUserDefPropertyTypes", new java.lang.Integer(112));
		_methods.put("getPsmPropertyInfoList", new java.lang.Integer(113));
		_methods.put("getDefaultStatusConfigEntries", new java.lang.Integer(114));
		_methods.put("setMultiDefaultStatusConfigEntries", new java.lang.Integer(115));
		_methods.put("getPropertyTypeFromID", new java.lang.Integer(116));
		_methods.put("hasStatusConfiguration", new java.lang.Integer(117));
		_methods.put("getStatusConfigEntries", new java.lang.Integer(118));
		_methods.put("setDefaultStatusConfig", new java.lang.Integer(119));
		_methods.put("setStatusConfigEntries", new java.lang.Integer(120));
		_methods.put("snmpConfigChanged", new java.lang.Integer(121));
		_methods.put("getTimestampAsTime", new java.lang.Integer(122));
		_methods.put("getAdjustTrap", new java.lang.Integer(123));
		_methods.put("getPolling", new java.lang.Integer(124));
		_methods.put("getPollingInterval", new java.lang.Integer(125));
		_methods.put("isPollingEnabled", new java.lang.Integer(126));
		_methods.put("getRecordHistoryRingbufferSize", new java.lang.Integer(127));
		_methods.put("setAdjustTrap", new java.lang.Integer(128));
		_methods.put("setPolling", new java.lang.Integer(129));
		_methods.put("setPollingInterval", new java.lang.Integer(130));
		_methods.put("setRecordHistoryRingbufferSize", new java.lang.Integer(131));
		_methods.put("deleteHistory", new java.lang.Integer(132));
		_methods.put("getBubbleHelpPropagationLevel", new java.lang.Integer(133));
		_methods.put("setBubbleHelpPropagationLevel", new java.lang.Integer(134));
		_methods.put("getModelContainerPathToDevice", new java.lang.Integer(135));
		_methods.put("reloadValue", new java.lang.Integer(136));
		_methods.put("reloadValues", new java.lang.Integer(137));
		_methods.put("setValue", new java.lang.Integer(138));
		_methods.put("reloadConnection", new java.lang.Integer(139));
		_methods.put("reloadDevicesOfChassis", new java.lang.Integer(140));
		_methods.put("reloadTreeValues", new java.lang.Integer(141));
		_methods.put("getPossibleUserDefProperties", new java.lang.Integer(142));
		_methods.put("isUserDefProperty", new java.lang.Integer(143));
		_methods.put("getUserDefPropertyInfo", new java.lang.Integer(144));
		_methods.put("createProperty", new java.lang.Integer(145));
		_methods.put("createPropertyWhileUndo", new java.lang.Integer(146));
		_methods.put("needsReload", new java.lang.Integer(147));
		_methods.put("reloadMapIfNeeded", new java.lang.Integer(148));
		_methods.put("isProperty", new java.lang.Integer(149));
		_methods.put("isSpecialContainer", new java.lang.Integer(150));
		_methods.put("reloadDevice", new java.lang.Integer(151));
		_methods.put("setDefaultDeviceSymbols", new java.lang.Integer(152));
		_methods.put("getDefaultDeviceSymbols", new java.lang.Integer(153));
		_methods.put("generateDevice", new java.lang.Integer(154));
		_methods.put("getNumHistoryValueEntries", new java.lang.Integer(155));
		_methods.put("getHistoryValueEntries", new java.lang.Integer(156));
		_methods.put("getProperty", new java.lang.Integer(157));
		_methods.put("getPortProperty", new java.lang.Integer(158));
		_methods.put("getHistoryForProperty", new java.lang.Integer(159));
		_methods.put("getPollIntForProperty", new java.lang.Integer(160));
		_methods.put("ipAddrChanged", new java.lang.Integer(161));
		_methods.put("saveConfigOnDevice", new java.lang.Integer(162));
		_methods.put("setSnmpV1Config", new java.lang.Integer(163));
		// Indices 164 and 165 use parameter and return structs declared in the
		// RemoteProjectPackage scope, read and written by their own helpers.
		_methods.put("actionTrapDest", new java.lang.Integer(164));
		_methods.put("actionIpParams", new java.lang.Integer(165));
		_methods.put("enableSignal", new java.lang.Integer(166));
		_methods.put("isSignalPossible", new java.lang.Integer(167));
		_methods.put("checkIsTrapDestination", new java.lang.Integer(168));
		_methods.put("getIpAddr", new java.lang.Integer(169));
		_methods.put("getMacAddr", new java.lang.Integer(170));
		_methods.put("getSnmpPortNo", new java.lang.Integer(171));
		_methods.put("getSnmpConfigEntry", new java.lang.Integer(172));
		_methods.put("setIpMacAddr", new java.lang.Integer(173));
		_methods.put("checkNewIpAddr", new java.lang.Integer(174));
		_methods.put("changeSnmpV3Access", new java.lang.Integer(175));
		_methods.put("isUserGenerated", new java.lang.Integer(176));
		_methods.put("nameDevice", new java.lang.Integer(177));
		_methods.put("inventory", new java.lang.Integer(178));
		_methods.put("getAllObjectsForInventory", new java.lang.Integer(179));
		_methods.put("getHiConfigUrl", new java.lang.Integer(180));
		_methods.put("getProtocolInfoList", new java.lang.Integer(181));
		_methods.put("rescanProtocols", new java.lang.Integer(182));
		_methods.put("getIpMacAddrInfoList", new java.lang.Integer(183));
		_methods.put("reloadIpMacAddrList", new java.lang.Integer(184));
		_methods.put("setIpMacAddrInfoList", new java.lang.Integer(185));
		_methods.put("getPropertyTypeLabel", new java.lang.Integer(186));
		_methods.put("getPropertyType", new java.lang.Integer(187));
		_methods.put("getIsVariable", new java.lang.Integer(188));
		_methods.put("isNumeric", new java.lang.Integer(189));
		_methods.put("isList", new java.lang.Integer(190));
		_methods.put("isEnum", new java.lang.Integer(191));
		_methods.put("getEnumValues", new java.lang.Integer(192));
		_methods.put("getEnumLabels", new java.lang.Integer(193));
		_methods.put("getIsWritable", new java.lang.Integer(194));
		_methods.put("isMultiLineString", new java.lang.Integer(195));
		_methods.put("getPropertyTypeDescription", new java.lang.Integer(196));
		_methods.put("buildParameterString", new java.lang.Integer(197));
		_methods.put("launchAction", new java.lang.Integer(198));
		_methods.put("cancelAction", new java.lang.Integer(199));
		_methods.put("getActionState", new java.lang.Integer(200));
		_methods.put("getGPSCoordinates", new java.lang.Integer(201));
		_methods.put("addPropertiesToMonitoring", new java.lang.Integer(202));
		_methods.put("getMonitoredProperties", new java.lang.Integer(203));
		_methods.put("updateMonitoredProperties", new java.lang.Integer(204));
		_methods.put("areMonitoredPropertiesUsedInReports", new java.lang.Integer(205));
		_methods.put("getReportsFolder", new java.lang.Integer(206));
		_methods.put("getReportDefinitions", new java.lang.Integer(207));
		_methods.put("updateReportDefinitions", new java.lang.Integer(208));
		_methods.put("getReportSchedules", new java.lang.Integer(209));
		_methods.put("updateReportSchedules", new java.lang.Integer(210));
		_methods.put("createReport", new java.lang.Integer(211));
		_methods.put("deleteReportFile", new java.lang.Integer(212));
		_methods.put("loadReportFile", new java.lang.Integer(213));
		_methods.put("getAvailableReports", new java.lang.Integer(214));
		_methods.put("getTaskResultsFolder", new java.lang.Integer(215));
		_methods.put("getScripts", new java.lang.Integer(216));
		_methods.put("updateScripts", new java.lang.Integer(217));
		_methods.put("getTaskDefinitions", new java.lang.Integer(218));
		_methods.put("updateTaskDefinitions", new java.lang.Integer(219));
		_methods.put("getTaskSchedules", new java.lang.Integer(220));
		_methods.put("updateTaskSchedules", new java.lang.Integer(221));
		_methods.put("deleteTaskResults", new java.lang.Integer(222));
		_methods.put("getResultFileContent", new java.lang.Integer(223));
		_methods.put("getResults", new java.lang.Integer(224));
		_methods.put("getSchedulerDeviceTasks", new java.lang.Integer(225));
		_methods.put("getWaypointDataList", new java.lang.Integer(226));
		// Indices 227 to 234 come in receive and stop pairs that share a receiver id string; only
		// the receive side declares the two callback receiver exceptions.
		_methods.put("receiveGuiEvents", new java.lang.Integer(227));
		_methods.put("stopGuiEvents", new java.lang.Integer(228));
		_methods.put("receiveGuiMessages", new java.lang.Integer(229));
		_methods.put("stopGuiMessages", new java.lang.Integer(230));
		_methods.put("receiveGuiProgressData", new java.lang.Integer(231));
		_methods.put("stopGuiProgressData", new java.lang.Integer(232));
		_methods.put("receiveAvailabilityResult", new java.lang.Integer(233));
		_methods.put("stopAvailabilityResultReceiver", new java.lang.Integer(234));
		_methods.put("setDomainUserLabel", new java.lang.Integer(235));
		_methods.put("createFile", new java.lang.Integer(236));
		_methods.put("getEventCompleteInfo", new java.lang.Integer(237));
		_methods.put("getDeviceCopyInfo", new java.lang.Integer(238));
		_methods.put("getCopyDeviceList", new java.lang.Integer(239));
		_methods.put("checkForUsedOrMultipleIpAddresses", new java.lang.Integer(240));
		_methods.put("deepCopyGuiContainer", new java.lang.Integer(241));
		_methods.put("addUsageLogEntry", new java.lang.Integer(242));
		_methods.put("launchTestAction", new java.lang.Integer(243));
		_methods.put("getExportCategoryInfoList", new java.lang.Integer(244));
		// The last index, 245, is also the highest case label; an entry above it with no matching
		// case would fall into the default branch of _invoke.
		_methods.put("updateExportPolicy", new java.lang.Integer(245));
	}

	/**
	 * Called by the ORB once per request with the operation name, the request body positioned at
	 * the first in-argument, and a handler that creates reply streams. The stream returned here is
	 * sent back as the reply. In every case the reply body holds at most the one return value,
	 * because no operation reads inout or out parameters.
	 */
	@Override
	public OutputStream _invoke(String method, InputStream _input,
			ResponseHandler handler) {
		// Remains null until a case creates a normal or an exception reply. Every case assigns it
		// before its break and the default branch throws, so null is never returned.
		org.omg.CORBA.portable.OutputStream _output = null;
		// A name not present in the table, for example a misspelled operation, gives null here
		// instead of an index.
		java.lang.Integer __method = (java.lang.Integer) _methods.get(method);
		// Thrown before any argument has been read. The ORB reports this system exception to the
		// client with minor code 0 and completion status COMPLETED_MAYBE.
		if (__method == null)
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

		// The unboxed index selects one case. Each case reads its arguments in exactly the order
		// the client wrote them, because the CDR stream holds values back to back with no names or
		// tags; reading one field too many or too few shifts every later value.
		switch (__method.intValue()) {

		// No arguments and no result. The reply is created only after test() returns, so an
		// unchecked exception from test() leaves _invoke with no reply, and the ORB reports it to
		// the client as a system exception.
		case 0: // test
		{
			test();
			_output = handler.createReply();
			break;
		}

		case 1: // checkSession
		{
			// The try encloses the reads as well as the call, but it catches only the two user
			// exceptions declared for checkSession; a system exception raised while reading passes
			// straight through.
			try {
				// Wire order is boolean, wstring, wstring. The two strings have the same type, so
				// if their order were swapped on one side only, the values would be silently
				// exchanged rather than rejected.
				boolean _closeSessionWindows = _input.read_boolean();
				String _sessionId = _input.read_wstring();
				String _clientVna = _input.read_wstring();
				checkSession(_closeSessionWindows, _sessionId, _clientVna);
				_output = handler.createReply();
			} catch (InvalidSessionException ex) {
				// The exception reply takes the place of the normal reply. The helper writes the
				// exception's repository ID and members so the client stub can rethrow the same
				// exception type.
				_output = handler.createExceptionReply();
				InvalidSessionExceptionHelper.write(_output, ex);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 2: // emptyProject
		{
			// Like test, this takes no arguments and answers with an empty normal reply once
			// emptyProject returns.
			emptyProject();
			_output = handler.createReply();
			break;
		}

		case 3: // isIpAddrInProject
		{
			// The address comes first as a wide string, then the subnet length as a 32-bit IDL
			// long, then the IPv4 flag and the dotted-notation flag as two booleans.
			String _ipAddr = _input.read_wstring();
			int _subnetLength = _input.read_long();
			boolean _isIpv4Addr = _input.read_boolean();
			boolean _subnetInDotsNotation = _input.read_boolean();
			// Initialized only so the local has a value before assignment; the call either
			// overwrites it or throws, so this false never reaches the reply.
			boolean __result = false;
			__result = isIpAddrInProject(_ipAddr, _subnetLength, _isIpv4Addr, _subnetInDotsNotation);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 4: // getGuiContainerId
		{
			// Takes a 64-bit IDL long long and answers with a 32-bit IDL long, the opposite
			// pairing to getGuiContainerDBId in case 5.
			long _containerId = _input.read_longlong();
			int __result = 0;
			__result = getGuiContainerId(_containerId);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 5: // getGuiContainerDBId
		{
			// Mirror of case 4: a 32-bit id is read with read_long and the 64-bit answer is
			// written with write_longlong.
			int _conId = _input.read_long();
			long __result = 0;
			__result = getGuiContainerDBId(_conId);
			_output = handler.createReply();
			_output.write_longlong(__result);
			break;
		}

		case 6: // deleteUndoMapContents
		{
			deleteUndoMapContents();
			_output = handler.createReply();
			break;
		}

		case 7: // isRequestingDns
		{
			boolean __result = false;
			// Answers with a single boolean; isRequestingDns reads no arguments.
			__result = isRequestingDns();
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 8: // getRequestingDnsIpAddrsMax
		{
			int __result = 0;
			// Max and Done (case 9) are separate requests. A client that divides them, for example
			// Done 30 over Max 120 for 25 percent, combines two values that may come from
			// different moments.
			__result = getRequestingDnsIpAddrsMax();
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 9: // getRequestingDnsIpAddrsDone
		{
			int __result = 0;
			__result = getRequestingDnsIpAddrsDone();
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 10: // requestDnsNow
		{
			// Triggers requestDnsNow and replies at once with an empty body; any outcome has to be
			// read back through the other DNS queries.
			requestDnsNow();
			_output = handler.createReply();
			break;
		}

		case 11: // reloadHostsFileNow
		{
			boolean __result = false;
			// reloadHostsFileNow reports its outcome as a boolean in the reply rather than through
			// an exception, because this case catches none.
			__result = reloadHostsFileNow();
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 12: // reloadVlansMembershipNow
		{
			// _autoLayout travels as a 32-bit int, not a boolean, so the implementation receives
			// whatever integer the client wrote.
			int _autoLayout = _input.read_long();
			reloadVlansMembershipNow(_autoLayout);
			_output = handler.createReply();
			break;
		}

		case 13: // getUUID
		{
			// An IDL wstring has no null value, so marshalling the reply depends on getUUID
			// returning a non-null String; the same holds for every wstring result below.
			String __result = null;
			__result = getUUID();
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 14: // getConfigObjects
		{
			// GuiContainerListHelper reads the id list as int[]. The result is an array of byte
			// arrays, written as one value by SerializableCorbaArrayHelper.
			int[] _guiContainerIds = GuiContainerListHelper.read(_input);
			byte[][] __result = null;
			__result = getConfigObjects(_guiContainerIds);
			_output = handler.createReply();
			SerializableCorbaArrayHelper.write(_output, __result);
			break;
		}

		case 15: // getMultiConfigTree
		{
			// Reuses the container-id list helper for filter ids; the answer is a single byte
			// array written by SerializableCorbaHelper instead of the array form used in case 14.
			int[] _checkedFilterIds = GuiContainerListHelper.read(_input);
			byte[] __result = null;
			__result = getMultiConfigTree(_checkedFilterIds);
			_output = handler.createReply();
			SerializableCorbaHelper.write(_output, __result);
			break;
		}

		case 16: // getUserLabel
		{
			// The 32-bit id selects the container; the label returns as a wide string.
			int _conId = _input.read_long();
			String __result = null;
			__result = getUserLabel(_conId);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 17: // setImage
		{
			// Setters from here to case 31 read an id and a new value, return nothing and declare
			// no exceptions, so the empty normal reply tells the client only that the call
			// finished.
			int _id = _input.read_long();
			String _image = _input.read_wstring();
			setImage(_id, _image);
			_output = handler.createReply();
			break;
		}

		case 18: // setSymbol
		{
			int _id = _input.read_long();
			String _symbol = _input.read_wstring();
			setSymbol(_id, _symbol);
			_output = handler.createReply();
			break;
		}

		case 19: // setBackgroundImage
		{
			int _id = _input.read_long();
			String _backgroundImage = _input.read_wstring();
			setBackgroundImage(_id, _backgroundImage);
			_output = handler.createReply();
			break;
		}

		case 20: // setXY
		{
			// Three consecutive 32-bit ints in the order id, x, y; setXY(7, 100, 40) arrives as 7,
			// then 100, then 40.
			int _id = _input.read_long();
			int _x = _input.read_long();
			int _y = _input.read_long();
			setXY(_id, _x, _y);
			_output = handler.createReply();
			break;
		}

		case 21: // moveObjects
		{
			// The id list is read first, then _dx and _dy. Moving ids {3, 4} with dx 10 and dy -5
			// sends the list followed by 10 and -5.
			int[] _guiContainerIds = GuiContainerListHelper.read(_input);
			int _dx = _input.read_long();
			int _dy = _input.read_long();
			moveObjects(_guiContainerIds, _dx, _dy);
			_output = handler.createReply();
			break;
		}

		case 22: // setUserLabel
		{
			int _id = _input.read_long();
			String _userLabel = _input.read_wstring();
			setUserLabel(_id, _userLabel);
			_output = handler.createReply();
			break;
		}

		case 23: // setLineSegments
		{
			int _id = _input.read_long();
			// LineSegmentListHelper reads the full segment list after the id, so the whole list
			// reaches setLineSegments in a single call.
			LineSegment[] _segments = LineSegmentListHelper.read(_input);
			setLineSegments(_id, _segments);
			_output = handler.createReply();
			break;
		}

		case 24: // setLineThicknessSpeed
		{
			int _id = _input.read_long();
			// The single boolean is passed as _thickness to setLineThicknessSpeed.
			boolean _thickness = _input.read_boolean();
			setLineThicknessSpeed(_id, _thickness);
			_output = handler.createReply();
			break;
		}

		case 25: // getStatusCalculatorMethodLabel
		{
			int _conId = _input.read_long();
			String __result = null;
			// Answers with a wide-string label for the given 32-bit container id.
			__result = getStatusCalculatorMethodLabel(_conId);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 26: // lineupObjects
		{
			int _guiContainerId = _input.read_long();
			// _lineupFlags is passed through unchanged as an int; nothing in this case reads its
			// bits.
			int _lineupFlags = _input.read_long();
			lineupObjects(_guiContainerId, _lineupFlags);
			_output = handler.createReply();
			break;
		}

		case 27: // getDefaultTab
		{
			int _id = _input.read_long();
			// This getter also reads a TabPresets value after the id, so its request body is
			// larger than that of setDefaultTab in case 28, which sends only two ints.
			TabPresets _presets = TabPresetsHelper.read(_input);
			int __result = 0;
			__result = getDefaultTab(_id, _presets);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 28: // setDefaultTab
		{
			int _id = _input.read_long();
			int _conId = _input.read_long();
			setDefaultTab(_id, _conId);
			_output = handler.createReply();
			break;
		}

		case 29: // getDefaultZoom
		{
			int _id = _input.read_long();
			double __result = 0;
			// The zoom factor crosses the wire as an IDL double, both in this answer and in the
			// argument of setDefaultZoom.
			__result = getDefaultZoom(_id);
			_output = handler.createReply();
			_output.write_double(__result);
			break;
		}

		case 30: // setDefaultZoom
		{
			int _id = _input.read_long();
			double _defaultZoom = _input.read_double();
			setDefaultZoom(_id, _defaultZoom);
			_output = handler.createReply();
			break;
		}

		case 31: // setMediaType
		{
			int _id = _input.read_long();
			// MediaTypeHelper reads the media type value that follows the id.
			MediaType _mediaType = MediaTypeHelper.read(_input);
			setMediaType(_id, _mediaType);
			_output = handler.createReply();
			break;
		}

		case 32: // setThresholds
		{
			int _portConId = _input.read_long();
			// The flags are read lower first, then upper; cases 33 and 34 read each one back
			// separately for the same port id.
			boolean _useLowerThreshold = _input.read_boolean();
			boolean _useUpperThreshold = _input.read_boolean();
			setThresholds(_portConId, _useLowerThreshold, _useUpperThreshold);
			_output = handler.createReply();
			break;
		}

		case 33: // getLowerThreshold
		{
			int _portConId = _input.read_long();
			boolean __result = false;
			__result = getLowerThreshold(_portConId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 34: // getUpperThreshold
		{
			int _portConId = _input.read_long();
			boolean __result = false;
			__result = getUpperThreshold(_portConId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 35: // getLowerThresholdValue
		{
			// Unlike cases 33 and 34, the threshold values are looked up by a port label wide
			// string rather than by a 32-bit id, and they come back as doubles.
			String _portLabel = _input.read_wstring();
			double __result = 0;
			__result = getLowerThresholdValue(_portLabel);
			_output = handler.createReply();
			_output.write_double(__result);
			break;
		}

		case 36: // getUpperThresholdValue
		{
			String _portLabel = _input.read_wstring();
			double __result = 0;
			__result = getUpperThresholdValue(_portLabel);
			_output = handler.createReply();
			_output.write_double(__result);
			break;
		}

		case 37: // getNewDevicesMap
		{
			int __result = 0;
			// Takes no arguments and answers with one 32-bit int; cases 38 to 41 follow the same
			// shape.
			__result = getNewDevicesMap();
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 38: // getUnusedDevicesMap
		{
			int __result = 0;
			__result = getUnusedDevicesMap();
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 39: // getUndoMap
		{
			int __result = 0;
			__result = getUndoMap();
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 40: // getRogueDeviceMap
		{
			int __result = 0;
			__result = getRogueDeviceMap();
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 41: // getRootNode
		{
			int __result = 0;
			__result = getRootNode();
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 42: // createFolder
		{
			// Label, user label and parent are all read as 32-bit ints. If createFolder throws
			// OperationFailedException, no normal reply has been created, so the client receives
			// only the exception.
			try {
				int _label = _input.read_long();
				int _userLabel = _input.read_long();
				int _parentId = _input.read_long();
				int __result = 0;
				__result = createFolder(_label, _userLabel, _parentId);
				_output = handler.createReply();
				_output.write_long(__result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 43: // createDrawingElement
		{
			try {
				int _label = _input.read_long();
				int _userLabel = _input.read_long();
				int _parentId = _input.read_long();
				// Two booleans follow the three ints shared with createFolder; their order,
				// permitUpdateToEmptyGeoMap then addSeparationFolder, must match the client's.
				boolean _permitUpdateToEmptyGeoMap = _input.read_boolean();
				boolean _addSeparationFolder = _input.read_boolean();
				int __result = 0;
				__result = createDrawingElement(_label, _userLabel, _parentId,
						_permitUpdateToEmptyGeoMap, _addSeparationFolder);
				_output = handler.createReply();
				_output.write_long(__result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 44: // createDevice
		{
			try {
				int _label = _input.read_long();
				int _userLabel = _input.read_long();
				int _parentId = _input.read_long();
				int __result = 0;
				// Same three-int request as createFolder, with the same exception handling.
				__result = createDevice(_label, _userLabel, _parentId);
				_output = handler.createReply();
				_output.write_long(__result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 45: // createConnection
		{
			try {
				int _label = _input.read_long();
				int _userLabel = _input.read_long();
				int _parentId = _input.read_long();
				int __result = 0;
				// Same request shape as createDevice; the returned int is written only after
				// createConnection succeeds.
				__result = createConnection(_label, _userLabel, _parentId);
				_output = handler.createReply();
				_output.write_long(__result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 46: // createConnectionWithEndpoints
		{
			try {
				int _label = _input.read_long();
				int _userLabel = _input.read_long();
				int _parentId = _input.read_long();
				// After the label, user label and parent come the two endpoint ids and a message
				// wstring, six values in all.
				int _firstGuiContainerId = _input.read_long();
				int _secondGuiContainerId = _input.read_long();
				String _messageText = _input.read_wstring();
				int __result = 0;
				__result = createConnectionWithEndpoints(_label, _userLabel, _parentId,
						_firstGuiContainerId, _secondGuiContainerId, _messageText);
				_output = handler.createReply();
				_output.write_long(__result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 47: // createContainer
		{
			try {
				int _parentId = _input.read_long();
				int __result = 0;
				// Reads only the parent id; the int that createContainer returns becomes the whole
				// reply body.
				__result = createContainer(_parentId);
				_output = handler.createReply();
				_output.write_long(__result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 48: // createLink
		{
			try {
				// The linked container id comes first and the parent id last, the same parent-last
				// layout as the other create calls.
				int _linkedGuiContainerId = _input.read_long();
				int _parentId = _input.read_long();
				int __result = 0;
				__result = createLink(_linkedGuiContainerId, _parentId);
				_output = handler.createReply();
				_output.write_long(__result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 49: // deleteContainer
		{
			try {
				int _id = _input.read_long();
				// Deletes one container; the _inUndo boolean follows the id.
				boolean _inUndo = _input.read_boolean();
				deleteContainer(_id, _inUndo);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 50: // getDevicesToUnusedDevicesPossible
		{
			int[] _selectedIds = GuiContainerListHelper.read(_input);
			boolean __result = false;
			// A plain boolean check over a list of selected ids; it declares no exceptions.
			__result = getDevicesToUnusedDevicesPossible(_selectedIds);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 51: // deleteContainers
		{
			try {
				// The list variant reads a flag called _createUndo, while the single variant in
				// case 49 reads _inUndo; each is passed through as it arrives.
				int[] _ids = GuiContainerListHelper.read(_input);
				boolean _createUndo = _input.read_boolean();
				deleteContainers(_ids, _createUndo);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 52: // getParentGuiContainer
		{
			int _id = _input.read_long();
			int __result = 0;
			// Answers with a single 32-bit int for the given child id.
			__result = getParentGuiContainer(_id);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 53: // isNodeDeleted
		{
			int _id = _input.read_long();
			boolean __result = false;
			// isNodeDeleted gives a boolean for the given 32-bit id.
			__result = isNodeDeleted(_id);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 54: // getQRCodeContents
		{
			int _id = _input.read_long();
			String __result = null;
			// Returns the QR code contents as a wide string; a null result would fail to marshal.
			__result = getQRCodeContents(_id);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 55: // autoTopology
		{
			try {
				// Eight values in order: map id, two number strings, the update method read by
				// TopologyUpdateMethodHelper, then four booleans. Because the four booleans share
				// a type, a swapped pair would be misread without any error.
				int _mapId = _input.read_long();
				String _eolAdpNumbers = _input.read_wstring();
				String _dspNumbers = _input.read_wstring();
				TopologyUpdateMethod _method = TopologyUpdateMethodHelper.read(_input);
				boolean _enableMonitoring = _input.read_boolean();
				boolean _showNodesWhileLoading = _input.read_boolean();
				boolean _useSnmpNames = _input.read_boolean();
				boolean _vnaRelativeToSessionVnaOnly = _input.read_boolean();
				autoTopology(_mapId, _eolAdpNumbers, _dspNumbers, _method, _enableMonitoring,
						_showNodesWhileLoading, _useSnmpNames, _vnaRelativeToSessionVnaOnly);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 56: // autoLayout
		{
			try {
				int _mapId = _input.read_long();
				// Only the map id is sent. OperationFailedException becomes an exception reply,
				// like the create operations.
				autoLayout(_mapId);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 57: // cancelAutoTopology
		{
			try {
				// cancelAutoTopology arrives as its own request; whether it can run while an
				// autoTopology call for the same map is still executing depends on the ORB's
				// dispatch threads.
				int _mapId = _input.read_long();
				cancelAutoTopology(_mapId);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 58: // search
		{
			// Declared before the seven reads. The reads run parent id, root id, search string,
			// immediate-children flag, and then the domain name, device type and user label
			// strings.
			GuiContainerSearchResult[] __result = null;
			int _parentId = _input.read_long();
			int _rootId = _input.read_long();
			String _searchString = _input.read_wstring();
			boolean _immediateChildsOnly = _input.read_boolean();
			String _domainName = _input.read_wstring();
			String _deviceType = _input.read_wstring();
			String _userLabel = _input.read_wstring();
			__result = search(_parentId, _rootId, _searchString, _immediateChildsOnly, _domainName,
					_deviceType, _userLabel);
			_output = handler.createReply();
			GuiContainerSearchResultListHelper.write(_output, __result);
			break;
		}

		case 59: // copy
		{
			try {
				// Reads machine id, id list, target parent, index and renumber flag; the answer
				// list is written with the same helper that read the input ids.
				int[] __result = null;
				int _clonedMachineId = _input.read_long();
				int[] _guiContainerIds = GuiContainerListHelper.read(_input);
				int _targetParentId = _input.read_long();
				int _index = _input.read_long();
				boolean _renumber = _input.read_boolean();
				__result = copy(_clonedMachineId, _guiContainerIds, _targetParentId, _index,
						_renumber);
				_output = handler.createReply();
				GuiContainerListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 60: // link
		{
			try {
				// Same layout as copy without the trailing renumber flag.
				int[] __result = null;
				int _clonedMachineId = _input.read_long();
				int[] _guiContainerIds = GuiContainerListHelper.read(_input);
				int _targetParentId = _input.read_long();
				int _index = _input.read_long();
				__result = link(_clonedMachineId, _guiContainerIds, _targetParentId, _index);
				_output = handler.createReply();
				GuiContainerListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 61: // move
		{
			try {
				// The target parent comes before the id list here, the reverse of copy and link,
				// where the list precedes the target.
				int _targetParentId = _input.read_long();
				int[] _guiContainerIds = GuiContainerListHelper.read(_input);
				move(_targetParentId, _guiContainerIds);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 62: // containsSpecialFolder
		{
			try {
				// The first operation to declare NoSuchGuiContainerException; a missing id becomes
				// that exception in the reply, not a false answer.
				int[] _guiContainerIds = GuiContainerListHelper.read(_input);
				boolean __result = false;
				__result = containsSpecialFolder(_guiContainerIds);
				_output = handler.createReply();
				_output.write_boolean(__result);
			} catch (NoSuchGuiContainerException ex) {
				_output = handler.createExceptionReply();
				NoSuchGuiContainerExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 63: // getAllGuiContainerLinks
		{
			// Declares no exceptions, so any failure inside getAllGuiContainerLinks leaves _invoke
			// as an unchecked exception.
			int[] _guiContainerIds = GuiContainerListHelper.read(_input);
			int[] __result = null;
			__result = getAllGuiContainerLinks(_guiContainerIds);
			_output = handler.createReply();
			GuiContainerListHelper.write(_output, __result);
			break;
		}

		case 64: // getAttributes
		{
			try {
				// The single-container query declares NoSuchGuiContainerException, while the list
				// form in case 65 declares none.
				int _id = _input.read_long();
				GuiContainerAttributes __result = null;
				__result = getAttributes(_id);
				_output = handler.createReply();
				GuiContainerAttributesHelper.write(_output, __result);
			} catch (NoSuchGuiContainerException ex) {
				_output = handler.createExceptionReply();
				NoSuchGuiContainerExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 65: // getAttributeList
		{
			// Writes one attributes struct per element through GuiContainerAttributeListHelper.
			int[] _guiContainerIds = GuiContainerListHelper.read(_input);
			GuiContainerAttributes[] __result = null;
			__result = getAttributeList(_guiContainerIds);
			_output = handler.createReply();
			GuiContainerAttributeListHelper.write(_output, __result);
			break;
		}

		case 66: // getPortTreeInfo
		{
			int _parentId = _input.read_long();
			int _rootId = _input.read_long();
			// The filter value is read by GCPTI_SearchFilterHelper between the two ids and the
			// recursion flag.
			GCPTI_SearchFilter _folderType = GCPTI_SearchFilterHelper.read(_input);
			boolean _isRecursiveCall = _input.read_boolean();
			GuiContainerTreeInfo __result = null;
			__result = getPortTreeInfo(_parentId, _rootId, _folderType, _isRecursiveCall);
			_output = handler.createReply();
			GuiContainerTreeInfoHelper.write(_output, __result);
			break;
		}

		case 67: // isPortTreeNodeType
		{
			// The only tree query that takes a 64-bit container id, read with read_longlong.
			long _containerId = _input.read_longlong();
			GCPTI_SearchFilter _folderType = GCPTI_SearchFilterHelper.read(_input);
			boolean __result = false;
			__result = isPortTreeNodeType(_containerId, _folderType);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 68: // getTreeInfo
		{
			try {
				int _id = _input.read_long();
				// _message is a 32-bit int; the two booleans are read createChildren first, then
				// seekForMultipleAttributes.
				int _message = _input.read_long();
				boolean _createChildren = _input.read_boolean();
				boolean _seekForMultipleAttributes = _input.read_boolean();
				GuiContainerTreeInfo __result = null;
				__result = getTreeInfo(_id, _message, _createChildren, _seekForMultipleAttributes);
				_output = handler.createReply();
				GuiContainerTreeInfoHelper.write(_output, __result);
			} catch (NoSuchGuiContainerException ex) {
				_output = handler.createExceptionReply();
				NoSuchGuiContainerExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 69: // getTreePath
		{
			try {
				// Reads only the id; the path is written as a single GuiContainerTreeInfo struct.
				int _id = _input.read_long();
				GuiContainerTreeInfo __result = null;
				__result = getTreePath(_id);
				_output = handler.createReply();
				GuiContainerTreeInfoHelper.write(_output, __result);
			} catch (NoSuchGuiContainerException ex) {
				_output = handler.createExceptionReply();
				NoSuchGuiContainerExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 70: // getGuiConnectionInfo
		{
			try {
				// Reads an id and an int message, answering with one connection info struct or
				// NoSuchGuiContainerException.
				int _id = _input.read_long();
				int _message = _input.read_long();
				GuiContainerConnectionInfo __result = null;
				__result = getGuiConnectionInfo(_id, _message);
				_output = handler.createReply();
				GuiContainerConnectionInfoHelper.write(_output, __result);
			} catch (NoSuchGuiContainerException ex) {
				_output = handler.createExceptionReply();
				NoSuchGuiContainerExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 71: // getChildGuiConnectionInfos
		{
			try {
				// Answers with a list of connection info structs for the children of the given id.
				int _id = _input.read_long();
				GuiContainerConnectionInfo[] __result = null;
				__result = getChildGuiConnectionInfos(_id);
				_output = handler.createReply();
				GuiContainerConnectionInfoListHelper.write(_output, __result);
			} catch (NoSuchGuiContainerException ex) {
				_output = handler.createExceptionReply();
				NoSuchGuiContainerExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 72: // getGuiConnectionsElsewhereInfos
		{
			// Takes a list of ids and declares no exceptions, unlike cases 70 and 71.
			int[] _ids = GuiContainerListHelper.read(_input);
			GuiContainerConnectionsElsewhereInfo[] __result = null;
			__result = getGuiConnectionsElsewhereInfos(_ids);
			_output = handler.createReply();
			GuiContainerConnectionsElsewhereInfoListHelper.write(_output, __result);
			break;
		}

		case 73: // hasPollingChild
		{
			// hasPollingChild answers with one boolean for the given id.
			int _id = _input.read_long();
			boolean __result = false;
			__result = hasPollingChild(_id);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 74: // getConnectionEndPointPollInfo
		{
			// Two 32-bit ids, read _id first and then _guiContainerId, select the endpoint poll
			// info.
			int _id = _input.read_long();
			int _guiContainerId = _input.read_long();
			ConnectionEndPointPollInfo __result = null;
			__result = getConnectionEndPointPollInfo(_id, _guiContainerId);
			_output = handler.createReply();
			ConnectionEndPointPollInfoHelper.write(_output, __result);
			break;
		}

		case 75: // getPortInfo
		{
			try {
				// The single-port query declares NoSuchGuiContainerException; the list form in
				// case 76 does not.
				int _id = _input.read_long();
				PortInfo __result = null;
				__result = getPortInfo(_id);
				_output = handler.createReply();
				PortInfoHelper.write(_output, __result);
			} catch (NoSuchGuiContainerException ex) {
				_output = handler.createExceptionReply();
				NoSuchGuiContainerExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 76: // getPortInfoList
		{
			int _id = _input.read_long();
			// The boolean after the id is passed as _selfAndAllRelevantFolders.
			boolean _selfAndAllRelevantFolders = _input.read_boolean();
			PortInfo[] __result = null;
			__result = getPortInfoList(_id, _selfAndAllRelevantFolders);
			_output = handler.createReply();
			PortInfoListHelper.write(_output, __result);
			break;
		}

		case 77: // getConnectionInfo
		{
			try {
				// Same pattern as getPortInfo: one id in, one struct out, or
				// NoSuchGuiContainerException.
				int _id = _input.read_long();
				ConnectionInfo __result = null;
				__result = getConnectionInfo(_id);
				_output = handler.createReply();
				ConnectionInfoHelper.write(_output, __result);
			} catch (NoSuchGuiContainerException ex) {
				_output = handler.createExceptionReply();
				NoSuchGuiContainerExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 78: // getConnectionListInfo
		{
			int _id = _input.read_long();
			ConnectionListInfo __result = null;
			// Answers with one ConnectionListInfo struct for the id and declares no exceptions.
			__result = getConnectionListInfo(_id);
			_output = handler.createReply();
			ConnectionListInfoHelper.write(_output, __result);
			break;
		}

		case 79: // getConnectionInfoList
		{
			int _id = _input.read_long();
			boolean _selfAndAllRelevantFolders = _input.read_boolean();
			// The elements are ConnectionListInfo structs and are written by
			// ConnectionInfoListHelper.
			ConnectionListInfo[] __result = null;
			__result = getConnectionInfoList(_id, _selfAndAllRelevantFolders);
			_output = handler.createReply();
			ConnectionInfoListHelper.write(_output, __result);
			break;
		}

		case 80: // getPropertyTypeInfoList
		{
			// The flag is passed as _selfAndFolderForSubModels; the answer is a list of
			// PropertyTypeInfo structs.
			int _id = _input.read_long();
			boolean _selfAndFolderForSubModels = _input.read_boolean();
			PropertyTypeInfo[] __result = null;
			__result = getPropertyTypeInfoList(_id, _selfAndFolderForSubModels);
			_output = handler.createReply();
			PropertyTypeInfoListHelper.write(_output, __result);
			break;
		}

		case 81: // getPropertyTypeInfo
		{
			int _id = _input.read_long();
			PropertyTypeInfo __result = null;
			// A single PropertyTypeInfo is written for the id, with no declared exception.
			__result = getPropertyTypeInfo(_id);
			_output = handler.createReply();
			PropertyTypeInfoHelper.write(_output, __result);
			break;
		}

		case 82: // getPropertyInfo
		{
			try {
				// A single PropertyInfo is written, or NoSuchGuiContainerException when the
				// implementation throws it.
				int _id = _input.read_long();
				PropertyInfo __result = null;
				__result = getPropertyInfo(_id);
				_output = handler.createReply();
				PropertyInfoHelper.write(_output, __result);
			} catch (NoSuchGuiContainerException ex) {
				_output = handler.createExceptionReply();
				NoSuchGuiContainerExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 83: // getPropertyInfoList
		{
			// Four values in order: id, name wstring, category wstring, then the flag; the two
			// strings are positional and share a type.
			int _id = _input.read_long();
			String _name = _input.read_wstring();
			String _category = _input.read_wstring();
			boolean _selfAndFolderForSubModels = _input.read_boolean();
			PropertyInfo[] __result = null;
			__result = getPropertyInfoList(_id, _name, _category, _selfAndFolderForSubModels);
			_output = handler.createReply();
			PropertyInfoListHelper.write(_output, __result);
			break;
		}

		case 84: // getDeviceInfo
		{
			try {
				// One DeviceInfo struct, or NoSuchGuiContainerException.
				int _id = _input.read_long();
				DeviceInfo __result = null;
				__result = getDeviceInfo(_id);
				_output = handler.createReply();
				DeviceInfoHelper.write(_output, __result);
			} catch (NoSuchGuiContainerException ex) {
				_output = handler.createExceptionReply();
				NoSuchGuiContainerExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 85: // getDeviceInfoList
		{
			// The item number arrives as a wide string between the id and the flag.
			int _id = _input.read_long();
			String _itemNumString = _input.read_wstring();
			boolean _selfAndFolderForSubModels = _input.read_boolean();
			DeviceInfo[] __result = null;
			__result = getDeviceInfoList(_id, _itemNumString, _selfAndFolderForSubModels);
			_output = handler.createReply();
			DeviceInfoListHelper.write(_output, __result);
			break;
		}

		case 86: // getPsms
		{
			// Answers with a string list written by StringListHelper.
			int _conId = _input.read_long();
			String[] __result = null;
			__result = getPsms(_conId);
			_output = handler.createReply();
			StringListHelper.write(_output, __result);
			break;
		}

		case 87: // getConfigurationCategoryPropertiesList
		{
			// Five values in order: device id, selected Psm string, category id, locked flag and
			// port id.
			int _deviceConId = _input.read_long();
			String _selectedPsm = _input.read_wstring();
			int _categoryId = _input.read_long();
			boolean _isLocked = _input.read_boolean();
			int _portId = _input.read_long();
			ConfigurationCategoryProperty[] __result = null;
			__result = getConfigurationCategoryPropertiesList(_deviceConId, _selectedPsm,
					_categoryId, _isLocked, _portId);
			_output = handler.createReply();
			ConfigurationCategoryPropertiesListHelper.write(_output, __result);
			break;
		}

		case 88: // getForwardStatus
		{
			// Boolean getter keyed by a 32-bit id; setForwardStatus in case 89 writes the same
			// setting.
			int _conId = _input.read_long();
			boolean __result = false;
			__result = getForwardStatus(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 89: // setForwardStatus
		{
			int _conId = _input.read_long();
			boolean _forwardStatus = _input.read_boolean();
			setForwardStatus(_conId, _forwardStatus);
			_output = handler.createReply();
			break;
		}

		case 90: // acknowledgeStatusChange
		{
			// The id and a user label wstring are passed to acknowledgeStatusChange; the reply is
			// empty.
			int _conId = _input.read_long();
			String _userLabel = _input.read_wstring();
			acknowledgeStatusChange(_conId, _userLabel);
			_output = handler.createReply();
			break;
		}

		case 91: // getDetermineStatus
		{
			// getDetermineStatus and isDetermineStatusEnabled in case 92 are separate operations
			// with the same request shape.
			int _conId = _input.read_long();
			boolean __result = false;
			__result = getDetermineStatus(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 92: // isDetermineStatusEnabled
		{
			int _conId = _input.read_long();
			boolean __result = false;
			__result = isDetermineStatusEnabled(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 93: // setDetermineStatus
		{
			// The new flag follows the id; the reply body stays empty.
			int _conId = _input.read_long();
			boolean _determineStatus = _input.read_boolean();
			setDetermineStatus(_conId, _determineStatus);
			_output = handler.createReply();
			break;
		}

		case 94: // monitorConnection
		{
			int _conId = _input.read_long();
			// A MonitorConnectionData struct sits between the id and the two copy ids, so the
			// helper must consume exactly its fields for the later ints to line up.
			MonitorConnectionData _monitorConnectionData = MonitorConnectionDataHelper.read(_input);
			int _phy2CopyId = _input.read_long();
			int _phy3CopyId = _input.read_long();
			monitorConnection(_conId, _monitorConnectionData, _phy2CopyId, _phy3CopyId);
			_output = handler.createReply();
			break;
		}

		case 95: // setConnectionEndPoints
		{
			// Reads the connection id, then the first and second endpoint ids.
			int _id = _input.read_long();
			int _firstGuiContainerId = _input.read_long();
			int _secondGuiContainerId = _input.read_long();
			setConnectionEndPoints(_id, _firstGuiContainerId, _secondGuiContainerId);
			_output = handler.createReply();
			break;
		}

		case 96: // getIsText
		{
			int _propertyId = _input.read_long();
			boolean __result = false;
			// Keyed by a property id; answers with one boolean.
			__result = getIsText(_propertyId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 97: // manageDevice
		{
			int _conId = _input.read_long();
			// The boolean is passed on as _unmanage.
			boolean _unmanage = _input.read_boolean();
			manageDevice(_conId, _unmanage);
			_output = handler.createReply();
			break;
		}

		case 98: // getGuiComponentLabel
		{
			int _conId = _input.read_long();
			String __result = null;
			// Answers with the GUI component label as a wide string.
			__result = getGuiComponentLabel(_conId);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 99: // getModelComponentLabel
		{
			int _conId = _input.read_long();
			String __result = null;
			// Same request shape as case 98, with the label coming from getModelComponentLabel.
			__result = getModelComponentLabel(_conId);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 100: // getUserEnteredValue
		{
			int _conId = _input.read_long();
			boolean __result = false;
			// Answers with the boolean from getUserEnteredValue for the id.
			__result = getUserEnteredValue(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 101: // checkAvailabilityPreconditions
		{
			try {
				// Three ints in order: container id, availability config parameter and UI mode;
				// the answer is a list of error structs.
				int _containerId = _input.read_long();
				int _availConfigParam = _input.read_long();
				int _uiMode = _input.read_long();
				AvailabilityErrorInfo[] __result = null;
				__result = checkAvailabilityPreconditions(_containerId, _availConfigParam, _uiMode);
				_output = handler.createReply();
				AvailabilityErrorInfoListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 102: // calcAvailability
		{
			try {
				// Three ints and the caller's UI name are passed on. No result is returned in the
				// reply, only success or OperationFailedException.
				int _containerId = _input.read_long();
				int _computeMode = _input.read_long();
				int _computeSource = _input.read_long();
				String _callingUiName = _input.read_wstring();
				calcAvailability(_containerId, _computeMode, _computeSource, _callingUiName);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 103: // setMtbf
		{
			int _conId = _input.read_long();
			// The second int is named _properties and is passed unchanged; setMttr in case 104 has
			// the same shape.
			int _properties = _input.read_long();
			setMtbf(_conId, _properties);
			_output = handler.createReply();
			break;
		}

		case 104: // setMttr
		{
			int _conId = _input.read_long();
			int _properties = _input.read_long();
			setMttr(_conId, _properties);
			_output = handler.createReply();
			break;
		}

		case 105: // getHostFileInfo
		{
			HostFileInfo __result = null;
			// Takes no arguments and answers with one HostFileInfo struct.
			__result = getHostFileInfo();
			_output = handler.createReply();
			HostFileInfoHelper.write(_output, __result);
			break;
		}

		case 106: // getPollingInfoList
		{
			// The folder id is followed by the filter flag _onlyConnectionsAndSubDevices.
			int _folderConId = _input.read_long();
			boolean _onlyConnectionsAndSubDevices = _input.read_boolean();
			PollingInfo[] __result = null;
			__result = getPollingInfoList(_folderConId, _onlyConnectionsAndSubDevices);
			_output = handler.createReply();
			PollingInfoListHelper.write(_output, __result);
			break;
		}

		case 107: // setPollingInfoList
		{
			int _folderConId = _input.read_long();
			// The folder id comes first and the full polling list second; the list is read in one
			// piece by PollingInfoListHelper.
			PollingInfo[] _pollingList = PollingInfoListHelper.read(_input);
			setPollingInfoList(_folderConId, _pollingList);
			_output = handler.createReply();
			break;
		}

		case 108: // getUserDefPropertyTypeInfoList
		{
			UserDefPropertyTypeInfo[] __result = null;
			// Argument-free getter whose answer is a list of user-defined property type structs.
			__result = getUserDefPropertyTypeInfoList();
			_output = handler.createReply();
			UserDefPropertyTypeInfoListHelper.write(_output, __result);
			break;
		}

		case 109: // getPropertyTypeListForUserDefPropertyTypeList
		{
			PropertyTypeInfo[] __result = null;
			// Answers with a list of PropertyTypeInfo structs and takes no arguments.
			__result = getPropertyTypeListForUserDefPropertyTypeList();
			_output = handler.createReply();
			PropertyTypeInfoListHelper.write(_output, __result);
			break;
		}

		case 110: // getContainerPropertyTypeList
		{
			// The one boolean is passed as _mustReturnOnlyWritableTypes.
			boolean _mustReturnOnlyWritableTypes = _input.read_boolean();
			PropertyTypeInfo[] __result = null;
			__result = getContainerPropertyTypeList(_mustReturnOnlyWritableTypes);
			_output = handler.createReply();
			PropertyTypeInfoListHelper.write(_output, __result);
			break;
		}

		case 111: // getInstancePropertyTypeList
		{
			PropertyTypeInfo[] __result = null;
			// Takes no arguments; the list is written by PropertyTypeInfoListHelper.
			__result = getInstancePropertyTypeList();
			_output = handler.createReply();
			PropertyTypeInfoListHelper.write(_output, __result);
			break;
		}

		case 112: // changeUserDefPropertyTypes
		{
			// Three lists read in order added, deleted, changed. All three share one type and
			// helper, so an order mismatch between client and server would still unmarshal, with
			// the lists swapped.
			UserDefPropertyTypeInfo[] _added = UserDefPropertyTypeInfoListHelper.read(_input);
			UserDefPropertyTypeInfo[] _deleted = UserDefPropertyTypeInfoListHelper.read(_input);
			UserDefPropertyTypeInfo[] _changed = UserDefPropertyTypeInfoListHelper.read(_input);
			changeUserDefPropertyTypes(_added, _deleted, _changed);
			_output = handler.createReply();
			break;
		}

		case 113: // getPsmPropertyInfoList
		{
			// Argument-free getter answering with a list of PsmPropertyInfo structs.
			PsmPropertyInfo[] __result = null;
			__result = getPsmPropertyInfoList();
			_output = handler.createReply();
			PsmPropertyInfoListHelper.write(_output, __result);
			break;
		}

		case 114: // getDefaultStatusConfigEntries
		{
			// Takes a 64-bit status calculator id and answers with a list of status config
			// entries.
			long _statusCalculatorId = _input.read_longlong();
			StatusConfigEntry[] __result = null;
			__result = getDefaultStatusConfigEntries(_statusCalculatorId);
			_output = handler.createReply();
			StatusConfigEntryListHelper.write(_output, __result);
			break;
		}

		case 115: // setMultiDefaultStatusConfigEntries
		{
			// A list of 64-bit ids, then the entries, then _changeDefault; the id list is read by
			// LongLongListHelper, which yields long[].
			long[] _statusCalculatorIds = LongLongListHelper.read(_input);
			StatusConfigEntry[] _entries = StatusConfigEntryListHelper.read(_input);
			boolean _changeDefault = _input.read_boolean();
			setMultiDefaultStatusConfigEntries(_statusCalculatorIds, _entries, _changeDefault);
			_output = handler.createReply();
			break;
		}

		case 116: // getPropertyTypeFromID
		{
			// 64-bit id in and 32-bit int out.
			long _statusCalculatorId = _input.read_longlong();
			int __result = 0;
			__result = getPropertyTypeFromID(_statusCalculatorId);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 117: // hasStatusConfiguration
		{
			// Boolean check keyed by a 32-bit id.
			int _conId = _input.read_long();
			boolean __result = false;
			__result = hasStatusConfiguration(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 118: // getStatusConfigEntries
		{
			// Answers with the status config entries for the id as a list.
			int _conId = _input.read_long();
			StatusConfigEntry[] __result = null;
			__result = getStatusConfigEntries(_conId);
			_output = handler.createReply();
			StatusConfigEntryListHelper.write(_output, __result);
			break;
		}

		case 119: // setDefaultStatusConfig
		{
			// Reads one int, passed on as _defaultPropertyType.
			int _defaultPropertyType = _input.read_long();
			setDefaultStatusConfig(_defaultPropertyType);
			_output = handler.createReply();
			break;
		}

		case 120: // setStatusConfigEntries
		{
			// Four values in order: id, entries list, module id wstring and client name wstring.
			int _conId = _input.read_long();
			StatusConfigEntry[] _entries = StatusConfigEntryListHelper.read(_input);
			String _moduleId = _input.read_wstring();
			String _clientName = _input.read_wstring();
			setStatusConfigEntries(_conId, _entries, _moduleId, _clientName);
			_output = handler.createReply();
			break;
		}

		case 121: // snmpConfigChanged
		{
			// Takes no arguments and answers with an empty reply.
			snmpConfigChanged();
			_output = handler.createReply();
			break;
		}

		case 122: // getTimestampAsTime
		{
			// 32-bit id in, 64-bit long long out via write_longlong.
			int _conId = _input.read_long();
			long __result = 0;
			__result = getTimestampAsTime(_conId);
			_output = handler.createReply();
			_output.write_longlong(__result);
			break;
		}

		case 123: // getAdjustTrap
		{
			// Boolean getter; setAdjustTrap in case 128 writes the same setting.
			int _conId = _input.read_long();
			boolean __result = false;
			__result = getAdjustTrap(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 124: // getPolling
		{
			// getPolling and isPollingEnabled in case 126 are separate operations with identical
			// request shapes.
			int _conId = _input.read_long();
			boolean __result = false;
			__result = getPolling(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 125: // getPollingInterval
		{
			// The polling interval is returned as a 32-bit int; setPollingInterval in case 130
			// takes the same width.
			int _conId = _input.read_long();
			int __result = 0;
			__result = getPollingInterval(_conId);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 126: // isPollingEnabled
		{
			int _conId = _input.read_long();
			boolean __result = false;
			__result = isPollingEnabled(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 127: // getRecordHistoryRingbufferSize
		{
			// The ring buffer size is a 32-bit int both here and in setRecordHistoryRingbufferSize
			// (case 131).
			int _conId = _input.read_long();
			int __result = 0;
			__result = getRecordHistoryRingbufferSize(_conId);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 128: // setAdjustTrap
		{
			int _conId = _input.read_long();
			boolean _adjustTrap = _input.read_boolean();
			// Boolean setter with an empty reply.
			setAdjustTrap(_conId, _adjustTrap);
			_output = handler.createReply();
			break;
		}

		case 129: // setPolling
		{
			int _conId = _input.read_long();
			boolean _polling = _input.read_boolean();
			// The flag follows the id; nothing is returned.
			setPolling(_conId, _polling);
			_output = handler.createReply();
			break;
		}

		case 130: // setPollingInterval
		{
			int _conId = _input.read_long();
			// The new interval is a 32-bit int passed unchanged.
			int _pollingInterval = _input.read_long();
			setPollingInterval(_conId, _pollingInterval);
			_output = handler.createReply();
			break;
		}

		case 131: // setRecordHistoryRingbufferSize
		{
			int _conId = _input.read_long();
			// The size is passed unchanged to setRecordHistoryRingbufferSize.
			int _size = _input.read_long();
			setRecordHistoryRingbufferSize(_conId, _size);
			_output = handler.createReply();
			break;
		}

		case 132: // deleteHistory
		{
			// Only the id is sent; the reply is empty.
			int _conId = _input.read_long();
			deleteHistory(_conId);
			_output = handler.createReply();
			break;
		}

		case 133: // getBubbleHelpPropagationLevel
		{
			int _conId = _input.read_long();
			int __result = 0;
			// Answers with a 32-bit level for the id.
			__result = getBubbleHelpPropagationLevel(_conId);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 134: // setBubbleHelpPropagationLevel
		{
			// The id is followed by the level as a 32-bit int.
			int _conId = _input.read_long();
			int _level = _input.read_long();
			setBubbleHelpPropagationLevel(_conId, _level);
			_output = handler.createReply();
			break;
		}

		case 135: // getModelContainerPathToDevice
		{
			// The path comes back as a string list written by StringListHelper.
			int _conId = _input.read_long();
			String[] __result = null;
			__result = getModelContainerPathToDevice(_conId);
			_output = handler.createReply();
			StringListHelper.write(_output, __result);
			break;
		}

		case 136: // reloadValue
		{
			// reloadValue answers with a 32-bit int.
			int _conId = _input.read_long();
			int __result = 0;
			__result = reloadValue(_conId);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 137: // reloadValues
		{
			// Takes a list of ids and answers with an empty reply.
			int[] _conIds = GuiContainerListHelper.read(_input);
			reloadValues(_conIds);
			_output = handler.createReply();
			break;
		}

		case 138: // setValue
		{
			// The new value travels as a wide string regardless of its type, and setValue answers
			// with an int.
			int _id = _input.read_long();
			String _value = _input.read_wstring();
			int __result = 0;
			__result = setValue(_id, _value);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 139: // reloadConnection
		{
			// reloadConnection takes the id and returns nothing.
			int _id = _input.read_long();
			reloadConnection(_id);
			_output = handler.createReply();
			break;
		}

		case 140: // reloadDevicesOfChassis
		{
			// Same request shape as case 139, calling reloadDevicesOfChassis.
			int _id = _input.read_long();
			reloadDevicesOfChassis(_id);
			_output = handler.createReply();
			break;
		}

		case 141: // reloadTreeValues
		{
			// reloadTreeValues reports its outcome as a boolean.
			int _id = _input.read_long();
			boolean __result = false;
			__result = reloadTreeValues(_id);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 142: // getPossibleUserDefProperties
		{
			// Answers with a list of UserDefPropertyInfo structs.
			int _conId = _input.read_long();
			UserDefPropertyInfo[] __result = null;
			__result = getPossibleUserDefProperties(_conId);
			_output = handler.createReply();
			UserDefPropertyInfoListHelper.write(_output, __result);
			break;
		}

		case 143: // isUserDefProperty
		{
			// Boolean check keyed by the id.
			int _conId = _input.read_long();
			boolean __result = false;
			__result = isUserDefProperty(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 144: // getUserDefPropertyInfo
		{
			// Answers with a single UserDefPropertyInfo struct.
			int _conId = _input.read_long();
			UserDefPropertyInfo __result = null;
			__result = getUserDefPropertyInfo(_conId);
			_output = handler.createReply();
			UserDefPropertyInfoHelper.write(_output, __result);
			break;
		}

		case 145: // createProperty
		{
			try {
				// Three values in order: id, value name and variable definition; the int answer is
				// written only on success.
				int _id = _input.read_long();
				String _valueName = _input.read_wstring();
				String _varDef = _input.read_wstring();
				int __result = 0;
				__result = createProperty(_id, _valueName, _varDef);
				_output = handler.createReply();
				_output.write_long(__result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 146: // createPropertyWhileUndo
		{
			try {
				// Adds two 64-bit values, _oid and _cmType, after the three values of
				// createProperty.
				int _id = _input.read_long();
				String _valueName = _input.read_wstring();
				String _varDef = _input.read_wstring();
				long _oid = _input.read_longlong();
				long _cmType = _input.read_longlong();
				int __result = 0;
				__result = createPropertyWhileUndo(_id, _valueName, _varDef, _oid, _cmType);
				_output = handler.createReply();
				_output.write_long(__result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 147: // needsReload
		{
			// The model timestamp is a 32-bit int here, unlike the 64-bit value returned by
			// getTimestampAsTime in case 122.
			int _conId = _input.read_long();
			int _modelTimestamp = _input.read_long();
			boolean __result = false;
			__result = needsReload(_conId, _modelTimestamp);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 148: // reloadMapIfNeeded
		{
			// Same two-int shape as case 147, calling reloadMapIfNeeded; nothing is returned.
			int _mapId = _input.read_long();
			int _modelTimestamp = _input.read_long();
			reloadMapIfNeeded(_mapId, _modelTimestamp);
			_output = handler.createReply();
			break;
		}

		case 149: // isProperty
		{
			// isProperty answers with a boolean for the id.
			int _conId = _input.read_long();
			boolean __result = false;
			__result = isProperty(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 150: // isSpecialContainer
		{
			// isSpecialContainer answers with a boolean for the id.
			int _conId = _input.read_long();
			boolean __result = false;
			__result = isSpecialContainer(_conId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 151: // reloadDevice
		{
			// reloadDevice takes the id and returns nothing.
			int _conId = _input.read_long();
			reloadDevice(_conId);
			_output = handler.createReply();
			break;
		}

		case 152: // setDefaultDeviceSymbols
		{
			// Takes an id only; getDefaultDeviceSymbols in case 153 returns symbols as a string
			// list.
			int _id = _input.read_long();
			setDefaultDeviceSymbols(_id);
			_output = handler.createReply();
			break;
		}

		case 153: // getDefaultDeviceSymbols
		{
			int _id = _input.read_long();
			String[] __result = null;
			// The symbols are written as a string list.
			__result = getDefaultDeviceSymbols(_id);
			_output = handler.createReply();
			StringListHelper.write(_output, __result);
			break;
		}

		case 154: // generateDevice
		{
			// Four ints in order: device id, parent id, x and y.
			int _deviceId = _input.read_long();
			int _parentId = _input.read_long();
			int _x = _input.read_long();
			int _y = _input.read_long();
			generateDevice(_deviceId, _parentId, _x, _y);
			_output = handler.createReply();
			break;
		}

		case 155: // getNumHistoryValueEntries
		{
			// Answers with a count as a 32-bit int; case 156 takes _first and _last ints alongside
			// the property id.
			int _propertyId = _input.read_long();
			int __result = 0;
			__result = getNumHistoryValueEntries(_propertyId);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 156: // getHistoryValueEntries
		{
			// Three ints in order property id, _first, _last; the returned entries are written as
			// one list.
			int _propertyId = _input.read_long();
			int _first = _input.read_long();
			int _last = _input.read_long();
			HistoryValueEntry[] __result = null;
			__result = getHistoryValueEntries(_propertyId, _first, _last);
			_output = handler.createReply();
			HistoryValueEntryListHelper.write(_output, __result);
			break;
		}

		case 157: // getProperty
		{
			// An id plus a property name wstring give a 32-bit int answer.
			int _id = _input.read_long();
			String _propertyName = _input.read_wstring();
			int __result = 0;
			__result = getProperty(_id, _propertyName);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 158: // getPortProperty
		{
			// Same request shape as case 157, calling getPortProperty.
			int _id = _input.read_long();
			String _propertyName = _input.read_wstring();
			int __result = 0;
			__result = getPortProperty(_id, _propertyName);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 159: // getHistoryForProperty
		{
			// Answers with a list of history entries for the property id.
			int _propertyId = _input.read_long();
			HistoryValueEntry[] __result = null;
			__result = getHistoryForProperty(_propertyId);
			_output = handler.createReply();
			HistoryValueEntryListHelper.write(_output, __result);
			break;
		}

		case 160: // getPollIntForProperty
		{
			// Same shape as getProperty, with the int coming from getPollIntForProperty.
			int _id = _input.read_long();
			String _propertyName = _input.read_wstring();
			int __result = 0;
			__result = getPollIntForProperty(_id, _propertyName);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 161: // ipAddrChanged
		{
			// The new address travels as a wide string after the id.
			int _id = _input.read_long();
			String _ipAddr = _input.read_wstring();
			ipAddrChanged(_id, _ipAddr);
			_output = handler.createReply();
			break;
		}

		case 162: // saveConfigOnDevice
		{
			int _id = _input.read_long();
			// saveConfigOnDevice reports its outcome as a boolean.
			boolean __result = false;
			__result = saveConfigOnDevice(_id);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 163: // setSnmpV1Config
		{
			// The read community string comes before the write community string; both are wide
			// strings.
			int _id = _input.read_long();
			String _readCommunity = _input.read_wstring();
			String _writeCommunity = _input.read_wstring();
			boolean __result = false;
			__result = setSnmpV1Config(_id, _readCommunity, _writeCommunity);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 164: // actionTrapDest
		{
			// A parameter struct from the RemoteProjectPackage scope goes in and a return struct
			// comes out, each handled by its own helper.
			int _id = _input.read_long();
			ActionParamsTrapDest _params = ActionParamsTrapDestHelper.read(_input);
			ActionRetValsTrapDest __result = null;
			__result = actionTrapDest(_id, _params);
			_output = handler.createReply();
			ActionRetValsTrapDestHelper.write(_output, __result);
			break;
		}

		case 165: // actionIpParams
		{
			// Same pattern as case 164 with the IP parameter structs.
			int _id = _input.read_long();
			ActionParamsIpParams _params = ActionParamsIpParamsHelper.read(_input);
			ActionRetValsIpParams __result = null;
			__result = actionIpParams(_id, _params);
			_output = handler.createReply();
			ActionRetValsIpParamsHelper.write(_output, __result);
			break;
		}

		case 166: // enableSignal
		{
			// The boolean is passed as _enable.
			int _id = _input.read_long();
			boolean _enable = _input.read_boolean();
			enableSignal(_id, _enable);
			_output = handler.createReply();
			break;
		}

		case 167: // isSignalPossible
		{
			// isSignalPossible answers with a boolean for the id.
			int _id = _input.read_long();
			boolean __result = false;
			__result = isSignalPossible(_id);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 168: // checkIsTrapDestination
		{
			// checkIsTrapDestination answers with a boolean for the id.
			int _id = _input.read_long();
			boolean __result = false;
			__result = checkIsTrapDestination(_id);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 169: // getIpAddr
		{
			// The address is returned as a wide string.
			int _id = _input.read_long();
			String __result = null;
			__result = getIpAddr(_id);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 170: // getMacAddr
		{
			// The MAC address is returned as a wide string.
			int _id = _input.read_long();
			String __result = null;
			__result = getMacAddr(_id);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 171: // getSnmpPortNo
		{
			// The port number is returned as a 32-bit int.
			int _id = _input.read_long();
			int __result = 0;
			__result = getSnmpPortNo(_id);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 172: // getSnmpConfigEntry
		{
			// The entry is returned as a wide string.
			int _id = _input.read_long();
			String __result = null;
			__result = getSnmpConfigEntry(_id);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 173: // setIpMacAddr
		{
			// Four values in order: id, IP string, MAC string and a 32-bit mode; the answer is a
			// SuccessAndInfo struct.
			int _id = _input.read_long();
			String _ipAddr = _input.read_wstring();
			String _macAddr = _input.read_wstring();
			int _mode = _input.read_long();
			SuccessAndInfo __result = null;
			__result = setIpMacAddr(_id, _ipAddr, _macAddr, _mode);
			_output = handler.createReply();
			SuccessAndInfoHelper.write(_output, __result);
			break;
		}

		case 174: // checkNewIpAddr
		{
			// The candidate address is a wide string; the answer is a boolean.
			int _id = _input.read_long();
			String _ipAddr = _input.read_wstring();
			boolean __result = false;
			__result = checkNewIpAddr(_id, _ipAddr);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 175: // changeSnmpV3Access
		{
			// Nine values: the id and then eight wide strings read _arg1 to _arg8. Since the
			// strings share one type, only their position decides which parameter each one fills.
			int _id = _input.read_long();
			String _arg1 = _input.read_wstring();
			String _arg2 = _input.read_wstring();
			String _arg3 = _input.read_wstring();
			String _arg4 = _input.read_wstring();
			String _arg5 = _input.read_wstring();
			String _arg6 = _input.read_wstring();
			String _arg7 = _input.read_wstring();
			String _arg8 = _input.read_wstring();
			boolean __result = false;
			__result = changeSnmpV3Access(_id, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7,
					_arg8);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 176: // isUserGenerated
		{
			// isUserGenerated answers with a boolean for the id.
			int _id = _input.read_long();
			boolean __result = false;
			__result = isUserGenerated(_id);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 177: // nameDevice
		{
			// nameDevice answers with a 32-bit int.
			int _id = _input.read_long();
			int __result = 0;
			__result = nameDevice(_id);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 178: // inventory
		{
			// The id is followed by four positional wide strings; the answer is an InventoryData
			// struct.
			int _id = _input.read_long();
			String _arg1 = _input.read_wstring();
			String _arg2 = _input.read_wstring();
			String _arg3 = _input.read_wstring();
			String _arg4 = _input.read_wstring();
			InventoryData __result = null;
			__result = inventory(_id, _arg1, _arg2, _arg3, _arg4);
			_output = handler.createReply();
			InventoryDataHelper.write(_output, __result);
			break;
		}

		case 179: // getAllObjectsForInventory
		{
			// Takes no arguments; the ids are written with GuiContainerListHelper.
			int[] __result = null;
			__result = getAllObjectsForInventory();
			_output = handler.createReply();
			GuiContainerListHelper.write(_output, __result);
			break;
		}

		case 180: // getHiConfigUrl
		{
			// The URL is returned as a wide string.
			int _id = _input.read_long();
			String __result = null;
			__result = getHiConfigUrl(_id);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 181: // getProtocolInfoList
		{
			// Answers with a list of ProtocolInfo structs.
			int _id = _input.read_long();
			ProtocolInfo[] __result = null;
			__result = getProtocolInfoList(_id);
			_output = handler.createReply();
			ProtocolInfoListHelper.write(_output, __result);
			break;
		}

		case 182: // rescanProtocols
		{
			// rescanProtocols takes the id and returns nothing.
			int _id = _input.read_long();
			rescanProtocols(_id);
			_output = handler.createReply();
			break;
		}

		case 183: // getIpMacAddrInfoList
		{
			int _id = _input.read_long();
			// The boolean is passed as _fullTree.
			boolean _fullTree = _input.read_boolean();
			IpMacAddrInfo[] __result = null;
			__result = getIpMacAddrInfoList(_id, _fullTree);
			_output = handler.createReply();
			IpMacAddrInfoListHelper.write(_output, __result);
			break;
		}

		case 184: // reloadIpMacAddrList
		{
			// reloadIpMacAddrList answers with a 32-bit int.
			int _id = _input.read_long();
			int __result = 0;
			__result = reloadIpMacAddrList(_id);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 185: // setIpMacAddrInfoList
		{
			// The id comes first, then the full list read by IpMacAddrInfoListHelper.
			int _id = _input.read_long();
			IpMacAddrInfo[] _values = IpMacAddrInfoListHelper.read(_input);
			setIpMacAddrInfoList(_id, _values);
			_output = handler.createReply();
			break;
		}

		case 186: // getPropertyTypeLabel
		{
			// The type queries from here to case 196 are keyed by a type id; getPropertyType in
			// case 187 is keyed by a property id instead.
			int _typeId = _input.read_long();
			String __result = null;
			__result = getPropertyTypeLabel(_typeId);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 187: // getPropertyType
		{
			// Property id in and the 32-bit type value out.
			int _propertyId = _input.read_long();
			int __result = 0;
			__result = getPropertyType(_propertyId);
			_output = handler.createReply();
			_output.write_long(__result);
			break;
		}

		case 188: // getIsVariable
		{
			// getIsVariable answers with a boolean for the type id.
			int _typeId = _input.read_long();
			boolean __result = false;
			__result = getIsVariable(_typeId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 189: // isNumeric
		{
			// isNumeric answers with a boolean for the type id.
			int _typeId = _input.read_long();
			boolean __result = false;
			__result = isNumeric(_typeId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 190: // isList
		{
			// isList answers with a boolean for the type id.
			int _typeId = _input.read_long();
			boolean __result = false;
			__result = isList(_typeId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 191: // isEnum
		{
			// isEnum answers with a boolean for the type id.
			int _typeId = _input.read_long();
			boolean __result = false;
			__result = isEnum(_typeId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 192: // getEnumValues
		{
			// Answers with the values as a string list; getEnumLabels in case 193 has the same
			// shape.
			int _typeId = _input.read_long();
			String[] __result = null;
			__result = getEnumValues(_typeId);
			_output = handler.createReply();
			StringListHelper.write(_output, __result);
			break;
		}

		case 193: // getEnumLabels
		{
			// The labels are written as a string list.
			int _typeId = _input.read_long();
			String[] __result = null;
			__result = getEnumLabels(_typeId);
			_output = handler.createReply();
			StringListHelper.write(_output, __result);
			break;
		}

		case 194: // getIsWritable
		{
			// getIsWritable answers with a boolean for the type id.
			int _typeId = _input.read_long();
			boolean __result = false;
			__result = getIsWritable(_typeId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 195: // isMultiLineString
		{
			// isMultiLineString answers with a boolean for the type id.
			int _typeId = _input.read_long();
			boolean __result = false;
			__result = isMultiLineString(_typeId);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 196: // getPropertyTypeDescription
		{
			// The description is returned as a wide string.
			int _typeId = _input.read_long();
			String __result = null;
			__result = getPropertyTypeDescription(_typeId);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 197: // buildParameterString
		{
			// Two wide strings and an int, passed positionally; the answer is a string list.
			String _arg1 = _input.read_wstring();
			String _arg2 = _input.read_wstring();
			int _arg3 = _input.read_long();
			String[] __result = null;
			__result = buildParameterString(_arg1, _arg2, _arg3);
			_output = handler.createReply();
			StringListHelper.write(_output, __result);
			break;
		}

		case 198: // launchAction
		{
			try {
				// Four wide strings and an int in that order; the int answer is written only when
				// launchAction does not throw OperationFailedException.
				String _arg1 = _input.read_wstring();
				String _arg2 = _input.read_wstring();
				String _arg3 = _input.read_wstring();
				String _arg4 = _input.read_wstring();
				int _arg5 = _input.read_long();
				int __result = 0;
				__result = launchAction(_arg1, _arg2, _arg3, _arg4, _arg5);
				_output = handler.createReply();
				_output.write_long(__result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 199: // cancelAction
		{
			// Takes an int _actionId and returns nothing; the case declares no exceptions.
			int _actionId = _input.read_long();
			cancelAction(_actionId);
			_output = handler.createReply();
			break;
		}

		case 200: // getActionState
		{
			try {
				// Takes an int _actionId and answers with an ActionLaunchResult struct, or
				// OperationFailedException.
				int _actionId = _input.read_long();
				ActionLaunchResult __result = null;
				__result = getActionState(_actionId);
				_output = handler.createReply();
				ActionLaunchResultHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 201: // getGPSCoordinates
		{
			// The coordinates come back as a wide string.
			int _id = _input.read_long();
			String __result = null;
			__result = getGPSCoordinates(_id);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 202: // addPropertiesToMonitoring
		{
			try {
				// The monitoring and reporting cases from here to case 214 use helpers from the
				// reporting package, and all except getReportsFolder map OperationFailedException
				// to an exception reply.
				MonitoredPropertyCorba[] _properties = MonitoredPropertyCorbaListHelper.read(_input);
				addPropertiesToMonitoring(_properties);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 203: // getMonitoredProperties
		{
			try {
				MonitoredPropertyCorba[] __result = null;
				// Takes no arguments and answers with the full monitored-property list.
				__result = getMonitoredProperties();
				_output = handler.createReply();
				MonitoredPropertyCorbaListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 204: // updateMonitoredProperties
		{
			try {
				// Takes the same list type that case 203 returns.
				MonitoredPropertyCorba[] _properties = MonitoredPropertyCorbaListHelper.read(_input);
				updateMonitoredProperties(_properties);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 205: // areMonitoredPropertiesUsedInReports
		{
			try {
				// A list of 64-bit property ids is read, and the answer is a boolean array written
				// by BoolDataHelper.
				long[] _propertyIds = PropertyIDListHelper.read(_input);
				boolean[] __result = null;
				__result = areMonitoredPropertiesUsedInReports(_propertyIds);
				_output = handler.createReply();
				BoolDataHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 206: // getReportsFolder
		{
			String __result = null;
			// Takes no arguments, catches nothing, and answers with a wide string.
			__result = getReportsFolder();
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 207: // getReportDefinitions
		{
			try {
				ReportDefinitionCorba[] __result = null;
				// Answers with the report definition list.
				__result = getReportDefinitions();
				_output = handler.createReply();
				ReportDefinitionListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 208: // updateReportDefinitions
		{
			try {
				// Takes the same definition list type that case 207 returns.
				ReportDefinitionCorba[] _definitions = ReportDefinitionListHelper.read(_input);
				updateReportDefinitions(_definitions);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 209: // getReportSchedules
		{
			try {
				ReportScheduleCorba[] __result = null;
				// Answers with the report schedule list.
				__result = getReportSchedules();
				_output = handler.createReply();
				ReportScheduleListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 210: // updateReportSchedules
		{
			try {
				// Takes the same schedule list type that case 209 returns.
				ReportScheduleCorba[] _schedules = ReportScheduleListHelper.read(_input);
				updateReportSchedules(_schedules);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 211: // createReport
		{
			try {
				// Three values in order: name wstring, interval struct and locale struct; the
				// resulting bytes are written by ByteDataHelper.
				String _reportName = _input.read_wstring();
				ReportDataInterval _interval = ReportDataIntervalHelper.read(_input);
				ReportLocale _locale = ReportLocaleHelper.read(_input);
				byte[] __result = null;
				__result = createReport(_reportName, _interval, _locale);
				_output = handler.createReply();
				ByteDataHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 212: // deleteReportFile
		{
			try {
				// The file name is a wide string; the reply is empty on success.
				String _fileName = _input.read_wstring();
				deleteReportFile(_fileName);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 213: // loadReportFile
		{
			try {
				// The file content is returned as bytes through ByteDataHelper.
				String _fileName = _input.read_wstring();
				byte[] __result = null;
				__result = loadReportFile(_fileName);
				_output = handler.createReply();
				ByteDataHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 214: // getAvailableReports
		{
			try {
				// Answers with a list of ReportFile structs.
				ReportFile[] __result = null;
				__result = getAvailableReports();
				_output = handler.createReply();
				ReportFileListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 215: // getTaskResultsFolder
		{
			String __result = null;
			// Takes no arguments, catches nothing, and answers with a wide string.
			__result = getTaskResultsFolder();
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 216: // getScripts
		{
			try {
				// The task cases from here to case 225 use helpers from the task and scheduler
				// packages and map OperationFailedException to an exception reply.
				ScriptCorba[] __result = null;
				__result = getScripts();
				_output = handler.createReply();
				ScriptListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 217: // updateScripts
		{
			try {
				// Takes the same script list type that case 216 returns.
				ScriptCorba[] _scripts = ScriptListHelper.read(_input);
				updateScripts(_scripts);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 218: // getTaskDefinitions
		{
			try {
				// Answers with the task definition list.
				TaskDefinitionCorba[] __result = null;
				__result = getTaskDefinitions();
				_output = handler.createReply();
				TaskDefinitionListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 219: // updateTaskDefinitions
		{
			try {
				// Takes the same definition list type that case 218 returns.
				TaskDefinitionCorba[] _definitions = TaskDefinitionListHelper.read(_input);
				updateTaskDefinitions(_definitions);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 220: // getTaskSchedules
		{
			try {
				// Answers with the task schedule list.
				TaskScheduleCorba[] __result = null;
				__result = getTaskSchedules();
				_output = handler.createReply();
				TaskScheduleListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 221: // updateTaskSchedules
		{
			try {
				// Takes the same schedule list type that case 220 returns.
				TaskScheduleCorba[] _schedules = TaskScheduleListHelper.read(_input);
				updateTaskSchedules(_schedules);
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 222: // deleteTaskResults
		{
			try {
				// The id list is read inline as the argument, still inside the try, so only
				// OperationFailedException from the call becomes an exception reply.
				deleteTaskResults(IDListHelper.read(_input));
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 223: // getResultFileContent
		{
			try {
				// The file content is returned as bytes through ByteDataHelper, like
				// loadReportFile.
				String _fileName = _input.read_wstring();
				byte[] __result = null;
				__result = getResultFileContent(_fileName);
				_output = handler.createReply();
				ByteDataHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 224: // getResults
		{
			try {
				TaskResultCorba[] __result = null;
				// Takes no arguments and answers with the task result list.
				__result = getResults();
				_output = handler.createReply();
				TaskResultListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 225: // getSchedulerDeviceTasks
		{
			try {
				SchedulerDeviceTaskCorba[] __result = null;
				// Takes no arguments and answers with the scheduler device task list.
				__result = getSchedulerDeviceTasks();
				_output = handler.createReply();
				SchedulerDeviceTaskListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 226: // getWaypointDataList
		{
			try {
				// LongListHelper reads IDL long values, which map to Java int, so the ids arrive
				// as int[].
				int[] _ids = LongListHelper.read(_input);
				WaypointData[] __result = null;
				__result = getWaypointDataList(_ids);
				_output = handler.createReply();
				WaypointDataListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 227: // receiveGuiEvents
		{
			try {
				// Each receive call fetches one batch for the given receiver id. The two callback
				// receiver exceptions become distinct exception replies, so the client can tell an
				// aged-out receiver from an unregistered one.
				String _receiverId = _input.read_wstring();
				RemoteGuiEvent[] __result = null;
				__result = receiveGuiEvents(_receiverId);
				_output = handler.createReply();
				RemoteGuiEventListHelper.write(_output, __result);
			} catch (CbReceiverAgedOutCorbaException ex) {
				_output = handler.createExceptionReply();
				CbReceiverAgedOutCorbaExceptionHelper.write(_output, ex);
			} catch (CbReceiverUnregisteredCorbaException ex) {
				_output = handler.createExceptionReply();
				CbReceiverUnregisteredCorbaExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 228: // stopGuiEvents
		{
			// The stop call declares no exceptions, so an unknown receiver id cannot produce a
			// declared exception reply here.
			String _receiverId = _input.read_wstring();
			stopGuiEvents(_receiverId);
			_output = handler.createReply();
			break;
		}

		case 229: // receiveGuiMessages
		{
			try {
				// Same receiver pattern as case 227, with RemoteMessage elements.
				String _receiverId = _input.read_wstring();
				RemoteMessage[] __result = null;
				__result = receiveGuiMessages(_receiverId);
				_output = handler.createReply();
				RemoteMessageListHelper.write(_output, __result);
			} catch (CbReceiverAgedOutCorbaException ex) {
				_output = handler.createExceptionReply();
				CbReceiverAgedOutCorbaExceptionHelper.write(_output, ex);
			} catch (CbReceiverUnregisteredCorbaException ex) {
				_output = handler.createExceptionReply();
				CbReceiverUnregisteredCorbaExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 230: // stopGuiMessages
		{
			// Stops the message receiver; the reply is empty.
			String _receiverId = _input.read_wstring();
			stopGuiMessages(_receiverId);
			_output = handler.createReply();
			break;
		}

		case 231: // receiveGuiProgressData
		{
			try {
				// Same receiver pattern, with progress data elements.
				String _receiverId = _input.read_wstring();
				RemoteProgressData[] __result = null;
				__result = receiveGuiProgressData(_receiverId);
				_output = handler.createReply();
				RemoteProgressDataListHelper.write(_output, __result);
			} catch (CbReceiverAgedOutCorbaException ex) {
				_output = handler.createExceptionReply();
				CbReceiverAgedOutCorbaExceptionHelper.write(_output, ex);
			} catch (CbReceiverUnregisteredCorbaException ex) {
				_output = handler.createExceptionReply();
				CbReceiverUnregisteredCorbaExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 232: // stopGuiProgressData
		{
			// Stops the progress receiver; the reply is empty.
			String _receiverId = _input.read_wstring();
			stopGuiProgressData(_receiverId);
			_output = handler.createReply();
			break;
		}

		case 233: // receiveAvailabilityResult
		{
			try {
				// Same receiver pattern; this batch is a plain string list.
				String _receiverId = _input.read_wstring();
				String[] __result = null;
				__result = receiveAvailabilityResult(_receiverId);
				_output = handler.createReply();
				StringListHelper.write(_output, __result);
			} catch (CbReceiverAgedOutCorbaException ex) {
				_output = handler.createExceptionReply();
				CbReceiverAgedOutCorbaExceptionHelper.write(_output, ex);
			} catch (CbReceiverUnregisteredCorbaException ex) {
				_output = handler.createExceptionReply();
				CbReceiverUnregisteredCorbaExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 234: // stopAvailabilityResultReceiver
		{
			// Stops the availability receiver; the reply is empty.
			String _receiverId = _input.read_wstring();
			stopAvailabilityResultReceiver(_receiverId);
			_output = handler.createReply();
			break;
		}

		case 235: // setDomainUserLabel
		{
			// Takes a single wide string and returns nothing.
			String _label = _input.read_wstring();
			setDomainUserLabel(_label);
			_output = handler.createReply();
			break;
		}

		case 236: // createFile
		{
			// Three values in order: file name, lines as a string list, append flag; the answer is
			// a wide string.
			String _fileName = _input.read_wstring();
			String[] _lines = StringListHelper.read(_input);
			boolean _append = _input.read_boolean();
			String __result = null;
			__result = createFile(_fileName, _lines, _append);
			_output = handler.createReply();
			_output.write_wstring(__result);
			break;
		}

		case 237: // getEventCompleteInfo
		{
			// 64-bit ids in and a list of EventCompleteCorbaInfo structs out.
			long[] _ids = LongLongListHelper.read(_input);
			EventCompleteCorbaInfo[] __result = null;
			__result = getEventCompleteInfo(_ids);
			_output = handler.createReply();
			EventCompleteCorbaInfoListHelper.write(_output, __result);
			break;
		}

		case 238: // getDeviceCopyInfo
		{
			// 64-bit ids in and a two-level long long array out, written by
			// ListOfLongLongListHelper.
			long[] _ids = LongLongListHelper.read(_input);
			long[][] __result = null;
			__result = getDeviceCopyInfo(_ids);
			_output = handler.createReply();
			ListOfLongLongListHelper.write(_output, __result);
			break;
		}

		case 239: // getCopyDeviceList
		{
			// IDL long ids, read as int[], select the devices to copy.
			int[] _ids = LongListHelper.read(_input);
			CopyDeviceInfo[] __result = null;
			__result = getCopyDeviceList(_ids);
			_output = handler.createReply();
			CopyDeviceInfoListHelper.write(_output, __result);
			break;
		}

		case 240: // checkForUsedOrMultipleIpAddresses
		{
			// The same CopyDeviceInfo list type is used for input and answer.
			CopyDeviceInfo[] _deviceList = CopyDeviceInfoListHelper.read(_input);
			CopyDeviceInfo[] __result = null;
			__result = checkForUsedOrMultipleIpAddresses(_deviceList);
			_output = handler.createReply();
			CopyDeviceInfoListHelper.write(_output, __result);
			break;
		}

		case 241: // deepCopyGuiContainer
		{
			// Three values in order: GUI container list, device list and a DeepCopyParams struct;
			// the outcome is a boolean.
			CopyGuiContainerInfo[] _guiList = CopyGuiContainerInfoListHelper.read(_input);
			CopyDeviceInfo[] _deviceList = CopyDeviceInfoListHelper.read(_input);
			DeepCopyParams _params = DeepCopyParamsHelper.read(_input);
			boolean __result = false;
			__result = deepCopyGuiContainer(_guiList, _deviceList, _params);
			_output = handler.createReply();
			_output.write_boolean(__result);
			break;
		}

		case 242: // addUsageLogEntry
		{
			// The entry text is followed by its argument strings as a string list.
			String _entry = _input.read_wstring();
			String[] _args = StringListHelper.read(_input);
			addUsageLogEntry(_entry, _args);
			_output = handler.createReply();
			break;
		}

		case 243: // launchTestAction
		{
			// A DummyEventAction struct is read and passed on; the reply is empty.
			DummyEventAction _action = DummyEventActionHelper.read(_input);
			launchTestAction(_action);
			_output = handler.createReply();
			break;
		}

		case 244: // getExportCategoryInfoList
		{
			try {
				// Answers with the export category list, or OperationFailedException.
				CategoryInfo[] __result = null;
				__result = getExportCategoryInfoList();
				_output = handler.createReply();
				CategoryInfoListHelper.write(_output, __result);
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		case 245: // updateExportPolicy
		{
			try {
				// The update list is read inline inside the try, as in case 222.
				updateExportPolicy(CategoryUpdateListHelper.read(_input));
				_output = handler.createReply();
			} catch (OperationFailedException ex) {
				_output = handler.createExceptionReply();
				OperationFailedExceptionHelper.write(_output, ex);
			}
			break;
		}

		// Reached only when the table holds an index with no case, for example a put of 246
		// without a case 246; names absent from the table are rejected earlier.
		default:
			throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
		}
		// Either a normal reply carrying the encoded result or an exception reply carrying a
		// declared user exception.
		return _output;
	}

	/**
	 * Ignores the POA and object id, so every object this servant incarnates reports the same
	 * single interface. The clone keeps callers from changing the shared static array.
	 */
	@Override
	public String[] _all_interfaces(POA poa, byte[] objectId) {
		return (String[]) __ids.clone();
	}

	/**
	 * Gets the object reference through the servant's ORB association and narrows it to
	 * RemoteProject with the helper; the Servant base throws if the servant has no ORB
	 * association.
	 */
	public RemoteProject _this() {
		return RemoteProjectHelper.narrow(super._this_object());
	}

	/**
	 * Associates the servant with the given ORB first and then obtains and narrows the reference
	 * in the same way as the no-argument form.
	 */
	public RemoteProject _this(ORB orb) {
		return RemoteProjectHelper.narrow(super._this_object(orb));
	}
}
