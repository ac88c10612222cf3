/*
 * Connects OPC UA Read and Write service calls to an external OPC data source reached through
 * OpcUaService, grouping the value accesses of one service call into a single numbered request.
 * beginRead and beginWrite resolve unknown data items and, when connected, open a request ID with
 * an empty path list in requestPathMap, plus a value list in requestValueMap for writes. The
 * per-node readValue and writeValue callbacks get that ID as their operation context and append
 * paths and values. endRead and endWrite send the batch, block until the listener returns results,
 * copy them into the OpcUaDataItem objects, drop the map entries and fill the per-node results
 * from the items. Non-value attributes are answered from the data item and node manager without
 * contacting the source.
 */
package opc.ua.server.impl;

import com.prosysopc.ua.ServiceException;
import com.prosysopc.ua.StatusException;
import com.prosysopc.ua.nodes.UaNode;
import com.prosysopc.ua.nodes.UaValueNode;
import com.prosysopc.ua.server.IoManager;
import com.prosysopc.ua.server.MonitoredDataItem;
import com.prosysopc.ua.server.ServiceContext;
import com.prosysopc.ua.stack.builtintypes.DataValue;
import com.prosysopc.ua.stack.builtintypes.DateTime;
import com.prosysopc.ua.stack.builtintypes.DiagnosticInfo;
import com.prosysopc.ua.stack.builtintypes.ExpandedNodeId;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.builtintypes.StatusCode;
import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;
import com.prosysopc.ua.stack.builtintypes.Variant;
import com.prosysopc.ua.stack.common.ServiceResultException;
import com.prosysopc.ua.stack.core.Attributes;
import com.prosysopc.ua.stack.core.EventNotifierType;
import com.prosysopc.ua.stack.core.NodeClass;
import com.prosysopc.ua.stack.core.ReadValueId;
import com.prosysopc.ua.stack.core.StatusCodes;
import com.prosysopc.ua.stack.core.TimestampsToReturn;
import com.prosysopc.ua.stack.core.WriteValue;
import com.prosysopc.ua.stack.transport.AsyncResult;
import com.prosysopc.ua.stack.utils.NumericRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.model.corba.opcserver.OpcQuality;
import com.renvaza.ihivision.model.corba.opcserver.OpcValue;

import org.omg.CORBA.Any;

/**
 * OpcUaIoManager is responsible for handling OPC UA read/write requests
 * and subscriptions. It is called by the OPC UA server classes when the nodes
 * are accessed in the server address space.
 */
public class OpcUaIoManager extends IoManager {

    private static final Logger LOGGER
            = Logger.getLogger(OpcUaIoManager.class.getName());
    /**
     * Source of request IDs; incrementAndGet makes the first ID 1, so real IDs stay positive and
     * -1 can mean that no request was opened because the service was disconnected.
     */
    private final AtomicInteger requestCount = new AtomicInteger(0);
    private final OpcUaNodeManager nodeManager;
    private final OpcUaService serviceWrapper;
    /**
     * Paths queued per open request ID: created in beginReadRequest or beginWriteRequest, filled
     * by readValue or writeValue, and removed in endRead or endWrite. The ConcurrentHashMap lets
     * entries for different IDs be added and removed from different threads.
     */
    private final Map<Integer, List<String>> requestPathMap
            = new ConcurrentHashMap<>();
    /**
     * Values to write, only for write requests; the value at index n belongs to the path at index
     * n of the same ID's list in requestPathMap.
     */
    private final Map<Integer, List<OpcValue>> requestValueMap
            = new ConcurrentHashMap<>();
    /**
     * A DateTime built from zero; readValue compares the client's minTimestamp against it to tell
     * a missing minimum from a real one.
     */
    private static final DateTime UNINITIALIZED_DATE_TIME
            = new DateTime(0l);

