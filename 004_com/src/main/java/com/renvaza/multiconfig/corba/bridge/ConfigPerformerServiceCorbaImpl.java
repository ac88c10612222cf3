/*
 * Exposes a ConfigPerformer2 over CORBA: each remote call decodes its byte-array or struct
 * arguments into model objects, hands them to the performer set through setConfigPerformer, and
 * encodes the result back. Callback data reaches clients by polling: a client calls
 * receiveProcedureCBData with a receiver id, and the performer's CBData gets to it through a
 * listener that feeds a CallbackSender. The receiverIdsAccess map ties these together, because the
 * listener and a periodic check task are active only while the map holds at least one receiver.
 * Receivers leave the map on explicit unregistration, on callback errors, or through the check
 * task once they stop polling.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.callback.CbReceiverAgedOutException;
import com.renvaza.common.utils.callback.CbReceiverUnregisteredException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ConfigurationSupport;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.table.ConfigRequest;
import com.renvaza.multiconfig.model.callback.CBData;
import com.renvaza.multiconfig.model.callback.CBDataListener2;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer2;
import com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorbaPOA;
import com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba;
import com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba;
import com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the {@code ConfigPerformerService} IDL.
 * 
 * 
 */
public class ConfigPerformerServiceCorbaImpl extends ConfigPerformerServiceCorbaPOA {

    public static final String COSNAME = "ConfigPerformerServiceCorbaImpl";
    private final static Logger LOGGER=Logger.getLogger(ConfigPerformerServiceCorbaImpl.class.getName());
    /**
     * Null until setConfigPerformer is called; every remote method dereferences it, so it must be
     * set before the servant takes calls.
     */
    private ConfigPerformer2 configPerformerService;
    /**
     * Passes callback data from the listener, which sends it, to the polling calls, which fetch it
     * by receiver id.
     */
    private CallbackSender<CBData> cbSender = new CallbackSender<CBData>();
    /**
     * Forwards each CBData from the performer to cbSender; it is attached to the performer only
     * while at least one receiver is registered.
     */
    private final CBDataListener2 procedureCBDataListener = new CBDataListener2() {
        
        @Override
        public void processCBData(CBData cbData) {
            cbSender.sendCB(cbData);    
        }
    };
    
    /**
     * Check-in and check-out times per receiver id, guarded by synchronizing on the map itself,
     * which also orders registration, unregistration and the check task. Whether it is empty
     * decides whether the listener and check task are active.
     */
    private final Map<String,ReceiverIdsCheckTimes> receiverIdsAccess=new HashMap<String, ReceiverIdsCheckTimes>();
    /**
     * One timer thread is reused across activations; each activation schedules a fresh task
     * because a cancelled TimerTask cannot be scheduled again.
     */
    private final Timer scheduleTimer=new Timer("ConfigPerformerServiceCorbaImpl.ReceiverIdsCheckTimer");
    /**
     * The task scheduled at the last activation, kept so that removing the last receiver can
     * cancel it.
     */
    private ReceiverIdsCheckTask activeReceiverIdsCheckTask;
    
    /** 
     * Time in milliseconds a receiver may stay checked out before it is removed as inactive.
     * */
    private final int MAX_CHECKOUT_TIME=10000;
    /** Period in milliseconds of the check for inactive receivers. */
    private final int receiverIdsDelay=10000;
    

    /**
     * The given configPerformerService will be used later for any corba-call.
     * 
     * @param configPerformerService
     */
    public void setConfigPerformer(ConfigPerformer2 configPerformerService) {
        this.configPerformerService = configPerformerService; 
    }

    /** {@inheritDoc} */
    @Override
    public byte[][] getConfigDescription(String configType) {
        // Each returned description is encoded as its own serialized byte array.
        return BridgeTransformer.toBridgeTypeArray(configPerformerService.getConfigDescription(configType), SerializableFactory.instance(ConfigDescription.class));

    }
    
    /** {@inheritDoc} */
    @Override
    public byte[][] getSupportedConfigurations(byte[][] configObjects) {
        // Incoming objects arrive as one serialized byte array per ConfigObject and are decoded
        // before delegation; the result goes back the same way, as serialized ConfigurationSupport
        // entries.
        List<ConfigObject> configObjectDataList = BridgeTransformer.toModelTypeList(configObjects, SerializableFactory.instance(ConfigObject.class));
        return BridgeTransformer.toBridgeTypeArray(configPerformerService.getSupportedConfigurations(configObjectDataList), SerializableFactory.instance(ConfigurationSupport.class));
    }

