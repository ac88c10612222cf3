/*
 * Exposes a configuration service to CORBA clients. Each remote call turns its byte arrays and
 * CORBA structs into model objects, delegates to the wrapped ConfigPerformerService and converts
 * the result back the same way. Status callbacks are the one stateful part. Clients poll
 * receiveProcedureCBData with a receiver id. The first poll attaches a listener that pushes
 * ObjectConfigStatus events into a CallbackSender and starts a periodic check task. The receiver
 * map, guarded by its own monitor, decides when that listener is detached again, by unregister
 * calls or by timeouts. setConfigPerformer must run before any remote call, because every method
 * dereferences the service.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.callback.CbReceiverAgedOutException;
import com.renvaza.common.utils.callback.CbReceiverUnregisteredException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.transformer.BridgeFactory;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformerService;
import com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorbaPOA;
import com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba;
import com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba;
import com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ObjectConfigIds;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatusListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One servant instance shares the callback listener, the receiver map and the timer across all
 * remote clients it serves.
 */
public class ConfigPerformerServiceCorbaImpl extends ConfigPerformerServiceCorbaPOA{

	public final static String COSNAME = "ConfigPerformerServiceCorbaImpl";
	
	private final static Logger LOGGER = Logger.getLogger(ConfigPerformerServiceCorbaImpl.class.getName());

	private ConfigPerformerService configPerformerService;
	/**
	 * Status events are pushed in here by the listener below, and each receiver id pulls its own
	 * list out through receiveCB.
	 */
	private CallbackSender<ObjectConfigStatus> cbSender = new CallbackSender<ObjectConfigStatus>();
	/**
	 * A single final instance, so the object given to addCBDataListener is the same one later
	 * given to removeCBDataListener.
	 */
	private final ObjectConfigStatusListener procedureCBDataListener =  new ObjectConfigStatusListener() {
		@Override
		public void processCBData(final ObjectConfigStatus cbData) {
			cbSender.sendCB(cbData);
		}
	};

	/*
	 * A complicating circumstance is the usage of multiple instances by CORBA RFCs, so the register/unregister has to be completely transparent for other components.
	 * Normal clients should be able to register the listener explicitly, reflecting what is going on in the model.
	 * Registrants from CORBA-Clients are serving the same callback chain without notification of the other receive objects.
	 * The optimal way is to use the callback Service as lately if possible and as early as necessary.
	 * For the present the chosen way is:
	 * - the register is done using the unique ID by the first call of a receiver within a client session.
	 * - and to unregister the unique ID from the last client by a unregister call from that client.
	 * Because an unregister confirmation is missing we have to check in our Timer for Receivers, that no longer call the CORBA Client and so give no CheckOut notification.
	 */
	private final Map<String, ReceiverIdsCheckTimes> receiverIdsAccess = new HashMap<String, ReceiverIdsCheckTimes>();
	/**
	 * One background thread, used only for the receiver check task.
	 */
	private final Timer scheduleTimer = new Timer(ConfigPerformerServiceCorbaImpl.class.getSimpleName()+".ReceiverIdsCheckTimer");
	/**
	 * Task scheduled when the map goes from empty to non-empty; it is cancelled by the last
	 * unregister or by the task itself.
	 */
	private ReceiverIdsCheckTask activeReceiverIdsCheckTask;
	/**
	 * Milliseconds a receiver may stay idle after its last poll returned before the check task
	 * drops it.
	 */
	private final int MAX_CHECKOUT_TIME = 10 * 1000;
	/**
	 * Initial delay and repeat period of the check task, in milliseconds.
	 */
	private final int receiverIdsDelay = 10 * 1000;
	
	/**
	 * No method checks this field for null, so it has to be set before the servant is activated.
	 */
	public void setConfigPerformer(ConfigPerformerService configPerformerService) {
		this.configPerformerService = configPerformerService;
	}
	
	@Override
	public byte[][] getConfigDescription(final String configIdentifier) {
		ConfigDescription configDescription = configPerformerService.getConfigDescription(configIdentifier);
		// The cast fixes the bridge type as byte[], so the description goes out in serialized
		// form.
		return BridgeTransformer.toBridgeTypeArray(configDescription,	(BridgeFactory<ConfigDescription, byte[]>) SerializableFactory.instance(ConfigDescription.class));
	}
	
	
	@Override
	public byte[][] getSupportedConfigurations(final byte[][] configObjsCorba) {
		// Each element of the outer array is one serialized ConfigObject. The result is serialized
		// again element by element, a pattern most methods below repeat.
		Collection<ConfigObject> configObjs = BridgeTransformer.toModelTypeList(configObjsCorba, SerializableFactory.instance(ConfigObject.class));
		Collection<ObjectConfigIds> objectConfigIds = configPerformerService.getSupportedConfigurations(configObjs);
		return BridgeTransformer.toBridgeTypeArray(objectConfigIds, SerializableFactory.instance(ObjectConfigIds.class));
	}


