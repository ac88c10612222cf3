package com.renvaza.multiconfig.corba.idlsource;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;

/**
 * CORBA client-service interface for managing and maintaining the
 * configurations of devices.
 * 
 */
public interface ConfigPerformerServiceCorbaOperations {

	/**
	 * returns a list of configDescription-ids
	 * 
	 * @return list of serializable ids of {@link ConfigDescription}
	 */
	public byte[][] getConfigDescription(String producer);
	
	public byte[][] getSupportedConfigurations(byte[][] sutcs);

	public byte[][] getCommonSupportedConfigDescriptions(byte[][] suIds);

	/**
	 * returns the data of this procedure-id-announcer
	 * 
	 * @param procedureId
	 *            the key-identity of this data
	 * @return the data of this procedure
	 */
	public byte[][] receiveProcedureCBData(String procedureId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException;

	/**
	 * unregisters procedureData
	 * 
	 * @param procedureId
	 *            the Id of the procedure
	 */
	public void unregisterProcedureCBData(String procedureId);

	/**
	 * loads the Datacontainers on given SUCs with the current Datas from Device
	 * 
	 * @param suIds
	 *            the SUCs
	 */
	void readObjsData(byte[][] suIds);

	/**
	 * puts the datacontainer datas back to the devices
	 * 
	 * @param suIds
	 *            the SUCs
	 * 
	 * @param currentData
	 *            current datacontainer data (optional, can be null)
	 * 
	 * @param deltaData
	 *            proposed delta configuration data
	 */
	void writeObjsData(byte[][] suIds, ConfigVarOrigInstTableCorba currentData, ConfigVarOrigInstTableCorba deltaData);

	/**
	 * Returns the ObjectValues of the given SUCs
	 * 
	 * @param suIds
	 *            the SUCs
	 * @return all ObjectValues of the SUs
	 */
	ObjectValuesCorba[] getObjsValues(byte[][] suIds);

	/**
	 * @param suIds
	 *            a list of SUCs
	 * @param configId
	 *            selects the right capability to use
	 * @return VarTables of the suIds filtered they have the value in common and
	 *         are sorted in order given by the input table
	 */
	ConfigVarOrigInstTableCorba getOrderedIntersectionData(byte[] configId, byte[][] suIds);

	/**
	 * @param suIds
	 *            a list of SUCs
	 * @param configId
	 *            selects the right capability to use
	 * @return VarTables of the suIds filtered they have the value in common
	 */
	ConfigVarOrigInstTableCorba getIntersectionData(byte[] configId, byte[][] suIds);
	
	/**
	 * @param suIds
	 *            a list of SUCs
	 * @param configId
	 *            selects the right capability to use
	 * @return VarTables of the suIds merged into one Table
	 */
	ConfigVarOrigInstTableCorba getUnionData(byte[] configId, byte[][] suIds);
	
	/**
	 * @param suIds
	 *            a list of SUCs
	 * @param configId
	 *            selects the right capability to use
	 * @param constraintConfigIdentity
	 *            selects the right capability-instance to use
	 * @return {@link ConfigVarOrigInstTable}s of the suIds, intersected by the
	 *         {@link ConfigVariable}s of the capability-instance
	 */
	ConfigVarOrigInstTableCorba getObjDataWithIntersectionInstances(byte[] configId, byte[][] suIds, byte[] constraintConfigIdentity);
	
	/**
	 * @param suIds
	 *            a list of SUCs
	 * @param configId
	 *            selects the right capability to use
	 * @param constraintConfigIdentity
	 *            selects the right capability-instance to use
	 * @return {@link ConfigVarOrigInstTable}s of the suIds, intersected by the
	 *         {@link ConfigVariable}s of the capability-instance and
	 *         sorted in order given by the capability-instance
	 */
	ConfigVarOrigInstTableCorba getObjDataWithOrderedIntersectionInstances(byte[] configId, byte[][] suIds, byte[] constraintConfigIdentity);

	byte[][] getObjsConfigStatus(byte[][] suIds);

	/**
	 * @return all presets which were found in the preset-directory
	 */
	PresetValueSetCorba[] getPresets(String host);

	/**
	 * @param presetValueSetCorba
	 *			preset which shall be deleted
	 * 
	 */
	void deletePreset(PresetValueSetCorba presetValueSetCorba);

	/**
	 * @param presetValueSetCorba
	 *			preset which shall be written
	 * 
	 */
	void writePreset(PresetValueSetCorba presetValueSetCorba);
}
