package com.renvaza.ihivision.model.corba.model;

/**
 * Operations of the Model CORBA interface, served through ModelPOA. ModelPOA maps each operation
 * name to an index and reads the arguments from the request stream in the exact order of the
 * parameters here. Adding, renaming, reordering or retyping a method therefore needs the same
 * change in ModelPOA's name table and switch, and on the calling side, or the stream is misread.
 * On the wire, a String travels as a wide string, an int as a 32-bit CORBA long and a double as a
 * CORBA double. Methods without a return value still send an empty reply, so a caller waits until
 * they return.
 */
public interface ModelOperations  {

	/**
	 * Method needed for heart beat checking of the model module.
	 */
	public abstract void test();
	
	/**
	 * Initiate complete reloading of a device.
	 * @param ipAddr device ip address
	 * @param portNo device udp port number
	 * @param generateEvent whether an event should be generated
	 */
	public abstract void reloadDevice(String ipAddr, int portNo, boolean generateEvent);
	
	/**
	 * Initiate a DB update for a device and its IP configuration properties.
	 * @param ipAddr device ip address
	 * @param portNo device udp port number
	 * @param generateEvent whether an event should be generated
	 */
	public abstract void checkPsmForDevice(String ipAddr, int portNo,
			boolean generateEvent);
	
	/**
	 * Send a HiDiscovery hello packet.
	 * @return true
	 */
	public abstract boolean hidiscoverySendHello();
	
	/**
	 * Checks if an discovery process is running.
	 * @return true, if it is running
	 */
	public abstract boolean isHiDiscoveryScanning();
	
	/**
	 * Starts a complete network scan.
	 * @return true, if start was successful
	 */
	public abstract boolean startNetworkScan();
	
	/**
	 * Starts network scan on one or more IP ranges.
	 * @param ranges ranges to scan
	 * @return true, if start was successful
	 */
	public abstract boolean startNetworkRangeScan(IpRange[] ranges);
	
	/**
	 * Stops scanning process.
	 * @return true, if scan was running
	 */
	public abstract boolean interruptCurrentScan();
	
	/**
	 * Starts configuration of a discovered network.
	 * @return result
	 */
	public abstract boolean configureNetworkScan();
	
	/**
	 * Start the Wizards backend, without starting the Frontend GUI.
	 * @param setTrapDestinations should trap destinations be set
	 * @param saveConfiguration should running or startup configuration be saved on devices
	 */
	public abstract void startWizardBackEnd(boolean setTrapDestinations, boolean saveConfiguration);	
	
	/**
	 * Start the wizards network scan window without running the GUI
	 */
	public abstract void startWizardScan();
	
	/**
	 * Stop the wizards back end.
	 */
	public abstract void stopWizardBackEnd();
	
	/**
	 * returns if we are running on a persistent DB
	 */
	public abstract boolean isPersistent();
	
	/**
	 * returns if we are running on a static DB
	 */
	public abstract boolean isStatic();
	
	/**
	 * returns if there were any errors during db connection
	 */
	public abstract boolean hasDbError();
	
	/**
	 * Get trap (receiving side) specific info
	 * @return available trap info
	 */
	public abstract TrapInfo getTrapInfo();
	
	/**
	 * Get polling (sending side) specific info
	 * @return available polling info
	 */
	public abstract PollingInfo getPollingInfo();
	
	/**
	 * Get project specific info of the project that is currently loaded in the database.
	 * @return available project info
	 */
	public abstract ProjectInfo getProjectInfo();
	
	/**
	 * Query all available property types and optionally filter them.
	 * @param onlyVisible if true filter not visible, normally unused property types
	 * @param onlyVariable if true filter property types without any variable properties
	 * @return list of queried property types
	 */
	public abstract PropertyTypeInfo[] getPropertyTypeInfos(
			boolean onlyVisible, boolean onlyVariable);
	
	/**
	 * Get the amount of devices that should/had to be rescanned.
	 * @return amount of devices
	 */
	public abstract int getNumberOfDevicesToRescan();
	
	/**
	 * Get the progress of current/last network scan.
	 * @return progress of current/last network scan
	 */
	public abstract double getNetworkScanProgress();
	
	/**
	 * Get progress of current wizard operation
	 * @return progress of current wizard operation
	 */
	public abstract WizardBackEndProgress getWizardBackEndProgress();
	
	
	/**
	 * Get progress of device identification phase.
	 */
	public abstract int getDeviceIdentificationProgress();
	
	/**
	 * Get maximum amount of device identification operations 
	 */
	public abstract int getDeviceIdentificationMaximum();
	
	/**
	 * Get current statistics of all protocols.
	 * @return current statistics
	 */
	public abstract ProtocolStatisticsInfo[] getProtocolStatistics();
	
	/**
	 * Reset the statistical information of the protocols.
	 */
	public abstract void resetProtocolStatistics();
}