    /**
     * Creates an instance of the ioManager that is responsible for
     * reading and writing values from/to the OPC data structure.
     */
    public OpcUaIoManager(OpcUaNodeManager nodeManager,
            OpcUaService serviceWrapper) {
        super(nodeManager);
        this.nodeManager = nodeManager;
        this.serviceWrapper = serviceWrapper;
    }

    /**
     * Handles access to non-value fields of a model node in the address space.
     * Those fields are the node's attributes.
     */
    @SuppressWarnings("null")
    @Override
    protected void readNonValue(ServiceContext serviceContext,
            Object operationContext, NodeId nodeId, UaNode node,
            UnsignedInteger attributeId, DataValue dataValue)
            throws StatusException {

        // value stays null for any attribute not answered below, and then status is reported
        // instead; for example ArrayDimensions on a Variable leaves value null, so the result
        // carries Bad_AttributeIdInvalid.
        Object value = null;
        UnsignedInteger status = StatusCodes.Bad_AttributeIdInvalid;
        OpcUaDataItem dataItem = nodeManager.getDataItem(nodeId);
        // An unknown node is resolved only while connected, then looked up again; if it is still
        // missing, or the service is disconnected, the read fails with Bad_NodeIdInvalid.
        if (dataItem == null && serviceWrapper.isConnected()) {
            nodeManager.resolveDataItem(nodeId);
            dataItem = nodeManager.getDataItem(nodeId);
        }
        if (dataItem == null) {
            throw new StatusException(StatusCodes.Bad_NodeIdInvalid);
        }
        LOGGER.log(Level.FINE, "OPCUA: Read non-value for {0}", dataItem.getPath());
        // The browse and display name lookups take an ExpandedNodeId, so the plain NodeId is
        // converted through the namespace table first.
        ExpandedNodeId expandedNodeId = nodeManager.getNamespaceTable().
                toExpandedNodeId(nodeId);

        if (attributeId.equals(Attributes.NodeId)) {
            value = nodeId;
        } else if (attributeId.equals(Attributes.BrowseName)) {
            value = nodeManager.getBrowseName(expandedNodeId, node);
        } else if (attributeId.equals(Attributes.DisplayName)) {
            value = nodeManager.getDisplayName(expandedNodeId, node, null);
        } else if (attributeId.equals(Attributes.Description)) {
            status = StatusCodes.Bad_AttributeIdInvalid; // TODO
        } else if (attributeId.equals(Attributes.NodeClass)) {
            value = dataItem.getNodeClass();
        } else if (attributeId.equals(Attributes.WriteMask)) {
            value = dataItem.getWriteMask();
        } else if (NodeClass.Variable.equals(dataItem.getNodeClass())) {
            if (attributeId.equals(Attributes.DataType)) {
                value = dataItem.getDataType();
            } else if (attributeId.equals(Attributes.ValueRank)) {
                value = -1; // Scalar
            } else if (attributeId.equals(Attributes.ArrayDimensions)) {
                status = StatusCodes.Bad_AttributeIdInvalid; // TODO
            } else if (attributeId.equals(Attributes.AccessLevel)) {
                value = dataItem.getAccessLevel();
            } else if (attributeId.equals(Attributes.UserAccessLevel)) {
                value = dataItem.getUserAccessLevel();
            } else if (attributeId.equals(Attributes.Historizing)) {
                value = false;
            }
        } else if (attributeId.equals(Attributes.EventNotifier)) {
            // Non-variable nodes report EventNotifier from EventNotifierType.of() called with no
            // flags.
            value = EventNotifierType.of().getAsBuiltInType();
        }
        // Exactly one of value or status is written, so a successful read leaves the status code
        // as it was passed in.
        if (value == null) {
            dataValue.setStatusCode(status);
        } else {
            dataValue.setValue(new Variant(value));
        }

        // Always set the server timestamp to the current time.
        dataValue.setServerTimestamp(DateTime.currentTime());
    }

