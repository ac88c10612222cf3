/*
 * Implements ConfigPerformer2 by forwarding each call to a remote ConfigPerformerServiceCorba
 * object. Outgoing model values are turned into byte arrays or CORBA structs, and results are
 * turned back into model types. initCorba resolves the remote reference lazily at the start of
 * every call, and the reference is cleared whenever a CORBA SystemException escapes, so the next
 * call resolves it again. Resolving also registers procedureCBDataReceiver, which pulls status
 * callbacks from the service and passes them as ConfigStatus objects to the listeners held in
 * procedureCBDataSupport.
 */
package com.renvaza.multiconfig.corba.bridge;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.callback.CBDataSupport;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.corbastuff.OrbProvider;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.transformer.BridgeTransformer;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.value.ConfigRequest;
import com.renvaza.multiconfig.model.value.ValueTable;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.status.CBData;
import com.renvaza.multiconfig.model.status.ConfigStatus;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.preset.Preset;
import com.renvaza.multiconfig.model.ConfigurationSupport;
import com.renvaza.multiconfig.model.ObjectValues;
import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer2;
import com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorba;
import com.renvaza.multiconfig.corba.idlsource.ConfigPerformerServiceCorbaHelper;
import com.renvaza.multiconfig.corba.idlsource.ConfigVarOrigInstTableCorba;
import com.renvaza.multiconfig.corba.idlsource.PresetValueSetCorba;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.omg.CORBA.ORB;

public class ConfigPerformerServiceCorbaBridge implements ConfigPerformer2 {

	/**
	 * Supplies the ORB and resolves configPerformerServiceCorbaName inside initCorba; both fields
	 * are fixed at construction.
	 */
	private final OrbProvider orbProvider;
	private final String configPerformerServiceCorbaName;

	/**
	 * The remote reference, where null means not connected. Only initCorba sets it; releaseCorba,
	 * unregisterCorba and the callback receiver clear it. Every public call therefore runs
	 * initCorba before using it.
	 */
	private ConfigPerformerServiceCorba configPerformerServiceCorba;

	/**
	 * Listeners for procedure status callbacks, managed through addCBDataListener and
	 * removeCBDataListener and fed by procedureCBDataReceiver.processCB.
	 */
	private CBDataSupport<CBData> procedureCBDataSupport = new CBDataSupport<CBData>();

	/**
	 * Does no remote work; the first lookup happens on the first service call.
	 */
	public ConfigPerformerServiceCorbaBridge(OrbProvider provider, String corbaName) {
		this.orbProvider = provider;
		this.configPerformerServiceCorbaName = corbaName;
	}

    /**
     * Releases the listener support first, then unregisters the callback. When a reference is
     * held, the receiver's unregisterImpl asks the service to unregister and then clears the
     * reference, so any later call would resolve it anew.
     */
    @Override
    public void release(ReleaseContext context) {
		procedureCBDataSupport.release(context);
		unregisterCorba();
    }

    @Override
	public void addCBDataListener(CBDataListener<CBData> listener) {
		procedureCBDataSupport.addCBDataListener(listener);
	}

	@Override
	public void removeCBDataListener(CBDataListener<CBData> listener) {
		procedureCBDataSupport.removeCBDataListener(listener);
	}

	@Override
	public ConfigDescription getConfigDescription(String configName) {
		try  {
			initCorba();
			byte[] result = configPerformerServiceCorba.getConfigDescription(configName);
			// The service returns the description serialized to bytes, and SerializableFactory
			// turns it back into a ConfigDescription.
			return BridgeTransformer.toModelType(result, SerializableFactory.instance(ConfigDescription.class));
		} catch (org.omg.CORBA.SystemException e) {
			// Drops the broken reference and its callback registration before rethrowing, so the
			// next call retries the lookup. Only CORBA SystemException is handled this way; errors
			// from the conversions or from initCorba pass through unchanged.
			releaseCorba();
			throw e;
		}
	}