    /** {@inheritDoc} */
    @Override
    public byte[][] getCommonSupportedConfigDescriptions(byte[][] configObjects) {
        List<ConfigObject> configObjectDataList = BridgeTransformer.toModelTypeList(configObjects, SerializableFactory.instance(ConfigObject.class));
        // Same decode, delegate and encode path as getSupportedConfigurations, but the result is
        // encoded as ConfigDescription entries.
        return BridgeTransformer.toBridgeTypeArray(configPerformerService.getCommonSupportedConfigDescriptions(configObjectDataList), SerializableFactory.instance(ConfigDescription.class));
    }

    /** {@inheritDoc} */
    @Override
    public byte[][] receiveProcedureCBData(String receiverId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        List<CBData> cbDatas = null;
        synchronized(receiverIdsAccess){
            // An empty map means this call brings the first receiver, so the listener is attached
            // and a new check task is scheduled, first run after 10000 ms and then every 10000 ms.
            if(receiverIdsAccess.isEmpty()){
                //first client is active, activating observer for cb data and the cleaner
                LOGGER.fine("First receiver has registered, activating status callbacks and ReceiverIdsCheckTimer");
                configPerformerService.addCBDataListener(procedureCBDataListener);
                activeReceiverIdsCheckTask=new ReceiverIdsCheckTask();
                scheduleTimer.schedule(activeReceiverIdsCheckTask, MAX_CHECKOUT_TIME, receiverIdsDelay);
            }
            // A repeated call with a known id reuses its entry, so only its check-in time moves.
            ReceiverIdsCheckTimes et=receiverIdsAccess.get(receiverId);
            if(et==null){
                if(LOGGER.isLoggable(Level.FINE))
                    LOGGER.fine("Registering receiver: "+receiverId);
                et=new ReceiverIdsCheckTimes();
                receiverIdsAccess.put(receiverId, et);
            }
            // A checkIn later than the previous checkOut marks the receiver as busy, so the check
            // task leaves it alone while it waits.
            et.checkIn=System.currentTimeMillis();
            if(LOGGER.isLoggable(Level.FINE))
                LOGGER.fine("Receiver checked in: "+receiverId);
        }
        try {
            // Called outside the lock, so a receiver waiting here holds up neither other
            // receivers, nor unregistration, nor the check task.
            cbDatas = cbSender.receiveCB(receiverId);
        } catch (InterruptedException e) {
            LOGGER.info("Exception for receiver: "+receiverId + "\n"+ExceptionUtilities.getStackTraceBranchString(e));
            // On interruption the receiver is unregistered and no exception reaches the client.
            unregisterProcedureCBData(receiverId);
        }
        catch (CbReceiverUnregisteredException e) {
            if(LOGGER.isLoggable(Level.FINE))
                LOGGER.fine("Exception for receiver: "+receiverId + "\n"+ExceptionUtilities.getStackTraceBranchString(e));
            unregisterProcedureCBData(receiverId);
            // Unregistered and aged-out errors are mapped to their CORBA counterparts after the
            // receiver is dropped, so the client learns why polling ended.
            throw new CbReceiverUnregisteredCorbaException(e.getMessage());
        }
        catch (CbReceiverAgedOutException e) {
            LOGGER.warning("Exception for receiver: "+receiverId + "\n"+ExceptionUtilities.getStackTraceBranchString(e));
            unregisterProcedureCBData(receiverId);
            throw new CbReceiverAgedOutCorbaException(e.getMessage());
        }
        finally {
            // The entry may already be gone if a catch branch unregistered the receiver; then no
            // check-out time is recorded.
            ReceiverIdsCheckTimes et=receiverIdsAccess.get(receiverId);
            if(et!=null){
                // A checkOut later than checkIn marks the receiver as idle; the check task removes
                // it if this stays its newest stamp for more than 10000 ms.
                et.checkOut=System.currentTimeMillis();
                if(LOGGER.isLoggable(Level.FINE))
                    LOGGER.fine("Receiver checked out: "+receiverId);
            }
        }
        // The fetched callback data is encoded as one serialized byte array per CBData.
        return BridgeTransformer.toBridgeTypeArray(cbDatas, SerializableFactory.instance(CBData.class));
    }

