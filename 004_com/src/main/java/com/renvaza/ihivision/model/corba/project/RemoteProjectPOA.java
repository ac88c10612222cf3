/*
 * Serves incoming CORBA requests for the RemoteProject interface by turning each operation name
 * into a call on an abstract method that a concrete subclass supplies through
 * RemoteProjectOperations. A static table maps every operation name to an integer index. _invoke
 * looks the name up, decodes the arguments from the request stream in wire order, calls the
 * operation, and encodes either its result or a declared exception into a reply stream taken from
 * the ResponseHandler. Names missing from the table and indexes without a case raise
 * BAD_OPERATION. The remaining methods report the single repository ID and narrow this servant's
 * object reference to RemoteProject. The static initializer fills the table when the class loads,
 * before any request can be dispatched.
 */
package com.renvaza.ihivision.model.corba.project;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper;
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
 * Suppresses compiler warnings for unused values and for OutputStream locals that are never
 * closed; each reply stream comes from the ResponseHandler and is returned to the ORB, not closed
 * here. The class is abstract because it implements none of the RemoteProjectOperations methods
 * itself; a subclass provides them and inherits _invoke, so the subclass never handles the wire
 * format.
 */
@SuppressWarnings({"unused", "resource"})

public abstract class RemoteProjectPOA extends Servant implements RemoteProjectOperations, InvokeHandler {

    // Maps each operation name as it arrives on the wire to the case index used by _invoke. The
    // field is static, so every servant instance shares one table. It is filled once in the static
    // block and only read afterwards, and Hashtable's synchronized get lets concurrent request
    // threads read it. The values are autoboxed Integer objects, which _invoke casts back before
    // switching on them.
    private static Hashtable _methods = new Hashtable();

    static {
        // Each name must match the operation name the client sends exactly, including case, and
        // each index must equal the case label that decodes that operation. A repeated name would
        // replace the earlier entry and leave that entry's case unreachable. Example: a request
        // for "test" finds 0 and runs case 0, which reads no arguments and sends an empty reply.
        _methods.put("test", 0);
        _methods.put("checkSession", 1);
        _methods.put("emptyProject", 2);
        _methods.put("isIpAddrInProject", 3);
        _methods.put("getGuiContainerId", 4);
        _methods.put("getGuiContainerDBId", 5);
        _methods.put("deleteUndoMapContents", 6);
        _methods.put("isRequestingDns", 7);
        _methods.put("getRequestingDnsIpAddrsMax", 8);
        _methods.put("getRequestingDnsIpAddrsDone", 9);
        _methods.put("requestDnsNow", 10);
        _methods.put("reloadHostsFileNow", 11);
        _methods.put("reloadVlansMembershipNow", 12);
        // A traced example: a request named "getUUID" looks up 13, the switch enters case 13, no
        // arguments are read, and the returned string is written as a wide string into the normal
        // reply.
        _methods.put("getUUID", 13);
        _methods.put("getConfigObjects", 14);
        _methods.put("getMultiConfigTree", 15);
        _methods.put("getUserLabel", 16);
        _methods.put("setImage", 17);
        _methods.put("setSymbol", 18);
        _methods.put("setBackgroundImage", 19);
        _methods.put("setXY", 20);
        _methods.put("moveObjects", 21);
        _methods.put("setUserLabel", 22);
        _methods.put("setLineSegments", 23);
        _methods.put("setLineThicknessSpeed", 24);
        _methods.put("getStatusCalculatorMethodLabel", 25);
        _methods.put("lineupObjects", 26);
        _methods.put("getDefaultTab", 27);
        _methods.put("setDefaultTab", 28);
        _methods.put("getDefaultZoom", 29);
        _methods.put("setDefaultZoom", 30);
        _methods.put("setMediaType", 31);
        _methods.put("setThresholds", 32);
        _methods.put("getLowerThreshold", 33);
        _methods.put("getUpperThreshold", 34);
        _methods.put("getLowerThresholdValue", 35);
        _methods.put("getUpperThresholdValue", 36);
        _methods.put("getNewDevicesMap", 37);
        _methods.put("getUnusedDevicesMap", 38);
        _methods.put("getUndoMap", 39);
        _methods.put("getRogueDeviceMap", 40);
        _methods.put("getRootNode", 41);
        _methods.put("createFolder", 42);
        _methods.put("createDrawingElement", 43);
        _methods.put("createDevice", 44);
        _methods.put("createConnection", 45);
        _methods.put("createConnectionWithEndpoints", 46);
        _methods.put("createContainer", 47);
        _methods.put("createLink", 48);
        _methods.put("deleteContainer", 49);
        _methods.put("getDevicesToUnusedDevicesPossible", 50);
        _methods.put("deleteContainers", 51);
        _methods.put("getParentGuiContainer", 52);
        _methods.put("isNodeDeleted", 53);
        _methods.put("getQRCodeContents", 54);
        _methods.put("autoTopology", 55);
        _methods.put("autoLayout", 56);
        _methods.put("cancelAutoTopology", 57);
        _methods.put("search", 58);
        _methods.put("copy", 59);
        _methods.put("link", 60);
        _methods.put("move", 61);
        _methods.put("containsSpecialFolder", 62);
        _methods.put("getAllGuiContainerLinks", 63);
        _methods.put("getAttributes", 64);
        _methods.put("getAttributeList", 65);
        _methods.put("getPortTreeInfo", 66);
        _methods.put("isPortTreeNodeType", 67);
        _methods.put("getTreeInfo", 68);
        _methods.put("getTreePath", 69);
        _methods.put("getGuiConnectionInfo", 70);
        _methods.put("getChildGuiConnectionInfos", 71);
        _methods.put("getGuiConnectionsElsewhereInfos", 72);
        _methods.put("hasPollingChild", 73);
        _methods.put("getConnectionEndPointPollInfo", 74);
        _methods.put("getPortInfo", 75);
        _methods.put("getPortInfoList", 76);
        _methods.put("getConnectionInfo", 77);
        _methods.put("getConnectionListInfo", 78);
        _methods.put("getConnectionInfoList", 79);
        _methods.put("getPropertyTypeInfoList", 80);
        _methods.put("getPropertyTypeInfo", 81);
        _methods.put("getPropertyInfo", 82);
        _methods.put("getPropertyInfoList", 83);
        _methods.put("getDeviceInfo", 84);
        _methods.put("getDeviceInfoList", 85);
        _methods.put("getPsms", 86);
        _methods.put("getConfigurationCategoryPropertiesList", 87);
        _methods.put("getForwardStatus", 88);
        _methods.put("setForwardStatus", 89);
        _methods.put("acknowledgeStatusChange", 90);
        _methods.put("getDetermineStatus", 91);
        _methods.put("isDetermineStatusEnabled", 92);
        _methods.put("setDetermineStatus", 93);
        _methods.put("monitorConnection", 94);
        _methods.put("setConnectionEndPoints", 95);
        _methods.put("getIsText", 96);
        _methods.put("manageDevice", 97);
        _methods.put("getGuiComponentLabel", 98);
        _methods.put("getModelComponentLabel", 99);
        _methods.put("getUserEnteredValue", 100);
        _methods.put("checkAvailabilityPreconditions", 101);
        _methods.put("calcAvailability", 102);
        _methods.put("setMtbf", 103);
        _methods.put("setMttr", 104);
        _methods.put("getHostFileInfo", 105);
        _methods.put("getPollingInfoList", 106);
        _methods.put("setPollingInfoList", 107);
        _methods.put("getUserDefPropertyTypeInfoList", 108);
        _methods.put("getPropertyTypeListForUserDefPropertyTypeList", 109);
        _methods.put("getContainerPropertyTypeList", 110);
        _methods.put("getInstancePropertyTypeList", 111);
        _methods.put("changeUserDefPropertyTypes", 112);
        _methods.put("getPsmPropertyInfoList", 113);
        _methods.put("getDefaultStatusConfigEntries", 114);
        _methods.put("setMultiDefaultStatusConfigEntries", 115);
        _methods.put("getPropertyTypeFromID", 116);
        _methods.put("hasStatusConfiguration", 117);
        _methods.put("getStatusConfigEntries", 118);
        _methods.put("setDefaultStatusConfig", 119);
        _methods.put("setStatusConfigEntries", 120);
        _methods.put("snmpConfigChanged", 121);
        _methods.put("getTimestampAsTime", 122);
        _methods.put("getAdjustTrap", 123);
        _methods.put("getPolling", 124);
        _methods.put("getPollingInterval", 125);
        _methods.put("isPollingEnabled", 126);
        _methods.put("getRecordHistoryRingbufferSize", 127);
        _methods.put("setAdjustTrap", 128);
        _methods.put("setPolling", 129);
        _methods.put("setPollingInterval", 130);
        _methods.put("setRecordHistoryRingbufferSize", 131);
        _methods.put("deleteHistory", 132);
        _methods.put("getBubbleHelpPropagationLevel", 133);
        _methods.put("setBubbleHelpPropagationLevel", 134);
        _methods.put("getModelContainerPathToDevice", 135);
        _methods.put("reloadValue", 136);
        _methods.put("reloadValues", 137);
        _methods.put("setValue", 138);
        _methods.put("reloadConnection", 139);
        _methods.put("reloadDevicesOfChassis", 140);
        _methods.put("reloadTreeValues", 141);
        _methods.put("getPossibleUserDefProperties", 142);
        _methods.put("isUserDefProperty", 143);
        _methods.put("getUserDefPropertyInfo", 144);
        _methods.put("createProperty", 145);
        _methods.put("createPropertyWhileUndo", 146);
        _methods.put("needsReload", 147);
        _methods.put("reloadMapIfNeeded", 148);
        _methods.put("isProperty", 149);
        _methods.put("isSpecialContainer", 150);
        _methods.put("reloadDevice", 151);
        _methods.put("setDefaultDeviceSymbols", 152);
        _methods.put("getDefaultDeviceSymbols", 153);
        _methods.put("generateDevice", 154);
        _methods.put("getNumHistoryValueEntries", 155);
        _methods.put("getHistoryValueEntries", 156);
        _methods.put("getProperty", 157);
        _methods.put("getPortProperty", 158);
        _methods.put("getHistoryForProperty", 159);
        _methods.put("getPollIntForProperty", 160);
        _methods.put("ipAddrChanged", 161);
        _methods.put("saveConfigOnDevice", 162);
        _methods.put("setSnmpV1Config", 163);
        _methods.put("actionTrapDest", 164);
        _methods.put("actionIpParams", 165);
        _methods.put("enableSignal", 166);
        _methods.put("isSignalPossible", 167);
        _methods.put("checkIsTrapDestination", 168);
        _methods.put("getIpAddr", 169);
        _methods.put("getMacAddr", 170);
        _methods.put("getSnmpPortNo", 171);
        _methods.put("getSnmpConfigEntry", 172);
        _methods.put("setIpMacAddr", 173);
        _methods.put("checkNewIpAddr", 174);
        _methods.put("changeSnmpV3Access", 175);
        _methods.put("isUserGenerated", 176);
        _methods.put("nameDevice", 177);
        _methods.put("inventory", 178);
        _methods.put("getAllObjectsForInventory", 179);
        _methods.put("getHiConfigUrl", 180);
        _methods.put("getProtocolInfoList", 181);
        _methods.put("rescanProtocols", 182);
        _methods.put("getIpMacAddrInfoList", 183);
        _methods.put("reloadIpMacAddrList", 184);
        _methods.put("setIpMacAddrInfoList", 185);
        _methods.put("getPropertyTypeLabel", 186);
        _methods.put("getPropertyType", 187);
        _methods.put("getIsVariable", 188);
        _methods.put("isNumeric", 189);
        _methods.put("isList", 190);
        _methods.put("isEnum", 191);
        _methods.put("getEnumValues", 192);
        _methods.put("getEnumLabels", 193);
        _methods.put("getIsWritable", 194);
        _methods.put("getPropertyTypeDescription", 195);
        _methods.put("buildParameterString", 196);
        _methods.put("launchAction", 197);
        _methods.put("cancelAction", 198);
        _methods.put("getActionState", 199);
        _methods.put("getGPSCoordinates", 200);
        _methods.put("addPropertiesToMonitoring", 201);
        _methods.put("getMonitoredProperties", 202);
        _methods.put("updateMonitoredProperties", 203);
        _methods.put("areMonitoredPropertiesUsedInReports", 204);
        _methods.put("getReportsFolder", 205);
        _methods.put("getReportDefinitions", 206);
        _methods.put("updateReportDefinitions", 207);
        _methods.put("getReportSchedules", 208);
        _methods.put("updateReportSchedules", 209);
        _methods.put("createReport", 210);
        _methods.put("deleteReportFile", 211);
        _methods.put("loadReportFile", 212);
        _methods.put("getAvailableReports", 213);
        _methods.put("getTaskResultsFolder", 214);
        _methods.put("getScripts", 215);
        _methods.put("updateScripts", 216);
        _methods.put("getTaskDefinitions", 217);
        _methods.put("updateTaskDefinitions", 218);
        _methods.put("getTaskSchedules", 219);
        _methods.put("updateTaskSchedules", 220);
        _methods.put("deleteTaskResults", 221);
        _methods.put("getResultFileContent", 222);
        _methods.put("getResults", 223);
        _methods.put("getSchedulerDeviceTasks", 224);
        _methods.put("getWaypointDataList", 225);
        // Indexes 226 to 233 pair each receive operation with its stop operation; only the receive
        // cases decode the callback receiver exceptions.
        _methods.put("receiveGuiEvents", 226);
        _methods.put("stopGuiEvents", 227);
        _methods.put("receiveGuiMessages", 228);
        _methods.put("stopGuiMessages", 229);
        _methods.put("receiveGuiProgressData", 230);
        _methods.put("stopGuiProgressData", 231);
        _methods.put("receiveAvailabilityResult", 232);
        _methods.put("stopAvailabilityResultReceiver", 233);
        _methods.put("setDomainUserLabel", 234);
        _methods.put("createFile", 235);
        _methods.put("getEventCompleteInfo", 236);
        _methods.put("getDeviceCopyInfo", 237);
        _methods.put("getCopyDeviceList", 238);
        _methods.put("checkForUsedOrMultipleIpAddresses", 239);
        _methods.put("deepCopyGuiContainer", 240);
        // 241 is the highest index. A new operation takes the next free number and needs a
        // matching case in _invoke; without the case, the lookup succeeds but the switch falls to
        // the default and throws BAD_OPERATION.
        _methods.put("addUsageLogEntry", 241);
    }