    /**
     * Handles access to the value field of a model node in the address
     * space.
     */
    @SuppressWarnings("null")
    @Override
    protected void readValue(ServiceContext serviceContext,
            Object operationContext, NodeId nodeId, UaValueNode node,
            NumericRange indexRange, TimestampsToReturn timestampsToReturn,
            DateTime minTimestamp, DataValue dataValue)
            throws StatusException {

        // Unlike readNonValue there is no resolution step here; beginRead has already resolved
        // Value reads in this namespace. This method never fills dataValue itself: endRead does
        // that after the batch is answered.
        OpcUaDataItem dataItem = nodeManager.getDataItem(nodeId);
        if (dataItem == null) {
            throw new StatusException(StatusCodes.Bad_NodeIdInvalid);
        }
        LOGGER.log(Level.FINE, "OPCUA: Read value for {0}", dataItem.getPath());
        // While disconnected nothing is queued, and endRead returns whatever the data item already
        // holds.
        if (serviceWrapper.isConnected()) {
            // An uninitialized minimum timestamp always triggers a request
            if (dataItem.getTimestamp().compareTo(minTimestamp) >= 0 &&
                    !minTimestamp.equals(UNINITIALIZED_DATE_TIME)) {
                LOGGER.log(Level.FINE, "OPCUA: value {0} is new enough, no request",
                    dataItem.getPath());
            } else {
                LOGGER.log(Level.FINE, "OPCUA: value {0} is too old, sending request",
                        dataItem.getPath());
                // operationContext is the Integer that beginRead returned; when that was -1, no
                // list exists for it and the path is not queued.
                Integer requestId = (Integer) operationContext;
                LOGGER.log(Level.FINE, "OPCUA: request ID for value {0} is {1}",
                        new Object[]{dataItem.getPath(), requestId});
                // TODO: avoid lookup from map for every request
                if (requestId != null) {
                    List<String> requestPaths = requestPathMap.get(requestId);
                    if (requestPaths != null) {
                        // The path joins the batch that endRead sends in one requestValues call.
                        requestPaths.add(dataItem.getPath());
                    }
                }
            }
        }
    }

    /**
     * Runs once per Read call before the per-node callbacks; its return value comes back as
     * operationContext in readValue and as object in endRead.
     */
    @Override
    protected Object beginRead(ServiceContext serviceContext,
            ReadValueId[] nodesToRead, TimestampsToReturn timestampsToReturn,
            DateTime minTimestamp, DataValue[] results,
            DiagnosticInfo[] diagnosticInfos)
            throws ServiceException {
        LOGGER.log(Level.FINE, "OPCUA: Begin read for {0} nodes", nodesToRead.length);

        // Validate each value to be read:
        for (int i = 0; i < nodesToRead.length; i++) {
            // Only Value reads in this manager's namespace are pre-resolved; other attributes and
            // namespaces pass through untouched.
            if (Attributes.Value.equals(nodesToRead[i].getAttributeId())) {
                NodeId nodeId = nodesToRead[i].getNodeId();
                if (nodeId.getNamespaceIndex()
                        == nodeManager.getNamespaceIndex()) {
                    if (serviceWrapper.isConnected()) {
                        // TODO: optimize this double lookup; the
                        // readValue() method repeats the lookup.
                        OpcUaDataItem dataItem = nodeManager.getDataItem(nodeId);
                        // Resolving here makes the item available when readValue, which does not
                        // resolve, looks it up.
                        if (dataItem == null) {
                            // OpcUaDataItem is not defined for this node. Check
                            // if there is one and set the dataItem
                            nodeManager.resolveDataItem(nodeId);
                        }
                    }
                }
            }
        }
        // A request ID is opened even if no path gets queued; endRead then sends nothing and only
        // removes the empty entry.
        return beginReadRequest();
    }

