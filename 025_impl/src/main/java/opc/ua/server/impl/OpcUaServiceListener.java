package opc.ua.server.impl;

import com.prosysopc.ua.stack.common.ServiceResultException;
import com.prosysopc.ua.stack.transport.AsyncResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.renvaza.ihivision.model.corba.opcserver.OpcEvent;
import com.renvaza.ihivision.model.corba.opcserver.OpcServiceListenerPOA;
import com.renvaza.ihivision.model.corba.opcserver.OpcValue;

/**
 * The callback the kernel's OPC service calls. Events answering a request (requestID above 0)
 * complete the result that beginRequest opened for it; any other events are value changes of
 * subscribed paths and go to the node manager. An empty event array is the service's heartbeat.
 */
public class OpcUaServiceListener extends OpcServiceListenerPOA {

    private static final Logger LOGGER = Logger.getLogger(OpcUaServiceListener.class.getName());

    private final OpcUaService service;
    private final Map<Integer, AsyncResult<Map<String, OpcValue>>> pendingRequests = new ConcurrentHashMap<>();

    public OpcUaServiceListener(OpcUaService service) {
        this.service = service;
    }

    /** Opens the result of a request before the request is sent. */
    public void beginRequest(int requestId) {
        pendingRequests.put(requestId, new AsyncResult<>());
    }

    @SuppressWarnings("rawtypes")
    public AsyncResult getRequestResult(int requestId) {
        return pendingRequests.get(requestId);
    }

    /** Ends every open request with an error, e.g. when the connection to the service is lost. */
    public void failPendingRequests(String reason) {
        for (Integer requestId : pendingRequests.keySet()) {
            AsyncResult<Map<String, OpcValue>> result = pendingRequests.remove(requestId);
            if (result != null) {
                result.setError(new ServiceResultException(reason));
            }
        }
    }

    @Override
    public void processOpcEvents(OpcEvent[] events, int requestID) {
        AsyncResult<Map<String, OpcValue>> result = requestID > 0 ? pendingRequests.remove(requestID) : null;
        if (result != null) {
            Map<String, OpcValue> values = new HashMap<>();
            for (OpcEvent event : events) {
                values.put(event.path, event.value);
            }
            result.setResult(values);
        } else if (events.length > 0) {
            OpcUaNodeManager nodeManager = service.getNodeManager();
            if (nodeManager != null) {
                nodeManager.notifyDataChanges(events);
            }
        }
    }

    @Override
    public void setLoggingState(boolean activate) {
        Logger.getLogger(OpcUaServiceListener.class.getPackage().getName()).setLevel(activate ? Level.FINE : Level.INFO);
    }

    @Override
    public void terminate() {
        LOGGER.info("Terminated by the OPC service");
        service.shutdown();
    }
}