    // Entry point the ORB calls for every request on this servant. opName selects a case, _input
    // holds the arguments exactly as the client encoded them, and handler supplies the reply
    // stream. The reads in each case must follow the client's order and widths, because CDR data
    // carries no field names and a misaligned read decodes the wrong bytes. The returned stream
    // holds either a normal reply, with the result if there is one, or an exception reply;
    // exceptions that a case does not catch leave this method.
    public OutputStream _invoke(final String opName, final InputStream _input, final ResponseHandler handler) {
        // Stays null until a case creates a reply. Every path that reaches the return assigns it
        // first; every other path throws.
        OutputStream _out = null;
        // quick lookup of operation
        final Object _httpMethod = _methods.get(opName);
        final Integer method = (Integer) _httpMethod;

        // Unknown operation names are rejected before any argument is read, with minor code 0 and
        // COMPLETED_MAYBE as the completion status, so no operation runs for them.
        if (method == null) {
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }

        // The Integer is unboxed here; the null check above guarantees it cannot be null at this
        // point.
        switch (method) {
            case 0: {
                // No arguments and no result: the request body is not read and the reply is empty.
                // The reply is created only after test() returns, so an exception thrown by test()
                // escapes before any reply exists.
                this.test();
                _out = handler.createReply();
                break;
            }
            case 1: {
                // The arguments are decoded inside the try, but only the two declared exceptions
                // are caught. A failure while reading matches neither and leaves _invoke.
                try {
                    // The wire order is a boolean followed by two wide strings. Reordering these
                    // reads would decode bytes as the wrong types and corrupt every value after
                    // them.
                    final boolean _arg0 = _input.read_boolean();
                    final String _arg1 = _input.read_wstring();
                    final String _arg2 = _input.read_wstring();
                    this.checkSession(_arg0, _arg1, _arg2);
                    // A normal empty reply is created only when checkSession returns without
                    // throwing.
                    _out = handler.createReply();
                } catch (final InvalidSessionException ex) {
                    // InvalidSessionException becomes an exception reply: the handler supplies a
                    // stream marked as a user exception, and the helper encodes the exception's
                    // identity and contents into it.
                    _out = handler.createExceptionReply();
                    InvalidSessionExceptionHelper.write(_out, ex);
                } catch (final OperationFailedException ex) {
                    // OperationFailedException is encoded the same way. The two catch blocks
                    // exclude each other, so each request builds at most one exception reply.
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 2: {
                // No arguments and an empty reply; any exception from emptyProject is not caught
                // here.
                this.emptyProject();
                _out = handler.createReply();
                break;
            }
            case 3: {
                // Decodes a wide string, a 32-bit CORBA long (a Java int) and two booleans, and
                // answers with one boolean. Each read consumes bytes in sequence, so the four
                // reads must stay in this order.
                final String _arg0 = _input.read_wstring();
                final int _arg1 = _input.read_long();
                final boolean _arg2 = _input.read_boolean();
                final boolean _arg3 = _input.read_boolean();
                final boolean _result = this.isIpAddrInProject(_arg0, _arg1, _arg2, _arg3);
                _out = handler.createReply();
                // The result is written after createReply; before that _out is null and there is
                // no stream to write to.
                _out.write_boolean(_result);
                break;
            }
            case 4: {
                // read_longlong reads a 64-bit CORBA long long into a Java long, and the answer
                // goes back as a 32-bit CORBA long. Case 5 does the reverse.
                final long _arg0 = _input.read_longlong();
                final int _result = this.getGuiContainerId(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 5: {
                final int _arg0 = _input.read_long();
                // The reverse of case 4: a 32-bit id comes in and a 64-bit value goes out through
                // write_longlong.
                final long _result = this.getGuiContainerDBId(_arg0);
                _out = handler.createReply();
                _out.write_longlong(_result);
                break;
            }
            case 6: {
                // Empty request and empty reply.
                this.deleteUndoMapContents();
                _out = handler.createReply();
                break;
            }
            case 7: {
                // Cases 7 to 9 read no arguments and only encode the returned value: a boolean
                // here, 32-bit ints in cases 8 and 9.
                final boolean _result = this.isRequestingDns();
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 8: {
                final int _result = this.getRequestingDnsIpAddrsMax();
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 9: {
                final int _result = this.getRequestingDnsIpAddrsDone();
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 10: {
                // Cases 10 and 11 take no arguments; 10 sends an empty reply and 11 returns a
                // boolean.
                this.requestDnsNow();
                _out = handler.createReply();
                break;
            }
            case 11: {
                final boolean _result = this.reloadHostsFileNow();
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 12: {
                // A single 32-bit argument and no result.
                final int _arg0 = _input.read_long();
                this.reloadVlansMembershipNow(_arg0);
                _out = handler.createReply();
                break;
            }
            case 13: {
                // No argument is read. write_wstring encodes the string's length followed by its
                // wide characters.
                final String _result = this.getUUID();
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 14: {
                // GuiContainerListHelper decodes a length-prefixed sequence into int[]. The
                // returned byte arrays are encoded by SerializableCorbaArrayHelper, so the client
                // must decode them with the matching helper.
                final int[] _arg0 = GuiContainerListHelper.read(_input);
                final byte[][] _result = this.getConfigObjects(_arg0);
                _out = handler.createReply();
                SerializableCorbaArrayHelper.write(_out, _result);
                break;
            }
            case 15: {
                final int[] _arg0 = GuiContainerListHelper.read(_input);
                // Takes the same argument type as case 14, but the result is a single byte[]
                // written by SerializableCorbaHelper rather than an array of arrays.
                final byte[] _result = this.getMultiConfigTree(_arg0);
                _out = handler.createReply();
                SerializableCorbaHelper.write(_out, _result);
                break;
            }
            case 16: {
                // One 32-bit id in, one wide string out.
                final int _arg0 = _input.read_long();
                final String _result = this.getUserLabel(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 17: {
                // Cases 17, 18 and 19 share a wire layout of a 32-bit int followed by a wide
                // string, and all send an empty reply; only the operation called differs.
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                this.setImage(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 18: {
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                this.setSymbol(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 19: {
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                this.setBackgroundImage(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 20: {
                // Three 32-bit ints decoded in sequence and passed by position. Swapping two reads
                // would hand values to the wrong parameters without any error, because all three
                // have the same type.
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                final int _arg2 = _input.read_long();
                this.setXY(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                break;
            }
            case 21: {
                // A sequence of ints comes first on the wire, then two 32-bit ints. The sequence's
                // length prefix tells the helper how many elements to consume before the next read
                // begins.
                final int[] _arg0 = GuiContainerListHelper.read(_input);
                final int _arg1 = _input.read_long();
                final int _arg2 = _input.read_long();
                this.moveObjects(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                break;
            }
            case 22: {
                // Same layout as cases 17 to 19: an int and a wide string, with an empty reply.
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                this.setUserLabel(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 23: {
                final int _arg0 = _input.read_long();
                // LineSegmentListHelper decodes a sequence of LineSegment structs after the
                // leading int.
                final LineSegment[] _arg1 = LineSegmentListHelper.read(_input);
                this.setLineSegments(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 24: {
                // An int and a boolean with an empty reply; cases 89, 93, 97, 128, 129 and 166 use
                // the same layout.
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                this.setLineThicknessSpeed(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 25: {
                final int _arg0 = _input.read_long();
                // An int in and a wide string out; cases 16, 54, 98, 99, 169, 170, 172, 180, 186,
                // 195 and 200 share this shape.
                final String _result = this.getStatusCalculatorMethodLabel(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 26: {
                // Two 32-bit ints with an empty reply; cases 28, 103, 104, 130, 131, 134 and 148
                // use the same two-int layout.
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                this.lineupObjects(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 27: {
                final int _arg0 = _input.read_long();
                // TabPresetsHelper decodes the second argument after the int, and the answer is a
                // 32-bit int.
                final TabPresets _arg1 = TabPresetsHelper.read(_input);
                final int _result = this.getDefaultTab(_arg0, _arg1);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 28: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                this.setDefaultTab(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 29: {
                final int _arg0 = _input.read_long();
                // The zoom value travels as a CORBA double in both directions: as the result here
                // and as an argument in case 30.
                final double _result = this.getDefaultZoom(_arg0);
                _out = handler.createReply();
                _out.write_double(_result);
                break;
            }
            case 30: {
                final int _arg0 = _input.read_long();
                final double _arg1 = _input.read_double();
                this.setDefaultZoom(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 31: {
                final int _arg0 = _input.read_long();
                // MediaTypeHelper reads the second argument after the leading int.
                final MediaType _arg1 = MediaTypeHelper.read(_input);
                this.setMediaType(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 32: {
                // An int followed by two booleans. The two booleans look identical on the wire, so
                // their order must match the client's.
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                final boolean _arg2 = _input.read_boolean();
                this.setThresholds(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                break;
            }
            case 33: {
                final int _arg0 = _input.read_long();
                // Cases 33 and 34 each map one int to one boolean.
                final boolean _result = this.getLowerThreshold(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 34: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.getUpperThreshold(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 35: {
                // Cases 35 and 36 take a wide string instead of an int and answer with a double.
                final String _arg0 = _input.read_wstring();
                final double _result = this.getLowerThresholdValue(_arg0);
                _out = handler.createReply();
                _out.write_double(_result);
                break;
            }
            case 36: {
                final String _arg0 = _input.read_wstring();
                final double _result = this.getUpperThresholdValue(_arg0);
                _out = handler.createReply();
                _out.write_double(_result);
                break;
            }
            case 37: {
                // Cases 37 to 41 take no arguments and each answer a single 32-bit int.
                final int _result = this.getNewDevicesMap();
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 38: {
                final int _result = this.getUnusedDevicesMap();
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 39: {
                final int _result = this.getUndoMap();
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 40: {
                final int _result = this.getRogueDeviceMap();
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 41: {
                final int _result = this.getRootNode();
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 42: {
                // Cases 42 to 49 and case 51 wrap decoding and the call in a try that catches only
                // OperationFailedException. When that exception is thrown, no normal reply is
                // created and the exception reply carries the encoded exception in place of the
                // result.
                try {
                    final int _arg0 = _input.read_long();
                    final int _arg1 = _input.read_long();
                    final int _arg2 = _input.read_long();
                    final int _result = this.createFolder(_arg0, _arg1, _arg2);
                    _out = handler.createReply();
                    // The result is written only on the success path, after createReply, so an
                    // exception reply never holds a partial int.
                    _out.write_long(_result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 43: {
                try {
                    final int _arg0 = _input.read_long();
                    final int _arg1 = _input.read_long();
                    final int _arg2 = _input.read_long();
                    // Two booleans follow the three ints; all five values are decoded before the
                    // call.
                    final boolean _arg3 = _input.read_boolean();
                    final boolean _arg4 = _input.read_boolean();
                    final int _result = this.createDrawingElement(_arg0, _arg1, _arg2, _arg3, _arg4);
                    _out = handler.createReply();
                    _out.write_long(_result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 44: {
                try {
                    final int _arg0 = _input.read_long();
                    final int _arg1 = _input.read_long();
                    final int _arg2 = _input.read_long();
                    final int _result = this.createDevice(_arg0, _arg1, _arg2);
                    _out = handler.createReply();
                    _out.write_long(_result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 45: {
                try {
                    final int _arg0 = _input.read_long();
                    final int _arg1 = _input.read_long();
                    final int _arg2 = _input.read_long();
                    final int _result = this.createConnection(_arg0, _arg1, _arg2);
                    _out = handler.createReply();
                    _out.write_long(_result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 46: {
                try {
                    // Five ints and then a wide string; the string comes last on the wire.
                    final int _arg0 = _input.read_long();
                    final int _arg1 = _input.read_long();
                    final int _arg2 = _input.read_long();
                    final int _arg3 = _input.read_long();
                    final int _arg4 = _input.read_long();
                    final String _arg5 = _input.read_wstring();
                    final int _result = this.createConnectionWithEndpoints(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    _out = handler.createReply();
                    _out.write_long(_result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 47: {
                try {
                    // A single int argument; the new value goes back as a 32-bit int.
                    final int _arg0 = _input.read_long();
                    final int _result = this.createContainer(_arg0);
                    _out = handler.createReply();
                    _out.write_long(_result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 48: {
                try {
                    final int _arg0 = _input.read_long();
                    final int _arg1 = _input.read_long();
                    final int _result = this.createLink(_arg0, _arg1);
                    _out = handler.createReply();
                    _out.write_long(_result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 49: {
                try {
                    final int _arg0 = _input.read_long();
                    final boolean _arg1 = _input.read_boolean();
                    // deleteContainer returns nothing, so the success path is createReply alone.
                    this.deleteContainer(_arg0, _arg1);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 50: {
                // No try here: the list is decoded, and any exception from
                // getDevicesToUnusedDevicesPossible propagates out of _invoke.
                final int[] _arg0 = GuiContainerListHelper.read(_input);
                final boolean _result = this.getDevicesToUnusedDevicesPossible(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 51: {
                try {
                    final int[] _arg0 = GuiContainerListHelper.read(_input);
                    // The boolean is read only after the helper has consumed the whole int
                    // sequence, so it sits after the sequence's last element on the wire.
                    final boolean _arg1 = _input.read_boolean();
                    this.deleteContainers(_arg0, _arg1);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 52: {
                // One int in and one int out; cases 125, 127, 133, 136, 155, 177, 184 and 187
                // share this layout.
                final int _arg0 = _input.read_long();
                final int _result = this.getParentGuiContainer(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 53: {
                // One int in and one boolean out, with nothing caught; cases 73, 88, 91, 92, 96,
                // 100, 117, 123, 124 and 126 repeat this shape.
                final int _arg0 = _input.read_long();
                final boolean _result = this.isNodeDeleted(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 54: {
                final int _arg0 = _input.read_long();
                final String _result = this.getQRCodeContents(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 55: {
                try {
                    // Eight arguments are decoded in sequence: an int, two wide strings, a
                    // TopologyUpdateMethod through its helper, and four booleans. The four
                    // booleans differ only by position, so their order must match the client's.
                    final int _arg0 = _input.read_long();
                    final String _arg1 = _input.read_wstring();
                    final String _arg2 = _input.read_wstring();
                    final TopologyUpdateMethod _arg3 = TopologyUpdateMethodHelper.read(_input);
                    final boolean _arg4 = _input.read_boolean();
                    final boolean _arg5 = _input.read_boolean();
                    final boolean _arg6 = _input.read_boolean();
                    final boolean _arg7 = _input.read_boolean();
                    this.autoTopology(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 56: {
                try {
                    final int _arg0 = _input.read_long();
                    // Cases 56 and 57 take one int and may fail with OperationFailedException, in
                    // which case the exception reply replaces the empty one.
                    this.autoLayout(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 57: {
                try {
                    final int _arg0 = _input.read_long();
                    this.cancelAutoTopology(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 58: {
                // Decodes two ints, a wide string, a boolean and three wide strings, then encodes
                // the returned array with GuiContainerSearchResultListHelper. This operation
                // declares no exceptions, so nothing is caught.
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                final String _arg2 = _input.read_wstring();
                final boolean _arg3 = _input.read_boolean();
                final String _arg4 = _input.read_wstring();
                final String _arg5 = _input.read_wstring();
                final String _arg6 = _input.read_wstring();
                final GuiContainerSearchResult[] _result = this
                        .search(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                _out = handler.createReply();
                GuiContainerSearchResultListHelper.write(_out, _result);
                break;
            }
            case 59: {
                try {
                    // copy and link (case 60) share a wire prefix of an int, an int sequence, an
                    // int and an int; copy adds a trailing boolean. Both answer with an int
                    // sequence written by GuiContainerListHelper.
                    final int _arg0 = _input.read_long();
                    final int[] _arg1 = GuiContainerListHelper.read(_input);
                    final int _arg2 = _input.read_long();
                    final int _arg3 = _input.read_long();
                    final boolean _arg4 = _input.read_boolean();
                    final int[] _result = this.copy(_arg0, _arg1, _arg2, _arg3, _arg4);
                    _out = handler.createReply();
                    GuiContainerListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 60: {
                try {
                    final int _arg0 = _input.read_long();
                    final int[] _arg1 = GuiContainerListHelper.read(_input);
                    final int _arg2 = _input.read_long();
                    final int _arg3 = _input.read_long();
                    final int[] _result = this.link(_arg0, _arg1, _arg2, _arg3);
                    _out = handler.createReply();
                    GuiContainerListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 61: {
                try {
                    final int _arg0 = _input.read_long();
                    final int[] _arg1 = GuiContainerListHelper.read(_input);
                    // move has no result, so the success path sends only an empty reply.
                    this.move(_arg0, _arg1);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 62: {
                try {
                    // Cases 62, 64, 68, 69, 70, 71, 75, 77, 82 and 84 catch
                    // NoSuchGuiContainerException instead of OperationFailedException and encode
                    // it with its own helper.
                    final int[] _arg0 = GuiContainerListHelper.read(_input);
                    final boolean _result = this.containsSpecialFolder(_arg0);
                    _out = handler.createReply();
                    _out.write_boolean(_result);
                } catch (final NoSuchGuiContainerException ex) {
                    _out = handler.createExceptionReply();
                    NoSuchGuiContainerExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 63: {
                // The argument and the result are both int sequences handled by the same helper.
                final int[] _arg0 = GuiContainerListHelper.read(_input);
                final int[] _result = this.getAllGuiContainerLinks(_arg0);
                _out = handler.createReply();
                GuiContainerListHelper.write(_out, _result);
                break;
            }
            case 64: {
                try {
                    final int _arg0 = _input.read_long();
                    // The struct result is encoded with GuiContainerAttributesHelper; case 65
                    // returns an array of the same type through the list helper.
                    final GuiContainerAttributes _result = this.getAttributes(_arg0);
                    _out = handler.createReply();
                    GuiContainerAttributesHelper.write(_out, _result);
                } catch (final NoSuchGuiContainerException ex) {
                    _out = handler.createExceptionReply();
                    NoSuchGuiContainerExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 65: {
                final int[] _arg0 = GuiContainerListHelper.read(_input);
                final GuiContainerAttributes[] _result = this.getAttributeList(_arg0);
                _out = handler.createReply();
                GuiContainerAttributeListHelper.write(_out, _result);
                break;
            }
            case 66: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                // GCPTI_SearchFilterHelper decodes the third argument, and a boolean follows it.
                // Case 67 reads the same filter type, but after a 64-bit id instead of two ints.
                final GCPTI_SearchFilter _arg2 = GCPTI_SearchFilterHelper.read(_input);
                final boolean _arg3 = _input.read_boolean();
                final GuiContainerTreeInfo _result = this.getPortTreeInfo(_arg0, _arg1, _arg2, _arg3);
                _out = handler.createReply();
                GuiContainerTreeInfoHelper.write(_out, _result);
                break;
            }
            case 67: {
                final long _arg0 = _input.read_longlong();
                final GCPTI_SearchFilter _arg1 = GCPTI_SearchFilterHelper.read(_input);
                final boolean _result = this.isPortTreeNodeType(_arg0, _arg1);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 68: {
                try {
                    // Two ints and two booleans are decoded before getTreeInfo is called.
                    final int _arg0 = _input.read_long();
                    final int _arg1 = _input.read_long();
                    final boolean _arg2 = _input.read_boolean();
                    final boolean _arg3 = _input.read_boolean();
                    final GuiContainerTreeInfo _result = this.getTreeInfo(_arg0, _arg1, _arg2, _arg3);
                    _out = handler.createReply();
                    GuiContainerTreeInfoHelper.write(_out, _result);
                } catch (final NoSuchGuiContainerException ex) {
                    _out = handler.createExceptionReply();
                    NoSuchGuiContainerExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 69: {
                try {
                    final int _arg0 = _input.read_long();
                    // Returns the same GuiContainerTreeInfo type as cases 66 and 68, from a single
                    // int.
                    final GuiContainerTreeInfo _result = this.getTreePath(_arg0);
                    _out = handler.createReply();
                    GuiContainerTreeInfoHelper.write(_out, _result);
                } catch (final NoSuchGuiContainerException ex) {
                    _out = handler.createExceptionReply();
                    NoSuchGuiContainerExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 70: {
                try {
                    final int _arg0 = _input.read_long();
                    final int _arg1 = _input.read_long();
                    // Two ints in and a GuiContainerConnectionInfo struct out; case 71 returns a
                    // list of the same struct type for one int.
                    final GuiContainerConnectionInfo _result = this.getGuiConnectionInfo(_arg0, _arg1);
                    _out = handler.createReply();
                    GuiContainerConnectionInfoHelper.write(_out, _result);
                } catch (final NoSuchGuiContainerException ex) {
                    _out = handler.createExceptionReply();
                    NoSuchGuiContainerExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 71: {
                try {
                    final int _arg0 = _input.read_long();
                    final GuiContainerConnectionInfo[] _result = this.getChildGuiConnectionInfos(_arg0);
                    _out = handler.createReply();
                    GuiContainerConnectionInfoListHelper.write(_out, _result);
                } catch (final NoSuchGuiContainerException ex) {
                    _out = handler.createExceptionReply();
                    NoSuchGuiContainerExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 72: {
                final int[] _arg0 = GuiContainerListHelper.read(_input);
                // Takes an int sequence and has no exception handling.
                final GuiContainerConnectionsElsewhereInfo[] _result = this.getGuiConnectionsElsewhereInfos(_arg0);
                _out = handler.createReply();
                GuiContainerConnectionsElsewhereInfoListHelper.write(_out, _result);
                break;
            }
            case 73: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.hasPollingChild(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 74: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                // Two ints in and a ConnectionEndPointPollInfo struct out; no exceptions are
                // declared.
                final ConnectionEndPointPollInfo _result = this.getConnectionEndPointPollInfo(_arg0, _arg1);
                _out = handler.createReply();
                ConnectionEndPointPollInfoHelper.write(_out, _result);
                break;
            }
            case 75: {
                try {
                    final int _arg0 = _input.read_long();
                    final PortInfo _result = this.getPortInfo(_arg0);
                    _out = handler.createReply();
                    PortInfoHelper.write(_out, _result);
                } catch (final NoSuchGuiContainerException ex) {
                    _out = handler.createExceptionReply();
                    NoSuchGuiContainerExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 76: {
                final int _arg0 = _input.read_long();
                // Cases 76, 79, 80, 106 and 183 take an int and a boolean and return a list of
                // structs through the matching list helper.
                final boolean _arg1 = _input.read_boolean();
                final PortInfo[] _result = this.getPortInfoList(_arg0, _arg1);
                _out = handler.createReply();
                PortInfoListHelper.write(_out, _result);
                break;
            }
            case 77: {
                try {
                    final int _arg0 = _input.read_long();
                    final ConnectionInfo _result = this.getConnectionInfo(_arg0);
                    _out = handler.createReply();
                    ConnectionInfoHelper.write(_out, _result);
                } catch (final NoSuchGuiContainerException ex) {
                    _out = handler.createExceptionReply();
                    NoSuchGuiContainerExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 78: {
                final int _arg0 = _input.read_long();
                // Case 78 returns one ConnectionListInfo; case 79 returns an array of the same
                // ConnectionListInfo type, written by ConnectionInfoListHelper.
                final ConnectionListInfo _result = this.getConnectionListInfo(_arg0);
                _out = handler.createReply();
                ConnectionListInfoHelper.write(_out, _result);
                break;
            }
            case 79: {
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                final ConnectionListInfo[] _result = this.getConnectionInfoList(_arg0, _arg1);
                _out = handler.createReply();
                ConnectionInfoListHelper.write(_out, _result);
                break;
            }
            case 80: {
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                final PropertyTypeInfo[] _result = this.getPropertyTypeInfoList(_arg0, _arg1);
                _out = handler.createReply();
                PropertyTypeInfoListHelper.write(_out, _result);
                break;
            }
            case 81: {
                final int _arg0 = _input.read_long();
                // Unlike case 82, this single-item lookup declares no exception and has no try.
                final PropertyTypeInfo _result = this.getPropertyTypeInfo(_arg0);
                _out = handler.createReply();
                PropertyTypeInfoHelper.write(_out, _result);
                break;
            }
            case 82: {
                try {
                    final int _arg0 = _input.read_long();
                    final PropertyInfo _result = this.getPropertyInfo(_arg0);
                    _out = handler.createReply();
                    PropertyInfoHelper.write(_out, _result);
                } catch (final NoSuchGuiContainerException ex) {
                    _out = handler.createExceptionReply();
                    NoSuchGuiContainerExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 83: {
                final int _arg0 = _input.read_long();
                // An int, two wide strings and a boolean. The two strings are both wstrings, so
                // their order is fixed by position alone.
                final String _arg1 = _input.read_wstring();
                final String _arg2 = _input.read_wstring();
                final boolean _arg3 = _input.read_boolean();
                final PropertyInfo[] _result = this.getPropertyInfoList(_arg0, _arg1, _arg2, _arg3);
                _out = handler.createReply();
                PropertyInfoListHelper.write(_out, _result);
                break;
            }
            case 84: {
                try {
                    final int _arg0 = _input.read_long();
                    final DeviceInfo _result = this.getDeviceInfo(_arg0);
                    _out = handler.createReply();
                    DeviceInfoHelper.write(_out, _result);
                } catch (final NoSuchGuiContainerException ex) {
                    _out = handler.createExceptionReply();
                    NoSuchGuiContainerExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 85: {
                final int _arg0 = _input.read_long();
                // An int, a wide string and a boolean; the list result goes through
                // DeviceInfoListHelper.
                final String _arg1 = _input.read_wstring();
                final boolean _arg2 = _input.read_boolean();
                final DeviceInfo[] _result = this.getDeviceInfoList(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                DeviceInfoListHelper.write(_out, _result);
                break;
            }
            case 86: {
                final int _arg0 = _input.read_long();
                // String arrays go back through StringListHelper, as in cases 135, 153, 192, 193,
                // 196 and 232.
                final String[] _result = this.getPsms(_arg0);
                _out = handler.createReply();
                StringListHelper.write(_out, _result);
                break;
            }
            case 87: {
                // The five arguments alternate types (int, wide string, int, boolean, int); the
                // ConfigurationCategoryProperty array is written by
                // ConfigurationCategoryPropertiesListHelper.
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                final int _arg2 = _input.read_long();
                final boolean _arg3 = _input.read_boolean();
                final int _arg4 = _input.read_long();
                final ConfigurationCategoryProperty[] _result = this
                        .getConfigurationCategoryPropertiesList(_arg0, _arg1, _arg2, _arg3, _arg4);
                _out = handler.createReply();
                ConfigurationCategoryPropertiesListHelper.write(_out, _result);
                break;
            }
            case 88: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.getForwardStatus(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 89: {
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                this.setForwardStatus(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 90: {
                final int _arg0 = _input.read_long();
                // An int and a wide string with an empty reply; case 161 uses the same layout.
                final String _arg1 = _input.read_wstring();
                this.acknowledgeStatusChange(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 91: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.getDetermineStatus(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 92: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.isDetermineStatusEnabled(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 93: {
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                this.setDetermineStatus(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 94: {
                final int _arg0 = _input.read_long();
                // The MonitorConnectionData struct sits on the wire between the leading int and
                // the two trailing ints.
                final MonitorConnectionData _arg1 = MonitorConnectionDataHelper.read(_input);
                final int _arg2 = _input.read_long();
                final int _arg3 = _input.read_long();
                this.monitorConnection(_arg0, _arg1, _arg2, _arg3);
                _out = handler.createReply();
                break;
            }
            case 95: {
                final int _arg0 = _input.read_long();
                // Three ints and an empty reply, like setXY in case 20.
                final int _arg1 = _input.read_long();
                final int _arg2 = _input.read_long();
                this.setConnectionEndPoints(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                break;
            }
            case 96: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.getIsText(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 97: {
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                this.manageDevice(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 98: {
                final int _arg0 = _input.read_long();
                final String _result = this.getGuiComponentLabel(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 99: {
                final int _arg0 = _input.read_long();
                final String _result = this.getModelComponentLabel(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 100: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.getUserEnteredValue(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 101: {
                // Cases 101 and 102 declare OperationFailedException. Case 101 returns
                // AvailabilityErrorInfo structs; case 102 takes a trailing wide string and returns
                // nothing.
                try {
                    final int _arg0 = _input.read_long();
                    final int _arg1 = _input.read_long();
                    final int _arg2 = _input.read_long();
                    final AvailabilityErrorInfo[] _result = this.checkAvailabilityPreconditions(_arg0, _arg1, _arg2);
                    _out = handler.createReply();
                    AvailabilityErrorInfoListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 102: {
                try {
                    final int _arg0 = _input.read_long();
                    final int _arg1 = _input.read_long();
                    final int _arg2 = _input.read_long();
                    final String _arg3 = _input.read_wstring();
                    this.calcAvailability(_arg0, _arg1, _arg2, _arg3);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 103: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                this.setMtbf(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 104: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                this.setMttr(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 105: {
                // No arguments; the HostFileInfo struct is encoded with its helper.
                final HostFileInfo _result = this.getHostFileInfo();
                _out = handler.createReply();
                HostFileInfoHelper.write(_out, _result);
                break;
            }
            case 106: {
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                final PollingInfo[] _result = this.getPollingInfoList(_arg0, _arg1);
                _out = handler.createReply();
                PollingInfoListHelper.write(_out, _result);
                break;
            }
            case 107: {
                final int _arg0 = _input.read_long();
                // The PollingInfo list type that case 106 returns is decoded here as the second
                // argument.
                final PollingInfo[] _arg1 = PollingInfoListHelper.read(_input);
                this.setPollingInfoList(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 108: {
                // Cases 108, 109 and 111 take no arguments and return lists; case 110 takes a
                // single boolean.
                final UserDefPropertyTypeInfo[] _result = this.getUserDefPropertyTypeInfoList();
                _out = handler.createReply();
                UserDefPropertyTypeInfoListHelper.write(_out, _result);
                break;
            }
            case 109: {
                final PropertyTypeInfo[] _result = this.getPropertyTypeListForUserDefPropertyTypeList();
                _out = handler.createReply();
                PropertyTypeInfoListHelper.write(_out, _result);
                break;
            }
            case 110: {
                final boolean _arg0 = _input.read_boolean();
                final PropertyTypeInfo[] _result = this.getContainerPropertyTypeList(_arg0);
                _out = handler.createReply();
                PropertyTypeInfoListHelper.write(_out, _result);
                break;
            }
            case 111: {
                final PropertyTypeInfo[] _result = this.getInstancePropertyTypeList();
                _out = handler.createReply();
                PropertyTypeInfoListHelper.write(_out, _result);
                break;
            }
            case 112: {
                // Three UserDefPropertyTypeInfo lists are read back to back. Each helper call
                // consumes one length-prefixed sequence, so the lists become the first, second and
                // third parameters purely by position.
                final UserDefPropertyTypeInfo[] _arg0 = UserDefPropertyTypeInfoListHelper.read(_input);
                final UserDefPropertyTypeInfo[] _arg1 = UserDefPropertyTypeInfoListHelper.read(_input);
                final UserDefPropertyTypeInfo[] _arg2 = UserDefPropertyTypeInfoListHelper.read(_input);
                this.changeUserDefPropertyTypes(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                break;
            }
            case 113: {
                // No arguments; a PsmPropertyInfo list comes back.
                final PsmPropertyInfo[] _result = this.getPsmPropertyInfoList();
                _out = handler.createReply();
                PsmPropertyInfoListHelper.write(_out, _result);
                break;
            }
            case 114: {
                // A 64-bit id selects the entries; case 116 also takes a 64-bit id but answers
                // with a 32-bit int.
                final long _arg0 = _input.read_longlong();
                final StatusConfigEntry[] _result = this.getDefaultStatusConfigEntries(_arg0);
                _out = handler.createReply();
                StatusConfigEntryListHelper.write(_out, _result);
                break;
            }
            case 115: {
                // LongLongListHelper yields 64-bit ids, followed on the wire by a
                // StatusConfigEntry list and then a boolean.
                final long[] _arg0 = LongLongListHelper.read(_input);
                final StatusConfigEntry[] _arg1 = StatusConfigEntryListHelper.read(_input);
                final boolean _arg2 = _input.read_boolean();
                this.setMultiDefaultStatusConfigEntries(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                break;
            }
            case 116: {
                final long _arg0 = _input.read_longlong();
                final int _result = this.getPropertyTypeFromID(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 117: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.hasStatusConfiguration(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 118: {
                final int _arg0 = _input.read_long();
                // Takes a 32-bit id instead of the 64-bit one in case 114 and returns the same
                // StatusConfigEntry list type.
                final StatusConfigEntry[] _result = this.getStatusConfigEntries(_arg0);
                _out = handler.createReply();
                StatusConfigEntryListHelper.write(_out, _result);
                break;
            }
            case 119: {
                final int _arg0 = _input.read_long();
                this.setDefaultStatusConfig(_arg0);
                _out = handler.createReply();
                break;
            }
            case 120: {
                final int _arg0 = _input.read_long();
                // An int, a StatusConfigEntry list and two wide strings, in that order, with an
                // empty reply.
                final StatusConfigEntry[] _arg1 = StatusConfigEntryListHelper.read(_input);
                final String _arg2 = _input.read_wstring();
                final String _arg3 = _input.read_wstring();
                this.setStatusConfigEntries(_arg0, _arg1, _arg2, _arg3);
                _out = handler.createReply();
                break;
            }
            case 121: {
                // No arguments and an empty reply.
                this.snmpConfigChanged();
                _out = handler.createReply();
                break;
            }
            case 122: {
                final int _arg0 = _input.read_long();
                // A 32-bit argument is answered with a 64-bit value through write_longlong.
                final long _result = this.getTimestampAsTime(_arg0);
                _out = handler.createReply();
                _out.write_longlong(_result);
                break;
            }
            case 123: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.getAdjustTrap(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 124: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.getPolling(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 125: {
                final int _arg0 = _input.read_long();
                final int _result = this.getPollingInterval(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 126: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.isPollingEnabled(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 127: {
                final int _arg0 = _input.read_long();
                final int _result = this.getRecordHistoryRingbufferSize(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 128: {
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                this.setAdjustTrap(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 129: {
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                this.setPolling(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 130: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                this.setPollingInterval(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 131: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                this.setRecordHistoryRingbufferSize(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 132: {
                // A single int argument with an empty reply, as in cases 12, 119, 139, 140, 151,
                // 152, 182 and 198.
                final int _arg0 = _input.read_long();
                this.deleteHistory(_arg0);
                _out = handler.createReply();
                break;
            }
            case 133: {
                final int _arg0 = _input.read_long();
                final int _result = this.getBubbleHelpPropagationLevel(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 134: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                this.setBubbleHelpPropagationLevel(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 135: {
                final int _arg0 = _input.read_long();
                final String[] _result = this.getModelContainerPathToDevice(_arg0);
                _out = handler.createReply();
                StringListHelper.write(_out, _result);
                break;
            }
            case 136: {
                final int _arg0 = _input.read_long();
                final int _result = this.reloadValue(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 137: {
                // An int sequence in and no result.
                final int[] _arg0 = GuiContainerListHelper.read(_input);
                this.reloadValues(_arg0);
                _out = handler.createReply();
                break;
            }
            case 138: {
                final int _arg0 = _input.read_long();
                // An int and a wide string in; the outcome comes back as a 32-bit int, as in cases
                // 157, 158 and 160.
                final String _arg1 = _input.read_wstring();
                final int _result = this.setValue(_arg0, _arg1);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 139: {
                final int _arg0 = _input.read_long();
                this.reloadConnection(_arg0);
                _out = handler.createReply();
                break;
            }
            case 140: {
                final int _arg0 = _input.read_long();
                this.reloadDevicesOfChassis(_arg0);
                _out = handler.createReply();
                break;
            }
            case 141: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.reloadTreeValues(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 142: {
                final int _arg0 = _input.read_long();
                // An int in and a UserDefPropertyInfo list out; case 144 returns a single struct
                // of that type.
                final UserDefPropertyInfo[] _result = this.getPossibleUserDefProperties(_arg0);
                _out = handler.createReply();
                UserDefPropertyInfoListHelper.write(_out, _result);
                break;
            }
            case 143: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.isUserDefProperty(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 144: {
                final int _arg0 = _input.read_long();
                final UserDefPropertyInfo _result = this.getUserDefPropertyInfo(_arg0);
                _out = handler.createReply();
                UserDefPropertyInfoHelper.write(_out, _result);
                break;
            }
            case 145: {
                try {
                    // Cases 145 and 146 share a prefix of an int and two wide strings; 146 adds
                    // two 64-bit values. Both may fail with OperationFailedException.
                    final int _arg0 = _input.read_long();
                    final String _arg1 = _input.read_wstring();
                    final String _arg2 = _input.read_wstring();
                    final int _result = this.createProperty(_arg0, _arg1, _arg2);
                    _out = handler.createReply();
                    _out.write_long(_result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 146: {
                try {
                    final int _arg0 = _input.read_long();
                    final String _arg1 = _input.read_wstring();
                    final String _arg2 = _input.read_wstring();
                    final long _arg3 = _input.read_longlong();
                    final long _arg4 = _input.read_longlong();
                    final int _result = this.createPropertyWhileUndo(_arg0, _arg1, _arg2, _arg3, _arg4);
                    _out = handler.createReply();
                    _out.write_long(_result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 147: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                // Two ints in and a boolean out; case 148 takes the same pair and returns nothing.
                final boolean _result = this.needsReload(_arg0, _arg1);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 148: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                this.reloadMapIfNeeded(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 149: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.isProperty(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 150: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.isSpecialContainer(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 151: {
                final int _arg0 = _input.read_long();
                this.reloadDevice(_arg0);
                _out = handler.createReply();
                break;
            }
            case 152: {
                final int _arg0 = _input.read_long();
                this.setDefaultDeviceSymbols(_arg0);
                _out = handler.createReply();
                break;
            }
            case 153: {
                final int _arg0 = _input.read_long();
                final String[] _result = this.getDefaultDeviceSymbols(_arg0);
                _out = handler.createReply();
                StringListHelper.write(_out, _result);
                break;
            }
            case 154: {
                // Four ints with an empty reply. They are passed by position, so the read order
                // decides which parameter receives which value.
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                final int _arg2 = _input.read_long();
                final int _arg3 = _input.read_long();
                this.generateDevice(_arg0, _arg1, _arg2, _arg3);
                _out = handler.createReply();
                break;
            }
            case 155: {
                final int _arg0 = _input.read_long();
                final int _result = this.getNumHistoryValueEntries(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 156: {
                final int _arg0 = _input.read_long();
                final int _arg1 = _input.read_long();
                final int _arg2 = _input.read_long();
                // An int followed by two more ints; the returned HistoryValueEntry array uses the
                // same helper as case 159.
                final HistoryValueEntry[] _result = this.getHistoryValueEntries(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                HistoryValueEntryListHelper.write(_out, _result);
                break;
            }
            case 157: {
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                final int _result = this.getProperty(_arg0, _arg1);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 158: {
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                final int _result = this.getPortProperty(_arg0, _arg1);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 159: {
                final int _arg0 = _input.read_long();
                final HistoryValueEntry[] _result = this.getHistoryForProperty(_arg0);
                _out = handler.createReply();
                HistoryValueEntryListHelper.write(_out, _result);
                break;
            }
            case 160: {
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                final int _result = this.getPollIntForProperty(_arg0, _arg1);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 161: {
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                this.ipAddrChanged(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 162: {
                final int _arg0 = _input.read_long();
                // One int in and a boolean out, with no exception handling.
                final boolean _result = this.saveConfigOnDevice(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 163: {
                final int _arg0 = _input.read_long();
                // An int and two wide strings in; a boolean out.
                final String _arg1 = _input.read_wstring();
                final String _arg2 = _input.read_wstring();
                final boolean _result = this.setSnmpV1Config(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 164: {
                final int _arg0 = _input.read_long();
                // Cases 164 and 165 each decode a parameter struct from RemoteProjectPackage and
                // encode a return struct from the same package, each through its own helper;
                // neither declares an exception.
                final ActionParamsTrapDest _arg1 = ActionParamsTrapDestHelper.read(_input);
                final ActionRetValsTrapDest _result = this.actionTrapDest(_arg0, _arg1);
                _out = handler.createReply();
                ActionRetValsTrapDestHelper.write(_out, _result);
                break;
            }
            case 165: {
                final int _arg0 = _input.read_long();
                final ActionParamsIpParams _arg1 = ActionParamsIpParamsHelper.read(_input);
                final ActionRetValsIpParams _result = this.actionIpParams(_arg0, _arg1);
                _out = handler.createReply();
                ActionRetValsIpParamsHelper.write(_out, _result);
                break;
            }
            case 166: {
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                this.enableSignal(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 167: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.isSignalPossible(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 168: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.checkIsTrapDestination(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 169: {
                final int _arg0 = _input.read_long();
                final String _result = this.getIpAddr(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 170: {
                final int _arg0 = _input.read_long();
                final String _result = this.getMacAddr(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 171: {
                final int _arg0 = _input.read_long();
                final int _result = this.getSnmpPortNo(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 172: {
                final int _arg0 = _input.read_long();
                final String _result = this.getSnmpConfigEntry(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 173: {
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                final String _arg2 = _input.read_wstring();
                final int _arg3 = _input.read_long();
                // The result is a SuccessAndInfo struct rather than a plain boolean, encoded by
                // its helper.
                final SuccessAndInfo _result = this.setIpMacAddr(_arg0, _arg1, _arg2, _arg3);
                _out = handler.createReply();
                SuccessAndInfoHelper.write(_out, _result);
                break;
            }
            case 174: {
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                final boolean _result = this.checkNewIpAddr(_arg0, _arg1);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 175: {
                // Eight wide strings follow the int. Because they share a type, only the position
                // of each read decides which parameter it fills, and any reordering would silently
                // swap values.
                final int _arg0 = _input.read_long();
                final String _arg1 = _input.read_wstring();
                final String _arg2 = _input.read_wstring();
                final String _arg3 = _input.read_wstring();
                final String _arg4 = _input.read_wstring();
                final String _arg5 = _input.read_wstring();
                final String _arg6 = _input.read_wstring();
                final String _arg7 = _input.read_wstring();
                final String _arg8 = _input.read_wstring();
                final boolean _result = this.changeSnmpV3Access(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7,
                        _arg8);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 176: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.isUserGenerated(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 177: {
                final int _arg0 = _input.read_long();
                final int _result = this.nameDevice(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 178: {
                final int _arg0 = _input.read_long();
                // An int and four wide strings; the InventoryData result goes through its helper.
                final String _arg1 = _input.read_wstring();
                final String _arg2 = _input.read_wstring();
                final String _arg3 = _input.read_wstring();
                final String _arg4 = _input.read_wstring();
                final InventoryData _result = this.inventory(_arg0, _arg1, _arg2, _arg3, _arg4);
                _out = handler.createReply();
                InventoryDataHelper.write(_out, _result);
                break;
            }
            case 179: {
                // No arguments; the int array is written with the same sequence helper used for
                // container lists.
                final int[] _result = this.getAllObjectsForInventory();
                _out = handler.createReply();
                GuiContainerListHelper.write(_out, _result);
                break;
            }
            case 180: {
                final int _arg0 = _input.read_long();
                final String _result = this.getHiConfigUrl(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 181: {
                final int _arg0 = _input.read_long();
                // One int in and a ProtocolInfo list out.
                final ProtocolInfo[] _result = this.getProtocolInfoList(_arg0);
                _out = handler.createReply();
                ProtocolInfoListHelper.write(_out, _result);
                break;
            }
            case 182: {
                final int _arg0 = _input.read_long();
                this.rescanProtocols(_arg0);
                _out = handler.createReply();
                break;
            }
            case 183: {
                final int _arg0 = _input.read_long();
                final boolean _arg1 = _input.read_boolean();
                final IpMacAddrInfo[] _result = this.getIpMacAddrInfoList(_arg0, _arg1);
                _out = handler.createReply();
                IpMacAddrInfoListHelper.write(_out, _result);
                break;
            }
            case 184: {
                final int _arg0 = _input.read_long();
                final int _result = this.reloadIpMacAddrList(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 185: {
                final int _arg0 = _input.read_long();
                // The IpMacAddrInfo list type that case 183 returns is decoded here as input.
                final IpMacAddrInfo[] _arg1 = IpMacAddrInfoListHelper.read(_input);
                this.setIpMacAddrInfoList(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            case 186: {
                final int _arg0 = _input.read_long();
                final String _result = this.getPropertyTypeLabel(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 187: {
                final int _arg0 = _input.read_long();
                final int _result = this.getPropertyType(_arg0);
                _out = handler.createReply();
                _out.write_long(_result);
                break;
            }
            case 188: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.getIsVariable(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 189: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.isNumeric(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 190: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.isList(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 191: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.isEnum(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 192: {
                final int _arg0 = _input.read_long();
                final String[] _result = this.getEnumValues(_arg0);
                _out = handler.createReply();
                StringListHelper.write(_out, _result);
                break;
            }
            case 193: {
                final int _arg0 = _input.read_long();
                final String[] _result = this.getEnumLabels(_arg0);
                _out = handler.createReply();
                StringListHelper.write(_out, _result);
                break;
            }
            case 194: {
                final int _arg0 = _input.read_long();
                final boolean _result = this.getIsWritable(_arg0);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 195: {
                final int _arg0 = _input.read_long();
                final String _result = this.getPropertyTypeDescription(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 196: {
                // Two wide strings and an int; StringListHelper writes the string array result.
                final String _arg0 = _input.read_wstring();
                final String _arg1 = _input.read_wstring();
                final int _arg2 = _input.read_long();
                final String[] _result = this.buildParameterString(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                StringListHelper.write(_out, _result);
                break;
            }
            case 197: {
                try {
                    // Four wide strings and then an int. On OperationFailedException the exception
                    // reply replaces the int result.
                    final String _arg0 = _input.read_wstring();
                    final String _arg1 = _input.read_wstring();
                    final String _arg2 = _input.read_wstring();
                    final String _arg3 = _input.read_wstring();
                    final int _arg4 = _input.read_long();
                    final int _result = this.launchAction(_arg0, _arg1, _arg2, _arg3, _arg4);
                    _out = handler.createReply();
                    _out.write_long(_result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 198: {
                final int _arg0 = _input.read_long();
                this.cancelAction(_arg0);
                _out = handler.createReply();
                break;
            }
            case 199: {
                try {
                    // In this group only getActionState declares OperationFailedException;
                    // cancelAction in case 198 has no try.
                    final int _arg0 = _input.read_long();
                    final ActionLaunchResult _result = this.getActionState(_arg0);
                    _out = handler.createReply();
                    ActionLaunchResultHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 200: {
                final int _arg0 = _input.read_long();
                final String _result = this.getGPSCoordinates(_arg0);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 201: {
                try {
                    // From case 201 to case 224, every operation catches OperationFailedException
                    // except cases 205 and 214, which return a wide string with no try.
                    final MonitoredPropertyCorba[] _arg0 = MonitoredPropertyCorbaListHelper.read(_input);
                    this.addPropertiesToMonitoring(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 202: {
                try {
                    final MonitoredPropertyCorba[] _result = this.getMonitoredProperties();
                    _out = handler.createReply();
                    MonitoredPropertyCorbaListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 203: {
                try {
                    final MonitoredPropertyCorba[] _arg0 = MonitoredPropertyCorbaListHelper.read(_input);
                    this.updateMonitoredProperties(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 204: {
                try {
                    // PropertyIDListHelper decodes a sequence of 64-bit ids; BoolDataHelper writes
                    // the boolean array answer.
                    final long[] _arg0 = PropertyIDListHelper.read(_input);
                    final boolean[] _result = this.areMonitoredPropertiesUsedInReports(_arg0);
                    _out = handler.createReply();
                    BoolDataHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 205: {
                final String _result = this.getReportsFolder();
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 206: {
                try {
                    final ReportDefinitionCorba[] _result = this.getReportDefinitions();
                    _out = handler.createReply();
                    ReportDefinitionListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 207: {
                try {
                    final ReportDefinitionCorba[] _arg0 = ReportDefinitionListHelper.read(_input);
                    this.updateReportDefinitions(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 208: {
                try {
                    final ReportScheduleCorba[] _result = this.getReportSchedules();
                    _out = handler.createReply();
                    ReportScheduleListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 209: {
                try {
                    final ReportScheduleCorba[] _arg0 = ReportScheduleListHelper.read(_input);
                    this.updateReportSchedules(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 210: {
                try {
                    final String _arg0 = _input.read_wstring();
                    // A wide string, a ReportDataInterval and a ReportLocale, each struct through
                    // its helper. The byte array comes back through ByteDataHelper, as in cases
                    // 212 and 222.
                    final ReportDataInterval _arg1 = ReportDataIntervalHelper.read(_input);
                    final ReportLocale _arg2 = ReportLocaleHelper.read(_input);
                    final byte[] _result = this.createReport(_arg0, _arg1, _arg2);
                    _out = handler.createReply();
                    ByteDataHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 211: {
                try {
                    final String _arg0 = _input.read_wstring();
                    this.deleteReportFile(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 212: {
                try {
                    final String _arg0 = _input.read_wstring();
                    // The bytes are written with ByteDataHelper only when loadReportFile returns
                    // normally.
                    final byte[] _result = this.loadReportFile(_arg0);
                    _out = handler.createReply();
                    ByteDataHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 213: {
                try {
                    final ReportFile[] _result = this.getAvailableReports();
                    _out = handler.createReply();
                    ReportFileListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 214: {
                final String _result = this.getTaskResultsFolder();
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 215: {
                try {
                    final ScriptCorba[] _result = this.getScripts();
                    _out = handler.createReply();
                    ScriptListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 216: {
                try {
                    // The update operations 203, 207, 209, 216, 218 and 220 decode a list and send
                    // an empty reply on success.
                    final ScriptCorba[] _arg0 = ScriptListHelper.read(_input);
                    this.updateScripts(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 217: {
                try {
                    final TaskDefinitionCorba[] _result = this.getTaskDefinitions();
                    _out = handler.createReply();
                    TaskDefinitionListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 218: {
                try {
                    final TaskDefinitionCorba[] _arg0 = TaskDefinitionListHelper.read(_input);
                    this.updateTaskDefinitions(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 219: {
                try {
                    final TaskScheduleCorba[] _result = this.getTaskSchedules();
                    _out = handler.createReply();
                    TaskScheduleListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 220: {
                try {
                    final TaskScheduleCorba[] _arg0 = TaskScheduleListHelper.read(_input);
                    this.updateTaskSchedules(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 221: {
                try {
                    // IDListHelper supplies 64-bit ids.
                    final long[] _arg0 = IDListHelper.read(_input);
                    this.deleteTaskResults(_arg0);
                    _out = handler.createReply();
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 222: {
                try {
                    final String _arg0 = _input.read_wstring();
                    final byte[] _result = this.getResultFileContent(_arg0);
                    _out = handler.createReply();
                    ByteDataHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 223: {
                try {
                    final TaskResultCorba[] _result = this.getResults();
                    _out = handler.createReply();
                    TaskResultListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 224: {
                try {
                    final SchedulerDeviceTaskCorba[] _result = this.getSchedulerDeviceTasks();
                    _out = handler.createReply();
                    SchedulerDeviceTaskListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 225: {
                try {
                    // LongListHelper decodes 32-bit CORBA longs into int[], unlike the
                    // LongLongListHelper used in cases 236 and 237.
                    final int[] _arg0 = LongListHelper.read(_input);
                    final WaypointData[] _result = this.getWaypointDataList(_arg0);
                    _out = handler.createReply();
                    WaypointDataListHelper.write(_out, _result);
                } catch (final OperationFailedException ex) {
                    _out = handler.createExceptionReply();
                    OperationFailedExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 226: {
                try {
                    // The receive operations 226, 228, 230 and 232 each take a wide string and are
                    // the only cases that catch the callback receiver exceptions;
                    // CbReceiverAgedOutCorbaException and CbReceiverUnregisteredCorbaException are
                    // each encoded into an exception reply with their own helper.
                    final String _arg0 = _input.read_wstring();
                    final RemoteGuiEvent[] _result = this.receiveGuiEvents(_arg0);
                    _out = handler.createReply();
                    RemoteGuiEventListHelper.write(_out, _result);
                } catch (final CbReceiverAgedOutCorbaException ex) {
                    _out = handler.createExceptionReply();
                    CbReceiverAgedOutCorbaExceptionHelper.write(_out, ex);
                } catch (final CbReceiverUnregisteredCorbaException ex) {
                    _out = handler.createExceptionReply();
                    CbReceiverUnregisteredCorbaExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 227: {
                final String _arg0 = _input.read_wstring();
                // The stop operation reads the same wide string and sends an empty reply. It
                // catches nothing, so any exception leaves _invoke.
                this.stopGuiEvents(_arg0);
                _out = handler.createReply();
                break;
            }
            case 228: {
                try {
                    final String _arg0 = _input.read_wstring();
                    // Same pattern as case 226, with RemoteMessage items.
                    final RemoteMessage[] _result = this.receiveGuiMessages(_arg0);
                    _out = handler.createReply();
                    RemoteMessageListHelper.write(_out, _result);
                } catch (final CbReceiverAgedOutCorbaException ex) {
                    _out = handler.createExceptionReply();
                    CbReceiverAgedOutCorbaExceptionHelper.write(_out, ex);
                } catch (final CbReceiverUnregisteredCorbaException ex) {
                    _out = handler.createExceptionReply();
                    CbReceiverUnregisteredCorbaExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 229: {
                final String _arg0 = _input.read_wstring();
                this.stopGuiMessages(_arg0);
                _out = handler.createReply();
                break;
            }
            case 230: {
                try {
                    final String _arg0 = _input.read_wstring();
                    // Same pattern, with RemoteProgressData items.
                    final RemoteProgressData[] _result = this.receiveGuiProgressData(_arg0);
                    _out = handler.createReply();
                    RemoteProgressDataListHelper.write(_out, _result);
                } catch (final CbReceiverAgedOutCorbaException ex) {
                    _out = handler.createExceptionReply();
                    CbReceiverAgedOutCorbaExceptionHelper.write(_out, ex);
                } catch (final CbReceiverUnregisteredCorbaException ex) {
                    _out = handler.createExceptionReply();
                    CbReceiverUnregisteredCorbaExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 231: {
                final String _arg0 = _input.read_wstring();
                this.stopGuiProgressData(_arg0);
                _out = handler.createReply();
                break;
            }
            case 232: {
                try {
                    final String _arg0 = _input.read_wstring();
                    // Same pattern, but the result is a string array.
                    final String[] _result = this.receiveAvailabilityResult(_arg0);
                    _out = handler.createReply();
                    StringListHelper.write(_out, _result);
                } catch (final CbReceiverAgedOutCorbaException ex) {
                    _out = handler.createExceptionReply();
                    CbReceiverAgedOutCorbaExceptionHelper.write(_out, ex);
                } catch (final CbReceiverUnregisteredCorbaException ex) {
                    _out = handler.createExceptionReply();
                    CbReceiverUnregisteredCorbaExceptionHelper.write(_out, ex);
                }
                break;
            }
            case 233: {
                final String _arg0 = _input.read_wstring();
                this.stopAvailabilityResultReceiver(_arg0);
                _out = handler.createReply();
                break;
            }
            case 234: {
                // A single wide string with an empty reply.
                final String _arg0 = _input.read_wstring();
                this.setDomainUserLabel(_arg0);
                _out = handler.createReply();
                break;
            }
            case 235: {
                final String _arg0 = _input.read_wstring();
                // A wide string, a string sequence and a boolean; the result is a wide string.
                final String[] _arg1 = StringListHelper.read(_input);
                final boolean _arg2 = _input.read_boolean();
                final String _result = this.createFile(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                _out.write_wstring(_result);
                break;
            }
            case 236: {
                final long[] _arg0 = LongLongListHelper.read(_input);
                final EventCompleteCorbaInfo[] _result = this.getEventCompleteInfo(_arg0);
                _out = handler.createReply();
                EventCompleteCorbaInfoListHelper.write(_out, _result);
                break;
            }
            case 237: {
                final long[] _arg0 = LongLongListHelper.read(_input);
                // The 64-bit id list maps to a two-level array of 64-bit values, encoded by
                // ListOfLongLongListHelper.
                final long[][] _result = this.getDeviceCopyInfo(_arg0);
                _out = handler.createReply();
                ListOfLongLongListHelper.write(_out, _result);
                break;
            }
            case 238: {
                final int[] _arg0 = LongListHelper.read(_input);
                final CopyDeviceInfo[] _result = this.getCopyDeviceList(_arg0);
                _out = handler.createReply();
                CopyDeviceInfoListHelper.write(_out, _result);
                break;
            }
            case 239: {
                // One helper both decodes and re-encodes the same CopyDeviceInfo list type.
                final CopyDeviceInfo[] _arg0 = CopyDeviceInfoListHelper.read(_input);
                final CopyDeviceInfo[] _result = this.checkForUsedOrMultipleIpAddresses(_arg0);
                _out = handler.createReply();
                CopyDeviceInfoListHelper.write(_out, _result);
                break;
            }
            case 240: {
                // Three inputs arrive in sequence: a CopyGuiContainerInfo list, a CopyDeviceInfo
                // list and a DeepCopyParams struct from RemoteProjectPackage.
                final CopyGuiContainerInfo[] _arg0 = CopyGuiContainerInfoListHelper.read(_input);
                final CopyDeviceInfo[] _arg1 = CopyDeviceInfoListHelper.read(_input);
                final DeepCopyParams _arg2 = DeepCopyParamsHelper.read(_input);
                final boolean _result = this.deepCopyGuiContainer(_arg0, _arg1, _arg2);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 241: {
                final String _arg0 = _input.read_wstring();
                // A wide string and then a string sequence, with an empty reply.
                final String[] _arg1 = StringListHelper.read(_input);
                this.addUsageLogEntry(_arg0, _arg1);
                _out = handler.createReply();
                break;
            }
            // Reached when the table yields an index that has no case. It throws the same
            // BAD_OPERATION as an unknown name, so no reply is produced.
            default: {
                throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
            }
        }

        // Every case that reaches this line has assigned _out, either as a normal reply or as an
        // exception reply.
        return _out;
    } // _invoke

    // Type-specific CORBA::Object operations
    private static String[] __ids = {
            "IDL:com/renvaza/ihivision/model/corba/project/RemoteProject:1.0"};

    // Returns the servant's repository IDs, of which there is one. A copy is returned so callers
    // cannot change the shared static array; poa and objectId are not consulted.
    public String[] _all_interfaces(final POA poa, final byte[] objectId) {
        return __ids.clone();
    }

    // Obtains this servant's object reference through its POA context and narrows it to
    // RemoteProject with RemoteProjectHelper.
    public RemoteProject _this() {
        return RemoteProjectHelper.narrow(super._this_object());
    }

    // Same as _this(), but first associates the servant with the given ORB, so it also works on a
    // servant that is not yet bound to an ORB.
    public RemoteProject _this(final ORB orb) {
        return RemoteProjectHelper.narrow(super._this_object(orb));
    }


} // class RemoteProjectPOA