	@Override
	public byte[][] getCommonSupportedConfigDescriptions(final byte[][] configObjsCorba) {
		Collection<ConfigObject> configObjs = BridgeTransformer.toModelTypeList(configObjsCorba, SerializableFactory.instance(ConfigObject.class));
		Collection<ConfigDescription> configDescriptions = configPerformerService.getCommonSupportedConfigDescriptions(configObjs);
		return BridgeTransformer.toBridgeTypeArray(configDescriptions, SerializableFactory.instance(ConfigDescription.class));
	}
	
	
	/**
	 * Registers the receiver on its first poll, stamps check-in, fetches its pending status data,
	 * then stamps check-out. On unregistered or aged-out errors it removes the receiver and
	 * rethrows the CORBA variant. If the wait is interrupted, it removes the receiver and passes
	 * on a null list without throwing.
	 */
	@Override
	public byte[][] receiveProcedureCBData(final String receiverId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
		// Remains null when receiveCB is interrupted.
		List<ObjectConfigStatus> dataList = null;
		// Registration and check-in happen under the map lock so the check task and unregister
		// never see a half-added receiver. receiveCB runs after the lock is released, because it
		// may wait (it declares InterruptedException).
		synchronized (receiverIdsAccess) {
			
			// This should be implemented directly in the cbSender.receiveCB, to avoid the registration in ReceiverIdsCheckTask nevertheless the cbReceiver is unregistered
			if (receiverIdsAccess.isEmpty()) {
				LOGGER.fine("First receiver has registered, activating status callbacks and ReceiverIdsCheckTimer");
				// Added only on the empty-to-non-empty transition, so the listener is attached
				// once however many receivers poll.
				configPerformerService.addCBDataListener(procedureCBDataListener);
				// A new task is created each time because a cancelled TimerTask cannot be
				// scheduled again.
				activeReceiverIdsCheckTask = new ReceiverIdsCheckTask();
				scheduleTimer.schedule(activeReceiverIdsCheckTask, receiverIdsDelay, receiverIdsDelay);
			}
			ReceiverIdsCheckTimes receiverIdAccess = receiverIdsAccess.get(receiverId);
			if (receiverIdAccess == null) {
				if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("Registering receiver: " + receiverId);
				}
				// A fresh entry has checkIn and checkOut both 0 until stamped.
				receiverIdAccess = new ReceiverIdsCheckTimes();
				receiverIdsAccess.put(receiverId, receiverIdAccess);
			}
			
			// While checkIn is at or after checkOut the poll counts as open, and the check task
			// skips the receiver.
			receiverIdAccess.checkIn = System.currentTimeMillis();
			if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Receiver checked in: " + receiverId);
			}
		}

		try {
			dataList = cbSender.receiveCB(receiverId);
		} catch (final InterruptedException ex) {
			LOGGER.info("Exception for receiver: " + receiverId + "\n" + ExceptionUtilities.getStackTraceBranchString(ex));
			// The receiver is dropped, but the client gets no exception. The method goes on to
			// return the null list.
			unregisterProcedureCBData(receiverId);
		} catch (final CbReceiverUnregisteredException ex) {
			if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Exception for receiver: " + receiverId + "\n" + ExceptionUtilities.getStackTraceBranchString(ex));
			}
			unregisterProcedureCBData(receiverId);
			// The CORBA exception keeps only the message of the original exception.
			throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
		} catch (final CbReceiverAgedOutException ex) {
			LOGGER.warning("Exception for receiver: " + receiverId + "\n" + ExceptionUtilities.getStackTraceBranchString(ex));
			unregisterProcedureCBData(receiverId);
			throw new CbReceiverAgedOutCorbaException(ex.getMessage());
		} finally {
			// Looked up again because the catch branches may already have removed the entry. In
			// that case no check-out is stamped.
			ReceiverIdsCheckTimes receiverIdAccess = receiverIdsAccess.get(receiverId);
			if (receiverIdAccess != null) {
				// Example: checkIn 1000 and checkOut 1500 give 1000 - 1500 = -500, so the receiver
				// is idle. At now = 12000, 12000 - 1500 = 10500 > 10000, so the check task removes
				// it.
				receiverIdAccess.checkOut = System.currentTimeMillis();
				if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("Receiver checked out: " + receiverId);
				}
			}
		}
		return BridgeTransformer.toBridgeTypeArray(dataList, SerializableFactory.instance(ObjectConfigStatus.class));
	}

	
	/**
	 * The receiver is removed from cbSender first, even if the map does not know it. A second call
	 * for the same id logs and returns. Removing the last entry detaches the listener and cancels
	 * the check task.
	 */
	@Override
	public void unregisterProcedureCBData(final String receiverId) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Unregistering receiver: " + receiverId);
		}
		cbSender.unregisterCallbackReceiver(receiverId);
		synchronized (receiverIdsAccess) {
			if (!receiverIdsAccess.containsKey(receiverId)) {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("Not registered receiver: " + receiverId);
				}
				return;
			}
			receiverIdsAccess.remove(receiverId);
			// Only the last receiver's removal tears down the listener, mirroring the
			// first-receiver setup in receiveProcedureCBData.
			if (receiverIdsAccess.isEmpty()) {
				LOGGER.fine("Last receiver has unregistered, deactivating status callbacks and ReceiverIdsCheckTimer");
				configPerformerService.removeCBDataListener(procedureCBDataListener);
				activeReceiverIdsCheckTask.cancel();
			}
		}
	}

	
	@Override
	public void readObjsData(byte[][] configIdentitiesCorba) {
		Collection<ConfigIdentity> configIdentities = BridgeTransformer.toModelTypeList(configIdentitiesCorba, SerializableFactory.instance(ConfigIdentity.class));
		configPerformerService.readObjsData(configIdentities);
	}
	
	
	/**
	 * The value table and the delete table are converted separately and passed on in that order.
	 */
	@Override
	public void writeObjsData(byte[][] configIdentitiesCorba, ConfigVarOrigInstTableCorba valueTableCorba, ConfigVarOrigInstTableCorba deleteTableCorba) {
		Collection<ConfigIdentity> configIdentities = BridgeTransformer.toModelTypeList(configIdentitiesCorba, SerializableFactory.instance(ConfigIdentity.class));
		ConfigVarOrigInstTable valueTable = ConfigVarOrigInstTableFactory.instance().toModelType(valueTableCorba); 
		ConfigVarOrigInstTable deleteTable = ConfigVarOrigInstTableFactory.instance().toModelType(deleteTableCorba); 
		configPerformerService.writeObjsData(configIdentities, valueTable, deleteTable);
	}
	
	
	@Override
	public ObjectValuesCorba[] getObjsValues(byte[][] configIdentitiesCorba) {
		Collection<ConfigIdentity> configIdentities = BridgeTransformer.toModelTypeList(configIdentitiesCorba, SerializableFactory.instance(ConfigIdentity.class));
		Collection<ObjectValues> objectsData = configPerformerService.getObjsValues(configIdentities);
		// Uses a struct factory instead of serialization, so the result is an array of CORBA
		// structs.
		return BridgeTransformer.toBridgeTypeArray(objectsData,	ObjectValuesFactory.instance());
	}

	
	/**
	 * The next five methods share one shape: deserialize one description and a list of objects,
	 * delegate, and convert the resulting table into its CORBA struct.
	 */
	@Override
	public ConfigVarOrigInstTableCorba getOrderedIntersectionData(byte[] configDescriptionCorba, byte[][] configObjsCorba) {
		ConfigDescription configDescription = SerializableFactory.instance(ConfigDescription.class).toModelType(configDescriptionCorba);
		Collection<ConfigObject> configObjs = BridgeTransformer.toModelTypeList(configObjsCorba, SerializableFactory.instance(ConfigObject.class));
		ConfigVarOrigInstTable objsCommonData = configPerformerService.getOrderedIntersectionData(configDescription, configObjs);
		return ConfigVarOrigInstTableFactory.instance().toBridgeType(objsCommonData);
	}
	
	
	@Override
	public ConfigVarOrigInstTableCorba getIntersectionData(byte[] configDescriptionCorba, byte[][] configObjsCorba) {
		ConfigDescription configDescription = SerializableFactory.instance(ConfigDescription.class).toModelType(configDescriptionCorba);
		Collection<ConfigObject> configObjs = BridgeTransformer.toModelTypeList(configObjsCorba, SerializableFactory.instance(ConfigObject.class));
		ConfigVarOrigInstTable objsCommonData = configPerformerService.getIntersectionData(configDescription, configObjs);
		return ConfigVarOrigInstTableFactory.instance().toBridgeType(objsCommonData);
	}

	
	@Override
	public ConfigVarOrigInstTableCorba getUnionData(byte[] configDescriptionCorba, byte[][] configObjsCorba) {
		ConfigDescription configDescription = SerializableFactory.instance(ConfigDescription.class).toModelType(configDescriptionCorba);
		Collection<ConfigObject> configObjs = BridgeTransformer.toModelTypeList(configObjsCorba, SerializableFactory.instance(ConfigObject.class));
		ConfigVarOrigInstTable objsCommonData = configPerformerService.getUnionData(configDescription, configObjs);
		return ConfigVarOrigInstTableFactory.instance().toBridgeType(objsCommonData);
	}


	@Override
	public ConfigVarOrigInstTableCorba getObjDataWithIntersectionInstances(byte[] configDescriptionCorba, byte[][] configObjsCorba, byte[] refObjCorba) {
		ConfigDescription configDescription = SerializableFactory.instance(ConfigDescription.class).toModelType(configDescriptionCorba);
		Collection<ConfigObject> configObjs = BridgeTransformer.toModelTypeList(configObjsCorba, SerializableFactory.instance(ConfigObject.class));
		// The reference object travels as a single serialized element, separate from the list.
		ConfigObject refObj = SerializableFactory.instance(ConfigObject.class).toModelType(refObjCorba);
		ConfigVarOrigInstTable objsCommonData = configPerformerService.getObjDataWithIntersectionInstances(configDescription, configObjs, refObj);
		return ConfigVarOrigInstTableFactory.instance().toBridgeType(objsCommonData);
	}



	@Override
	public ConfigVarOrigInstTableCorba getObjDataWithOrderedIntersectionInstances(byte[] configDescriptionCorba, byte[][] configObjsCorba, byte[] refObjCorba) {
		ConfigDescription configDescription = SerializableFactory.instance(ConfigDescription.class).toModelType(configDescriptionCorba);
		Collection<ConfigObject> configObjs = BridgeTransformer.toModelTypeList(configObjsCorba, SerializableFactory.instance(ConfigObject.class));
		ConfigObject refObj = SerializableFactory.instance(ConfigObject.class).toModelType(refObjCorba);
		ConfigVarOrigInstTable objsCommonData = configPerformerService.getObjDataWithOrderedIntersectionInstances(configDescription, configObjs, refObj);
		return ConfigVarOrigInstTableFactory.instance().toBridgeType(objsCommonData);
	}
	
	
	@Override
	public byte[][] getObjsConfigStatus(final byte[][] configIdentitiesCorba) {
		Collection<ConfigIdentity> configIdentities = BridgeTransformer.toModelTypeList(configIdentitiesCorba, SerializableFactory.instance(ConfigIdentity.class));
		Collection<? extends ObjectConfigStatus> objsConfigStatus = configPerformerService.getObjsConfigStatus(configIdentities);
		return BridgeTransformer.toBridgeTypeArray(objsConfigStatus, SerializableFactory.instance(ObjectConfigStatus.class));
	}
	

	@Override
	public PresetValueSetCorba[] getPresets(String presetType) {
		// Presets cross the bridge as CORBA structs through PresetValueSetFactory in both
		// directions.
		return BridgeTransformer.toBridgeTypeArray(configPerformerService.getPresets(presetType), PresetValueSetFactory.instance());
	} 
	
	@Override
	public void deletePreset(PresetValueSetCorba preset) {
		configPerformerService.deletePreset(PresetValueSetFactory.instance().toModelType(preset));
	}
	
	@Override
	public void writePreset(PresetValueSetCorba preset) {
		configPerformerService.writePreset(PresetValueSetFactory.instance().toModelType(preset));
	}


	/**
	 * Runs every receiverIdsDelay ms on scheduleTimer and removes receivers that stopped polling.
	 * It takes the same lock as registration, so it never runs in the middle of a check-in.
	 */
	class ReceiverIdsCheckTask extends TimerTask {
		@Override
		public void run() {
			synchronized (receiverIdsAccess) {
				LOGGER.finer("Checking for inactive receivers");
				final long now = System.currentTimeMillis();
				Iterator<Map.Entry<String, ReceiverIdsCheckTimes>> it = receiverIdsAccess.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, ReceiverIdsCheckTimes> receiverIdAccess = it.next();
					// An open poll (checkIn >= checkOut) is never timed out, however long it
					// lasts.
					if (receiverIdAccess.getValue().checkIn - receiverIdAccess.getValue().checkOut >= 0) continue;
					// An idle time of exactly MAX_CHECKOUT_TIME still counts as alive.
					if (now - receiverIdAccess.getValue().checkOut <= MAX_CHECKOUT_TIME) continue;
					
					LOGGER.info("Removing no longer working receiver: " + receiverIdAccess.getKey());
					// Removing through the iterator avoids a ConcurrentModificationException on
					// the HashMap.
					it.remove();
				}
				
				if (receiverIdsAccess.isEmpty()) {
					LOGGER.fine("No more active receivers, deactivating status callbacks and ReceiverIdsCheckTimer");
					configPerformerService.removeCBDataListener(procedureCBDataListener);
					// The task cancels itself. The next first receiver schedules a new one.
					this.cancel();
				}
			}
		}
	}
	
	/**
	 * Both fields hold System.currentTimeMillis stamps and are read and written by both the
	 * request threads and the timer thread.
	 */
	class ReceiverIdsCheckTimes {
		long checkIn;
		long checkOut;
	}
}
