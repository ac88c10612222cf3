/*
 * Client side of ConfigPerformerService that forwards each call to a remote CORBA object looked up
 * by name. Each remote method first calls initCorba, converts its model arguments into byte arrays
 * or CORBA types through SerializableFactory, BridgeTransformer or the table, values and preset
 * factories, calls the remote method and converts the reply back. On a CORBA SystemException the
 * reference is dropped and the callback receiver unregistered, so the next call resolves the
 * object again. Procedure status updates come through a CallbackReceiver registered after each
 * resolution and are fired to listeners as ProcedureCBData.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.corbastuff.OrbProvider;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformerService;
import com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorba;
import com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorbaHelper;
import com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba;
import com.renvaza.multiconfig.corba.idlsource.ObjectValuesCorba;
import com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.ObjectConfigIds;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ProcedureCBData;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.omg.CORBA.SystemException;

public class ConfigPerformerServiceCorbaBridge implements ConfigPerformerService {
	
	private final OrbProvider orbProvider;
	private final String configPerformerServiceCorbaName;
	/**
	 * Null until initCorba resolves it. releaseCorba, unregisterImpl and a failed unregister set
	 * it back to null, and each of these forces a new lookup on the next call.
	 */
	private ConfigPerformerServiceCorba configPerformerServiceCorba;
	
	/**
	 * Fans out decoded procedure callbacks to the listeners added through addCBDataListener.
	 */
	private CBDataSupport<ObjectConfigStatus> procedureCBDataSupport = new CBDataSupport<>();
	
	/**
	 * Connects remote procedure callbacks to procedureCBDataSupport. Its hooks use the shared
	 * configPerformerServiceCorba field, so a connection dropped here is also dropped for all
	 * service calls.
	 */
	private final CallbackReceiver<byte[]> procedureCBDataReceiver = new CallbackReceiver<byte[]>() {
		@Override
		protected void processCB(byte[][] cbDataArray) {
			// Each element is one serialized ProcedureCBData; they are decoded and fired one at a
			// time in array order.
			for(byte[] cbData : cbDataArray)	
				procedureCBDataSupport.fireCBData(SerializableFactory.instance(ProcedureCBData.class).toModelType(cbData));
		}
		@Override
		protected byte[][] receiveCBImpl(String registrationId) {
			try {
				return configPerformerServiceCorba.receiveProcedureCBData(registrationId);
			} catch(Exception ex) {
				// Any failure, not only SystemException, drops the connection here and returns
				// null instead of throwing.
				releaseCorba();
				return null;
			}
		}
		@Override
		protected void unregisterImpl(String registrationId) throws Exception {
			if(configPerformerServiceCorba != null) {
				try {
					configPerformerServiceCorba.unregisterProcedureCBData(registrationId);
				} finally {
					// The reference is cleared even when the remote unregister throws, so a later
					// call resolves the object afresh.
					configPerformerServiceCorba = null;
				}
			}
		}
	};
	
	/**
	 * Resolution waits until the first call; construction does no remote work.
	 */
	public ConfigPerformerServiceCorbaBridge(OrbProvider orbProvider, String configPerformerServiceCorbaName) {
		this.orbProvider = orbProvider;
		this.configPerformerServiceCorbaName = configPerformerServiceCorbaName;
	}
	
	/**
	 * Releases the listener support first, then unregisters the callback receiver.
	 */
	public void release(ReleaseContext context) {
		procedureCBDataSupport.release(context);
		unregisterCorba();
	}

	/**
	 * Listeners receive ObjectConfigStatus values decoded from procedure callbacks; adding one
	 * does not itself resolve the remote object.
	 */
	public void addCBDataListener(CBDataListener<ObjectConfigStatus> listener) {
		procedureCBDataSupport.addCBDataListener(listener);
	}

	public void removeCBDataListener(CBDataListener<ObjectConfigStatus> listener) {
		procedureCBDataSupport.removeCBDataListener(listener);
	}	
	
	@Override
	public ConfigDescription getConfigDescription(String configIdentifier) {
		// Pattern used by each method below that contacts the remote object: only a CORBA
		// SystemException releases the connection before it is rethrown, while an
		// IllegalStateException from initCorba passes through unchanged.
		try
		{
			initCorba();
			byte[][] configDescriptionCorbaArray = configPerformerServiceCorba.getConfigDescription(configIdentifier);
			return BridgeTransformer.toModelType(configDescriptionCorbaArray, SerializableFactory.instance(ConfigDescription.class));
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}

	@Override
	public Set<ObjectConfigIds> getSupportedConfigurations(Collection<ConfigObject> configObjs) {
		try {
			initCorba();

			// Each object goes out as its own serialized byte array. The reply is decoded into a
			// set, so results that compare equal as ObjectConfigIds collapse into one.
			byte[][] configObjsCorba = BridgeTransformer.toBridgeTypeArray(configObjs, SerializableFactory.instance(ConfigObject.class));
			byte[][] objectConfigIdsCorbaArray = configPerformerServiceCorba.getSupportedConfigurations(configObjsCorba);
			return BridgeTransformer.toModelTypeSet(objectConfigIdsCorbaArray, SerializableFactory.instance(ObjectConfigIds.class));
		} catch (SystemException ex) {
			releaseCorba();
			throw ex;
		}
	}

	@Override
	public Set<ConfigDescription> getCommonSupportedConfigDescriptions(Collection<ConfigObject> configObjs) {
		try
		{
			initCorba();
			byte[][] configObjsCorba = BridgeTransformer.toBridgeTypeArray(configObjs, SerializableFactory.instance(ConfigObject.class));
			byte[][] configDescriptionCorbaArray = configPerformerServiceCorba.getCommonSupportedConfigDescriptions(configObjsCorba);
			return BridgeTransformer.toModelTypeSet(configDescriptionCorbaArray, SerializableFactory.instance(ConfigDescription.class));
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}

	@Override
	public void readObjsData(Collection<ConfigIdentity> configIdentities) {
		try
		{
			initCorba();
			byte[][] configIdentitiesCorba = BridgeTransformer.toBridgeTypeArray(configIdentities, SerializableFactory.instance(ConfigIdentity.class));
			configPerformerServiceCorba.readObjsData(configIdentitiesCorba);
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}

	@Override
	public void writeObjsData(Collection<ConfigIdentity> configIdentities, ConfigVarOrigInstTable valueTable, ConfigVarOrigInstTable deleteTable) {
		try
		{
			initCorba();
			byte[][] configIdentitiesCorba = BridgeTransformer.toBridgeTypeArray(configIdentities, SerializableFactory.instance(ConfigIdentity.class));
			// Both tables go through the table factory, which yields a ConfigVarOrigInstTableCorba
			// rather than a byte array.
			ConfigVarOrigInstTableCorba valueTableCorba = ConfigVarOrigInstTableFactory.instance().toBridgeType(valueTable);
			ConfigVarOrigInstTableCorba deleteTableCorba = ConfigVarOrigInstTableFactory.instance().toBridgeType(deleteTable);
			configPerformerServiceCorba.writeObjsData(configIdentitiesCorba, valueTableCorba, deleteTableCorba);
			
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}

	@Override
	public ConfigValueTable getObjValueTable(ConfigIdentity configIdentity) {
		// Single-identity shortcut over getObjsValues: returns the value table of the first
		// element the set yields, or null when the reply is empty.
		final List<ConfigIdentity> configIdentities = new ArrayList<>();
		configIdentities.add(configIdentity);
		for(ObjectValues objValues : getObjsValues(configIdentities))
			return objValues.valueTable;
		return null;
	}
	
	@Override
	public Set<ObjectValues> getObjsValues(Collection<ConfigIdentity> configIdentities) {
		try
		{
			initCorba();
			
			byte[][] configIdentitiesCorba = BridgeTransformer.toBridgeTypeArray(configIdentities, SerializableFactory.instance(ConfigIdentity.class));
			ObjectValuesCorba[] objectsDataCorba = configPerformerServiceCorba.getObjsValues(configIdentitiesCorba);
			// The reply is an array of ObjectValuesCorba, so ObjectValuesFactory converts it
			// instead of a byte serializer.
			return BridgeTransformer.toModelTypeSet(objectsDataCorba, ObjectValuesFactory.instance());
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}
	
	@Override
	public ConfigVarOrigInstTable getOrderedIntersectionData(
			ConfigDescription configDescription,
			Collection<ConfigObject> configObjs) {
		try
		{
			initCorba();
			// The description goes out as one byte array and the objects as an array of them; the
			// table factory converts the returned table back.
			byte[] configDescriptionCorba = SerializableFactory.instance(ConfigDescription.class).toBridgeType(configDescription);
			byte[][] configObjsCorba = BridgeTransformer.toBridgeTypeArray(configObjs, SerializableFactory.instance(ConfigObject.class));
			ConfigVarOrigInstTableCorba objsCommonDataCorba = configPerformerServiceCorba.getOrderedIntersectionData(configDescriptionCorba, configObjsCorba);
			return ConfigVarOrigInstTableFactory.instance().toModelType(objsCommonDataCorba);
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}
	
	@Override
	public ConfigVarOrigInstTable getIntersectionData(
			ConfigDescription configDescription,
			Collection<ConfigObject> configObjs) {
		try
		{
			initCorba();
			byte[] configDescriptionCorba = SerializableFactory.instance(ConfigDescription.class).toBridgeType(configDescription);
			byte[][] configObjsCorba = BridgeTransformer.toBridgeTypeArray(configObjs, SerializableFactory.instance(ConfigObject.class));
			// Same conversions as the ordered variant; only the remote method differs.
			ConfigVarOrigInstTableCorba objsCommonDataCorba = configPerformerServiceCorba.getIntersectionData(configDescriptionCorba, configObjsCorba);
			return ConfigVarOrigInstTableFactory.instance().toModelType(objsCommonDataCorba);
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}

	@Override
	public ConfigVarOrigInstTable getUnionData(
			ConfigDescription configDescription,
			Collection<ConfigObject> configObjs) {
		try
		{
			initCorba();
			byte[] configDescriptionCorba = SerializableFactory.instance(ConfigDescription.class).toBridgeType(configDescription);
			byte[][] configObjsCorba = BridgeTransformer.toBridgeTypeArray(configObjs, SerializableFactory.instance(ConfigObject.class));
			// Same conversions again; only the remote method called differs.
			ConfigVarOrigInstTableCorba objsCommonDataCorba = configPerformerServiceCorba.getUnionData(configDescriptionCorba, configObjsCorba);
			return ConfigVarOrigInstTableFactory.instance().toModelType(objsCommonDataCorba);
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}

	@Override
	public ConfigVarOrigInstTable getObjDataWithIntersectionInstances(
			ConfigDescription configDescription,
			Collection<ConfigObject> configObjs, ConfigObject refObj) {
		try
		{
			initCorba();
			byte[] configDescriptionCorba = SerializableFactory.instance(ConfigDescription.class).toBridgeType(configDescription);
			byte[][] configObjsCorba = BridgeTransformer.toBridgeTypeArray(configObjs, SerializableFactory.instance(ConfigObject.class));
			// The reference object is serialized on its own, apart from the collection.
			byte[] refObjCorba = SerializableFactory.instance(ConfigObject.class).toBridgeType(refObj);
			ConfigVarOrigInstTableCorba objsCommonDataCorba = configPerformerServiceCorba.getObjDataWithIntersectionInstances(configDescriptionCorba, configObjsCorba, refObjCorba);
			return ConfigVarOrigInstTableFactory.instance().toModelType(objsCommonDataCorba);
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}
	
	@Override
	public ConfigVarOrigInstTable getObjDataWithOrderedIntersectionInstances(
			ConfigDescription configDescription,
			Collection<ConfigObject> configObjs, ConfigObject refObj) {
		try
		{
			initCorba();
			byte[] configDescriptionCorba = SerializableFactory.instance(ConfigDescription.class).toBridgeType(configDescription);
			byte[][] configObjsCorba = BridgeTransformer.toBridgeTypeArray(configObjs, SerializableFactory.instance(ConfigObject.class));
			// Same conversions as getObjDataWithIntersectionInstances; only the remote method
			// differs.
			byte[] refObjCorba = SerializableFactory.instance(ConfigObject.class).toBridgeType(refObj);
			ConfigVarOrigInstTableCorba objsCommonDataCorba = configPerformerServiceCorba.getObjDataWithOrderedIntersectionInstances(configDescriptionCorba, configObjsCorba, refObjCorba);
			return ConfigVarOrigInstTableFactory.instance().toModelType(objsCommonDataCorba);
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}

	@Override
	public Set<? extends ObjectConfigStatus> getObjsConfigStatus(Collection<ConfigIdentity> configIdentities) {
		try
		{
			initCorba();

			byte[][] configIdentitiesCorba = BridgeTransformer.toBridgeTypeArray(configIdentities, SerializableFactory.instance(ConfigIdentity.class));
			byte[][] objsConfigStatusCorba = configPerformerServiceCorba.getObjsConfigStatus(configIdentitiesCorba);
			// Status replies are decoded with the ProcedureCBData serializer, the same type that
			// is fired to callback listeners.
			return BridgeTransformer.toModelTypeSet(objsConfigStatusCorba, SerializableFactory.instance(ProcedureCBData.class));
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}
	
	@Override
	public Set<PresetValueSet> getPresets(String presetType) {
		try
		{
			initCorba();
			// Presets travel as PresetValueSetCorba values, converted in both directions by
			// PresetValueSetFactory.
			PresetValueSetCorba[] presetValueSetCorba = configPerformerServiceCorba.getPresets(presetType);
			return BridgeTransformer.toModelTypeSet(presetValueSetCorba, PresetValueSetFactory.instance());
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}
	
	@Override
	public void deletePreset(PresetValueSet preset) {
		try
		{
			initCorba();
			PresetValueSetCorba presetValueSetCorba = PresetValueSetFactory.instance().toBridgeType(preset); 
			configPerformerServiceCorba.deletePreset(presetValueSetCorba);
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}
	
	@Override
	public void writePreset(PresetValueSet preset) {
		try
		{
			initCorba();
			// Same conversion as deletePreset; the call returns nothing, so success shows only as
			// the absence of an exception.
			PresetValueSetCorba presetValueSetCorba = PresetValueSetFactory.instance().toBridgeType(preset);
			configPerformerServiceCorba.writePreset(presetValueSetCorba);
		}
		catch(SystemException ex)
		{
			releaseCorba();
			throw ex;
		}
	}
	
	/**
	 * Resolves and narrows the remote object only while no reference is held, then registers the
	 * callback receiver, so each new resolution gets its own registration.
	 */
	private void initCorba() {
		if(configPerformerServiceCorba == null) {
			org.omg.CORBA.Object psStubObj = null;
            // Lookup failures are passed to the caller. The reference then stays null,
            // registration is skipped, and the next call tries to resolve again.
            psStubObj = orbProvider.resolveObject(orbProvider.getORB(), this.configPerformerServiceCorbaName);

            // An IDL-generated helper's narrow returns null for a null object reference, and that
            // case ends in the IllegalStateException below.
            configPerformerServiceCorba = ConfigPerformerServiceCorbaHelper.narrow(psStubObj);
            
            if(configPerformerServiceCorba != null)
            	procedureCBDataReceiver.register(null);
            else
            	throw new IllegalStateException("Cannot resolve " + this.configPerformerServiceCorbaName);
		}
	}

	private void releaseCorba() {
		// Because the reference is cleared first, unregisterImpl finds it null and makes no remote
		// unregister call; only the receiver's own unregister runs.
		configPerformerServiceCorba = null;
		unregisterCorba();
	}

	/**
	 * Shared by release and releaseCorba. A failed unregister is swallowed and only clears the
	 * reference, so the next call resolves again.
	 */
	private void unregisterCorba() {
		try {
			procedureCBDataReceiver.unregister();
		} catch(Exception ex) {
			configPerformerServiceCorba = null;
		}
	}
}
