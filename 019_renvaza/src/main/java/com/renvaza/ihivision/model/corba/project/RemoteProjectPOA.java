/*
 * Dispatches incoming CORBA requests for the RemoteProject interface to abstract operation methods
 * that a concrete servant subclass supplies. The ORB calls _invoke with an operation name, a
 * request stream and a response handler. A static table turns the name into a switch label. The
 * matching case unmarshals the arguments in wire order, calls the operation, and marshals either
 * its result into a normal reply or a declared user exception into an exception reply. The table
 * is filled once by the static initializer, only read afterwards, and shared by every servant
 * instance. _all_interfaces and the two _this methods give the ORB the repository id and a typed
 * object reference for the servant.
 */
package com.renvaza.ihivision.model.corba.project;

import com.renvaza.ihivision.model.corba.export.CategoryInfo;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsIpParamsHelper;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionParamsTrapDestHelper;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsTrapDest;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParams;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.DeepCopyParamsHelper;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDataIntervalHelper;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;
import com.renvaza.ihivision.model.corba.reporting.ReportScheduleCorba;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocaleHelper;
import com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskCorba;
import com.renvaza.ihivision.model.corba.task.ScriptCorba;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;

import java.util.Hashtable;

import org.omg.CORBA.portable.InvokeHandler;
import org.omg.PortableServer.Servant;

/**
 * Abstract because every method of RemoteProjectOperations is left to a subclass; this class adds
 * only request decoding and reply encoding. An implementation extends it and is activated in a
 * POA, after which each remote call reaches the overriding method through _invoke. InvokeHandler
 * is the portable hook the ORB uses to hand a request to a servant.
 */
public abstract class RemoteProjectPOA extends Servant implements RemoteProjectOperations, InvokeHandler {

    /**
     * Maps each operation name, exactly as it arrives in the request, to the case label that
     * handles it in _invoke. Lookups are exact string matches, so "SetXY" finds nothing while
     * "setXY" finds 20. The raw Hashtable stores String keys and Integer values, and _invoke casts
     * the value back to Integer. Because the field is static, all RemoteProjectPOA instances share
     * one table.
     */
    private static Hashtable _methods = new Hashtable();
    static {
        // Numbers start at 0 and go up by one in declaration order, and each must equal a case
        // label in _invoke. If an entry is renumbered without changing its case, requests for it
        // reach a different operation, which then reads arguments of the wrong types. Putting an
        // existing name again replaces its earlier number.
        _methods.put("test", new Integer(0));
        _methods.put("checkSession", new Integer(1));
        _methods.put("emptyProject", new Integer(2));
        _methods.put("isIpAddrInProject", new Integer(3));
        _methods.put("getGuiContainerId", new Integer(4));
        _methods.put("getGuiContainerDBId", new Integer(5));
        _methods.put("deleteUndoMapContents", new Integer(6));
        _methods.put("isRequestingDns", new Integer(7));
        _methods.put("getRequestingDnsIpAddrsMax", new Integer(8));
        _methods.put("getRequestingDnsIpAddrsDone", new Integer(9));
        _methods.put("requestDnsNow", new Integer(10));
        _methods.put("reloadHostsFileNow", new Integer(11));
        _methods.put("reloadVlansMembershipNow", new Integer(12));
        _methods.put("getUUID", new Integer(13));
        _methods.put("getConfigObjects", new Integer(14));
        _methods.put("getMultiConfigTree", new Integer(15));
        _methods.put("getUserLabel", new Integer(16));
        _methods.put("setImage", new Integer(17));
        _methods.put("setSymbol", new Integer(18));
        _methods.put("setBackgroundImage", new Integer(19));
        _methods.put("setXY", new Integer(20));
        _methods.put("moveObjects", new Integer(21));
        _methods.put("setUserLabel", new Integer(22));
        _methods.put("setLineSegments", new Integer(23));
        _methods.put("setLineThicknessSpeed", new Integer(24));
        _methods.put("getStatusCalculatorMethodLabel", new Integer(25));
        _methods.put("lineupObjects", new Integer(26));
        _methods.put("getDefaultTab", new Integer(27));
        _methods.put("setDefaultTab", new Integer(28));
        _methods.put("getDefaultZoom", new Integer(29));
        _methods.put("setDefaultZoom", new Integer(30));
        _methods.put("setMediaType", new Integer(31));
        _methods.put("setThresholds", new Integer(32));
        _methods.put("getLowerThreshold", new Integer(33));
        _methods.put("getUpperThreshold", new Integer(34));
        _methods.put("getLowerThresholdValue", new Integer(35));
        _methods.put("getUpperThresholdValue", new Integer(36));
        _methods.put("getNewDevicesMap", new Integer(37));
        _methods.put("getUnusedDevicesMap", new Integer(38));
        _methods.put("getUndoMap", new Integer(39));
        _methods.put("getRogueDeviceMap", new Integer(40));
        _methods.put("getRootNode", new Integer(41));
        _methods.put("createFolder", new Integer(42));
        _methods.put("createDrawingElement", new Integer(43));
        _methods.put("createDevice", new Integer(44));
        _methods.put("createConnection", new Integer(45));
        _methods.put("createConnectionWithEndpoints", new Integer(46));
        _methods.put("createContainer", new Integer(47));
        _methods.put("createLink", new Integer(48));
        _methods.put("deleteContainer", new Integer(49));
        _methods.put("getDevicesToUnusedDevicesPossible", new Integer(50));
        _methods.put("deleteContainers", new Integer(51));
        _methods.put("getParentGuiContainer", new Integer(52));
        _methods.put("isNodeDeleted", new Integer(53));
        _methods.put("getQRCodeContents", new Integer(54));
        _methods.put("autoTopology", new Integer(55));
        _methods.put("autoLayout", new Integer(56));
        _methods.put("cancelAutoTopology", new Integer(57));
        _methods.put("search", new Integer(58));
        _methods.put("copy", new Integer(59));
        _methods.put("link", new Integer(60));
        _methods.put("move", new Integer(61));
        _methods.put("containsSpecialFolder", new Integer(62));
        _methods.put("getAllGuiContainerLinks", new Integer(63));
        _methods.put("getAttributes", new Integer(64));
        _methods.put("getAttributeList", new Integer(65));
        _methods.put("getPortTreeInfo", new Integer(66));
        _methods.put("isPortTreeNodeType", new Integer(67));
        _methods.put("getTreeInfo", new Integer(68));
        _methods.put("getTreePath", new Integer(69));
        _methods.put("getGuiConnectionInfo", new Integer(70));
        _methods.put("getChildGuiConnectionInfos", new Integer(71));
        _methods.put("getGuiConnectionsElsewhereInfos", new Integer(72));
        _methods.put("hasPollingChild", new Integer(73));
        _methods.put("getConnectionEndPointPollInfo", new Integer(74));
        _methods.put("getPortInfo", new Integer(75));
        _methods.put("getPortInfoList", new Integer(76));
        _methods.put("getConnectionInfo", new Integer(77));
        _methods.put("getConnectionListInfo", new Integer(78));
        _methods.put("getConnectionInfoList", new Integer(79));
        _methods.put("getPropertyTypeInfoList", new Integer(80));
        _methods.put("getPropertyTypeInfo", new Integer(81));
        _methods.put("getPropertyInfo", new Integer(82));
        _methods.put("getPropertyInfoList", new Integer(83));
        _methods.put("getDeviceInfo", new Integer(84));
        _methods.put("getDeviceInfoList", new Integer(85));
        _methods.put("getPsms", new Integer(86));
        _methods.put("getConfigurationCategoryPropertiesList", new Integer(87));
        _methods.put("getForwardStatus", new Integer(88));
        _methods.put("setForwardStatus", new Integer(89));
        _methods.put("acknowledgeStatusChange", new Integer(90));
        _methods.put("getDetermineStatus", new Integer(91));
        _methods.put("isDetermineStatusEnabled", new Integer(92));
        _methods.put("setDetermineStatus", new Integer(93));
        _methods.put("monitorConnection", new Integer(94));
        _methods.put("setConnectionEndPoints", new Integer(95));
        _methods.put("getIsText", new Integer(96));
        _methods.put("manageDevice", new Integer(97));
        _methods.put("getGuiComponentLabel", new Integer(98));
        _methods.put("getModelComponentLabel", new Integer(99));
        _methods.put("getUserEnteredValue", new Integer(100));
        _methods.put("checkAvailabilityPreconditions", new Integer(101));
        _methods.put("calcAvailability", new Integer(102));
        _methods.put("setMtbf", new Integer(103));
        _methods.put("setMttr", new Integer(104));
        _methods.put("getHostFileInfo", new Integer(105));
        _methods.put("getPollingInfoList", new Integer(106));
        _methods.put("setPollingInfoList", new Integer(107));
        _methods.put("getUserDefPropertyTypeInfoList", new Integer(108));
        _methods.put("getPropertyTypeListForUserDefPropertyTypeList", new Integer(109));
        _methods.put("getContainerPropertyTypeList", new Integer(110));
        _methods.put("getInstancePropertyTypeList", new Integer(111));
        _methods.put("changeUserDefPropertyTypes", new Integer(112));
        _methods.put("getPsmPropertyInfoList", new Integer(113));
        _methods.put("getDefaultStatusConfigEntries", new Integer(114));
        _methods.put("setMultiDefaultStatusConfigEntries", new Integer(115));
        _methods.put("getPropertyTypeFromID", new Integer(116));
        _methods.put("hasStatusConfiguration", new Integer(117));
        _methods.put("getStatusConfigEntries", new Integer(118));
        _methods.put("setDefaultStatusConfig", new Integer(119));
        _methods.put("setStatusConfigEntries", new Integer(120));
        _methods.put("snmpConfigChanged", new Integer(121));
        _methods.put("getTimestampAsTime", new Integer(122));
        _methods.put("getAdjustTrap", new Integer(123));
        _methods.put("getPolling", new Integer(124));
        _methods.put("getPollingInterval", new Integer(125));
        _methods.put("isPollingEnabled", new Integer(126));
        _methods.put("getRecordHistoryRingbufferSize", new Integer(127));
        _methods.put("setAdjustTrap", new Integer(128));
        _methods.put("setPolling", new Integer(129));
        _methods.put("setPollingInterval", new Integer(130));
        _methods.put("setRecordHistoryRingbufferSize", new Integer(131));
        _methods.put("deleteHistory", new Integer(132));
        _methods.put("getBubbleHelpPropagationLevel", new Integer(133));
        _methods.put("setBubbleHelpPropagationLevel", new Integer(134));
        _methods.put("getModelContainerPathToDevice", new Integer(135));
        _methods.put("reloadValue", new Integer(136));
        _methods.put("reloadValues", new Integer(137));
        _methods.put("setValue", new Integer(138));
        _methods.put("reloadConnection", new Integer(139));
        _methods.put("reloadDevicesOfChassis", new Integer(140));
        _methods.put("reloadTreeValues", new Integer(141));
        _methods.put("getPossibleUserDefProperties", new Integer(142));
        _methods.put("isUserDefProperty", new Integer(143));
        _methods.put("getUserDefPropertyInfo", new Integer(144));
        _methods.put("createProperty", new Integer(145));
        _methods.put("createPropertyWhileUndo", new Integer(146));
        _methods.put("needsReload", new Integer(147));
        _methods.put("reloadMapIfNeeded", new Integer(148));
        _methods.put("isProperty", new Integer(149));
        _methods.put("isSpecialContainer", new Integer(150));
        _methods.put("reloadDevice", new Integer(151));
        _methods.put("setDefaultDeviceSymbols", new Integer(152));
        _methods.put("getDefaultDeviceSymbols", new Integer(153));
        _methods.put("generateDevice", new Integer(154));
        _methods.put("getNumHistoryValueEntries", new Integer(155));
        _methods.put("getHistoryValueEntries", new Integer(156));
        _methods.put("getProperty", new Integer(157));
        _methods.put("getPortProperty", new Integer(158));
        _methods.put("getHistoryForProperty", new Integer(159));
        _methods.put("getPollIntForProperty", new Integer(160));
        _methods.put("ipAddrChanged", new Integer(161));
        _methods.put("saveConfigOnDevice", new Integer(162));
        _methods.put("setSnmpV1Config", new Integer(163));
        _methods.put("actionTrapDest", new Integer(164));
        _methods.put("actionIpParams", new Integer(165));
        _methods.put("enableSignal", new Integer(166));
        _methods.put("isSignalPossible", new Integer(167));
        _methods.put("checkIsTrapDestination", new Integer(168));
        _methods.put("getIpAddr", new Integer(169));
        _methods.put("getMacAddr", new Integer(170));
        _methods.put("getSnmpPortNo", new Integer(171));
        _methods.put("getSnmpConfigEntry", new Integer(172));
        _methods.put("setIpMacAddr", new Integer(173));
        _methods.put("checkNewIpAddr", new Integer(174));
        _methods.put("changeSnmpV3Access", new Integer(175));
        _methods.put("isUserGenerated", new Integer(176));
        _methods.put("nameDevice", new Integer(177));
        _methods.put("inventory", new Integer(178));
        _methods.put("getAllObjectsForInventory", new Integer(179));
        _methods.put("getHiConfigUrl", new Integer(180));
        _methods.put("getProtocolInfoList", new Integer(181));
        _methods.put("rescanProtocols", new Integer(182));
        _methods.put("getIpMacAddrInfoList", new Integer(183));
        _methods.put("reloadIpMacAddrList", new Integer(184));
        _methods.put("setIpMacAddrInfoList", new Integer(185));
        _methods.put("getPropertyTypeLabel", new Integer(186));
        _methods.put("getPropertyType", new Integer(187));
        _methods.put("getIsVariable", new Integer(188));
        _methods.put("isNumeric", new Integer(189));
        _methods.put("isList", new Integer(190));
        _methods.put("isEnum", new Integer(191));
        _methods.put("getEnumValues", new Integer(192));
        _methods.put("getEnumLabels", new Integer(193));
        _methods.put("getIsWritable", new Integer(194));
        _methods.put("getPropertyTypeDescription", new Integer(195));
        _methods.put("buildParameterString", new Integer(196));
        _methods.put("launchAction", new Integer(197));
        _methods.put("cancelAction", new Integer(198));
        _methods.put("getActionState", new Integer(199));
        _methods.put("getGPSCoordinates", new Integer(200));
        _methods.put("addPropertiesToMonitoring", new Integer(201));
        _methods.put("getMonitoredProperties", new Integer(202));
        _methods.put("updateMonitoredProperties", new Integer(203));
        _methods.put("areMonitoredPropertiesUsedInReports", new Integer(204));
        _methods.put("getReportsFolder", new Integer(205));
        _methods.put("getReportDefinitions", new Integer(206));
        _methods.put("updateReportDefinitions", new Integer(207));
        _methods.put("getReportSchedules", new Integer(208));
        _methods.put("updateReportSchedules", new Integer(209));
        _methods.put("createReport", new Integer(210));
        _methods.put("deleteReportFile", new Integer(211));
        _methods.put("loadReportFile", new Integer(212));
        _methods.put("getAvailableReports", new Integer(213));
        _methods.put("getTaskResultsFolder", new Integer(214));
        _methods.put("getScripts", new Integer(215));
        _methods.put("updateScripts", new Integer(216));
        _methods.put("getTaskDefinitions", new Integer(217));
        _methods.put("updateTaskDefinitions", new Integer(218));
        _methods.put("getTaskSchedules", new Integer(219));
        _methods.put("updateTaskSchedules", new Integer(220));
        _methods.put("deleteTaskResults", new Integer(221));
        _methods.put("getResultFileContent", new Integer(222));
        _methods.put("getResults", new Integer(223));
        _methods.put("getSchedulerDeviceTasks", new Integer(224));
        _methods.put("getWaypointDataList", new Integer(225));
        _methods.put("receiveGuiEvents", new Integer(226));
        _methods.put("stopGuiEvents", new Integer(227));
        _methods.put("receiveGuiMessages", new Integer(228));
        _methods.put("stopGuiMessages", new Integer(229));
        _methods.put("receiveGuiProgressData", new Integer(230));
        _methods.put("stopGuiProgressData", new Integer(231));
        _methods.put("receiveAvailabilityResult", new Integer(232));
        _methods.put("stopAvailabilityResultReceiver", new Integer(233));
        _methods.put("setDomainUserLabel", new Integer(234));
        _methods.put("createFile", new Integer(235));
        _methods.put("getEventCompleteInfo", new Integer(236));
        _methods.put("getDeviceCopyInfo", new Integer(237));
        _methods.put("getCopyDeviceList", new Integer(238));
        _methods.put("checkForUsedOrMultipleIpAddresses", new Integer(239));
        _methods.put("deepCopyGuiContainer", new Integer(240));
        _methods.put("addUsageLogEntry", new Integer(241));
        _methods.put("launchTestAction", new Integer(242));
        _methods.put("getExportCategoryInfoList", new Integer(243));
        // 244 is the highest number and also the last case label; a new operation needs both an
        // entry with the next number here and a case with that same label below.
        _methods.put("updateExportPolicy", new Integer(244));
    }

