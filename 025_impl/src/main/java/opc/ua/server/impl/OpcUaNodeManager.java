/*
 * Presents a remote service's node tree, addressed by dot-separated string paths, as OPC UA nodes
 * in this manager's namespace. Nodes are fetched from the service wrapper only when they are
 * browsed, checked or monitored. Each NodeId carries its path as its string value, and fetched
 * nodes are cached by path as data items that remember their parent id. Requests to create, modify
 * or delete monitored items are queued and drained on one scheduler thread, which groups paths by
 * sampling interval and subscribes, changes or unsubscribes them through the wrapper. Incoming
 * value events update the cached data items and are pushed to each monitored item registered for
 * that data item.
 */
package opc.ua.server.impl;

import com.prosysopc.ua.ServiceException;
import com.prosysopc.ua.StatusException;
import com.prosysopc.ua.nodes.UaNode;
import com.prosysopc.ua.nodes.UaReference;
import com.prosysopc.ua.nodes.UaReferenceType;
import com.prosysopc.ua.nodes.UaValueNode;
import com.prosysopc.ua.server.BrowseContinuationPoint;
import com.prosysopc.ua.server.MonitoredDataItem;
import com.prosysopc.ua.server.MonitoredEventItem;
import com.prosysopc.ua.server.MonitoredItem;
import com.prosysopc.ua.server.NodeManager;
import com.prosysopc.ua.server.ServiceContext;
import com.prosysopc.ua.server.Subscription;
import com.prosysopc.ua.server.UaServer;
import com.prosysopc.ua.stack.builtintypes.DataValue;
import com.prosysopc.ua.stack.builtintypes.DateTime;
import com.prosysopc.ua.stack.builtintypes.ExpandedNodeId;
import com.prosysopc.ua.stack.builtintypes.LocalizedText;
import com.prosysopc.ua.stack.builtintypes.NodeId;
import com.prosysopc.ua.stack.builtintypes.QualifiedName;
import com.prosysopc.ua.stack.common.ServiceResultException;
import com.prosysopc.ua.stack.core.BrowseDirection;
import com.prosysopc.ua.stack.core.BrowseResultMask;
import com.prosysopc.ua.stack.core.Identifiers;
import com.prosysopc.ua.stack.core.MonitoringMode;
import com.prosysopc.ua.stack.core.NodeClass;
import com.prosysopc.ua.stack.core.ReferenceDescription;
import com.prosysopc.ua.stack.core.ViewDescription;
import com.prosysopc.ua.types.opcua.FolderType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.renvaza.ihivision.model.corba.opcserver.OpcEvent;
import com.renvaza.ihivision.model.corba.opcserver.OpcNode;

public class OpcUaNodeManager extends NodeManager {

	private static Logger LOGGER = Logger.getLogger(OpcUaNodeManager.class.getName());

	/**
	 * A reference between two NodeIds.
	 */
	public class HiVisionUaReference extends UaReference {
		/**
		 * The NodeId of the ReferenceType for this Reference.
		 */
		private final NodeId referenceTypeId;

		/**
		 * The NodeId or URI location of the source of this Reference.
		 */
		private final ExpandedNodeId sourceId;

		/**
		 * The NodeId or URI location of the target of this Reference.
		 */
		private final ExpandedNodeId targetId;

		/**
		 * Constructs a new instance for the given source, target and reference type.
		 * 
		 * @param sourceId        the source node id
		 * @param targetId        the target node id
		 * @param referenceTypeId the reference type id
		 */
		public HiVisionUaReference(ExpandedNodeId sourceId, ExpandedNodeId targetId, NodeId referenceTypeId) {
			super();
			this.sourceId = sourceId;
			this.targetId = targetId;
			this.referenceTypeId = referenceTypeId;
		}