	@Override
	public Set<ConfigurationSupport> getSupportedConfigurations(Collection<ConfigObject> objects) {
		try  {
			initCorba();
			// Each ConfigObject is serialized into its own byte array, giving one row of the
			// byte[][] per object.
			byte[][] corbaObjects = BridgeTransformer.toBridgeTypeArray(objects, SerializableFactory.instance(ConfigObject.class));
			byte[][] result = configPerformerServiceCorba.getSupportedConfigurations(corbaObjects);
			return BridgeTransformer.toModelTypeSet(result, SerializableFactory.instance(ConfigurationSupport.class));
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public Set<ConfigDescription> getCommonSupportedConfigDescriptions(Collection<ConfigObject> objects) {
		try  {
			initCorba();
			byte[][] corbaObjects = BridgeTransformer.toBridgeTypeArray(objects, SerializableFactory.instance(ConfigObject.class));
			byte[][] result = configPerformerServiceCorba.getCommonSupportedConfigDescriptions(corbaObjects);
			return BridgeTransformer.toModelTypeSet(result, SerializableFactory.instance(ConfigDescription.class));
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public void readObjsData(Collection<ConfigIdentity> objIdentitys) {
		try  {
			initCorba();
			byte[][] corbaObjIdentitys = BridgeTransformer.toBridgeTypeArray(objIdentitys, SerializableFactory.instance(ConfigIdentity.class));
			configPerformerServiceCorba.readObjsData(corbaObjIdentitys);
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public void writeObjsData(Collection<ConfigIdentity> objRequests, ConfigRequest exchangeVarOrigInstTable, ConfigRequest requestVarOrigInstTable) {
		try  {
			initCorba();
			byte[][] corbaObjRequests = BridgeTransformer.toBridgeTypeArray(objRequests, SerializableFactory.instance(ConfigIdentity.class));
			// Both request tables travel as ConfigVarOrigInstTableCorba structs rather than
			// serialized bytes, converted by ConfigVarOrigInstTableFactory.
			ConfigVarOrigInstTableCorba corbaExchangeVarOrigInstTable = ConfigVarOrigInstTableFactory.instance().toBridgeType(exchangeVarOrigInstTable);
			ConfigVarOrigInstTableCorba corbaRequestVarOrigInstTable = ConfigVarOrigInstTableFactory.instance().toBridgeType(requestVarOrigInstTable);
			configPerformerServiceCorba.writeObjsData(corbaObjRequests, corbaExchangeVarOrigInstTable, corbaRequestVarOrigInstTable);
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public ValueTable getObjValueTable(ConfigIdentity objectRequest) {
		// Wraps the single identity in a list and reuses getObjsValues, which also handles CORBA
		// failures. The result is the valueTable of the first element the returned set yields, or
		// null when the service returns no values.
		List<ConfigIdentity> objIdentities = new ArrayList<ConfigIdentity>();
		objIdentities.add(objectRequest);

		Set<ObjectValues> objsValues = getObjsValues(objIdentities);
		Iterator<ObjectValues> iterator = objsValues.iterator();
		if (iterator.hasNext()) {
			return iterator.next().valueTable;
		}

		return null;
	}

	@Override
	public Set<ObjectValues> getObjsValues(Collection<ConfigIdentity> objIdentitys) {
		try  {
			initCorba();
			byte[][] corbaObjIdentitys = BridgeTransformer.toBridgeTypeArray(objIdentitys, SerializableFactory.instance(ConfigIdentity.class));
			byte[][] corbaObjectsValuesSet = configPerformerServiceCorba.getObjsValues(corbaObjIdentitys);
			// Rows are decoded with ObjectValuesFactory instead of the plain SerializableFactory
			// used for the other types.
			return BridgeTransformer.toModelTypeSet(corbaObjectsValuesSet, ObjectValuesFactory.instance());
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public ConfigRequest getOrderedIntersectionData(ConfigDescription configDescription, Collection<ConfigObject> objects) {
		try  {
			initCorba();
			byte[] corbaConfigDescription = SerializableFactory.instance(ConfigDescription.class).toBridgeType(configDescription);
			byte[][] corbaObjects = BridgeTransformer.toBridgeTypeArray(objects, SerializableFactory.instance(ConfigObject.class));
			// The four data-table queries differ only in the remote operation they call: each
			// sends the description and objects as bytes and gets back a table struct.
			ConfigVarOrigInstTableCorba corbaVarOrigInstTable = configPerformerServiceCorba.getOrderedIntersectionData(corbaConfigDescription, corbaObjects);
			return ConfigVarOrigInstTableFactory.instance().toModelType(corbaVarOrigInstTable);
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public ConfigRequest getIntersectionData(ConfigDescription configDescription, Collection<ConfigObject> objects) {
		try  {
			initCorba();
			byte[] corbaConfigDescription = SerializableFactory.instance(ConfigDescription.class).toBridgeType(configDescription);
			byte[][] corbaObjects = BridgeTransformer.toBridgeTypeArray(objects, SerializableFactory.instance(ConfigObject.class));
			ConfigVarOrigInstTableCorba corbaVarOrigInstTable = configPerformerServiceCorba.getIntersectionData(corbaConfigDescription, corbaObjects);
			return ConfigVarOrigInstTableFactory.instance().toModelType(corbaVarOrigInstTable);
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public ConfigRequest getUnionData(ConfigDescription configDescription, Collection<ConfigObject> objects) {
		try  {
			initCorba();
			byte[] corbaConfigDescription = SerializableFactory.instance(ConfigDescription.class).toBridgeType(configDescription);
			byte[][] corbaObjects = BridgeTransformer.toBridgeTypeArray(objects, SerializableFactory.instance(ConfigObject.class));
			ConfigVarOrigInstTableCorba corbaVarOrigInstTable = configPerformerServiceCorba.getUnionData(corbaConfigDescription, corbaObjects);
			return ConfigVarOrigInstTableFactory.instance().toModelType(corbaVarOrigInstTable);
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public ConfigRequest getObjDataWithIntersectionInstances(ConfigDescription configDescription, Collection<ConfigObject> objects, ConfigObject obj) {
		try  {
			initCorba();
			byte[] corbaConfigDescription = SerializableFactory.instance(ConfigDescription.class).toBridgeType(configDescription);
			byte[][] corbaObjects = BridgeTransformer.toBridgeTypeArray(objects, SerializableFactory.instance(ConfigObject.class));
			// The single object is serialized on its own and passed alongside the full collection.
			byte[] corbaObjLine = SerializableFactory.instance(ConfigObject.class).toBridgeType(obj);
			ConfigVarOrigInstTableCorba corbaVarOrigInstTable = configPerformerServiceCorba.getObjDataWithIntersectionInstances(
					corbaConfigDescription, corbaObjects, corbaObjLine);
			return ConfigVarOrigInstTableFactory.instance().toModelType(corbaVarOrigInstTable);
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public ConfigRequest getObjDataWithOrderedIntersectionInstances(ConfigDescription configDescription, Collection<ConfigObject> objects, ConfigObject obj) {
		try  {
			initCorba();
			byte[] corbaConfigDescription = SerializableFactory.instance(ConfigDescription.class).toBridgeType(configDescription);
			byte[][] corbaObjects = BridgeTransformer.toBridgeTypeArray(objects, SerializableFactory.instance(ConfigObject.class));
			byte[] corbaObjLine = SerializableFactory.instance(ConfigObject.class).toBridgeType(obj);
			ConfigVarOrigInstTableCorba corbaVarOrigInstTable = configPerformerServiceCorba.getObjDataWithOrderedIntersectionInstances
					(corbaConfigDescription, corbaObjects, corbaObjLine);
			return ConfigVarOrigInstTableFactory.instance().toModelType(corbaVarOrigInstTable);
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public Set<? extends CBData> getObjsConfigStatus(Collection<ConfigIdentity> objIdentitys) {
		try  {
			initCorba();
			byte[][] corbaObjIdentitys = BridgeTransformer.toBridgeTypeArray(objIdentitys, SerializableFactory.instance(ConfigIdentity.class));
			byte[][] result = configPerformerServiceCorba.getObjsConfigStatus(corbaObjIdentitys);
			// Rows are decoded as ConfigStatus, the same type the callback receiver fires, which
			// fits the wildcard CBData return type.
			return BridgeTransformer.toModelTypeSet(result, SerializableFactory.instance(ConfigStatus.class));
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public Set<Preset> getPresets(String presetType) {
		try  {
			initCorba();
			// Presets travel as PresetValueSetCorba structs and are converted with
			// PresetValueSetFactory in both directions, here and in deletePreset and writePreset.
			PresetValueSetCorba[] corbaResult = configPerformerServiceCorba.getPresets(presetType);
			return BridgeTransformer.toModelTypeSet(corbaResult, PresetValueSetFactory.instance());
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public void deletePreset(Preset preset) {
		try  {
			initCorba();
			PresetValueSetCorba corbaPreset = PresetValueSetFactory.instance().toBridgeType(preset);
			configPerformerServiceCorba.deletePreset(corbaPreset);
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	@Override
	public void writePreset(Preset preset) {
		try  {
			initCorba();
			PresetValueSetCorba corbaPreset = PresetValueSetFactory.instance().toBridgeType(preset);
			configPerformerServiceCorba.writePreset(corbaPreset);
		} catch (org.omg.CORBA.SystemException e) {
			releaseCorba();
			throw e;
		}
	}

	private void initCorba() {
		// Does nothing while a reference is held; resolution and callback registration happen only
		// on the first call or after the reference has been cleared.
		if (configPerformerServiceCorba == null) {
			org.omg.CORBA.Object configPerformerServiceObj = null;
			try {
				ORB orb = orbProvider.getORB();
				configPerformerServiceObj = orbProvider.resolveObject(orb, configPerformerServiceCorbaName);
			} catch (Exception e) {
				// a failed lookup is reported with its cause and leaves the reference null
				throw new IllegalStateException("Cannot resolve " + configPerformerServiceCorbaName, e);
			}
			// A null result from narrow is treated below as a failed lookup.
			configPerformerServiceCorba = ConfigPerformerServiceCorbaHelper.narrow(configPerformerServiceObj);

			if (configPerformerServiceCorba != null) {
				// Registration happens only once a typed reference exists, because the receiver
				// polls and unregisters through configPerformerServiceCorba.
				procedureCBDataReceiver.register(null);
			} else {
				throw new IllegalStateException("Cannot resolve " + configPerformerServiceCorbaName);
			}
		}
	}

	private void releaseCorba() {
		// The reference is cleared before unregistering, so the receiver's unregisterImpl, if it
		// runs, finds it null and makes no remote call over the connection that just failed.
		configPerformerServiceCorba = null;
		unregisterCorba();
	}

	private void unregisterCorba() {
		// Failures while unregistering are swallowed, but the reference is still cleared, so the
		// next call resolves and registers again.
		try {
			procedureCBDataReceiver.unregister();
		} catch (Exception e) {
			configPerformerServiceCorba = null;
		}
	}

	/**
	 * Handles procedure status callbacks. receiveCBImpl fetches batches of serialized ConfigStatus
	 * values from the service for a callback id, and processCB decodes each value and fires it to
	 * the bridge's listeners.
	 */
	private final CallbackReceiver<byte[]> procedureCBDataReceiver = new CallbackReceiver<byte[]>() {
		@Override
		protected void processCB(byte[][] t) {
			// Each element of the batch is one serialized ConfigStatus, delivered to listeners in
			// batch order.
			for(byte[] t1 : t)
				procedureCBDataSupport.fireCBData(SerializableFactory.instance(ConfigStatus.class).toModelType(t1));
		}

		@Override
		protected byte[][] receiveCBImpl(String callbackId) {
			// Any failure here, including a null reference, drops the connection through
			// releaseCorba, and null is returned instead of a batch.
			try {
				return configPerformerServiceCorba.receiveProcedureCBData(callbackId);
			} catch (Exception e) {
				releaseCorba();
			}
			return null;
		}

		@Override
		protected void unregisterImpl(String callbackId) throws Exception {
			// The reference is cleared in finally, so even a failing remote unregister leaves the
			// bridge disconnected; when it is already null, no remote call is made.
			if (configPerformerServiceCorba != null) {
				try {
					configPerformerServiceCorba.unregisterProcedureCBData(callbackId);
				} finally {
					configPerformerServiceCorba = null;
				}
			}
		}
	};
}