    @Override
    protected void endRead(ServiceContext serviceContext, Object object,
            ReadValueId[] nodesToRead, TimestampsToReturn timestampsToReturn,
            DateTime minTimestamp, DataValue[] results,
            DiagnosticInfo[] diagnosticInfos)
            throws ServiceException {
        LOGGER.log(Level.FINE, "OPCUA: End read for {0} nodes", nodesToRead.length);
        Integer requestId = (Integer) object;
        // The list is null when beginRead returned -1 because it was disconnected.
        List<String> requestPaths = requestPathMap.get(requestId);
        if (requestPaths != null) {
            // The finally block removes the entry even when endReadRequest throws, so finished IDs
            // do not stay in the map.
            try {
                if (requestPaths.size() > 0) {
                    endReadRequest(requestId, requestPaths);
                }
            } finally {
                requestPathMap.remove(requestId);
            }
        }
        // Only Value reads in this namespace are filled here; other results were already set
        // during the per-node reads.
        for (int i = 0; i < nodesToRead.length; i++) {
            NodeId nodeId = nodesToRead[i].getNodeId();
            if (nodeId.getNamespaceIndex() != nodeManager.getNamespaceIndex()
                    || !nodesToRead[i].getAttributeId().equals(Attributes.Value)) {
                continue;
            }
            DataValue dataValue = results[i];

            // Retrieve the current value which is now hopefully read from the OPC DA
            // server.
            OpcUaDataItem dataItem = nodeManager.getDataItem(nodeId);
            // Nodes that never resolved to a data item get Bad_NodeIdInvalid here.
            if (dataItem == null) {
                dataValue.setStatusCode(StatusCodes.Bad_NodeIdInvalid);
                continue;
            }
            // The result is filled from the item, which holds the fetched value or the
            // Bad_NoCommunication status set after a failed request.
            dataItem.getDataValue(dataValue);
        }
    }

    /**
     * Returns new request ID, or -1 if not connected. TODO: if already
     * started, return the fixed request ID.
     */
    private int beginReadRequest() {
        if (serviceWrapper.isConnected()) {
            int requestId = requestCount.incrementAndGet();
            requestPathMap.put(requestId, new ArrayList<>());
            // The listener learns about the ID here, before endReadRequest asks it for that ID's
            // result handle.
            serviceWrapper.getOpcServiceListener().beginRequest(requestId);
            return requestId;
        } else {
            return -1;
        }
    }

    /**
     * Returns new request ID, or -1 if not connected. TODO: if already
     * started, return the fixed request ID.
     */
    private int beginWriteRequest() {
        if (serviceWrapper.isConnected()) {
            int requestId = requestCount.incrementAndGet();
            requestPathMap.put(requestId, new ArrayList<>());
            // Write requests also need a value list, kept parallel to the path list.
            requestValueMap.put(requestId, new ArrayList<>());
            serviceWrapper.getOpcServiceListener().beginRequest(requestId);
            return requestId;
        } else {
            return -1;
        }
    }   

    @SuppressWarnings("null")
    private void endReadRequest(Integer requestId, List<String> requestPaths) {
        // The connection is checked again because it may have dropped since the request was
        // opened; a -1 ID always takes the disconnected branch.
        boolean isConnected = requestId.intValue() > -1 && serviceWrapper.isConnected();
        if (isConnected) {
            // The result handle is taken before the values are requested, and waitForResult then
            // blocks this thread until the listener completes it.
            @SuppressWarnings("unchecked")
            AsyncResult<Map<String, OpcValue>> result = serviceWrapper.
                    getOpcServiceListener().getRequestResult(requestId);
            serviceWrapper.requestValues(requestPaths.toArray(new String[0]),
                    requestId);
            try {
                Map<String, OpcValue> requestResults = result.waitForResult();
                // Only paths present in the returned map are updated; a queued path missing from
                // the reply keeps its previous value and status.
                for (Map.Entry<String, OpcValue> entry
                        : requestResults.entrySet()) {
                    String path = entry.getKey();
                    OpcValue value = entry.getValue();
                    OpcUaDataItem dataItem = nodeManager.getDataItem(path);
                    dataItem.setOpcValue(value);
                }
            } catch (ServiceResultException e) {
                LOGGER.log(Level.SEVERE, "Read request failed", e);
                // On failure every path in the batch is marked Bad_NoCommunication rather than
                // only the ones that failed.
                undefineItems(requestPaths);
            }
        } else {
            // When disconnected nothing is sent and all paths get Bad_NoCommunication.
            undefineItems(requestPaths);
        }
    }