		/**
		 * @param sourceId        the source node id
		 * @param targetId        the target node id
		 * @param referenceTypeId the reference type id
		 */
		public HiVisionUaReference(NodeId sourceId, NodeId targetId, NodeId referenceTypeId) {
			// Turns plain NodeIds into the expanded form through the enclosing manager's namespace
			// table, so both constructors store the same kind of id.
			this(getNamespaceTable().toExpandedNodeId(sourceId), getNamespaceTable().toExpandedNodeId(targetId),
					referenceTypeId);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prosysopc.ua.nodes.UaReference#delete()
		 */
		@Override
		public void delete() {
			// Deleting is not supported: every call fails with an unchecked exception whose
			// message is the Bad_NotImplemented status name.
			throw new RuntimeException("StatusCodes.Bad_NotImplemented");
		}

		/**
		 * Returns false if nodeId is the source, true if it is the target. This
		 * yields a context dependent answer, if called for the ExpandedNodeId of the
		 * source of this reference.
		 * 
		 * @param nodeId - the id of the source node that we are relative to.
		 * @return true, if nodeId is the target of this reference, false if it is the
		 *         source.
		 * @throws RuntimeException if nodeId is neither the source nor the target
		 */
		@Override
		public boolean getIsInverse(NodeId nodeId) {
			try {
				// The source is checked first, so a reference whose source and target are the same
				// node reports false. A failed conversion of the expanded id is rethrown
				// unchecked.
				if (nodeId.equals(getNamespaceTable().toNodeId(sourceId))) {
					return false;
				}
				if (nodeId.equals(getNamespaceTable().toNodeId(targetId))) {
					return true;
				}
			} catch (ServiceResultException e) {
				throw new RuntimeException(e);
			}
			// Reached only when nodeId matches neither end of this reference.
			throw new RuntimeException("not a source nor target");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prosysopc.ua.nodes.UaReference#getIsInverse(com.prosysopc.ua.nodes.
		 * UaNode)
		 */
		@Override
		public boolean getIsInverse(UaNode node) {
			return getIsInverse(node.getNodeId());
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prosysopc.ua.nodes.UaReference#getReferenceType()
		 */
		@Override
		public UaReferenceType getReferenceType() {
			try {
				// Looks the type node up in the server-wide node manager table. The cast assumes
				// the id names a reference type, and a failed lookup surfaces as an unchecked
				// exception.
				return (UaReferenceType) getNodeManagerTable().getNode(getReferenceTypeId());
			} catch (StatusException e) {
				throw new RuntimeException(e);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prosysopc.ua.nodes.UaReference#getReferenceTypeId()
		 */
		@Override
		public NodeId getReferenceTypeId() {
			return referenceTypeId;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prosysopc.ua.nodes.UaReference#getSourceId()
		 */
		@Override
		public ExpandedNodeId getSourceId() {
			return sourceId;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prosysopc.ua.nodes.UaReference#getSourceNode()
		 */
		@Override
		public UaNode getSourceNode() {
			// No node objects are held, only ids, so callers must use getSourceId and getTargetId.
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prosysopc.ua.nodes.UaReference#getTargetId()
		 */
		@Override
		public ExpandedNodeId getTargetId() {
			return targetId;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.prosysopc.ua.nodes.UaReference#getTargetNode()
		 */
		@Override
		public UaNode getTargetNode() {
			return null;
		}
	}

	/**
	 * One queued unit of work for the scheduler thread: a monitored item paired with the sampling
	 * interval already resolved for it.
	 */
	private static class ItemAction {
		public double interval;
		public MonitoredDataItem item;
	}

	private final OpcUaService serviceWrapper;
	/**
	 * Cache of resolved nodes, keyed by service path, which is also the string value of their
	 * NodeId. Entries are only ever added, through putIfAbsent, and this class never removes them.
	 */
	private final Map<String, OpcUaDataItem> dataItems = new ConcurrentHashMap<>();
	/**
	 * The monitored items watching each data item. An entry is created when the first watcher is
	 * added and removed when the last one goes. A non-empty collection therefore means the path
	 * has a subscription at the service.
	 */
	private final Map<OpcUaDataItem, Collection<MonitoredDataItem>> monitoredItems = new ConcurrentHashMap<>();
	/**
	 * A single thread runs every handleAdds, handleModifys and handleRemoves task, so changes to
	 * monitoredItems and calls to the service happen one at a time, in submission order.
	 */
	private final ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Each enqueue also schedules a drain task. A drain can take actions queued by later calls, so
	 * a later task may find its queue empty and return at once.
	 */
	private final BlockingQueue<ItemAction> addActions = new LinkedBlockingDeque<>();
	private final BlockingQueue<ItemAction> modifyActions = new LinkedBlockingDeque<>();
	private final BlockingQueue<ItemAction> removeActions = new LinkedBlockingDeque<>();

	/**
	 * Its string value is the root path. The root has no parent path to resolve, so resolution
	 * code skips it.
	 */
	private ExpandedNodeId hiVisionRootNode;

	public OpcUaNodeManager(UaServer server, String namespaceUri, OpcUaService serviceWrapper) {
		super(server, namespaceUri);
		this.serviceWrapper = serviceWrapper;
		setIoManager(new OpcUaIoManager(this, serviceWrapper));

		// The id is built in this manager's namespace index from the root path, so it matches the
		// ids created for events and children.
		hiVisionRootNode = new ExpandedNodeId(null, getNamespaceIndex(), serviceWrapper.getRootNode().path);

		try {
			// Registers the service root under the standard Objects folder and links it with an
			// Organizes reference, so clients browsing Objects reach the service tree. A failed id
			// conversion aborts construction.
			FolderType objectsFolder = getNodeManagerTable().getNodeManagerRoot().getObjectsFolder();
			addDataItem(objectsFolder.getNodeId(), serviceWrapper.getRootNode());
			objectsFolder.addReference(getNamespaceTable().toNodeId(hiVisionRootNode), Identifiers.Organizes, false);
		} catch (ServiceResultException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the cached item's name once the path is resolved. Until then the raw id value, which is
	 * the path itself, is shown.
	 */
	private String getNodeName(ExpandedNodeId nodeId) {
		String name = nodeId.getValue().toString();

		OpcUaDataItem dataItem = getDataItem(nodeId);
		if (dataItem != null) {
			name = dataItem.getName();
		}

		return name;
	}

	/**
	 * putIfAbsent keeps the first item for a path. Finding the path again, in getReferences or
	 * through resolution, therefore never replaces an item that may already be a monitoredItems
	 * key holding a sampling interval and value.
	 */
	protected final void addDataItem(NodeId parent, OpcNode node) {
		dataItems.putIfAbsent(node.path, new OpcUaDataItem(parent, node));
	}

	protected OpcUaDataItem getDataItem(ExpandedNodeId nodeId) {
		return dataItems.get(nodeIdToPath(nodeId));
	}

	protected OpcUaDataItem getDataItem(NodeId nodeId) {
		return dataItems.get(nodeIdToPath(nodeId));
	}

	/**
	 * Assumes every id handled here carries a String value. A non-string id fails the cast.
	 */
	private String nodeIdToPath(NodeId nodeId) {
		return (String) nodeId.getValue();
	}

	private String nodeIdToPath(ExpandedNodeId nodeId) {
		return (String) nodeId.getValue();
	}

	protected OpcUaDataItem getDataItem(String path) {
		return dataItems.get(path);
	}

	@Override
	public NodeId getVariableDataType(NodeId nodeId, UaValueNode variable) throws StatusException {
		// Expects the path to be cached already, for example by hasNode or browseNode.
		OpcUaDataItem item = getDataItem(nodeId);
		return item.getDataType();
	}

	/**
	 * Makes one resolution attempt for an unknown path and then checks the cache again. True
	 * therefore means the path is now cached.
	 */
	public boolean hasNode(NodeId id) {
		if (getDataItem(id) == null) {
			resolveDataItem(id);
		}

		return getDataItem(id) != null;
	}

	protected void notifyDataChanges(OpcEvent[] values) {
		for (OpcEvent evt : values) {
			LOGGER.log(Level.FINE, "notifyDataChanges for {0}", evt.path);
			// The event path becomes an id in this namespace, and the cached value is updated
			// before fan-out, so watchers and later reads see the new value.
			ExpandedNodeId nodeId = new ExpandedNodeId(null, getNamespaceIndex(), evt.path);

			// handle data item
			OpcUaDataItem dataItem = getDataItem(nodeId);
			dataItem.setOpcValue(evt.value);

			notifyMonitoredDataItems(dataItem);
		}
	}

	/**
	 * Copies the current value once into a single DataValue and sends that same object to every
	 * watcher. When no one watches the item, the value is only cached.
	 */
	private void notifyMonitoredDataItems(OpcUaDataItem dataItem) {
		Collection<MonitoredDataItem> c = monitoredItems.get(dataItem);
		if (c != null) {
			DataValue dataValue = new DataValue();
			dataItem.getDataValue(dataValue);

			for (MonitoredDataItem item : c) {
				item.notifyDataChange(dataValue);

				LOGGER.log(Level.FINE, "notifyDataChange: {0}, {1}",
						new Object[] { item.getNodeId(), dataValue.getValue().toString() });

			}
		}
	}

	/**
	 * A negative interval, -1 in OPC UA, means the subscription's publishing interval applies.
	 * With a publishing interval of 500, an item at -1 gets 500, while an item at 250 keeps 250.
	 */
	private double resolveSamplingInterval(Subscription subscription, MonitoredDataItem item) {
		if (item.getSamplingInterval() < 0) {
			return subscription.getPublishingInterval();
		} else {
			return item.getSamplingInterval();
		}
	}

	@Override
	protected void afterCreateMonitoredDataItem(ServiceContext serviceContext, Subscription subscription,
			MonitoredDataItem item) {
		// Runs on the request thread and only queues the item. The subscribe call to the service
		// happens later on the scheduler thread.
		double interval = resolveSamplingInterval(subscription, item);

		ItemAction ia = new ItemAction();
		ia.interval = interval;
		ia.item = item;

		addActions.add(ia);
		exec.execute(this::handleAdds);
	}

	/**
	 * First collects every uncached path except the root and resolves them in one batch call. The
	 * first watcher of a data item puts it into its interval group and sets the item's interval.
	 * Later watchers get an immediate value instead, because the path is already subscribed.
	 * Example: new items A and B at 1000 and C at 500 give subscribe([A,B],1000) and
	 * subscribe([C],500).
	 */
	private void handleAdds() {
		List<ItemAction> currentOps = new ArrayList<>();
		addActions.drainTo(currentOps);
		if (currentOps.isEmpty()) {
			return;
		}

		List<String> unresolvedPaths = new ArrayList<>();
		for (ItemAction action : currentOps) {
			String path = nodeIdToPath(action.item.getNodeId());
			if (getDataItem(path) == null && !path.equals(hiVisionRootNode.getValue())) {
				unresolvedPaths.add(path);
			}
		}

		if (!unresolvedPaths.isEmpty()) {
			resolveDataItems(unresolvedPaths.toArray(new String[0]));
		}

		Map<Double, List<ItemAction>> groupByInterval = new HashMap<>();

		for (ItemAction action : currentOps) {
			MonitoredDataItem item = action.item;
			double interval = action.interval;

			OpcUaDataItem dataItem = getDataItem(item.getNodeId());

			if (dataItem == null) {
				LOGGER.warning("DataItem not resolved earlier: " + item.getNodeId());
				// Fallback single lookup for a path the batch did not return.
				dataItem = resolveDataItem(item.getNodeId());
			}

			Collection<MonitoredDataItem> c = monitoredItems.get(dataItem);

			if (c == null) {
				c = new CopyOnWriteArrayList<MonitoredDataItem>();
				monitoredItems.put(dataItem, c);
			}

			// A later watcher with a different interval does not change the service subscription.
			// Two actions for the same path in one batch split here: the first subscribes, and the
			// second sees a non-empty collection and gets the cached value.
			if (c.isEmpty()) {
				if (groupByInterval.get(interval) == null) {
					groupByInterval.put(interval, new ArrayList<>());
				}
				groupByInterval.get(interval).add(action);
				dataItem.setCurrentSamplingInterval(interval);
			} else {
				// trigger initial notification for already monitored items
				item.notifyDataChange(new DataValue(dataItem.getValue(), dataItem.getStatus(), dataItem.getTimestamp(),
						DateTime.currentTime()));
			}

			c.add(item);

			LOGGER.log(Level.FINE, "{0}afterCreateMonitoredDataItem: nodeId= c.size()={1}",
					new Object[] { item.getNodeId(), c.size() });
		}

		for (Map.Entry<Double, List<ItemAction>> entry : groupByInterval.entrySet()) {
			Set<String> paths = new HashSet<>();
			for (ItemAction action : entry.getValue()) {
				paths.add(nodeIdToPath(action.item.getNodeId()));
			}
			// The HashSet removes duplicate paths within one interval group before the single
			// subscribe call.
			subscribeToPaths(paths.toArray(new String[0]), entry.getKey());
		}
	}

	/**
	 * Groups only items whose data item has a different recorded interval. The data item takes the
	 * last interval requested, whichever watcher asked for it. Example: a path at 1000 modified to
	 * 500 gives changeSubscription([path],500). Unknown paths are skipped, not resolved.
	 */
	private void handleModifys() {
		List<ItemAction> currentOps = new ArrayList<>();
		modifyActions.drainTo(currentOps);
		if (currentOps.isEmpty()) {
			return;
		}

		Map<Double, List<ItemAction>> groupByInterval = new HashMap<>();

		for (ItemAction action : currentOps) {
			MonitoredDataItem item = action.item;
			double interval = action.interval;

			OpcUaDataItem dataItem = getDataItem(item.getNodeId());

			if (dataItem == null) {
				LOGGER.warning("DataItem not found, skipping modifying interval: " + item.getNodeId());
				continue;
			}

			if (dataItem.getCurrentSamplingInterval() != interval) {
				if (groupByInterval.get(interval) == null) {
					groupByInterval.put(interval, new ArrayList<>());
				}
				groupByInterval.get(interval).add(action);
				dataItem.setCurrentSamplingInterval(interval);
			}

			// In Reporting mode the cached value goes to every watcher of the data item, not only
			// the modified one.
			if (MonitoringMode.Reporting.equals(item.getMonitoringMode())) {
				notifyMonitoredDataItems(dataItem);
			}
		}

		for (Map.Entry<Double, List<ItemAction>> entry : groupByInterval.entrySet()) {
			Set<String> paths = new HashSet<>();
			for (ItemAction action : entry.getValue()) {
				paths.add(nodeIdToPath(action.item.getNodeId()));
			}
			changeSubscribedPathIntervals(paths.toArray(new String[0]), entry.getKey());
		}
	}

	/**
	 * Resolves unknown paths the same way handleAdds does so the data item can be found, then
	 * removes each watcher. A path is unsubscribed only after its last watcher is gone. Example:
	 * two watchers of P removed in one batch bring the count from 2 to 1 to 0, and P is
	 * unsubscribed once.
	 */
	private void handleRemoves() {
		List<ItemAction> currentOps = new ArrayList<>();
		removeActions.drainTo(currentOps);
		if (currentOps.isEmpty()) {
			return;
		}

		List<String> unresolvedPaths = new ArrayList<>();
		for (ItemAction action : currentOps) {
			String path = nodeIdToPath(action.item.getNodeId());
			if (getDataItem(path) == null && !path.equals(hiVisionRootNode.getValue())) {
				unresolvedPaths.add(path);
			}
		}

		if (!unresolvedPaths.isEmpty()) {
			resolveDataItems(unresolvedPaths.toArray(new String[0]));
		}

		Set<String> pathsToRemove = new HashSet<>();

		for (ItemAction action : currentOps) {
			MonitoredDataItem item = action.item;

			OpcUaDataItem dataItem = getDataItem(item.getNodeId());

			if (dataItem == null) {
				LOGGER.log(Level.WARNING, "DataItem not resolved earlier: {0}", item.getNodeId());
				dataItem = resolveDataItem(item.getNodeId());
			}

			Collection<MonitoredDataItem> c = monitoredItems.get(dataItem);

			if (c != null) {
				LOGGER.log(Level.FINE, "deleteMonitoredItem: collection size={0}", c.size());
				c.remove(item);

				if (c.isEmpty()) {
					// remove data item collection
					monitoredItems.remove(dataItem);

					LOGGER.log(Level.FINE, "deleteMonitoredItem: monitoredItems size={0}", monitoredItems.size());

					// Collected in a set, so each path is unsubscribed at most once per batch.
					pathsToRemove.add(dataItem.getPath());
				}
			}
		}

		if (!pathsToRemove.isEmpty()) {
			removePathSubscriptions(pathsToRemove.toArray(new String[0]));
		}
	}

	/**
	 * Subscribe to value changes of the specified paths with given interval.
	 * 
	 * @param paths    the service paths to subscribe to
	 * @param interval the interval for sampling
	 */
	private void subscribeToPaths(String[] paths, double interval) {
		// The interval is cast to long, which drops any fraction: 250.7 becomes 250. The call
		// returns the nodes the service rejected.
		OpcNode[] invalidNodes = serviceWrapper.subscribe(paths, (long) interval);

		// When any node is rejected, only the rejected ones are logged. The success log for every
		// path is written only when none failed.
		if (invalidNodes.length > 0) {
			for (OpcNode node : invalidNodes) {
				LOGGER.warning(String.format("Failed to subscribe to path %s (invalid node).", node.path));
			}
		} else {
			for (String path : paths) {
				LOGGER.fine(String.format("Subscribed to path %s with interval %f, ", path, interval));
			}
		}
	}

	/**
	 * Changes the interval for paths already subscribed
	 * 
	 * @param paths    The paths for which we want to change the interval
	 * @param interval The interval to set
	 */
	private void changeSubscribedPathIntervals(String[] paths, double interval) {
		// The interval is truncated to long the same way as when subscribing, and the service
		// result is not checked.
		serviceWrapper.changeSubscription(paths, (long) interval);

		for (String path : paths) {
			LOGGER.fine(String.format("Changed Subscribed path %s interval to %f, ", path, interval));
		}
	}

	/** Remove subscriptions to value changes of the given service paths. */
	private void removePathSubscriptions(String[] paths) {
		serviceWrapper.unsubscribe(paths);

		for (String path : paths) {
			LOGGER.fine("Removed subscription to path " + path);
		}
	}

	@Override
	protected void deleteMonitoredItem(ServiceContext serviceContext, Subscription subscription, MonitoredItem item)
			throws StatusException {

		// Only data items are queued. The sampling interval computed below is not used by
		// handleRemoves.
		if (item instanceof MonitoredEventItem) {
			// event items are not handled
			return;
		}

		ItemAction ia = new ItemAction();
		ia.interval = resolveSamplingInterval(subscription, (MonitoredDataItem) item);
		ia.item = (MonitoredDataItem) item;

		removeActions.add(ia);
		exec.execute(this::handleRemoves);
	}

	@Override
	protected void afterModifyMonitoredDataItem(ServiceContext serviceContext, Subscription subscription,
			MonitoredDataItem item) {
		fireAfterModifyMonitoredDataItem(serviceContext, subscription, item);

		LOGGER.fine("ModifyMonitoredDataItem called");

		ItemAction ia = new ItemAction();
		ia.interval = resolveSamplingInterval(subscription, item);
		ia.item = item;

		modifyActions.add(ia);
		// Queues the change so interval updates run in order with pending adds and removes on the
		// same thread.
		exec.execute(this::handleModifys);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.prosysopc.ua.server.NodeManager#getBrowseName(com.prosysopc.ua.stack.
	 * builtintypes.ExpandedNodeId, com.prosysopc.ua.nodes.UaNode)
	 */
	@Override
	protected QualifiedName getBrowseName(ExpandedNodeId id, UaNode targetNode) {
		// Uses the cached name, or the raw path if the node is unresolved, qualified with this
		// namespace index.
		String name = getNodeName(id);
		return new QualifiedName(getNamespaceIndex(), name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.prosysopc.ua.server.NodeManager#getDisplayName(com.prosysopc.ua.stack.
	 * builtintypes.ExpandedNodeId, com.prosysopc.ua.nodes.UaNode, java.util.Locale)
	 */
	@Override
	protected LocalizedText getDisplayName(ExpandedNodeId id, UaNode node, Locale locale) {
		String name = getNodeName(id);
		// Same text as the browse name. The requested locale is ignored and no locale is set.
		return new LocalizedText(name, LocalizedText.NO_LOCALE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.prosysopc.ua.server.NodeManager#getNodeClass(com.prosysopc.ua.stack.
	 * builtintypes.NodeId, com.prosysopc.ua.nodes.UaNode)
	 */
	@Override
	protected NodeClass getNodeClass(NodeId id, UaNode node) {
		// Ids not yet cached are reported as Variable.
		OpcUaDataItem dataItem = getDataItem(id);
		if (dataItem != null) {
			return dataItem.getNodeClass();
		}
		return NodeClass.Variable;
	}

	@Override
	protected BrowseContinuationPoint browseNode(ServiceContext serviceContext,
			List<ReferenceDescription> references, NodeId id, int maxReferences, BrowseDirection direction,
			NodeId requestedReferenceType, Boolean includeSubtypes, QualifiedName browseName,
			EnumSet<NodeClass> requestedNodeClasses, EnumSet<BrowseResultMask> mask, ViewDescription dfd,
			int startIndex) throws ServiceException, StatusException {
		LOGGER.log(Level.FINE, "OPCUA: Browse node ID={0}", id);
		// Makes sure the node is cached before the base browse runs. The base browse reaches
		// getReferences and the name, class and type callbacks, and these expect a data item.
		if (getDataItem(id) == null) {
			resolveDataItem(id);
		}
		return super.browseNode(serviceContext, references, id, maxReferences, direction, requestedReferenceType,
				includeSubtypes, browseName, requestedNodeClasses, mask, dfd, startIndex);
	}

	@Override
	protected UaReference[] getReferences(NodeId id, UaNode node) {
		// Asks the service for children on every call. Slot 0 is a HasComponent from the parent,
		// slot 1 is a HasTypeDefinition, and the rest point to each child. Three children give
		// five references. Each child is cached with this id as its parent.
		OpcUaDataItem dataItem = getDataItem(id);
		LOGGER.log(Level.FINE, "OPCUA: get references ID={0}, Node={1}", new Object[] { id, dataItem.getPath() });
		OpcNode[] childNodes = serviceWrapper.getChildren(dataItem.getPath());

		UaReference[] references = new UaReference[childNodes.length + 2];

		ExpandedNodeId dataItemId = new ExpandedNodeId(null, getNamespaceIndex(), dataItem.getPath());
		references[0] = new HiVisionUaReference(getNamespaceTable().toExpandedNodeId(dataItem.getParent()), dataItemId,
				Identifiers.HasComponent);
		references[1] = new HiVisionUaReference(dataItemId,
				getTypeDefinition(getNamespaceTable().toExpandedNodeId(id), node), Identifiers.HasTypeDefinition);

		for (int i = 0; i < childNodes.length; i++) {
			addDataItem(id, childNodes[i]);
			references[i + 2] = new HiVisionUaReference(dataItemId,
					new ExpandedNodeId(null, getNamespaceIndex(), childNodes[i].path), Identifiers.HasComponent);
		}

		return references;
	}

	protected OpcUaDataItem resolveDataItem(ExpandedNodeId nodeId) {
		// Assumes a string id value, as nodeIdToPath does.
		String name = (String) nodeId.getValue();
		return resolveDataItem(name);
	}

	protected OpcUaDataItem resolveDataItem(NodeId nodeId) {
		String name = (String) nodeId.getValue();
		return resolveDataItem(name);
	}

	/**
	 * Resolves the parent and the path together in one service call and caches the second returned
	 * node under the first. For "a.b.c" the parent is "a.b". The root, paths without a dot and
	 * paths starting with a dot are not sent. If fewer than two nodes come back, nothing new is
	 * cached.
	 */
	protected OpcUaDataItem resolveDataItem(String path) {
		if (!path.equals(hiVisionRootNode.getValue())) {
			int lastIndex = path.lastIndexOf(".");
			if (lastIndex > 0) {
				String parentPath = path.substring(0, lastIndex);

				String[] paths = new String[] { parentPath, path };
				OpcNode[] opcNodes = serviceWrapper.resolveNodes(paths);

				if (opcNodes.length > 1) {
					addDataItem(new NodeId(getNamespaceIndex(), opcNodes[0].path), opcNodes[1]);
				}
			}
		}

		return getDataItem(path);
	}

	/**
	 * Batch form of resolveDataItem. Example: ["a.b.c","a.b.d","x"] gives parents {"a.b"} and
	 * children {"a.b.c","a.b.d"}, because a path without a dot is dropped.
	 */
	protected void resolveDataItems(String[] paths) {
		Set<String> children = new HashSet<>();
		children.addAll(Arrays.asList(paths));

		Set<String> parents = new HashSet<>();
		for (String path : paths) {
			if (!path.equals(hiVisionRootNode.getValue())) {
				int lastIndex = path.lastIndexOf(".");
				if (lastIndex > 0) {
					String parentPath = path.substring(0, lastIndex);
					parents.add(parentPath);
				} else {
					children.remove(path);
				}
			}
		}

		// The parents call is made before the children call, and its result is discarded. Each
		// returned child is then cached under the parent path up to its last dot.
		serviceWrapper.resolveNodes(parents.toArray(new String[0])); // resolve parents first
		OpcNode[] childNodes = serviceWrapper.resolveNodes(children.toArray(new String[0]));

		for (OpcNode node : childNodes) {
			NodeId parentId = new NodeId(getNamespaceIndex(), node.path.substring(0, node.path.lastIndexOf(".")));
			addDataItem(parentId, node);
			LOGGER.log(Level.FINE, "Resolved path:_{0}", node.path);
		}
	}

	/**
	 * Reads the type from the cached data item, so the node must be resolved first, and converts
	 * it to expanded form.
	 */
	protected ExpandedNodeId getTypeDefinition(ExpandedNodeId id, UaNode node) {
		OpcUaDataItem dataItem = getDataItem(id);
		return getNamespaceTable().toExpandedNodeId(dataItem.getTypeDefinition());
	}

	protected void disconnectFromService() {
		// The scheduler stops first, which interrupts any running drain and drops queued ones. As
		// a result, no subscribe or unsubscribe call reaches the wrapper after its shutdown. The
		// method then waits for the service thread to end.
		exec.shutdownNow();
		serviceWrapper.shutdown();

		try {
			serviceWrapper.getThread().join();
		} catch (InterruptedException e) {
			LOGGER.warning("Service thread was interrupted.");
		}
	}

	/**
	 * Asks the IO manager to refresh every monitored path, then pushes each data item's cached
	 * value to all its watchers. The connected flag is not read. The map is read twice, so the
	 * scheduler thread may change entries between the two passes.
	 */
	public void notifyServiceState(boolean connected) {
		OpcUaIoManager ioManager = (OpcUaIoManager) getIoManager();

		List<String> paths = new ArrayList<>();

		for (Map.Entry<OpcUaDataItem, Collection<MonitoredDataItem>> entry : monitoredItems.entrySet()) {
			OpcUaDataItem dataItem = entry.getKey();
			paths.add(dataItem.getPath());
		}

		ioManager.refresh(paths);

		for (Map.Entry<OpcUaDataItem, Collection<MonitoredDataItem>> entry : monitoredItems.entrySet()) {
			Collection<MonitoredDataItem> c = entry.getValue();
			if (c != null) {
				OpcUaDataItem dataItem = entry.getKey();
				DataValue dataValue = new DataValue();
				dataItem.getDataValue(dataValue);

				for (MonitoredDataItem item : c) {
					item.notifyDataChange(dataValue);
				}
			}
		}
	}
}
