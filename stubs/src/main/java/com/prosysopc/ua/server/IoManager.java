/* Stand-in for the OPC UA server SDK (com.prosysopc.ua), which no registry serves: only what
 * the project's OPC UA server calls, working in process (no network transport). */
package com.prosysopc.ua.server;

import com.prosysopc.ua.ServiceException;
import com.prosysopc.ua.StatusException;
import com.prosysopc.ua.nodes.UaNode;
import com.prosysopc.ua.nodes.UaValueNode;
import com.prosysopc.ua.stack.builtintypes.DataValue;
import com.prosysopc.ua.stack.builtintypes.DateTime;
import com.prosysopc.ua.stack.builtintypes.DiagnosticInfo;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.builtintypes.StatusCode;
import com.prosysopc.ua.stack.builtintypes.UnsignedInteger;
import com.prosysopc.ua.stack.builtintypes.Variant;
import com.prosysopc.ua.stack.core.Attributes;
import com.prosysopc.ua.stack.core.ReadValueId;
import com.prosysopc.ua.stack.core.StatusCodes;
import com.prosysopc.ua.stack.core.TimestampsToReturn;
import com.prosysopc.ua.stack.core.WriteValue;
import com.prosysopc.ua.stack.utils.NumericRange;

/**
 * Reads and writes the attributes of a node manager's nodes. A read or write of several nodes is
 * one begin call, one call for each node, and one end call; what begin returns is handed to the
 * others. By default the node's id, names and class are read from its node manager, and values
 * can be neither read nor written.
 */
public class IoManager {

    private final NodeManager nodeManager;

    public IoManager(NodeManager nodeManager) {
        this.nodeManager = nodeManager;
    }

    public NodeManager getNodeManager() {
        return nodeManager;
    }

    protected Object beginRead(ServiceContext serviceContext, ReadValueId[] nodesToRead,
            TimestampsToReturn timestampsToReturn, DateTime minTimestamp, DataValue[] results,
            DiagnosticInfo[] diagnosticInfos) throws ServiceException {
        return null;
    }

    protected void readNonValue(ServiceContext serviceContext, Object operationContext, NodeId nodeId, UaNode node,
            UnsignedInteger attributeId, DataValue dataValue) throws StatusException {
        Object value = null;
        if (attributeId.equals(Attributes.NodeId)) {
            value = nodeId;
        } else if (attributeId.equals(Attributes.BrowseName)) {
            value = nodeManager.getBrowseName(nodeManager.getNamespaceTable().toExpandedNodeId(nodeId), node);
        } else if (attributeId.equals(Attributes.DisplayName)) {
            value = nodeManager.getDisplayName(nodeManager.getNamespaceTable().toExpandedNodeId(nodeId), node, null);
        } else if (attributeId.equals(Attributes.NodeClass)) {
            value = nodeManager.getNodeClass(nodeId, node);
        }
        if (value == null) {
            dataValue.setStatusCode(StatusCodes.Bad_AttributeIdInvalid);
        } else {
            dataValue.setValue(new Variant(value));
        }
        dataValue.setServerTimestamp(DateTime.currentTime());
    }

    protected void readValue(ServiceContext serviceContext, Object operationContext, NodeId nodeId,
            UaValueNode node, NumericRange indexRange, TimestampsToReturn timestampsToReturn,
            DateTime minTimestamp, DataValue dataValue) throws StatusException {
        dataValue.setStatusCode(StatusCodes.Bad_AttributeIdInvalid);
    }

    protected void endRead(ServiceContext serviceContext, Object operationContext, ReadValueId[] nodesToRead,
            TimestampsToReturn timestampsToReturn, DateTime minTimestamp, DataValue[] results,
            DiagnosticInfo[] diagnosticInfos) throws ServiceException {
    }

    protected Object beginWrite(ServiceContext serviceContext, WriteValue[] nodesToWrite, StatusCode[] results,
            DiagnosticInfo[] diagnosticInfos) throws ServiceException {
        return null;
    }

    /** @return true when the write was done or queued */
    protected boolean writeValue(ServiceContext serviceContext, Object operationContext, NodeId nodeId,
            UaValueNode node, NumericRange indexRange, DataValue dataValue) throws StatusException {
        throw new StatusException(StatusCodes.Bad_AttributeIdInvalid);
    }

    protected void endWrite(ServiceContext serviceContext, Object operationContext, WriteValue[] nodesToWrite,
            StatusCode[] results, DiagnosticInfo[] diagnosticInfos) throws ServiceException {
    }

    protected void initializeMonitoredDataItem(ServiceContext serviceContext, MonitoredDataItem item,
            DataValue dataValue) throws StatusException {
    }
}