    /**
     * Follows endReadRequest step by step but calls setValues with the parallel path and value
     * arrays; the returned map updates the items with the values the source reports back.
     */
    @SuppressWarnings("null")
    private void endWriteRequest(Integer requestId,
            List<String> requestPaths, List<OpcValue> requestValues) {

        boolean isConnected = requestId.intValue() > -1 && serviceWrapper.isConnected();
        if (isConnected) {
            @SuppressWarnings("unchecked")
            AsyncResult<Map<String, OpcValue>> result = serviceWrapper.
                    getOpcServiceListener().getRequestResult(requestId);
            serviceWrapper.setValues(requestPaths.toArray(new String[0]),
                    requestValues.toArray(new OpcValue[0]), requestId);
            try {
                Map<String, OpcValue> requestResults = result.waitForResult();
                for (Map.Entry<String, OpcValue> entry
                        : requestResults.entrySet()) {
                    String path = entry.getKey();
                    OpcValue value = entry.getValue();
                    OpcUaDataItem dataItem = nodeManager.getDataItem(path);
                    dataItem.setOpcValue(value);
                }
            } catch (ServiceResultException e) {
                LOGGER.log(Level.SEVERE, "Write request failed", e);
                undefineItems(requestPaths);
            }
        } else {
            undefineItems(requestPaths);
        }
    }

    /**
     * Marks the item of each path with Bad_NoCommunication; endRead and endWrite later copy that
     * status into the client results.
     */
    private void undefineItems(List<String> requestPaths) {
        for (String path : requestPaths) {
            OpcUaDataItem dataItem = nodeManager.getDataItem(path);
            dataItem.setStatus(StatusCodes.Bad_NoCommunication);
        }
    }

    /**
     * Runs a whole read cycle at once for the given paths outside any client Read call; an empty
     * list opens no request, and when disconnected all paths are marked Bad_NoCommunication.
     */
    public void refresh(List<String> paths) {
        if (!paths.isEmpty()) {
            int requestId = beginReadRequest();
            endReadRequest(requestId, paths);
        }
    }

    /**
     * Only queues the converted value; the write to the source happens later in endWrite, and the
     * per-node status comes from the item there.
     */
    @Override
    @SuppressWarnings("null")
    protected boolean writeValue(ServiceContext serviceContext,
            Object operationContext, NodeId nodeId, UaValueNode node,
            NumericRange indexRange, DataValue dataValue) throws StatusException {

        OpcUaDataItem dataItem = nodeManager.getDataItem(nodeId);
        if (dataItem == null) {
            throw new StatusException(StatusCodes.Bad_NodeIdInvalid);
        }
        Integer requestId = (Integer) operationContext;
        // Both lists belong to the ID opened in beginWrite, and this method appends to them
        // together so their indexes stay aligned.
        List<String> requestPaths = requestPathMap.get(requestId);
        List<OpcValue> requestValues = requestValueMap.get(requestId);

        // The CORBA Any type follows the item's OPC type: BOOLEAN as boolean, FLOAT as double,
        // INTEGER as a CORBA long, which is 32 bits and so takes intValue, and STRING as wstring.
        Any value = serviceWrapper.createAny();
        if (dataItem.getOpcDataType().equals(OpcDataType.OPC_DATATYPE_BOOLEAN)) {
            value.insert_boolean(dataValue.getValue().booleanValue());
        } else if (dataItem.getOpcDataType().equals(OpcDataType.OPC_DATATYPE_FLOAT)) {
            value.insert_double(dataValue.getValue().doubleValue());
        } else if (dataItem.getOpcDataType().equals(OpcDataType.OPC_DATATYPE_INTEGER)) {
            value.insert_long(dataValue.getValue().intValue());
        } else if (dataItem.getOpcDataType().equals(OpcDataType.OPC_DATATYPE_STRING)) {
            value.insert_wstring(dataValue.getValue().toString());
        } else {
            // Any other OPC type rejects this node, and nothing is queued for it.
            LOGGER.warning("Invalid data type in writeValue");
            throw new StatusException(StatusCodes.Bad_AttributeIdInvalid);
        }

        // The queued value is stamped with good quality and the current time in milliseconds.
        OpcValue myValue = new OpcValue();
        myValue.quality = OpcQuality.OPC_GOOD;
        myValue.value = value;
        myValue.timestamp = DateTime.currentTime().getMilliSeconds();
        requestPaths.add(dataItem.getPath());
        requestValues.add(myValue);

        return true;
    }