    /**
     * Called by the ORB once for each request on this servant. $method names the operation, in is
     * positioned at the first argument, and $rh creates the reply stream that is returned for the
     * ORB to send. A case that reaches its break has always assigned out, either a normal reply or
     * an exception reply. Any exception the switch does not catch leaves the method and goes back
     * to the ORB without a reply stream.
     */
    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler $rh) {
        // Stays null until a case creates a reply; the two paths that reach no case throw
        // BAD_OPERATION instead of returning this null.
        org.omg.CORBA.portable.OutputStream out = null;
        // For example, the name "setXY" yields Integer 20 and control goes to case 20, while an
        // unknown or misspelled name yields null.
        Integer __method = (Integer) _methods.get($method);
        // An unknown name is rejected before any argument is read, as the CORBA system exception
        // BAD_OPERATION with minor code 0 and completion status COMPLETED_MAYBE.
        if (__method == null) { throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE); }
        // The request stream carries no field names, so each case must read its arguments in the
        // order and with the types the client wrote them. One read in the wrong place shifts every
        // later value; in the worst case a read_long consumes part of a string.
        switch (__method.intValue()) {
        /* operation test */
        case 0: {
            // Takes no arguments and returns nothing, so the reply is created only after the call
            // returns and carries no body. If test throws, no reply is created here.
            test();
            out = $rh.createReply();
            break;
        }

        /* operation checkSession */
        case 1: {
            // The argument reads also sit inside the try, but only checkSession declares the two
            // exceptions caught below. A failure while reading is not one of them, so it leaves
            // _invoke uncaught.
            try {
                // The order is boolean, wstring, wstring. IDL wstring maps to Java String, and the
                // same mapping applies to every string argument in this class.
                boolean useReadLock = in.read_boolean();
                String sessionId = in.read_wstring();
                String guiName = in.read_wstring();
                checkSession(useReadLock, sessionId, guiName);
                // The normal reply is created only after checkSession returns. When the call
                // throws, the catch blocks build an exception reply instead and no normal reply is
                // started.
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.InvalidSessionException $ex) {
                // Each declared exception has its own catch. The reply is switched to an exception
                // reply and the exception's Helper marshals it, so the client stub can raise the
                // same exception type on its side.
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.InvalidSessionExceptionHelper.write(out, $ex);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                // OperationFailedException is handled the same way. Other exceptions, runtime ones
                // included, are not caught and propagate out of _invoke.
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation emptyProject */
        case 2: {
            // There are no arguments and no declared exceptions, so both the request body and the
            // reply body are empty. The client learns only that the call finished.
            emptyProject();
            out = $rh.createReply();
            break;
        }

        /* operation isIpAddrInProject */
        case 3: {
            // The address is read as a wstring and the port as an IDL long (Java int), followed by
            // two flags. The flags are passed unchanged in the order real devices, then non-real
            // devices.
            String acIpAddr = in.read_wstring();
            int iSnmpPort = in.read_long();
            boolean bWithRealDevices = in.read_boolean();
            boolean bWithNonRealDevices = in.read_boolean();
            // The false default is always overwritten by the call below. The same
            // placeholder-then-assign pattern appears in every case that returns a value.
            boolean $result = false;
            $result = isIpAddrInProject(acIpAddr, iSnmpPort, bWithRealDevices, bWithNonRealDevices);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getGuiContainerId */
        case 4: {
            // The database id arrives as an IDL long long (64-bit Java long), while the container
            // id sent back is an IDL long (32-bit int). Case 5 maps in the opposite direction.
            long lngGuiContainerDBId = in.read_longlong();
            int $result = 0;
            $result = getGuiContainerId(lngGuiContainerDBId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getGuiContainerDBId */
        case 5: {
            // This is the reverse of case 4: a 32-bit container id comes in and a 64-bit database
            // id goes out through write_longlong.
            int iGuiContainerId = in.read_long();
            long $result = (long) 0;
            $result = getGuiContainerDBId(iGuiContainerId);
            out = $rh.createReply();
            out.write_longlong($result);
            break;
        }

        /* operation deleteUndoMapContents */
        case 6: {
            // Like case 2, this has empty request and reply bodies, and any exception from the
            // operation leaves _invoke uncaught.
            deleteUndoMapContents();
            out = $rh.createReply();
            break;
        }

        /* operation isRequestingDns */
        case 7: {
            // Nothing is read from the request; the only reply content is one boolean.
            boolean $result = false;
            $result = isRequestingDns();
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getRequestingDnsIpAddrsMax */
        case 8: {
            // Nothing is read; the int result is written as an IDL long, so the reply body holds a
            // single four-byte value.
            int $result = 0;
            $result = getRequestingDnsIpAddrsMax();
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getRequestingDnsIpAddrsDone */
        case 9: {
            // This has the same wire shape as case 8: an empty request and one IDL long in the
            // reply, produced by a separate operation.
            int $result = 0;
            $result = getRequestingDnsIpAddrsDone();
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation requestDnsNow */
        case 10: {
            // Void with no arguments. No exception is declared, so a failure inside requestDnsNow
            // leaves _invoke without a reply.
            requestDnsNow();
            out = $rh.createReply();
            break;
        }

        /* operation reloadHostsFileNow */
        case 11: {
            // Unlike requestDnsNow in case 10, this reload operation returns a boolean, which is
            // written as the only reply content.
            boolean $result = false;
            $result = reloadHostsFileNow();
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation reloadVlansMembershipNow */
        case 12: {
            // One container id is read and nothing is returned, so a successful reply is empty.
            int iTopGuiContainer = in.read_long();
            reloadVlansMembershipNow(iTopGuiContainer);
            out = $rh.createReply();
            break;
        }

        /* operation getUUID */
        case 13: {
            // The String result goes out as an IDL wstring, the same wide-string encoding used for
            // string arguments throughout.
            String $result = null;
            $result = getUUID();
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation getConfigObjects */
        case 14: {
            // The container id list comes in as one sequence. The reply is a two-dimensional byte
            // array written by a helper from a separate multiconfig package rather than this
            // project package.
            int[] gcList = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
            byte[][] $result = (byte[][]) null;
            $result = getConfigObjects(gcList);
            out = $rh.createReply();
            com.renvaza.multiconfig.corba.idlsource.SerializableCorbaArrayHelper.write(out, $result);
            break;
        }

        /* operation getMultiConfigTree */
        case 15: {
            // Takes the same input as case 14 but returns a single byte array, written by the
            // matching single-value helper from the same package.
            int[] gcList = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
            byte[] $result = null;
            $result = getMultiConfigTree(gcList);
            out = $rh.createReply();
            com.renvaza.multiconfig.corba.idlsource.SerializableCorbaHelper.write(out, $result);
            break;
        }

        /* operation getUserLabel */
        case 16: {
            // A container id in and its label out as a wstring; no exception is declared for an
            // unknown id.
            int iGuiContainerId = in.read_long();
            String $result = null;
            $result = getUserLabel(iGuiContainerId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation setImage */
        case 17: {
            // The container id is read before the URL string. A client that wrote them in the
            // other order would have its string bytes read as an int.
            int iGuiContainerId = in.read_long();
            String sImageURL = in.read_wstring();
            setImage(iGuiContainerId, sImageURL);
            out = $rh.createReply();
            break;
        }

        /* operation setSymbol */
        case 18: {
            // Same argument shape as case 17, an int id then a wstring. Both values are passed
            // straight to setSymbol.
            int iGuiContainerId = in.read_long();
            String sSymbol = in.read_wstring();
            setSymbol(iGuiContainerId, sSymbol);
            out = $rh.createReply();
            break;
        }

        /* operation setBackgroundImage */
        case 19: {
            // Same shape again: an int id, then a wstring for the background image, with an empty
            // reply on success.
            int iGuiContainerId = in.read_long();
            String sBackgroundImageURL = in.read_wstring();
            setBackgroundImage(iGuiContainerId, sBackgroundImageURL);
            out = $rh.createReply();
            break;
        }

        /* operation setXY */
        case 20: {
            // All three values are IDL longs. A client that swaps x and y therefore causes no read
            // error; the point is just set the wrong way round. For example, the writes 7, 100, 40
            // produce the call setXY(7, 100, 40).
            int iGuiContainerId = in.read_long();
            int iX = in.read_long();
            int iY = in.read_long();
            setXY(iGuiContainerId, iX, iY);
            out = $rh.createReply();
            break;
        }

        /* operation moveObjects */
        case 21: {
            // The id sequence is read first, then two ints for dx and dy, applied to the whole
            // list in one call.
            int[] gcList = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
            int iDx = in.read_long();
            int iDy = in.read_long();
            moveObjects(gcList, iDx, iDy);
            out = $rh.createReply();
            break;
        }

        /* operation setUserLabel */
        case 22: {
            // A container id, then the new label as a wstring; setUserLabel returns nothing.
            int iGuiContainerId = in.read_long();
            String sUserLabel = in.read_wstring();
            setUserLabel(iGuiContainerId, sUserLabel);
            out = $rh.createReply();
            break;
        }

        /* operation setLineSegments */
        case 23: {
            int iGuiContainerId = in.read_long();
            // LineSegmentListHelper reads a sequence of LineSegment structures that follows the
            // container id; the array is passed whole to setLineSegments.
            LineSegment[] lineSegements = com.renvaza.ihivision.model.corba.project.LineSegmentListHelper.read(in);
            setLineSegments(iGuiContainerId, lineSegements);
            out = $rh.createReply();
            break;
        }

        /* operation setLineThicknessSpeed */
        case 24: {
            // A container id followed by a single boolean flag, with nothing returned.
            int iGuiContainerId = in.read_long();
            boolean withThickness = in.read_boolean();
            setLineThicknessSpeed(iGuiContainerId, withThickness);
            out = $rh.createReply();
            break;
        }

        /* operation getStatusCalculatorMethodLabel */
        case 25: {
            // A container id in and a wstring out, with no declared exception.
            int iGuiContainerId = in.read_long();
            String $result = null;
            $result = getStatusCalculatorMethodLabel(iGuiContainerId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation lineupObjects */
        case 26: {
            // Here the width comes before the container id, the reverse of most cases in this
            // class. The client must write the two ints in that same order, or each would be taken
            // for the other without any error.
            int iWidth = in.read_long();
            int iGuiContainerId = in.read_long();
            lineupObjects(iWidth, iGuiContainerId);
            out = $rh.createReply();
            break;
        }

        /* operation getDefaultTab */
        case 27: {
            int iGuiContainerId = in.read_long();
            // TabPresets is read by its own helper after the container id. The selected tab index
            // comes back as an IDL long.
            TabPresets preset = TabPresetsHelper.read(in);
            int $result = 0;
            $result = getDefaultTab(iGuiContainerId, preset);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation setDefaultTab */
        case 28: {
            // Two ints, container id then tab index; because both are IDL longs, their order is
            // not checked by the stream.
            int iGuiContainerId = in.read_long();
            int iGuiContainerTabIndex = in.read_long();
            setDefaultTab(iGuiContainerId, iGuiContainerTabIndex);
            out = $rh.createReply();
            break;
        }

        /* operation getDefaultZoom */
        case 29: {
            // The zoom value is an IDL double, eight bytes on the wire, both here and as the
            // argument of case 30.
            int iGuiContainerId = in.read_long();
            double $result = (double) 0.0;
            $result = getDefaultZoom(iGuiContainerId);
            out = $rh.createReply();
            out.write_double($result);
            break;
        }

        /* operation setDefaultZoom */
        case 30: {
            // The container id is read as an int and the zoom factor as a double, then both are
            // passed to setDefaultZoom.
            int iGuiContainerId = in.read_long();
            double dZoomFactor = in.read_double();
            setDefaultZoom(iGuiContainerId, dZoomFactor);
            out = $rh.createReply();
            break;
        }

        /* operation setMediaType */
        case 31: {
            // MediaType is unmarshalled by MediaTypeHelper after the id; nothing is returned.
            int iGuiContainerId = in.read_long();
            MediaType mediaType = MediaTypeHelper.read(in);
            setMediaType(iGuiContainerId, mediaType);
            out = $rh.createReply();
            break;
        }

        /* operation setThresholds */
        case 32: {
            // Two booleans follow the id, absolute mode first, then upward mode. Since both have
            // the same type, a client that swaps them is not detected here.
            int iGuiContainerId = in.read_long();
            boolean blnThresholdModeAbsolute = in.read_boolean();
            boolean blnThresholdModeUpward = in.read_boolean();
            setThresholds(iGuiContainerId, blnThresholdModeAbsolute, blnThresholdModeUpward);
            out = $rh.createReply();
            break;
        }

        /* operation getLowerThreshold */
        case 33: {
            // A container id in and a single boolean out.
            int iContainerId = in.read_long();
            boolean $result = false;
            $result = getLowerThreshold(iContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getUpperThreshold */
        case 34: {
            // This matches case 33 on the wire but calls getUpperThreshold.
            int iContainerId = in.read_long();
            boolean $result = false;
            $result = getUpperThreshold(iContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getLowerThresholdValue */
        case 35: {
            // Looks up by a psm name string rather than a container id, and returns the threshold
            // value as a double.
            String psmName = in.read_wstring();
            double $result = (double) 0.0;
            $result = getLowerThresholdValue(psmName);
            out = $rh.createReply();
            out.write_double($result);
            break;
        }

        /* operation getUpperThresholdValue */
        case 36: {
            // The counterpart of case 35, with the same string-in, double-out shape.
            String psmName = in.read_wstring();
            double $result = (double) 0.0;
            $result = getUpperThresholdValue(psmName);
            out = $rh.createReply();
            out.write_double($result);
            break;
        }

        /* operation getNewDevicesMap */
        case 37: {
            // This case and cases 38 to 41 read nothing and each return one IDL long produced by
            // their operation.
            int $result = 0;
            $result = getNewDevicesMap();
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getUnusedDevicesMap */
        case 38: {
            // Same shape as case 37: an empty request and one int result.
            int $result = 0;
            $result = getUnusedDevicesMap();
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getUndoMap */
        case 39: {
            // Same shape as case 37: an empty request and one int result.
            int $result = 0;
            $result = getUndoMap();
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getRogueDeviceMap */
        case 40: {
            // Same shape as case 37: an empty request and one int result.
            int $result = 0;
            $result = getRogueDeviceMap();
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getRootNode */
        case 41: {
            // The last of the five no-argument getters, again returning a single int.
            int $result = 0;
            $result = getRootNode();
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation createFolder */
        case 42: {
            // Parent, x and y are read inside the try. On success the new int id is written. On
            // OperationFailedException only the exception is written and no id is sent.
            try {
                int parent = in.read_long();
                int xPos = in.read_long();
                int yPos = in.read_long();
                int $result = 0;
                $result = createFolder(parent, xPos, yPos);
                out = $rh.createReply();
                out.write_long($result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation createDrawingElement */
        case 43: {
            try {
                // Five arguments: three ints followed by two booleans, text flag before
                // bubble-help flag.
                int parent = in.read_long();
                int xPos = in.read_long();
                int yPos = in.read_long();
                boolean isText = in.read_boolean();
                boolean isBubbleHelp = in.read_boolean();
                int $result = 0;
                $result = createDrawingElement(parent, xPos, yPos, isText, isBubbleHelp);
                out = $rh.createReply();
                out.write_long($result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation createDevice */
        case 44: {
            try {
                // Same three ints as createFolder in case 42, with the same single declared
                // exception.
                int parent = in.read_long();
                int xPos = in.read_long();
                int yPos = in.read_long();
                int $result = 0;
                $result = createDevice(parent, xPos, yPos);
                out = $rh.createReply();
                out.write_long($result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation createConnection */
        case 45: {
            try {
                // Three ints: the owning container, then the source and target point ids.
                int guiContainerId = in.read_long();
                int sourceGcPointId = in.read_long();
                int targetGcPointId = in.read_long();
                int $result = 0;
                $result = createConnection(guiContainerId, sourceGcPointId, targetGcPointId);
                out = $rh.createReply();
                out.write_long($result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation createConnectionWithEndpoints */
        case 46: {
            try {
                // Five ints and then a name string. Source and target come before their ports, so
                // the client must write container, source, target, source port, target port, name.
                int guiContainerId = in.read_long();
                int source = in.read_long();
                int target = in.read_long();
                int sourcePort = in.read_long();
                int targetPort = in.read_long();
                String sName = in.read_wstring();
                int $result = 0;
                $result = createConnectionWithEndpoints(guiContainerId, source, target, sourcePort, targetPort, sName);
                out = $rh.createReply();
                out.write_long($result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation createContainer */
        case 47: {
            try {
                // Takes only the parent id, yet it still declares OperationFailedException like
                // the other create operations.
                int parent = in.read_long();
                int $result = 0;
                $result = createContainer(parent);
                out = $rh.createReply();
                out.write_long($result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation createLink */
        case 48: {
            try {
                // The source container id is read before the target container id; the new id is
                // written only if createLink returns normally.
                int iGuiContainerId = in.read_long();
                int iTargetGuiContainerId = in.read_long();
                int $result = 0;
                $result = createLink(iGuiContainerId, iTargetGuiContainerId);
                out = $rh.createReply();
                out.write_long($result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation deleteContainer */
        case 49: {
            try {
                // The undo flag follows the id. The operation returns nothing, so success is an
                // empty reply and failure an exception reply.
                int guiContainerId = in.read_long();
                boolean undo = in.read_boolean();
                deleteContainer(guiContainerId, undo);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getDevicesToUnusedDevicesPossible */
        case 50: {
            // A container list in and a boolean out, with no declared exception.
            int[] gcList = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
            boolean $result = false;
            $result = getDevicesToUnusedDevicesPossible(gcList);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation deleteContainers */
        case 51: {
            try {
                // The list form of case 49. The id sequence is read before the undo flag, which
                // applies to the whole list in one call.
                int[] guiContainerIdList = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
                boolean undo = in.read_boolean();
                deleteContainers(guiContainerIdList, undo);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getParentGuiContainer */
        case 52: {
            // A container id in and its parent's id out, both as IDL longs.
            int guiContainerId = in.read_long();
            int $result = 0;
            $result = getParentGuiContainer(guiContainerId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation isNodeDeleted */
        case 53: {
            // A container id in and one boolean out.
            int guiContainerId = in.read_long();
            boolean $result = false;
            $result = isNodeDeleted(guiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getQRCodeContents */
        case 54: {
            // Reads one id and returns the wstring produced by getQRCodeContents.
            int iGuiContainer = in.read_long();
            String $result = null;
            $result = getQRCodeContents(iGuiContainer);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation autoTopology */
        case 55: {
            try {
                // Eight arguments: the root, two registration id strings, an update method read by
                // its helper, then four booleans in the order oneSubnet, atLeastOnePort,
                // autoLayout, onlySelection. All four flags share one type, so their order must
                // match the client exactly.
                int rootNode = in.read_long();
                String progressRegistrationId = in.read_wstring();
                String messageRegistrationId = in.read_wstring();
                TopologyUpdateMethod updateMethod = TopologyUpdateMethodHelper.read(in);
                boolean oneSubnet = in.read_boolean();
                boolean atLeastOnePort = in.read_boolean();
                boolean autoLayout = in.read_boolean();
                boolean onlySelection = in.read_boolean();
                autoTopology(rootNode, progressRegistrationId, messageRegistrationId, updateMethod, oneSubnet,
                        atLeastOnePort, autoLayout, onlySelection);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation autoLayout */
        case 56: {
            try {
                // Only the root node id is read; nothing is returned on success.
                int rootNode = in.read_long();
                autoLayout(rootNode);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation cancelAutoTopology */
        case 57: {
            try {
                // Reads the registration container id and passes it to cancelAutoTopology, with an
                // empty reply on success.
                int registrationGuiContainer = in.read_long();
                cancelAutoTopology(registrationGuiContainer);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation search */
        case 58: {
            // Seven arguments. The three trailing strings come after caseSensitive and are handed
            // to search as three separate values. The results are written by the search-result
            // list helper.
            int rootGuiContainer = in.read_long();
            int searchCriteria = in.read_long();
            String searchString = in.read_wstring();
            boolean caseSensitive = in.read_boolean();
            String $language = in.read_wstring();
            String $country = in.read_wstring();
            String $variant = in.read_wstring();
            GuiContainerSearchResult[] $result = null;
            $result = search(rootGuiContainer, searchCriteria, searchString, caseSensitive, $language, $country,
                    $variant);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.GuiContainerSearchResultListHelper.write(out, $result);
            break;
        }

        /* operation copy */
        case 59: {
            try {
                // The target is read first, then the container list, the two offsets and the
                // insideOneProject flag. The ids returned by copy go back as a container list.
                int targetGuiContainer = in.read_long();
                int[] guiContainers = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
                int xOffset = in.read_long();
                int yOffset = in.read_long();
                boolean insideOneProject = in.read_boolean();
                int[] $result = null;
                $result = copy(targetGuiContainer, guiContainers, xOffset, yOffset, insideOneProject);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation link */
        case 60: {
            try {
                // Like copy in case 59 but without the final flag; the returned id array uses the
                // same list helper.
                int targetGuiContainer = in.read_long();
                int[] linkedGuiContainers = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper
                        .read(in);
                int xOffset = in.read_long();
                int yOffset = in.read_long();
                int[] $result = null;
                $result = link(targetGuiContainer, linkedGuiContainers, xOffset, yOffset);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation move */
        case 61: {
            try {
                // The target and the list of containers are read; nothing is returned on success.
                int targetGuiContainer = in.read_long();
                int[] guiContainers = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
                move(targetGuiContainer, guiContainers);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation containsSpecialFolder */
        case 62: {
            try {
                // Unlike the create and copy cases, this declares NoSuchGuiContainerException, so
                // an unknown id surfaces as that exception reply rather than
                // OperationFailedException.
                int[] guiContainers = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
                boolean $result = false;
                $result = containsSpecialFolder(guiContainers);
                out = $rh.createReply();
                out.write_boolean($result);
            } catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getAllGuiContainerLinks */
        case 63: {
            // This reads and writes the same container-list type and declares no exception.
            int[] guiContainers = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
            int[] $result = null;
            $result = getAllGuiContainerLinks(guiContainers);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write(out, $result);
            break;
        }

        /* operation getAttributes */
        case 64: {
            try {
                // A single id in, and a GuiContainerAttributes structure out, written by its
                // helper; an unknown id yields NoSuchGuiContainerException.
                int guiContainerId = in.read_long();
                GuiContainerAttributes $result = null;
                $result = getAttributes(guiContainerId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.GuiContainerAttributesHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getAttributeList */
        case 65: {
            // The list form declares no exception, unlike getAttributes in case 64, so a bad id in
            // the list is not turned into a user exception here.
            int[] guiContainerIds = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
            GuiContainerAttributes[] $result = null;
            $result = getAttributeList(guiContainerIds);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.GuiContainerAttributeListHelper.write(out, $result);
            break;
        }

        /* operation getPortTreeInfo */
        case 66: {
            // Module id, port id, a search filter read by its helper, then a flag; the tree info
            // goes back through GuiContainerTreeInfoHelper.
            int guiContainerIdModule = in.read_long();
            int guiContainerIdPort = in.read_long();
            GCPTI_SearchFilter searchFilter = com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilterHelper
                    .read(in);
            boolean addLinkedPortTypes = in.read_boolean();
            GuiContainerTreeInfo $result = null;
            $result = getPortTreeInfo(guiContainerIdModule, guiContainerIdPort, searchFilter, addLinkedPortTypes);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfoHelper.write(out, $result);
            break;
        }

        /* operation isPortTreeNodeType */
        case 67: {
            // Takes a 64-bit database id instead of a 32-bit container id, plus the same filter
            // type that case 66 reads.
            long dbId = in.read_longlong();
            GCPTI_SearchFilter searchFilter = com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilterHelper
                    .read(in);
            boolean $result = false;
            $result = isPortTreeNodeType(dbId, searchFilter);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getTreeInfo */
        case 68: {
            try {
                // The id is followed by an int depth and two flags, onlyDevices before
                // onlyGraphical.
                int guiContainerId = in.read_long();
                int depth = in.read_long();
                boolean onlyDevices = in.read_boolean();
                boolean onlyGraphical = in.read_boolean();
                GuiContainerTreeInfo $result = null;
                $result = getTreeInfo(guiContainerId, depth, onlyDevices, onlyGraphical);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfoHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getTreePath */
        case 69: {
            try {
                // Reads one id and returns a structure of the same type as case 68, also declaring
                // NoSuchGuiContainerException.
                int guiContainerId = in.read_long();
                GuiContainerTreeInfo $result = null;
                $result = getTreePath(guiContainerId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfoHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getGuiConnectionInfo */
        case 70: {
            try {
                // The connection point id is read before the connection id; both are ints, so
                // their order must match the client.
                int connectionPointId = in.read_long();
                int connectionId = in.read_long();
                GuiContainerConnectionInfo $result = null;
                $result = getGuiConnectionInfo(connectionPointId, connectionId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfoHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getChildGuiConnectionInfos */
        case 71: {
            try {
                // Reads one root id and returns a list of connection infos;
                // NoSuchGuiContainerException is the only declared failure.
                int rootNodeId = in.read_long();
                GuiContainerConnectionInfo[] $result = null;
                $result = getChildGuiConnectionInfos(rootNodeId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfoListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getGuiConnectionsElsewhereInfos */
        case 72: {
            // A list of root ids in and a list of elsewhere-infos out, with no declared exception.
            int[] rootNodeIds = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
            GuiContainerConnectionsElsewhereInfo[] $result = null;
            $result = getGuiConnectionsElsewhereInfos(rootNodeIds);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfoListHelper.write(out,
                    $result);
            break;
        }

        /* operation hasPollingChild */
        case 73: {
            // A container id in and a boolean out.
            int guiContainerId = in.read_long();
            boolean $result = false;
            $result = hasPollingChild(guiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getConnectionEndPointPollInfo */
        case 74: {
            // The connection id comes before the parent id, and no exception is declared.
            int connectionID = in.read_long();
            int parentID = in.read_long();
            ConnectionEndPointPollInfo $result = null;
            $result = getConnectionEndPointPollInfo(connectionID, parentID);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.ConnectionEndPointPollInfoHelper.write(out, $result);
            break;
        }

        /* operation getPortInfo */
        case 75: {
            try {
                // A port id in and a PortInfo structure out, with NoSuchGuiContainerException
                // declared.
                int portID = in.read_long();
                PortInfo $result = null;
                $result = getPortInfo(portID);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.PortInfoHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getPortInfoList */
        case 76: {
            // The waitForLock flag is read after the container id and passed through unchanged.
            int guiContainerId = in.read_long();
            boolean waitForLock = in.read_boolean();
            PortInfo[] $result = null;
            $result = getPortInfoList(guiContainerId, waitForLock);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.PortInfoListHelper.write(out, $result);
            break;
        }

        /* operation getConnectionInfo */
        case 77: {
            try {
                // The single-connection lookup declares NoSuchGuiContainerException, like
                // getPortInfo in case 75.
                int connectionID = in.read_long();
                ConnectionInfo $result = null;
                $result = getConnectionInfo(connectionID);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.ConnectionInfoHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getConnectionListInfo */
        case 78: {
            // Reads a parent id and returns one ConnectionListInfo, with no declared exception.
            int parentID = in.read_long();
            ConnectionListInfo $result = null;
            $result = getConnectionListInfo(parentID);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.ConnectionListInfoHelper.write(out, $result);
            break;
        }

        /* operation getConnectionInfoList */
        case 79: {
            // Returns an array of ConnectionListInfo written by ConnectionInfoListHelper. The
            // helper name differs from the element type, so both ends must use this same helper.
            int guiContainerId = in.read_long();
            boolean waitForLock = in.read_boolean();
            ConnectionListInfo[] $result = null;
            $result = getConnectionInfoList(guiContainerId, waitForLock);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.ConnectionInfoListHelper.write(out, $result);
            break;
        }

        /* operation getPropertyTypeInfoList */
        case 80: {
            // A container id and a withSymbols flag in, a PropertyTypeInfo list out.
            int guiContainerId = in.read_long();
            boolean withSymbols = in.read_boolean();
            PropertyTypeInfo[] $result = null;
            $result = getPropertyTypeInfoList(guiContainerId, withSymbols);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.PropertyTypeInfoListHelper.write(out, $result);
            break;
        }

        /* operation getPropertyTypeInfo */
        case 81: {
            // Returns a single PropertyTypeInfo for one container id and declares no exception.
            int guiContainerId = in.read_long();
            PropertyTypeInfo $result = null;
            $result = getPropertyTypeInfo(guiContainerId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.PropertyTypeInfoHelper.write(out, $result);
            break;
        }

        /* operation getPropertyInfo */
        case 82: {
            try {
                // A property container id in and a PropertyInfo out; an unknown id yields
                // NoSuchGuiContainerException.
                int propertyGcId = in.read_long();
                PropertyInfo $result = null;
                $result = getPropertyInfo(propertyGcId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.PropertyInfoHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getPropertyInfoList */
        case 83: {
            // Two filter strings are read in order, the general filter and then the unit filter,
            // followed by withSymbols.
            int guiContainerId = in.read_long();
            String filterString = in.read_wstring();
            String unitFilterString = in.read_wstring();
            boolean withSymbols = in.read_boolean();
            PropertyInfo[] $result = null;
            $result = getPropertyInfoList(guiContainerId, filterString, unitFilterString, withSymbols);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.PropertyInfoListHelper.write(out, $result);
            break;
        }

        /* operation getDeviceInfo */
        case 84: {
            try {
                // A device id in and a DeviceInfo out, with NoSuchGuiContainerException declared.
                int deviceId = in.read_long();
                DeviceInfo $result = null;
                $result = getDeviceInfo(deviceId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.DeviceInfoHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getDeviceInfoList */
        case 85: {
            // A container id, one filter string and withSymbols, in that order.
            int guiContainerId = in.read_long();
            String filterString = in.read_wstring();
            boolean withSymbols = in.read_boolean();
            DeviceInfo[] $result = null;
            $result = getDeviceInfoList(guiContainerId, filterString, withSymbols);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.DeviceInfoListHelper.write(out, $result);
            break;
        }

        /* operation getPsms */
        case 86: {
            // Returns a string list through StringListHelper for one container id.
            int iGuiContainerId = in.read_long();
            String[] $result = null;
            $result = getPsms(iGuiContainerId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.StringListHelper.write(out, $result);
            break;
        }

        /* operation getConfigurationCategoryPropertiesList */
        case 87: {
            // Five arguments whose types alternate int, wstring, int, boolean, int, with the
            // category index last.
            int guiContainerId = in.read_long();
            String filterString = in.read_wstring();
            int filterId = in.read_long();
            boolean withSymbols = in.read_boolean();
            int categoryIndex = in.read_long();
            ConfigurationCategoryProperty[] $result = null;
            $result = getConfigurationCategoryPropertiesList(guiContainerId, filterString, filterId, withSymbols,
                    categoryIndex);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.ConfigurationCategoryPropertiesListHelper.write(out, $result);
            break;
        }

        /* operation getForwardStatus */
        case 88: {
            // A container id in and one boolean out.
            int guiContainer = in.read_long();
            boolean $result = false;
            $result = getForwardStatus(guiContainer);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation setForwardStatus */
        case 89: {
            // The container id is followed by the new forward-status flag; nothing is returned.
            int guiContainer = in.read_long();
            boolean forwardStatus = in.read_boolean();
            setForwardStatus(guiContainer, forwardStatus);
            out = $rh.createReply();
            break;
        }

        /* operation acknowledgeStatusChange */
        case 90: {
            // A container id, then a user name string, passed through to acknowledgeStatusChange.
            int guiContainer = in.read_long();
            String sUserName = in.read_wstring();
            acknowledgeStatusChange(guiContainer, sUserName);
            out = $rh.createReply();
            break;
        }

        /* operation getDetermineStatus */
        case 91: {
            // A container id in and a boolean out.
            int guiContainer = in.read_long();
            boolean $result = false;
            $result = getDetermineStatus(guiContainer);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation isDetermineStatusEnabled */
        case 92: {
            // Same shape as case 91, but calls isDetermineStatusEnabled.
            int guiContainer = in.read_long();
            boolean $result = false;
            $result = isDetermineStatusEnabled(guiContainer);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation setDetermineStatus */
        case 93: {
            // A container id, then the flag, read into a local whose name is spelled as it stands
            // in the code.
            int guiContainer = in.read_long();
            boolean determinsStatus = in.read_boolean();
            setDetermineStatus(guiContainer, determinsStatus);
            out = $rh.createReply();
            break;
        }

        /* operation monitorConnection */
        case 94: {
            // MonitorConnectionData is read by its helper between the container id and the x and y
            // position.
            int videoContainer = in.read_long();
            MonitorConnectionData monitorData = MonitorConnectionDataHelper.read(in);
            int xPos = in.read_long();
            int yPos = in.read_long();
            monitorConnection(videoContainer, monitorData, xPos, yPos);
            out = $rh.createReply();
            break;
        }

        /* operation setConnectionEndPoints */
        case 95: {
            // Three ints: the connection container, then the first and second end points.
            int connectionGuiContainer = in.read_long();
            int firstGuiContainer = in.read_long();
            int secondGuiContainer = in.read_long();
            setConnectionEndPoints(connectionGuiContainer, firstGuiContainer, secondGuiContainer);
            out = $rh.createReply();
            break;
        }

        /* operation getIsText */
        case 96: {
            // A container id in and a boolean out.
            int iGuiContainerId = in.read_long();
            boolean $result = false;
            $result = getIsText(iGuiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation manageDevice */
        case 97: {
            // The device id is followed by a flag of the same name as the operation; nothing is
            // returned.
            int deviceId = in.read_long();
            boolean manageDevice = in.read_boolean();
            manageDevice(deviceId, manageDevice);
            out = $rh.createReply();
            break;
        }

        /* operation getGuiComponentLabel */
        case 98: {
            // A container id in and a label string out.
            int iGuiContainerId = in.read_long();
            String $result = null;
            $result = getGuiComponentLabel(iGuiContainerId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation getModelComponentLabel */
        case 99: {
            // Same shape as case 98, but calls getModelComponentLabel.
            int iGuiContainerId = in.read_long();
            String $result = null;
            $result = getModelComponentLabel(iGuiContainerId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation getUserEnteredValue */
        case 100: {
            // A container id in and a boolean out.
            int iGuiContainerId = in.read_long();
            boolean $result = false;
            $result = getUserEnteredValue(iGuiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation checkAvailabilityPreconditions */
        case 101: {
            try {
                // Three node ids in root, start, target order. The error info list is written only
                // when no OperationFailedException occurs.
                int iRootNode = in.read_long();
                int iStartNode = in.read_long();
                int iTargetNode = in.read_long();
                AvailabilityErrorInfo[] $result = null;
                $result = checkAvailabilityPreconditions(iRootNode, iStartNode, iTargetNode);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.AvailabilityErrorInfoListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation calcAvailability */
        case 102: {
            try {
                // Takes the same three ids as case 101 plus a callback id string. Nothing comes
                // back directly, and a successful reply is empty.
                int iRootNode = in.read_long();
                int iStartNode = in.read_long();
                int iTargetNode = in.read_long();
                String sCallbackId = in.read_wstring();
                calcAvailability(iRootNode, iStartNode, iTargetNode, sCallbackId);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation setMtbf */
        case 103: {
            // A container id, then an int value for setMtbf.
            int iGuiContainerId = in.read_long();
            int mtbf = in.read_long();
            setMtbf(iGuiContainerId, mtbf);
            out = $rh.createReply();
            break;
        }

        /* operation setMttr */
        case 104: {
            // Same shape as case 103, but for setMttr.
            int iGuiContainerId = in.read_long();
            int mttr = in.read_long();
            setMttr(iGuiContainerId, mttr);
            out = $rh.createReply();
            break;
        }

        /* operation getHostFileInfo */
        case 105: {
            // Reads nothing and returns a HostFileInfo structure through its helper.
            HostFileInfo $result = null;
            $result = getHostFileInfo();
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.HostFileInfoHelper.write(out, $result);
            break;
        }

        /* operation getPollingInfoList */
        case 106: {
            // A container id and a withRelevant flag in, a PollingInfo list out.
            int guiContainerIp = in.read_long();
            boolean withRelevant = in.read_boolean();
            PollingInfo[] $result = null;
            $result = getPollingInfoList(guiContainerIp, withRelevant);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.PollingInfoListHelper.write(out, $result);
            break;
        }

        /* operation setPollingInfoList */
        case 107: {
            // The container id is read before the PollingInfo list, which is passed whole to
            // setPollingInfoList.
            int guiContainerId = in.read_long();
            PollingInfo[] pollingInfoList = com.renvaza.ihivision.model.corba.project.PollingInfoListHelper.read(in);
            setPollingInfoList(guiContainerId, pollingInfoList);
            out = $rh.createReply();
            break;
        }

        /* operation getUserDefPropertyTypeInfoList */
        case 108: {
            // Reads nothing and returns the user-defined property type list.
            UserDefPropertyTypeInfo[] $result = null;
            $result = getUserDefPropertyTypeInfoList();
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfoListHelper.write(out, $result);
            break;
        }

        /* operation getPropertyTypeListForUserDefPropertyTypeList */
        case 109: {
            // Reads nothing and returns a PropertyTypeInfo list, the same helper type that cases
            // 80 and 110 write.
            PropertyTypeInfo[] $result = null;
            $result = getPropertyTypeListForUserDefPropertyTypeList();
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.PropertyTypeInfoListHelper.write(out, $result);
            break;
        }

        /* operation getContainerPropertyTypeList */
        case 110: {
            // A single boolean is the only argument; the list goes back through
            // PropertyTypeInfoListHelper.
            boolean includeInstanceProperties = in.read_boolean();
            PropertyTypeInfo[] $result = null;
            $result = getContainerPropertyTypeList(includeInstanceProperties);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.PropertyTypeInfoListHelper.write(out, $result);
            break;
        }

        /* operation getInstancePropertyTypeList */
        case 111: {
            // Reads nothing and returns the same list type as case 110.
            PropertyTypeInfo[] $result = null;
            $result = getInstancePropertyTypeList();
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.PropertyTypeInfoListHelper.write(out, $result);
            break;
        }

        /* operation changeUserDefPropertyTypes */
        case 112: {
            // Three lists of the same type are read in order: deletions, changes, insertions.
            // Because all three use one helper, a client that swaps two lists causes no
            // marshalling error.
            UserDefPropertyTypeInfo[] deletions = com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfoListHelper
                    .read(in);
            UserDefPropertyTypeInfo[] changes = com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfoListHelper
                    .read(in);
            UserDefPropertyTypeInfo[] insertions = com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfoListHelper
                    .read(in);
            changeUserDefPropertyTypes(deletions, changes, insertions);
            out = $rh.createReply();
            break;
        }

        /* operation getPsmPropertyInfoList */
        case 113: {
            // Reads nothing and returns a PsmPropertyInfo list.
            PsmPropertyInfo[] $result = null;
            $result = getPsmPropertyInfoList();
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.PsmPropertyInfoListHelper.write(out, $result);
            break;
        }

        /* operation getDefaultStatusConfigEntries */
        case 114: {
            // The property id is a 64-bit value read with read_longlong; the result is a list of
            // status entries.
            long propertyId = in.read_longlong();
            StatusConfigEntry[] $result = null;
            $result = getDefaultStatusConfigEntries(propertyId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.StatusConfigEntryListHelper.write(out, $result);
            break;
        }

        /* operation setMultiDefaultStatusConfigEntries */
        case 115: {
            // A sequence of 64-bit property type ids, then the status entries, then the overwrite
            // flag, in that order.
            long[] propertyTypeIdList = com.renvaza.ihivision.model.corba.project.LongLongListHelper.read(in);
            StatusConfigEntry[] defaultStatusConfig = com.renvaza.ihivision.model.corba.project.StatusConfigEntryListHelper
                    .read(in);
            boolean overwriteProperties = in.read_boolean();
            setMultiDefaultStatusConfigEntries(propertyTypeIdList, defaultStatusConfig, overwriteProperties);
            out = $rh.createReply();
            break;
        }

        /* operation getPropertyTypeFromID */
        case 116: {
            // A 64-bit property id in and a 32-bit property type out.
            long propertyId = in.read_longlong();
            int $result = 0;
            $result = getPropertyTypeFromID(propertyId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation hasStatusConfiguration */
        case 117: {
            // A container id in and a boolean out.
            int guiContainer = in.read_long();
            boolean $result = false;
            $result = hasStatusConfiguration(guiContainer);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getStatusConfigEntries */
        case 118: {
            // A container id in and a StatusConfigEntry list out.
            int guiContainerId = in.read_long();
            StatusConfigEntry[] $result = null;
            $result = getStatusConfigEntries(guiContainerId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.StatusConfigEntryListHelper.write(out, $result);
            break;
        }

        /* operation setDefaultStatusConfig */
        case 119: {
            // Reads one container id and returns nothing.
            int guiContainerId = in.read_long();
            setDefaultStatusConfig(guiContainerId);
            out = $rh.createReply();
            break;
        }

        /* operation setStatusConfigEntries */
        case 120: {
            // Four arguments: container id, entry list, user name, session id. The two strings
            // must arrive in that order.
            int iContainerId = in.read_long();
            StatusConfigEntry[] stateConfigEntryList = com.renvaza.ihivision.model.corba.project.StatusConfigEntryListHelper
                    .read(in);
            String sUserName = in.read_wstring();
            String sessionId = in.read_wstring();
            setStatusConfigEntries(iContainerId, stateConfigEntryList, sUserName, sessionId);
            out = $rh.createReply();
            break;
        }

        /* operation snmpConfigChanged */
        case 121: {
            // No arguments and no result; only an empty reply is sent once snmpConfigChanged
            // returns.
            snmpConfigChanged();
            out = $rh.createReply();
            break;
        }

        /* operation getTimestampAsTime */
        case 122: {
            // The int container id comes in and a 64-bit time value goes out through
            // write_longlong.
            int guiContainerId = in.read_long();
            long $result = (long) 0;
            $result = getTimestampAsTime(guiContainerId);
            out = $rh.createReply();
            out.write_longlong($result);
            break;
        }

        /* operation getAdjustTrap */
        case 123: {
            // A container id in and a boolean out.
            int iGuiContainerId = in.read_long();
            boolean $result = false;
            $result = getAdjustTrap(iGuiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getPolling */
        case 124: {
            // A container id in and a boolean out.
            int iGuiContainerId = in.read_long();
            boolean $result = false;
            $result = getPolling(iGuiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getPollingInterval */
        case 125: {
            // A container id in and an int interval out.
            int iGuiContainerId = in.read_long();
            int $result = 0;
            $result = getPollingInterval(iGuiContainerId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation isPollingEnabled */
        case 126: {
            // Same shape as case 124, but calls isPollingEnabled.
            int iGuiContainerId = in.read_long();
            boolean $result = false;
            $result = isPollingEnabled(iGuiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getRecordHistoryRingbufferSize */
        case 127: {
            // A container id in and an int size out.
            int iGuiContainerId = in.read_long();
            int $result = 0;
            $result = getRecordHistoryRingbufferSize(iGuiContainerId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation setAdjustTrap */
        case 128: {
            // The container id is followed by a boolean, as with setPolling in case 129.
            int iGuiContainerId = in.read_long();
            boolean bAdjustTrap = in.read_boolean();
            setAdjustTrap(iGuiContainerId, bAdjustTrap);
            out = $rh.createReply();
            break;
        }

        /* operation setPolling */
        case 129: {
            // A container id and a boolean; nothing is returned.
            int iGuiContainerId = in.read_long();
            boolean bPolling = in.read_boolean();
            setPolling(iGuiContainerId, bPolling);
            out = $rh.createReply();
            break;
        }

        /* operation setPollingInterval */
        case 130: {
            // Two ints, container id then interval; their order is not checked by the stream.
            int iGuiContainerId = in.read_long();
            int iPollingInterval = in.read_long();
            setPollingInterval(iGuiContainerId, iPollingInterval);
            out = $rh.createReply();
            break;
        }

        /* operation setRecordHistoryRingbufferSize */
        case 131: {
            // Two ints, container id then ring buffer size.
            int iGuiContainerId = in.read_long();
            int iRingbufferSize = in.read_long();
            setRecordHistoryRingbufferSize(iGuiContainerId, iRingbufferSize);
            out = $rh.createReply();
            break;
        }

        /* operation deleteHistory */
        case 132: {
            // Reads one id and returns nothing; no exception is declared.
            int iGuiContainerId = in.read_long();
            deleteHistory(iGuiContainerId);
            out = $rh.createReply();
            break;
        }

        /* operation getBubbleHelpPropagationLevel */
        case 133: {
            // A container id in and an int level out.
            int iGuiContainerId = in.read_long();
            int $result = 0;
            $result = getBubbleHelpPropagationLevel(iGuiContainerId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation setBubbleHelpPropagationLevel */
        case 134: {
            // Two ints, container id then level.
            int iGuiContainerId = in.read_long();
            int iLevel = in.read_long();
            setBubbleHelpPropagationLevel(iGuiContainerId, iLevel);
            out = $rh.createReply();
            break;
        }

        /* operation getModelContainerPathToDevice */
        case 135: {
            // Returns the path as a string list through StringListHelper.
            int iGuiContainerId = in.read_long();
            String[] $result = null;
            $result = getModelContainerPathToDevice(iGuiContainerId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.StringListHelper.write(out, $result);
            break;
        }

        /* operation reloadValue */
        case 136: {
            // A container id in and the int returned by reloadValue out.
            int iContainerId = in.read_long();
            int $result = 0;
            $result = reloadValue(iContainerId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation reloadValues */
        case 137: {
            // A container id list in, with an empty reply on success.
            int[] gcList = com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.read(in);
            reloadValues(gcList);
            out = $rh.createReply();
            break;
        }

        /* operation setValue */
        case 138: {
            // The new value travels as a string whatever the property's type, and the int result
            // from setValue is returned as is.
            int iContainerId = in.read_long();
            String sNewVal = in.read_wstring();
            int $result = 0;
            $result = setValue(iContainerId, sNewVal);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation reloadConnection */
        case 139: {
            // Reads one container id and returns nothing.
            int iContainerId = in.read_long();
            reloadConnection(iContainerId);
            out = $rh.createReply();
            break;
        }

        /* operation reloadDevicesOfChassis */
        case 140: {
            // Reads a chassis id and returns nothing.
            int iChassisId = in.read_long();
            reloadDevicesOfChassis(iChassisId);
            out = $rh.createReply();
            break;
        }

        /* operation reloadTreeValues */
        case 141: {
            // A container id in and a boolean out.
            int iGuiContainerId = in.read_long();
            boolean $result = false;
            $result = reloadTreeValues(iGuiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getPossibleUserDefProperties */
        case 142: {
            // A device id in and a UserDefPropertyInfo list out.
            int iDevice = in.read_long();
            UserDefPropertyInfo[] $result = null;
            $result = getPossibleUserDefProperties(iDevice);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.UserDefPropertyInfoListHelper.write(out, $result);
            break;
        }

        /* operation isUserDefProperty */
        case 143: {
            // A container id in and a boolean out.
            int iGuiContainerId = in.read_long();
            boolean $result = false;
            $result = isUserDefProperty(iGuiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getUserDefPropertyInfo */
        case 144: {
            // Returns one UserDefPropertyInfo for the container id, with no declared exception.
            int iContainerId = in.read_long();
            UserDefPropertyInfo $result = null;
            $result = getUserDefPropertyInfo(iContainerId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.UserDefPropertyInfoHelper.write(out, $result);
            break;
        }

        /* operation createProperty */
        case 145: {
            try {
                // After the int container id, the property class and the label are both read as
                // wstrings, class first.
                int iGuiContainerId = in.read_long();
                String iPropertyClass = in.read_wstring();
                String acLabel = in.read_wstring();
                int $result = 0;
                $result = createProperty(iGuiContainerId, iPropertyClass, acLabel);
                out = $rh.createReply();
                out.write_long($result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation createPropertyWhileUndo */
        case 146: {
            try {
                // Extends case 145 with two 64-bit monitored ids read last, alarm id before trend
                // id.
                int iGuiContainerId = in.read_long();
                String iPropertyClass = in.read_wstring();
                String acLabel = in.read_wstring();
                long alarmMonitoredId = in.read_longlong();
                long trendMonitoredId = in.read_longlong();
                int $result = 0;
                $result = createPropertyWhileUndo(iGuiContainerId, iPropertyClass, acLabel, alarmMonitoredId,
                        trendMonitoredId);
                out = $rh.createReply();
                out.write_long($result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation needsReload */
        case 147: {
            // A container id and an int reload interval in, a boolean out.
            int guiContainerId = in.read_long();
            int reloadInterval = in.read_long();
            boolean $result = false;
            $result = needsReload(guiContainerId, reloadInterval);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation reloadMapIfNeeded */
        case 148: {
            // Takes the same two ints as case 147 but returns nothing.
            int guiContainerId = in.read_long();
            int reloadInterval = in.read_long();
            reloadMapIfNeeded(guiContainerId, reloadInterval);
            out = $rh.createReply();
            break;
        }

        /* operation isProperty */
        case 149: {
            // A container id in and a boolean out.
            int guiContainerId = in.read_long();
            boolean $result = false;
            $result = isProperty(guiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation isSpecialContainer */
        case 150: {
            // Same shape as case 149, but calls isSpecialContainer.
            int guiContainerId = in.read_long();
            boolean $result = false;
            $result = isSpecialContainer(guiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation reloadDevice */
        case 151: {
            // Reads one container id and returns nothing.
            int iGuiContainerId = in.read_long();
            reloadDevice(iGuiContainerId);
            out = $rh.createReply();
            break;
        }

        /* operation setDefaultDeviceSymbols */
        case 152: {
            // Reads one container id and returns nothing.
            int guiContainerId = in.read_long();
            setDefaultDeviceSymbols(guiContainerId);
            out = $rh.createReply();
            break;
        }

        /* operation getDefaultDeviceSymbols */
        case 153: {
            // A device id in and a string list out.
            int deviceId = in.read_long();
            String[] $result = null;
            $result = getDefaultDeviceSymbols(deviceId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.StringListHelper.write(out, $result);
            break;
        }

        /* operation generateDevice */
        case 154: {
            // Four ints: the device id, then counts of ports, module slots and connectors, in that
            // order.
            int deviceId = in.read_long();
            int numPorts = in.read_long();
            int numModulesSlots = in.read_long();
            int numConnectors = in.read_long();
            generateDevice(deviceId, numPorts, numModulesSlots, numConnectors);
            out = $rh.createReply();
            break;
        }

        /* operation getNumHistoryValueEntries */
        case 155: {
            // A container id in and an int count out.
            int iGuiContainerId = in.read_long();
            int $result = 0;
            $result = getNumHistoryValueEntries(iGuiContainerId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getHistoryValueEntries */
        case 156: {
            // The start index and number follow the id. For example, 0 and 50 are passed as
            // getHistoryValueEntries(id, 0, 50), and the entries it returns are written as a list.
            int iGuiContainerId = in.read_long();
            int startIndex = in.read_long();
            int number = in.read_long();
            HistoryValueEntry[] $result = null;
            $result = getHistoryValueEntries(iGuiContainerId, startIndex, number);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.HistoryValueEntryListHelper.write(out, $result);
            break;
        }

        /* operation getProperty */
        case 157: {
            // A container id and a property name string in, an int out.
            int iGuiContainerId = in.read_long();
            String sProperty = in.read_wstring();
            int $result = 0;
            $result = getProperty(iGuiContainerId, sProperty);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getPortProperty */
        case 158: {
            // Same shape as case 157, but calls getPortProperty.
            int iGuiContainerId = in.read_long();
            String sProperty = in.read_wstring();
            int $result = 0;
            $result = getPortProperty(iGuiContainerId, sProperty);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getHistoryForProperty */
        case 159: {
            // A container id in and a HistoryValueEntry list out.
            int iContainerId = in.read_long();
            HistoryValueEntry[] $result = null;
            $result = getHistoryForProperty(iContainerId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.HistoryValueEntryListHelper.write(out, $result);
            break;
        }

        /* operation getPollIntForProperty */
        case 160: {
            // Same shape as case 157, but calls getPollIntForProperty.
            int iGuiContainerId = in.read_long();
            String sProperty = in.read_wstring();
            int $result = 0;
            $result = getPollIntForProperty(iGuiContainerId, sProperty);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation ipAddrChanged */
        case 161: {
            // A device container id, then the new address string; nothing is returned.
            int deviceGc = in.read_long();
            String newIpAddr = in.read_wstring();
            ipAddrChanged(deviceGc, newIpAddr);
            out = $rh.createReply();
            break;
        }

        /* operation saveConfigOnDevice */
        case 162: {
            // A device container id in and a boolean out.
            int deviceGc = in.read_long();
            boolean $result = false;
            $result = saveConfigOnDevice(deviceGc);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation setSnmpV1Config */
        case 163: {
            // Two community strings are read, the get community first and then the set community;
            // being the same type, they are not distinguished by the stream.
            int deviceGc = in.read_long();
            String getCommunity = in.read_wstring();
            String setCommunity = in.read_wstring();
            boolean $result = false;
            $result = setSnmpV1Config(deviceGc, getCommunity, setCommunity);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation actionTrapDest */
        case 164: {
            // The parameter and return structures are nested in RemoteProjectPackage. Only the
            // read helper is imported, so the return helper is written with its full package name.
            int iGuiContainerId = in.read_long();
            ActionParamsTrapDest params = ActionParamsTrapDestHelper.read(in);
            ActionRetValsTrapDest $result = null;
            $result = actionTrapDest(iGuiContainerId, params);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsTrapDestHelper.write(out,
                    $result);
            break;
        }

        /* operation actionIpParams */
        case 165: {
            // Mirrors case 164 with the IP parameter structures.
            int iGuiContainerId = in.read_long();
            ActionParamsIpParams params = ActionParamsIpParamsHelper.read(in);
            ActionRetValsIpParams $result = null;
            $result = actionIpParams(iGuiContainerId, params);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.RemoteProjectPackage.ActionRetValsIpParamsHelper.write(out,
                    $result);
            break;
        }

        /* operation enableSignal */
        case 166: {
            // A video container id and a boolean; nothing is returned.
            int videoGc = in.read_long();
            boolean enable = in.read_boolean();
            enableSignal(videoGc, enable);
            out = $rh.createReply();
            break;
        }

        /* operation isSignalPossible */
        case 167: {
            // A video container id in and a boolean out.
            int videoGc = in.read_long();
            boolean $result = false;
            $result = isSignalPossible(videoGc);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation checkIsTrapDestination */
        case 168: {
            // A container id in and a boolean out.
            int iGuiContainerId = in.read_long();
            boolean $result = false;
            $result = checkIsTrapDestination(iGuiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getIpAddr */
        case 169: {
            // A device container id in and a wstring out.
            int iDeviceGcId = in.read_long();
            String $result = null;
            $result = getIpAddr(iDeviceGcId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation getMacAddr */
        case 170: {
            // Same shape as case 169, but calls getMacAddr.
            int iDeviceGcId = in.read_long();
            String $result = null;
            $result = getMacAddr(iDeviceGcId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation getSnmpPortNo */
        case 171: {
            // A device container id in and an int port number out.
            int iDeviceGcId = in.read_long();
            int $result = 0;
            $result = getSnmpPortNo(iDeviceGcId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getSnmpConfigEntry */
        case 172: {
            // A device container id in and a wstring out.
            int iDeviceGcId = in.read_long();
            String $result = null;
            $result = getSnmpConfigEntry(iDeviceGcId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation setIpMacAddr */
        case 173: {
            // The order is id, IP string, MAC string, then an int MIB instance; the result is a
            // SuccessAndInfo structure.
            int iDeviceGcId = in.read_long();
            String newIpAddr = in.read_wstring();
            String newMacAddr = in.read_wstring();
            int macMibInstance = in.read_long();
            SuccessAndInfo $result = null;
            $result = setIpMacAddr(iDeviceGcId, newIpAddr, newMacAddr, macMibInstance);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.SuccessAndInfoHelper.write(out, $result);
            break;
        }

        /* operation checkNewIpAddr */
        case 174: {
            // A device id and an address string in, a boolean out.
            int iDeviceGcId = in.read_long();
            String newIpAddr = in.read_wstring();
            boolean $result = false;
            $result = checkNewIpAddr(iDeviceGcId, newIpAddr);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation changeSnmpV3Access */
        case 175: {
            // Eight wstrings follow the device id: the old user, auth and priv, then the new user,
            // auth, priv, auth pass and priv pass. Because all eight share one type, a client
            // writing them in another order causes no read error; the values would land in the
            // wrong parameters.
            int iDeviceGcId = in.read_long();
            String oldUser = in.read_wstring();
            String oldAuth = in.read_wstring();
            String oldPriv = in.read_wstring();
            String newUser = in.read_wstring();
            String newAuth = in.read_wstring();
            String newPriv = in.read_wstring();
            String newAuthPass = in.read_wstring();
            String newPrivPass = in.read_wstring();
            boolean $result = false;
            $result = changeSnmpV3Access(iDeviceGcId, oldUser, oldAuth, oldPriv, newUser, newAuth, newPriv, newAuthPass,
                    newPrivPass);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation isUserGenerated */
        case 176: {
            // A container id in and a boolean out.
            int guiContainerId = in.read_long();
            boolean $result = false;
            $result = isUserGenerated(guiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation nameDevice */
        case 177: {
            // A device container id in and an int out.
            int iDeviceGcId = in.read_long();
            int $result = 0;
            $result = nameDevice(iDeviceGcId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation inventory */
        case 178: {
            // Three strings are read after the id and passed separately, followed by a format
            // extension string; the result is written by InventoryDataHelper.
            int iGuiContainerId = in.read_long();
            String $language = in.read_wstring();
            String $country = in.read_wstring();
            String $variant = in.read_wstring();
            String formatExt = in.read_wstring();
            InventoryData $result = null;
            $result = inventory(iGuiContainerId, $language, $country, $variant, formatExt);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.InventoryDataHelper.write(out, $result);
            break;
        }

        /* operation getAllObjectsForInventory */
        case 179: {
            // Reads nothing and returns the ids as a container list.
            int[] $result = null;
            $result = getAllObjectsForInventory();
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.GuiContainerListHelper.write(out, $result);
            break;
        }

        /* operation getHiConfigUrl */
        case 180: {
            // A container id in and a wstring out.
            int guiContainerId = in.read_long();
            String $result = null;
            $result = getHiConfigUrl(guiContainerId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation getProtocolInfoList */
        case 181: {
            // A container id in and a ProtocolInfo list out.
            int guiContainerId = in.read_long();
            ProtocolInfo[] $result = null;
            $result = getProtocolInfoList(guiContainerId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.ProtocolInfoListHelper.write(out, $result);
            break;
        }

        /* operation rescanProtocols */
        case 182: {
            // Reads one container id and returns nothing.
            int guiContainerId = in.read_long();
            rescanProtocols(guiContainerId);
            out = $rh.createReply();
            break;
        }

        /* operation getIpMacAddrInfoList */
        case 183: {
            // A container id and an includeVlan flag in, an IpMacAddrInfo list out.
            int guiContainer = in.read_long();
            boolean includeVlan = in.read_boolean();
            IpMacAddrInfo[] $result = null;
            $result = getIpMacAddrInfoList(guiContainer, includeVlan);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.IpMacAddrInfoListHelper.write(out, $result);
            break;
        }

        /* operation reloadIpMacAddrList */
        case 184: {
            // An int row count in and the int from reloadIpMacAddrList out; this takes no
            // container id, unlike the neighbouring cases.
            int newNumRows = in.read_long();
            int $result = 0;
            $result = reloadIpMacAddrList(newNumRows);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation setIpMacAddrInfoList */
        case 185: {
            // The container id is read before the IpMacAddrInfo list, which is passed whole to
            // setIpMacAddrInfoList.
            int guiContainerId = in.read_long();
            IpMacAddrInfo[] macIpAddrList = com.renvaza.ihivision.model.corba.project.IpMacAddrInfoListHelper
                    .read(in);
            setIpMacAddrInfoList(guiContainerId, macIpAddrList);
            out = $rh.createReply();
            break;
        }

        /* operation getPropertyTypeLabel */
        case 186: {
            // A container id in and a label string out.
            int guiContainerId = in.read_long();
            String $result = null;
            $result = getPropertyTypeLabel(guiContainerId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation getPropertyType */
        case 187: {
            // A container id in and an int type out.
            int guiContainerId = in.read_long();
            int $result = 0;
            $result = getPropertyType(guiContainerId);
            out = $rh.createReply();
            out.write_long($result);
            break;
        }

        /* operation getIsVariable */
        case 188: {
            // A property container id in and a boolean out.
            int propertyGcId = in.read_long();
            boolean $result = false;
            $result = getIsVariable(propertyGcId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation isNumeric */
        case 189: {
            // A container id in and a boolean out.
            int guiContainerId = in.read_long();
            boolean $result = false;
            $result = isNumeric(guiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation isList */
        case 190: {
            // Same shape as case 189, but calls isList.
            int guiContainerId = in.read_long();
            boolean $result = false;
            $result = isList(guiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation isEnum */
        case 191: {
            // Same shape as case 189, but calls isEnum.
            int guiContainerId = in.read_long();
            boolean $result = false;
            $result = isEnum(guiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getEnumValues */
        case 192: {
            // A container id in and a string list of enum values out.
            int guiContainerId = in.read_long();
            String[] $result = null;
            $result = getEnumValues(guiContainerId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.StringListHelper.write(out, $result);
            break;
        }

        /* operation getEnumLabels */
        case 193: {
            // Same shape as case 192, but returns the labels from getEnumLabels.
            int guiContainerId = in.read_long();
            String[] $result = null;
            $result = getEnumLabels(guiContainerId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.StringListHelper.write(out, $result);
            break;
        }

        /* operation getIsWritable */
        case 194: {
            // A container id in and a boolean out.
            int guiContainerId = in.read_long();
            boolean $result = false;
            $result = getIsWritable(guiContainerId);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation getPropertyTypeDescription */
        case 195: {
            // A container id in and a description string out.
            int guiContainerId = in.read_long();
            String $result = null;
            $result = getPropertyTypeDescription(guiContainerId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation buildParameterString */
        case 196: {
            // The action name and user input strings come before the container id, unlike most
            // cases, where the id comes first.
            String actionName = in.read_wstring();
            String userInput = in.read_wstring();
            int containerId = in.read_long();
            String[] $result = null;
            $result = buildParameterString(actionName, userInput, containerId);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.StringListHelper.write(out, $result);
            break;
        }

        /* operation launchAction */
        case 197: {
            try {
                // Four strings are read in the order action name, arguments, session id, username,
                // then the int container id. On success the int from launchAction is written; on
                // failure only the exception is written.
                String actionName = in.read_wstring();
                String arguments = in.read_wstring();
                String sessionId = in.read_wstring();
                String username = in.read_wstring();
                int containerId = in.read_long();
                int $result = 0;
                $result = launchAction(actionName, arguments, sessionId, username, containerId);
                out = $rh.createReply();
                out.write_long($result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation cancelAction */
        case 198: {
            // Reads an int action id and returns nothing; no exception is declared here, unlike
            // case 199.
            int actionId = in.read_long();
            cancelAction(actionId);
            out = $rh.createReply();
            break;
        }

        /* operation getActionState */
        case 199: {
            try {
                // Reads an int action id and returns an ActionLaunchResult, or an
                // OperationFailedException reply.
                int actionId = in.read_long();
                ActionLaunchResult $result = null;
                $result = getActionState(actionId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.ActionLaunchResultHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getGPSCoordinates */
        case 200: {
            // A container id in and a wstring out.
            int guiContainerId = in.read_long();
            String $result = null;
            $result = getGPSCoordinates(guiContainerId);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation addPropertiesToMonitoring */
        case 201: {
            try {
                // The monitored property list is read with a helper from the reporting package,
                // but the exception caught is still the project package's
                // OperationFailedException.
                MonitoredPropertyCorba[] properties = com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper
                        .read(in);
                addPropertiesToMonitoring(properties);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getMonitoredProperties */
        case 202: {
            try {
                // Reads nothing; the list is written only when getMonitoredProperties returns
                // normally.
                MonitoredPropertyCorba[] $result = null;
                $result = getMonitoredProperties();
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation updateMonitoredProperties */
        case 203: {
            try {
                // Same input as case 201; the reply is empty on success.
                MonitoredPropertyCorba[] properties = com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper
                        .read(in);
                updateMonitoredProperties(properties);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation areMonitoredPropertiesUsedInReports */
        case 204: {
            try {
                // The ids are 64-bit values. The reply is a boolean array written by
                // BoolDataHelper from the reporting package.
                long[] ids = com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper.read(in);
                boolean[] $result = null;
                $result = areMonitoredPropertiesUsedInReports(ids);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.reporting.BoolDataHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getReportsFolder */
        case 205: {
            // Reads nothing and returns a wstring; no exception is declared.
            String $result = null;
            $result = getReportsFolder();
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation getReportDefinitions */
        case 206: {
            try {
                // Reads nothing and returns a list of definitions, or an OperationFailedException
                // reply.
                ReportDefinitionCorba[] $result = null;
                $result = getReportDefinitions();
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.reporting.ReportDefinitionListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation updateReportDefinitions */
        case 207: {
            try {
                // The definition list is read inside the try and passed whole to
                // updateReportDefinitions.
                ReportDefinitionCorba[] definitions = com.renvaza.ihivision.model.corba.reporting.ReportDefinitionListHelper
                        .read(in);
                updateReportDefinitions(definitions);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getReportSchedules */
        case 208: {
            try {
                // Reads nothing and returns a schedule list, or an OperationFailedException reply.
                ReportScheduleCorba[] $result = null;
                $result = getReportSchedules();
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.reporting.ReportScheduleListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation updateReportSchedules */
        case 209: {
            try {
                // The schedule list is read and passed whole; a successful reply is empty.
                ReportScheduleCorba[] reportSchedules = com.renvaza.ihivision.model.corba.reporting.ReportScheduleListHelper
                        .read(in);
                updateReportSchedules(reportSchedules);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation createReport */
        case 210: {
            try {
                // The name string is read first, then interval and locale structures by their own
                // helpers. The report comes back as raw bytes through ByteDataHelper.
                String reportName = in.read_wstring();
                ReportDataInterval reportDataIntervall = ReportDataIntervalHelper.read(in);
                ReportLocale reportLocale = ReportLocaleHelper.read(in);
                byte[] $result = null;
                $result = createReport(reportName, reportDataIntervall, reportLocale);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.ByteDataHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation deleteReportFile */
        case 211: {
            try {
                // One path string in, an empty reply on success.
                String path = in.read_wstring();
                deleteReportFile(path);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation loadReportFile */
        case 212: {
            try {
                // One path string in and the file's bytes out through ByteDataHelper.
                String path = in.read_wstring();
                byte[] $result = null;
                $result = loadReportFile(path);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.ByteDataHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getAvailableReports */
        case 213: {
            try {
                // Reads nothing and returns a ReportFile list.
                ReportFile[] $result = null;
                $result = getAvailableReports();
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.reporting.ReportFileListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getTaskResultsFolder */
        case 214: {
            // Reads nothing and returns a wstring; no exception is declared.
            String $result = null;
            $result = getTaskResultsFolder();
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation getScripts */
        case 215: {
            try {
                // Reads nothing and returns a list written by the task package's ScriptListHelper.
                ScriptCorba[] $result = null;
                $result = getScripts();
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.task.ScriptListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation updateScripts */
        case 216: {
            try {
                // The script list is read with the same helper that case 215 writes with.
                ScriptCorba[] scripts = com.renvaza.ihivision.model.corba.task.ScriptListHelper.read(in);
                updateScripts(scripts);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getTaskDefinitions */
        case 217: {
            try {
                // Reads nothing and returns the task definitions, or an OperationFailedException
                // reply.
                TaskDefinitionCorba[] $result = null;
                $result = getTaskDefinitions();
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.task.TaskDefinitionListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation updateTaskDefinitions */
        case 218: {
            try {
                // The definition list is read and passed whole to updateTaskDefinitions.
                TaskDefinitionCorba[] tasks = com.renvaza.ihivision.model.corba.task.TaskDefinitionListHelper
                        .read(in);
                updateTaskDefinitions(tasks);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getTaskSchedules */
        case 219: {
            try {
                // Reads nothing and returns the task schedules.
                TaskScheduleCorba[] $result = null;
                $result = getTaskSchedules();
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.task.TaskScheduleListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation updateTaskSchedules */
        case 220: {
            try {
                // The schedule list is read and passed whole; a successful reply is empty.
                TaskScheduleCorba[] schedules = com.renvaza.ihivision.model.corba.task.TaskScheduleListHelper
                        .read(in);
                updateTaskSchedules(schedules);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation deleteTaskResults */
        case 221: {
            try {
                // The ids come through the scheduler package's IDListHelper as 64-bit values.
                long[] resultIds = com.renvaza.ihivision.model.corba.scheduler.IDListHelper.read(in);
                deleteTaskResults(resultIds);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getResultFileContent */
        case 222: {
            try {
                // One file name string in and its content as bytes out.
                String file = in.read_wstring();
                byte[] $result = null;
                $result = getResultFileContent(file);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.ByteDataHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getResults */
        case 223: {
            try {
                // Reads nothing and returns the task results, or an OperationFailedException
                // reply.
                TaskResultCorba[] $result = null;
                $result = getResults();
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.task.TaskResultListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getSchedulerDeviceTasks */
        case 224: {
            try {
                // Reads nothing and returns the scheduler device tasks.
                SchedulerDeviceTaskCorba[] $result = null;
                $result = getSchedulerDeviceTasks();
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.task.SchedulerDeviceTaskListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation getWaypointDataList */
        case 225: {
            try {
                // LongListHelper yields int[] because an IDL long is 32 bits; cases that use
                // LongLongListHelper get long[] instead.
                int[] guiIdList = com.renvaza.ihivision.model.corba.project.LongListHelper.read(in);
                WaypointData[] $result = null;
                $result = getWaypointDataList(guiIdList);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.WaypointDataListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation receiveGuiEvents */
        case 226: {
            try {
                // The polling cases declare two callback-receiver exceptions from a shared
                // callback package. Each is caught separately and marshalled by its own helper.
                String callbackId = in.read_wstring();
                RemoteGuiEvent[] $result = null;
                $result = receiveGuiEvents(callbackId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.RemoteGuiEventListHelper.write(out, $result);
            } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write(out,
                        $ex);
            } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write(
                        out, $ex);
            }
            break;
        }

        /* operation stopGuiEvents */
        case 227: {
            // Reads one callback id and returns nothing; no exception is declared, unlike the
            // matching receive case.
            String callbackId = in.read_wstring();
            stopGuiEvents(callbackId);
            out = $rh.createReply();
            break;
        }

        /* operation receiveGuiMessages */
        case 228: {
            try {
                // Same pattern as case 226, returning a RemoteMessage list for the callback id.
                String callbackId = in.read_wstring();
                RemoteMessage[] $result = null;
                $result = receiveGuiMessages(callbackId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.RemoteMessageListHelper.write(out, $result);
            } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write(out,
                        $ex);
            } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write(
                        out, $ex);
            }
            break;
        }

        /* operation stopGuiMessages */
        case 229: {
            // Reads one callback id; an empty reply follows stopGuiMessages.
            String callbackId = in.read_wstring();
            stopGuiMessages(callbackId);
            out = $rh.createReply();
            break;
        }

        /* operation receiveGuiProgressData */
        case 230: {
            try {
                // Same two declared exceptions as case 226, with RemoteProgressData as the element
                // type.
                String callbackId = in.read_wstring();
                RemoteProgressData[] $result = null;
                $result = receiveGuiProgressData(callbackId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.RemoteProgressDataListHelper.write(out, $result);
            } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write(out,
                        $ex);
            } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write(
                        out, $ex);
            }
            break;
        }

        /* operation stopGuiProgressData */
        case 231: {
            // Reads one callback id and returns nothing.
            String callbackId = in.read_wstring();
            stopGuiProgressData(callbackId);
            out = $rh.createReply();
            break;
        }

        /* operation receiveAvailabilityResult */
        case 232: {
            try {
                // Same two declared exceptions, but the result is a plain string list.
                String callbackId = in.read_wstring();
                String[] $result = null;
                $result = receiveAvailabilityResult(callbackId);
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.project.StringListHelper.write(out, $result);
            } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write(out,
                        $ex);
            } catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write(
                        out, $ex);
            }
            break;
        }

        /* operation stopAvailabilityResultReceiver */
        case 233: {
            // Reads one callback id and returns nothing.
            String callbackId = in.read_wstring();
            stopAvailabilityResultReceiver(callbackId);
            out = $rh.createReply();
            break;
        }

        /* operation setDomainUserLabel */
        case 234: {
            // The only argument is a label string; there is no container id.
            String sUserLabel = in.read_wstring();
            setDomainUserLabel(sUserLabel);
            out = $rh.createReply();
            break;
        }

        /* operation createFile */
        case 235: {
            // The file path, then the content as a string list, then the temp flag; the string
            // returned by createFile is written as a wstring.
            String filePath = in.read_wstring();
            String[] fileContent = com.renvaza.ihivision.model.corba.project.StringListHelper.read(in);
            boolean isTempFile = in.read_boolean();
            String $result = null;
            $result = createFile(filePath, fileContent, isTempFile);
            out = $rh.createReply();
            out.write_wstring($result);
            break;
        }

        /* operation getEventCompleteInfo */
        case 236: {
            // 64-bit container ids in and an EventCompleteCorbaInfo list out.
            long[] gcIdList = com.renvaza.ihivision.model.corba.project.LongLongListHelper.read(in);
            EventCompleteCorbaInfo[] $result = null;
            $result = getEventCompleteInfo(gcIdList);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.EventCompleteCorbaInfoListHelper.write(out, $result);
            break;
        }

        /* operation getDeviceCopyInfo */
        case 237: {
            // Returns a two-level array of 64-bit values written by ListOfLongLongListHelper.
            long[] gcIds = com.renvaza.ihivision.model.corba.project.LongLongListHelper.read(in);
            long[][] $result = (long[][]) null;
            $result = getDeviceCopyInfo(gcIds);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.ListOfLongLongListHelper.write(out, $result);
            break;
        }

        /* operation getCopyDeviceList */
        case 238: {
            // Reads 32-bit ids through LongListHelper and returns CopyDeviceInfo entries.
            int[] gcIds = com.renvaza.ihivision.model.corba.project.LongListHelper.read(in);
            CopyDeviceInfo[] $result = null;
            $result = getCopyDeviceList(gcIds);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.CopyDeviceInfoListHelper.write(out, $result);
            break;
        }

        /* operation checkForUsedOrMultipleIpAddresses */
        case 239: {
            // The same list type goes in and out, so one helper both reads the request and writes
            // the reply.
            CopyDeviceInfo[] copyDeviceInfoList = com.renvaza.ihivision.model.corba.project.CopyDeviceInfoListHelper
                    .read(in);
            CopyDeviceInfo[] $result = null;
            $result = checkForUsedOrMultipleIpAddresses(copyDeviceInfoList);
            out = $rh.createReply();
            com.renvaza.ihivision.model.corba.project.CopyDeviceInfoListHelper.write(out, $result);
            break;
        }

        /* operation deepCopyGuiContainer */
        case 240: {
            // Two lists, then a DeepCopyParams structure from RemoteProjectPackage. Only a boolean
            // comes back, and no exception is declared.
            CopyGuiContainerInfo[] copyGuiContainerInfoList = com.renvaza.ihivision.model.corba.project.CopyGuiContainerInfoListHelper
                    .read(in);
            CopyDeviceInfo[] copyDeviceInfoList = com.renvaza.ihivision.model.corba.project.CopyDeviceInfoListHelper
                    .read(in);
            DeepCopyParams deepCopyParams = DeepCopyParamsHelper.read(in);
            boolean $result = false;
            $result = deepCopyGuiContainer(copyGuiContainerInfoList, copyDeviceInfoList, deepCopyParams);
            out = $rh.createReply();
            out.write_boolean($result);
            break;
        }

        /* operation addUsageLogEntry */
        case 241: {
            // A string, then a string list of parameters; nothing is returned.
            String componentAndOperation = in.read_wstring();
            String[] parameters = com.renvaza.ihivision.model.corba.project.StringListHelper.read(in);
            addUsageLogEntry(componentAndOperation, parameters);
            out = $rh.createReply();
            break;
        }

        /* operation launchTestAction */
        case 242: {
            // DummyEventAction is read by its helper and passed to launchTestAction; the reply is
            // empty.
            DummyEventAction action = DummyEventActionHelper.read(in);
            launchTestAction(action);
            out = $rh.createReply();
            break;
        }

        /* operation getExportCategoryInfoList */
        case 243: {
            // Reads nothing and returns export CategoryInfo entries, or an
            // OperationFailedException reply.
            try {
                CategoryInfo[] $result = null;
                $result = getExportCategoryInfoList();
                out = $rh.createReply();
                com.renvaza.ihivision.model.corba.export.CategoryInfoListHelper.write(out, $result);
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        /* operation updateExportPolicy */
        case 244: {
            // The update list is read with the export package's helper and passed whole to
            // updateExportPolicy.
            try {
                CategoryUpdate[] categoryUpdateList = com.renvaza.ihivision.model.corba.export.CategoryUpdateListHelper
                        .read(in);
                updateExportPolicy(categoryUpdateList);
                out = $rh.createReply();
            } catch (com.renvaza.ihivision.model.corba.project.OperationFailedException $ex) {
                out = $rh.createExceptionReply();
                com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.write(out, $ex);
            }
            break;
        }

        // Reached only for a number in _methods that has no case label; it raises the same
        // BAD_OPERATION as an unknown name.
        default:
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        } // switch

        // Either the normal reply or the exception reply built by the case that ran.
        return out;
    } // _invoke

    // Type-specific CORBA::Object operations
    private static String[] __ids = { "IDL:com/renvaza/ihivision/model/corba/project/RemoteProject:1.0" };

    /**
     * Reports the single repository id this servant supports; the poa and objectId arguments are
     * not used. A clone is returned so that a caller who modifies the array cannot change the
     * shared static list.
     */
    @Override
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        return (String[]) __ids.clone();
    }

    /**
     * Narrows the generic reference from Servant._this_object to RemoteProject, so callers get a
     * typed reference with the interface's operations.
     */
    public RemoteProject _this() {
        return RemoteProjectHelper.narrow(super._this_object());
    }

    /**
     * Same as _this() but passes the given ORB to _this_object before the result is narrowed to
     * RemoteProject.
     */
    public RemoteProject _this(org.omg.CORBA.ORB orb) {
        return RemoteProjectHelper.narrow(super._this_object(orb));
    }

} // class RemoteProjectPOA