    /** {@inheritDoc} */
    @Override
    public void unregisterProcedureCBData(String receiverId) {
        if(LOGGER.isLoggable(Level.FINE))
            LOGGER.fine("Unregistering receiver: "+receiverId);
        // Runs before the map check, so the CallbackSender side is unregistered even for an id the
        // map does not hold.
        this.cbSender.unregisterCallbackReceiver(receiverId);
        
        synchronized(receiverIdsAccess){
            // Unknown ids, including ones the check task or an earlier call already removed,
            // return here without touching the listener or the timer.
            if(!receiverIdsAccess.containsKey(receiverId)){
                if(LOGGER.isLoggable(Level.FINE))
                    LOGGER.fine("Not registered receiver: "+receiverId);
                return;
            }
            receiverIdsAccess.remove(receiverId);     
            // Removing the last receiver undoes the activation in receiveProcedureCBData: the
            // listener is detached and the check task cancelled, so the next first receiver starts
            // both again.
            if(receiverIdsAccess.isEmpty()){
                //no clients left, deactivating observer for cb data and the cleaner
                LOGGER.fine("Last receiver has unregistered, deactivating status callbacks and ReceiverIdsCheckTimer");
                configPerformerService.removeCBDataListener(procedureCBDataListener);
                activeReceiverIdsCheckTask.cancel();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void readObjsData(byte[][] objs) {
        List<ConfigIdentity> list=BridgeTransformer.toModelTypeList(objs, SerializableFactory.instance(ConfigIdentity.class));
        configPerformerService.readObjsData(list);
    }

    /** {@inheritDoc} */
    @Override
    public void writeObjsData(byte[][] objs, ConfigVarOrigInstTableCorba deleteVars, ConfigVarOrigInstTableCorba changeVars) {
        List<ConfigIdentity> list=BridgeTransformer.toModelTypeList(objs, SerializableFactory.instance(ConfigIdentity.class));
        // Both change tables go through the same table and row conversion that the intersection
        // and union results use below.
        ConfigRequest deleteVars2 = ConfigVarOrigInstTableFactory.instance().toModelType(deleteVars);
        ConfigRequest changeVars2 = ConfigVarOrigInstTableFactory.instance().toModelType(changeVars);
        configPerformerService.writeObjsData(list, deleteVars2, changeVars2);
    }
    
    /** {@inheritDoc} */
    @Override
    public ObjectValuesCorba[] getObjsValues(byte[][] objs) {
        List<ConfigIdentity> list=BridgeTransformer.toModelTypeList(objs, SerializableFactory.instance(ConfigIdentity.class));
        // Values are converted into CORBA structs by ObjectValuesFactory rather than into
        // serialized byte arrays.
        return BridgeTransformer.toBridgeTypeArray(configPerformerService.getObjsValues(list), ObjectValuesFactory.instance());
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVarOrigInstTableCorba getOrderedIntersectionData(byte[] configDescription, byte[][] configObjects) {
        // The description comes as a single serialized byte array and the objects as one byte
        // array each.
        ConfigDescription configDescription2 = SerializableFactory.instance(ConfigDescription.class).toModelType(configDescription);
        List<ConfigObject> configObjects2 = BridgeTransformer.toModelTypeList(configObjects, SerializableFactory.instance(ConfigObject.class));
        ConfigRequest orderedIntersectionData = configPerformerService.getOrderedIntersectionData(configDescription2, configObjects2);
        return ConfigVarOrigInstTableFactory.instance().toBridgeType(orderedIntersectionData);
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVarOrigInstTableCorba getIntersectionData(byte[] configDescription, byte[][] configObjects) {
        ConfigDescription configDescription2 = SerializableFactory.instance(ConfigDescription.class).toModelType(configDescription);
        List<ConfigObject> configObjects2 = BridgeTransformer.toModelTypeList(configObjects, SerializableFactory.instance(ConfigObject.class));
        ConfigRequest orderedIntersectionData = configPerformerService.getIntersectionData(configDescription2, configObjects2);
        return ConfigVarOrigInstTableFactory.instance().toBridgeType(orderedIntersectionData);
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVarOrigInstTableCorba getUnionData(byte[] configDescription, byte[][] configObjects) {
        // Same conversions as the intersection queries; only the performer method called differs.
        ConfigDescription configDescription2 = SerializableFactory.instance(ConfigDescription.class).toModelType(configDescription);
        List<ConfigObject> configObjects2 = BridgeTransformer.toModelTypeList(configObjects, SerializableFactory.instance(ConfigObject.class));
        ConfigRequest orderedIntersectionData = configPerformerService.getUnionData(configDescription2, configObjects2);
        return ConfigVarOrigInstTableFactory.instance().toBridgeType(orderedIntersectionData);
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVarOrigInstTableCorba getObjDataWithIntersectionInstances(byte[] configDescription, byte[][] objs, byte[] obj) {
        ConfigDescription configDescription2 = SerializableFactory.instance(ConfigDescription.class).toModelType(configDescription);
        List<ConfigObject> configObjects = BridgeTransformer.toModelTypeList(objs, SerializableFactory.instance(ConfigObject.class));
        // Unlike the other table queries, one extra object is decoded from its own byte array and
        // passed beside the list.
        ConfigObject configObject2 = SerializableFactory.instance(ConfigObject.class).toModelType(obj);
        ConfigRequest orderedIntersectionData = configPerformerService.getObjDataWithIntersectionInstances(configDescription2, configObjects, configObject2);
        return ConfigVarOrigInstTableFactory.instance().toBridgeType(orderedIntersectionData);
    }

    /** {@inheritDoc} */
    @Override
    public ConfigVarOrigInstTableCorba getObjDataWithOrderedIntersectionInstances(byte[] configDescription, byte[][] objs, byte[] obj) {
        ConfigDescription configDescription2 = SerializableFactory.instance(ConfigDescription.class).toModelType(configDescription);
        List<ConfigObject> configObjects = BridgeTransformer.toModelTypeList(objs, SerializableFactory.instance(ConfigObject.class));
        ConfigObject configObject2 = SerializableFactory.instance(ConfigObject.class).toModelType(obj);
        ConfigRequest orderedIntersectionData = configPerformerService.getObjDataWithOrderedIntersectionInstances(configDescription2, configObjects, configObject2);
        return ConfigVarOrigInstTableFactory.instance().toBridgeType(orderedIntersectionData);
    }

    /** {@inheritDoc} */
    @Override
    public byte[][] getObjsConfigStatus(byte[][] objs) {
        List<ConfigIdentity> objDatas=BridgeTransformer.toModelTypeList(objs, SerializableFactory.instance(ConfigIdentity.class));
        // Status comes back in the same encoding as callback data, one serialized CBData per
        // entry.
        return BridgeTransformer.toBridgeTypeArray(configPerformerService.getObjsConfigStatus(objDatas), SerializableFactory.instance(CBData.class));
    }

    /** {@inheritDoc} */
    @Override
    public PresetValueSetCorba[] getPresets(String specificIdentity) {
        // Presets are converted to CORBA structs by PresetValueSetFactory; the identity string is
        // passed on unchanged.
        return BridgeTransformer.toBridgeTypeArray(configPerformerService.getPresets(specificIdentity), PresetValueSetFactory.instance());
    }

    /** {@inheritDoc} */
    @Override
    public void deletePreset(PresetValueSetCorba presetValueSetCorba) {
        configPerformerService.deletePreset(PresetValueSetFactory.instance().toModelType(presetValueSetCorba));
    }

    /** {@inheritDoc} */
    @Override
    public void writePreset(PresetValueSetCorba presetValueSetCorba) {
        configPerformerService.writePreset(PresetValueSetFactory.instance().toModelType(presetValueSetCorba));
    }
    
    /**
     * Periodic cleaner run by scheduleTimer: under the map lock it drops receivers that stopped
     * polling and, once none remain, detaches the listener and cancels itself.
     */
    class ReceiverIdsCheckTask extends TimerTask {

        /**
         * Checks for receivers, that were inactive ({@link ConfigPerformerServiceCorbaImpl#MAX_CHECKOUT_TIME}) and removes them.
         */
        @Override
        public void run() {
            synchronized(receiverIdsAccess){
                LOGGER.finer("Checking for inactive receivers");
                long now=System.currentTimeMillis();
                for (Iterator<Map.Entry<String, ReceiverIdsCheckTimes>> iterator=receiverIdsAccess.entrySet().iterator();iterator.hasNext();) {
                    Map.Entry<String, ReceiverIdsCheckTimes> entry=iterator.next();
                    // A receiver is removed only when it is idle (checkOut after checkIn) and has
                    // been idle for more than 10000 ms. For example, checkIn 1000, checkOut 1500
                    // and now 12000 give -500 < 0 and 10500 > 10000, so it is removed. A new
                    // receiver has checkOut 0 and checkIn now, so it stays while it waits.
                    if( entry.getValue().checkIn-entry.getValue().checkOut<0 && now-entry.getValue().checkOut>MAX_CHECKOUT_TIME){
                        LOGGER.info("Removing no longer working receiver: "+entry.getKey());
                        // Removing through the iterator lets the map shrink during iteration
                        // without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }
                if(receiverIdsAccess.isEmpty()){
                    //no clients left, deactivating observer for cb data and the cleaner
                    LOGGER.fine("No more active receivers, deactivating status callbacks and ReceiverIdsCheckTimer");
                    configPerformerService.removeCBDataListener(procedureCBDataListener);
                    // cancel() stops only this task; scheduleTimer stays alive for the next
                    // activation.
                    cancel();
                }
            }
        }
    }
    
    /** 
     * Check-in and check-out times of a callback receiver.
     * 
     */ 
    class ReceiverIdsCheckTimes{
        /**
         * Epoch milliseconds of the latest entry into receiveProcedureCBData.
         */
        long checkIn;
        /**
         * Epoch milliseconds of the latest return from receiveProcedureCBData; it starts at 0, so
         * a receiver that has just registered counts as busy.
         */
        long checkOut;
    }
}