    /**
     * Runs once per Write call before the per-node writes and returns the request ID handed to
     * writeValue and endWrite.
     */
    @Override
    protected Object beginWrite(ServiceContext serviceContext,
            WriteValue[] nodesToWrite, StatusCode[] results,
            DiagnosticInfo[] diagnosticInfos)
            throws ServiceException {
        for (int i = 0; i < nodesToWrite.length; i++) {
            WriteValue node = nodesToWrite[i];
            NodeId nodeId = node.getNodeId();
            if (nodeId.getNamespaceIndex() == nodeManager.getNamespaceIndex()) {
                if (serviceWrapper.isConnected()) {
                    OpcUaDataItem dataItem = nodeManager.getDataItem(nodeId);
                    if (dataItem == null) {
                        // OpcUaDataItem is not defined for this node. Check
                        // if there is one and set the dataItem
                        nodeManager.resolveDataItem(nodeId);
                    }
                } else {
                    // While disconnected, every node of this namespace is marked
                    // Bad_NoCommunication up front, and endWrite leaves those results alone.
                    results[i] = new StatusCode(StatusCodes.Bad_NoCommunication);
                }
            }
        }

        // Returns -1 when disconnected, so no lists are created for this call.
        return beginWriteRequest();
    }

    /**
     * Does nothing, so new monitored items get no initial value from this manager.
     */
    @Override
    protected void initializeMonitoredDataItem(ServiceContext sc, MonitoredDataItem mdi,
            DataValue dv) throws StatusException {
        // This could be used to listen to new subscriptions
    }

    @Override
    protected void endWrite(ServiceContext serviceContext, Object object,
            WriteValue[] nodesToWrite, StatusCode[] results,
                                DiagnosticInfo[] diagnosticInfos)
            throws ServiceException {

        // Same cleanup as endRead, except that both the path and value entries are removed in the
        // finally block.
        Integer requestId = (Integer) object;
        List<String> requestPaths = requestPathMap.get(requestId);
        List<OpcValue> requestValues = requestValueMap.get(requestId);

        if (requestPaths != null) {
            try {
                if (requestPaths.size() > 0) {
                    endWriteRequest(requestId, requestPaths, requestValues);
                }
            } finally {
                requestPathMap.remove(requestId);
                requestValueMap.remove(requestId);
            }
        }

        // Only Value writes in this namespace are reported here.
        for (int i = 0; i < nodesToWrite.length; i++) {
            NodeId nodeId = nodesToWrite[i].getNodeId();
            if (nodeId.getNamespaceIndex() != nodeManager.getNamespaceIndex()
                    || !nodesToWrite[i].getAttributeId().equals(Attributes.Value)) {
                continue;
            }
            // Bad statuses set in beginWrite are kept; otherwise the item's status after the write
            // is reported, for example Bad_NoCommunication after a failed setValues.
            if (results[i] != null && results[i].isBad()) {
                continue;
            }
            // Report the current status of the written item.
            OpcUaDataItem dataItem = nodeManager.getDataItem(nodeId);
            results[i] = dataItem.getStatus();
        }
    }
}
