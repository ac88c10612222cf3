package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.OfflineBuildInfoBaseMgmt;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.ihivision.psm.snmpguess.SnmpGuesser;
import com.renvaza.ihivision.utils.ScriptStarter;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import com.renvaza.network.snmp.SnmpException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

//-----------------------------------------------------------------------------
public class HiVisionDeviceDiscovery {
	private final HiVisionModel model;

	private static final Logger LOGGER = Logger.getLogger(HiVisionDeviceDiscovery.class.getName());

	private final Traceroute traceroute = new Traceroute();

	private final PsmPrioComparator prioComparator = new PsmPrioComparator();

	//-------------------------------------------------------------------------------------------
	protected HiVisionDeviceDiscovery(HiVisionModel model) {
		this.model = model;
	}

	//-------------------------------------------------------------------------------------------
	private Project getProject() {
		return model.getProject();
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * Adds Device to device list and syncs it in the DB
	 *
	 * @param device the Device
	 *
	 * @return false... already a device with the MacAddr in the list
	 */
	private boolean addDevice(Device device) {
		Lock lock = HiVisionModel.instance().getProject().getLock().writeLock();
		try {
			LOGGER.fine("device: " + device + ", device.getDevice(): " + device.getDevice());

			// An already known device is reused instead of the passed one, and it counts as
			// success. From here on, licensing applies to that existing instance.
			Device oldDevice = model.findDevice(device);
			if (oldDevice != null) {
				device = oldDevice;

				if (!oldDevice.isUserGenerated()) {
					LOGGER.info("scanNewDevice !isUserGenerated() " + oldDevice);
				}
			} else {
				// False is returned only when the device is new and a different device with the
				// same valid MAC is already in the system. Nothing is added to the project or DB
				// in that case.
				if (device.hasValidMacAddr()) {
					Device d = model.getDeviceWithMacAddr(device.getMacAddr(), false);
					if (d != null) {
						LOGGER.info("Device with MAC-Addr: " + device.getMacAddr() + " is in System. IP-Addr: " + d.getIpAddr());
						return false;
					}
				}

				// The DB listener is registered before the device joins the project and is
				// written, so the write is seen by the listener.
				model.getDbConnection().addDbListener(device);
				getProject().addDevice(device);

				model.getDbConnection().writeDbDeviceOnly(device);
			}
		} finally {
			lock.unlock();
		}

		// The license lock is taken outside the project lock. Only the result is stored under the
		// write lock.
		boolean licensed = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().lockLicense(device);

		lock = HiVisionModel.instance().getProject().getLock().writeLock();
		try {
			device.setLicensed(licensed);
		} finally {
			lock.unlock();
		}

		return true;
	}

	//------------------------------------------------------------------------------------
	private DeviceCredentials checkSnmpAccess(Device device) {
		DeviceCredentials snmpConfig = DeviceCredentialsUtils.getDeviceCredentialsForDevice(device, true);
		// Stored credentials are applied to the agent as they are. Guessing runs only when none
		// are stored and the device has a real IP, not 0.0.0.0. The result is null when neither
		// gives access.
		if (snmpConfig != null) {
			Agent agent = getProject().getAgentList().getAgentForDevice(device);
			agent.setSnmpConfig(snmpConfig.getSnmpConfigurationEntry());
		} else {
			// try to guess snmp access (not for devices without IP address)
			if (!device.getIpAddr().equals("0.0.0.0")) {
				Agent agent = getProject().getAgentList().getAgentForDevice(device);
				snmpConfig = guessSnmpAccess(agent, device.getDescriptionString());
			}
		}
		return snmpConfig;
	}

	//------------------------------------------------------------------------------------
	private Psm checkPsm(Device device, boolean supportsSnmp) {
		LOGGER.log(Level.FINE, "Device: {0}, supportsSnmp: {1}", new Object[] { device, supportsSnmp });

		Psm psm = device.getPsm();
		// A new PSM search runs when there is no PSM, when the PSM is of kernel type, or when the
		// current PSM is reported wrong. If the search finds nothing, the current PSM stays.
		if (psm == null || psm.getDefType() == Psm.DefinedTypes.kernel) {
			psm = findPsmForAgent(device.getProject().getAgentList().getAgentForDevice(device), device.getPsm(), supportsSnmp);
		} else {
			if (model.checkDeviceHasCorrectPsm(device, false) == HiVisionModel.Success.WRONG_PSM) {
				psm = findPsmForAgent(device.getProject().getAgentList().getAgentForDevice(device), device.getPsm(), supportsSnmp);
			}
		}

		if (psm != null) {
			device.setPsm(psm);
		}

		model.getDbConnection().writeDbDeviceOnly(device);
		return psm;
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * The device is added, PSMs are found, and scanned.
	 *
	 * @param device input value
	 */
	public void scanDevice(Device device) {
		LOGGER.log(Level.INFO, "Scanning Device: {0}", device);

		// The previous GUI container is captured before anything changes, so that it can be
		// removed from its parent map once the new one is built.
		GuiContainerImpl oldDeviceGc = device.getDeviceGuiContainer();
		// When addDevice refuses the device, the method returns before the try. The init state,
		// license and rescan bookkeeping in the finally block are then not touched.
		if (!addDevice(device)) {
			System.err.println("Error in addDevice(): device: " + device);
			return;
		}

		try {
			device.setInitializingState(Device.InitState.INITIALISING);

			StringBuilder sb = null;
			// Only a user-generated (offline) device has a GUI container whose label and map place
			// are carried over to the scanned device.
			GuiContainerImpl oldUserDevice = device.isUserGenerated() ? device.getDeviceGuiContainer() : null;

			// check for SNMP Access and guess Snmp parameters if none are known
			DeviceCredentials snmpConfig = checkSnmpAccess(device);

			Psm psm = checkPsm(device, snmpConfig != null);

			model.readIpMacAddrListCheckDoubleIpAddrAndDelete(device, psm);

			// update Device in DB
			model.getDbConnection().writeDbDeviceOnly(device);

			LOGGER.log(Level.FINE, "Performance: Find PSM (Start): {0}", device);

			if (psm != null) {
				sb = new StringBuilder();
				sb.append("${PSM_FOUND_FOR_DEVICE_1} ");
				sb.append("${PSM_FOUND_FOR_DEVICE_2} ");
				sb.append(device.getDescriptionString());
				sb.append(". ${PSM_FOUND_FOR_DEVICE_3} ");
				sb.append(LabelUtils.getTranslatableLabel(psm.getLabel(), psm));
				EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_MANAGED, System.getProperty("user.name"), "EVENT_KERNEL", "", sb.toString());
				sb = null;

				device.setPsm(psm);

				// generate new ModelContainer
				LOGGER.log(Level.FINE, "Performance: BuildDevice (Start): {0}", device);
				HiVisionModel.RetValue retValue = model.runBuildDevice(device);
				ModelContainer mc = retValue.modelContainer;
				sb = new StringBuilder();

				// Without a model container, the device stays in the project, marked
				// user-generated and init-complete. A timeout and other failures differ only in
				// the event text.
				if (mc == null) {
					switch (retValue.success) {
						case TIMEOUT: {
							sb.append("${TIMEOUT}! ${DEVICE}: ");
						}
						break;

						default: {
							sb.append("${ERROR_IN_PSM_FOUND_FOR_DEVICE} ");
						}
					}

					sb.append(device.getDescriptionString());
					EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, System.getProperty("user.name"), "EVENT_KERNEL", "", sb.toString());

					device.setInitComplete(true);
					device.setUserGenerated(true);

					// set new device in Data Base
					model.saveDevice(device);

				} else {
					List<ModelContainer> requestedMcs = new ArrayList<ModelContainer>();

					// already get values for protocols
					LOGGER.log(Level.FINE, "Performance: Get Protocol Values: {0}", device);
					ModelContainer mcProtocols = mc.getContainer("Protocols");
					if (mcProtocols != null) {
						List<ModelContainer> toExclude = new ArrayList<ModelContainer>();
						// HiDiscovery protocol properties are left out of this early read.
						// requestedMcs collects what this read fetched, so the final full read can
						// skip it.
						ModelContainer hidiContainer = mcProtocols.getContainerWithInstance("Protocol", IndHiVisionConstants.HIDISCOVERY_PROTOCOL_NAME.getString());
						if (hidiContainer != null) {
							List<ModelContainer> hidiProps = hidiContainer.getAllChildrenRecursive(false);
							if (hidiProps != null) {
								toExclude.addAll(hidiProps);
							}
						}
						model.runGetValues(mcProtocols, true, false, false, toExclude, requestedMcs);
					}

					String nameProperties[] = { "SystemName",
												"SystemLocation",
												"SystemContact" };

					// already get values for SystemName SystemLocation SystemContact
					for (String nameProperty: nameProperties) {
						ModelContainer nameMc = mc.getContainer(nameProperty);
						if (nameMc != null) {
							model.runGetValues(nameMc, true, false, false);
						}
					}

					// and PortName
					List propertyList = mc.getPropertyList("PortName");
					// Port names and firmware versions are read before the GUI is built, because
					// setDeviceName and setPortNames below rely on them.
					for (int i = 0; i < propertyList.size(); i++) {
						ModelContainer portNameMc = (ModelContainer) propertyList.get(i);
						model.runGetValues(portNameMc, true, false, false);
					}

					// and FirmwareVersion
					propertyList = mc.getPropertyList("FirmwareVersion");
					for (int i = 0; i < propertyList.size(); i++) {
						ModelContainer firmWareMc = (ModelContainer) propertyList.get(i);
						model.runGetValues(firmWareMc, true, false, false);
					}

					LOGGER.log(Level.FINE, "Performance: Build GUI (Start): {0}", device);
					GuiContainerImpl gc = model.buildGuiDevice(mc);

					device.setInitComplete(true);
					device.setUserGenerated(false);

					model.setDeviceName(device, false);
					model.setPortNames(device, false);

					LOGGER.log(Level.FINE, "Performance: Zusammenfassen und DB schreiben (Start): {0}", device);

					Lock lock = getProject().getLock().writeLock();
					try {
						model.getDbConnection().transactionBegin();
						try {
							List aggregateGuiContainerList = null;
							// Only a PSM with an aggregation script produces a list of aggregated
							// containers. Otherwise the new GUI container is placed on a map
							// directly.
							if (device.getPsm().getHasAggregationScript()) {
								aggregateGuiContainerList = model.aggregateDevice(device, mc, gc);
							}

							model.getDbConnection().writeDbDevice(device, aggregateGuiContainerList, false);

							if (aggregateGuiContainerList == null) {
								model.addToMap(device, gc, oldUserDevice, null);
							}

							if (oldUserDevice != null) {
								String oldLabel = oldUserDevice.getLabel();
								// A user-given label survives the rescan unless it is empty or
								// just the device's IP address.
								if (oldLabel.length() != 0 && !oldLabel.equals(device.getIpAddr())) {
									gc.setLabel(oldLabel);
								}

								boolean removeDevice = false;

								// With exactly one aggregated container, the chassis replaces the
								// old offline device. That happens only when the chassis sits in
								// the new-device map or in the same map as the old offline device.
								if (aggregateGuiContainerList != null && aggregateGuiContainerList.size() == 1) {
									// the aggregated device is normal device(chassis)
									GuiContainerImpl chassis = (GuiContainerImpl) aggregateGuiContainerList.get(0);
									GuiContainerImpl parentMap = chassis.getParentGuiContainer();
									if (parentMap != getProject().getNewDeviceMap() && parentMap != oldUserDevice.getParentGuiContainer()) {
										removeDevice = true;
									} else {
										parentMap.remove(chassis, true);
										model.addToMap(device, gc, oldUserDevice, chassis);
									}
								}

								// Remove-Device
								if (removeDevice) {
									System.err.println("TODO: Remove-Device");
								}
							}

							// The previous GUI container is dropped only after the new one is in
							// place, within the same transaction and write lock.
							if (oldDeviceGc != null) {
								if (oldDeviceGc.getParentGuiContainer() != null) {
									oldDeviceGc.getParentGuiContainer().remove(oldDeviceGc, true);
								}
							}
						} finally {
							model.getDbConnection().transactionEnd();
						}
					} finally {
						lock.unlock();
					}

					LOGGER.log(Level.FINE, "Performance: Fertig: {0}", device);

					sb = new StringBuilder();
					sb.append("${DEVICE_ADDED_TO_NEW_DEVICE_MAP}");
					sb.append(" ");
					sb.append(device.getDescriptionString());
					EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_MANAGED, System.getProperty("user.name"), "EVENT_KERNEL", "", sb.toString());

					LOGGER.log(Level.FINE, "Performance: Get Values (Start): {0}", device);
					model.distributeNewDeviceAmongMaps(device);

					// get other Values
					if (device.isLicensed()) {
						// The full value read runs only for licensed devices, and it skips the
						// containers already read into requestedMcs.
						model.runGetValues(mc, false, false, false, requestedMcs, null);
					}
				}
			} else {
				sb = new StringBuilder();
				sb.append("${NO_PSM_FOUND_FOR_DEVICE}");
				sb.append(" ");
				sb.append(device.getDescriptionString());
				EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_MANAGED, System.getProperty("user.name"), "EVENT_KERNEL", "", sb.toString());
				model.saveDevice(device);
			}
		} finally {
			// On every path after a successful addDevice, the device returns to NORMAL, loses the
			// rebuild flag, leaves the rescan list and has its license re-evaluated.
			device.setInitializingState(Device.InitState.NORMAL);
			model.rescanDeviceDone(device);

			device.setNeedsRebuild(false);
			model.getDbConnection().writeDbDeviceOnly(device);

			model.removeDeviceFromList(device);
			getProject().calcBubbleHelpInfo();

			boolean licensed = IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().lockLicense(device);

			Lock lock = getProject().getLock().writeLock();
			try {
				device.setLicensed(licensed, true);
			} finally {
				lock.unlock();
			}
		}

		model.aggregateUnaggregatedDevice();
	}

	/**
	 * @param device the device
	 * checks for snmp access
	 */
	protected DeviceCredentials guessSnmpAccess(Device device) {
		Agent agent = getProject().getAgentList().getAgentForDevice(device);
		return guessSnmpAccess(agent, device.getDescriptionString());
	}

	/**
	 * @param agent the agent
	 * @param deviceDescriptionStr Ip or name of the Device
	 * checks for snmp access
	 */
	protected DeviceCredentials guessSnmpAccess(Agent agent, String deviceDescriptionStr) {
		LOGGER.log(Level.FINE, "HiVisionDeviceDiscovery.guessSnmpAccess(): device: {0}", deviceDescriptionStr);

		List<SnmpConfigGuess> snmpConfigList = model.getSnmpGuessList();

		// One OID, the agent's write-access check variable, is used for both the read guess and
		// the write guess.
		Oid guessOid = new Oid(agent.resolveMibNameWithInstance(agent.getSnmpWriteAccessCheckVariable()));
		DeviceCredentials writeAccess = null;
		DeviceCredentials readAccess = SnmpGuesser.guessSnmpReadAccess(agent.getIpAddr(), agent.getSnmpPortNo(), snmpConfigList, guessOid);

		if (readAccess == null) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "No Read Access found for Device: {0}", deviceDescriptionStr);
			}
		} else {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Read Access found for Device: {0}, Access: {1}", new Object[] { deviceDescriptionStr, readAccess });
			}

			// Write access is guessed only after read access was found, and it starts from those
			// read credentials.
			writeAccess = SnmpGuesser.guessSnmpWriteAccess(agent.getIpAddr(), agent.getSnmpPortNo(), readAccess, snmpConfigList, guessOid);

			if (writeAccess == null) {
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.log(Level.FINER, "No ReadWrite Access found for Device: {0}", deviceDescriptionStr);
				}
			} else {
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.log(Level.FINER, "ReadWrite Access found for Device: {0}, Access: {1}", new Object[] { deviceDescriptionStr, writeAccess });
				}
			}
		}

		DeviceCredentials ret;
		// Write access wins over read access. When neither is found, an event is raised and null
		// is returned without touching the agent.
		if (writeAccess != null) {
			ret = writeAccess;
		} else if (readAccess != null) {
			ret = readAccess;
		} else {
			ret = null;
			StringBuilder sb = new StringBuilder();
			sb.append("${NO_SNMP_CONFIG_FOUND}");
			sb.append(" ");
			sb.append(deviceDescriptionStr);
			EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_MANAGED, System.getProperty("user.name"), "EVENT_KERNEL", "", sb.toString());
			return ret;
		}

		ret.setIpAddr(agent.getIpAddr());
		ret.setPortNo(agent.getSnmpPortNo());

		boolean snmpv1 = false;
		boolean noSnmp = false;
		// Version "1" sets snmpv1 and an empty version sets noSnmp. Any other version leaves both
		// false.
		if (!ret.getSnmpVersion().isEmpty()) {
			if (ret.getSnmpVersion().equals("1")) {
				snmpv1 = true;
			} else if (ret.getSnmpVersion().equals("3")) {
				snmpv1 = false;
			}
		} else {
			noSnmp = true;
		}

		// Credentials are stored and applied to the agent only when an IP address is set.
		// Otherwise they are just returned.
		if (!ret.getIpAddr().isEmpty()) {
			DeviceCredentialsEntry deviceCredentialsEntry = (DeviceCredentialsEntry) agent.getSnmpConfig();

			// update Web-/CLI-Credentials in any case:
			DeviceCredentialsUtils.updateWebCliCredentials(deviceCredentialsEntry, ret, noSnmp, snmpv1);

			DeviceCredentialsUtils.addDeviceCredentialsAndWriteDb(ret);
			agent.setSnmpConfig(ret.getSnmpConfigurationEntry());

			StringBuilder sb = new StringBuilder();
			sb.append("${SNMP_CONFIG_FOUND}");
			sb.append(" ");
			sb.append(deviceDescriptionStr);
			EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_DEVICE_MANAGED, System.getProperty("user.name"), "EVENT_KERNEL", "", sb.toString());
		}

		return ret;
	}

	/**
	 * The class-wide lock lets only one default-parameter test run at a time across all instances.
	 */
	protected synchronized static boolean testDefaultSnmpParams(Agent agent, List<SnmpConfigGuess> snmpConfigList) {
		Oid guessOid = new Oid(agent.resolveMibNameWithInstance(agent.getSnmpWriteAccessCheckVariable()));
		DeviceCredentials readAccess = SnmpGuesser.guessSnmpReadAccessSequentially(agent.getIpAddr(), agent.getSnmpPortNo(), snmpConfigList, guessOid);
		return readAccess != null;
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * Searches a PSM for the device.
	 *
	 * @param agent determines the model object.
	 * @param psmOfDevice the current psm if not null.
	 * @param supportsSnmp whether the agent is reachable via SNMP.
	 * @return PSM for the device.
	 */
	protected Psm findPsmForAgent(Agent agent, Psm psmOfDevice, boolean supportsSnmp) {
		LOGGER.log(Level.FINE, "HiVisionDeviceDiscovery.findPsmForDevice(): agent: {0}, supportsSnmp: {1}", new Object[] { agent, supportsSnmp });

		LOGGER.log(Level.FINEST, "Agent: {0}, snmp: {1}", new Object[] { agent, supportsSnmp });
		Psm bestPsm = null;

		Dictionary<String, Integer> dict = new Hashtable<String, Integer>();
		List<Psm> psms = new ArrayList<Psm>(getProject().getPsmList());
		// PSMs are tried in comparator order, so the first match is also the one with the highest
		// priority. Sorting a copy leaves the project's list order untouched.
		Collections.sort(psms, prioComparator);

		// read the sysObjectID once before iterating over the PSMs
		String sysObjectId = null;
		// sysObjectID is read once and passed to every PSM check. If SNMP is not supported or the
		// read fails, null is passed instead.
		if (supportsSnmp) {
			try {
				// Try extract sysObjectId
				sysObjectId = agent.getSnmpVal("sysObjectID", "0").getValue();
			} catch (SnmpException e) {
				// ignore
			}
		}

		for (Psm psm : psms) {
			// A PSM that needs SNMP is skipped when the agent has no SNMP credentials.
			if (psm.getSupportsSnmp() && !supportsSnmp) {
				// PSM requires snmp support -> include the PSM only if snmp support is available
				continue;
			}

			// The same dict is reused for every PSM. A match counts only when runHandlesAgent
			// returns true and "SupportsAgent" is non-zero.
			int handlesAgent = 0;
			try {
				if (model.runHandlesAgent(psm, agent, dict, sysObjectId)) {
					handlesAgent = dict.get("SupportsAgent").intValue();
				}

				// One SNMP timeout ends the whole search. The later, lower-priority PSMs are not
				// tried.
				if (dict.get("SnmpTimeout") != null) {
					LOGGER.info("Timeout in findPsmForDevice()");
					break;
				}
			} catch (Exception e) {
				// ignore
			}

			// Between non-matching PSMs the thread waits Agent.getSendDelay() before probing the
			// device again.
			if (handlesAgent == 0) {
				long delay = Agent.getSendDelay();
				try {
					Thread.sleep(delay);
				} catch (Exception e) {
					// ignore
				}
			} else {
				bestPsm = psm;
				break;
			}
		}

		if (bestPsm != null) {
			return bestPsm;
		}

		// When no PSM matches, a device that already has a ping-type PSM keeps it. Any other case
		// returns null.
		if (psmOfDevice != null && psmOfDevice.getDefType() == Psm.DefinedTypes.ping) {
			return psmOfDevice;
		}

		return null;
	}

	//-------------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------------
	/**
	 * Adds the device to the device reload queue.
	 */
	public void runReloadStructureQueued(final Device device, final boolean testAllPsmsForSwitch, final boolean generateDevice, final int numPorts, final int numModules, final int numPortsPerModule, final boolean generateEvent) {
		LOGGER.fine("HiVisionDeviceDiscovery.runReloadStructureQueued(): device: " + device
				+ ", testAllPsmsForSwitch: " + testAllPsmsForSwitch + ", generateDevice: " + generateDevice + ", numPorts: " + numPorts
				+ ", numModules: " + numModules + ", numPortsPerModule: " + numPortsPerModule);

		final Device d = device;
		final boolean t = testAllPsmsForSwitch;
		final boolean gd = generateDevice;
		final int np = numPorts;
		final int nm = numModules;
		final int nppm = numPortsPerModule;
		final boolean ge = generateEvent;

		LOGGER.fine("reload device: " + device.getIpAddr() + ", testAllPsmsForSwitch: " + testAllPsmsForSwitch);
		// A device that is being initialised is not queued again. Otherwise it is marked QUEUED
		// and needing a rebuild before the task is queued.
		if (d.getInitializingState() == Device.InitState.INITIALISING) {
			LOGGER.fine("is initializing...");
			return;
		}

		d.setInitializingState(Device.InitState.QUEUED);
		d.setNeedsRebuild(true);

		// The task is queued under the device's IP address. When the reloading count drops to
		// zero, the triggered count is reset as well.
		model.getDeviceDiscoveryQueue().triggerTask(new Runnable() {
			@Override
			public void run() {
				try {
					runReloadStructureNow(d, t, gd, np, nm, nppm, ge);
				} finally {
					model.getDeviceDiscoveryQueue().getDiscoveryProgress().decreaseDevicesReloading();

					if (model.getDeviceDiscoveryQueue().getDiscoveryProgress().getDevicesReloading() == 0) {
						model.getDeviceDiscoveryQueue().getDiscoveryProgress().setDevicesReloadTriggered(0);
					}
				}
			}
		}, d.getIpAddr());
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * Run Reload for the device.
	 *
	 * @param device
	 * @param testAllPsmsForSwitch
	 * @param generateDevice
	 * @param numPorts            Offline number of ports for the device
	 * @param numModules          Offline number of modules for the device (bus devices only).
	 * @param numPortsPerModule   Offline number of ports per module for the device (bus devices only).
	 * @param generateEvent       Do generate events
	 */
	private void runReloadStructureNow(Device device, boolean testAllPsmsForSwitch, boolean generateDevice, int numPorts, int numModules, int numPortsPerModule, boolean generateEvent) {
		LOGGER.fine("HiVisionDeviceDiscovery.runReloadStructureNow(): device: " + device
				+ ", testAllPsmsForSwitch: " + testAllPsmsForSwitch + ", generateDevice: " + generateDevice + ", numPorts: " + numPorts
				+ ", numModules: " + numModules + ", numPortsPerModule: " + numPortsPerModule);

		boolean pollingEnabled = model.getPollingStarted();

		LOGGER.fine("reload device: " + device.getIpAddr() + ", testAllPsmsForSwitch: " + testAllPsmsForSwitch);
		// This check comes before the try, so this early return skips rescanDeviceDone. Every
		// later return goes through it.
		if (device.getInitializingState() == Device.InitState.INITIALISING) {
			LOGGER.fine("is initializing...");
			System.err.println("HiVisionDeviceDiscovery.runReloadStructureNow(): is initializing...");
			return;
		}

		device.setInitializingState(Device.InitState.QUEUED);
		device.setNeedsRebuild(true);

		try {
			// The device may have been removed while the task waited in the queue.
			if (!getProject().getDeviceList().contains(device)) {
				LOGGER.info("Device already gone: " + device);
				return;
			}

			LOGGER.info("Rescan Device: " + device);

			model.getDeviceDiscoveryQueue().getDiscoveryProgress().increaseDevicesReloading();
			model.getDeviceDiscoveryQueue().getDiscoveryProgress().decreaseDevicesQueued();

			Agent agent = getProject().getAgentList().getAgentForDevice(device);
			if (agent != null) {
				agent.snmpResetV3Engine();
			}

			boolean isInTrash = false;
			// User-generated devices are offline devices. They are either rebuilt offline from the
			// given port and module counts, or rescanned if they can now be reached.
			if (device.isUserGenerated()) {
				// then we have an offline device.
				// the device is generated with all its subobjects
				if (generateDevice) {
					ModelContainer oldDeviceMc = null;
					try {
						ModelContainer newDeviceMc = model.newModelContainer(device.getPsm().getPropertyType("Device"));
						String id = agent.getIpAddrWithSnmpPort();
						if (id.equals("0.0.0.0")) {
							id = agent.getMacAddr();
						}

						newDeviceMc.setUserInstance(id);
						newDeviceMc.setUserDevice(device);

						oldDeviceMc = model.getDeviceModelContainer(device);
						// Polling on the old container stops during the rebuild and is then
						// restored to the state it had when the reload started.
						getProject().startStopPollingRecursive(oldDeviceMc, false);

						device.setInitializingState(Device.InitState.INITIALISING);
						device.setInitComplete(false);

						model.getDbConnection().transactionBegin();
						try {
							new OfflineBuildInfoBaseMgmt(numPorts, numModules, numPortsPerModule);
							model.runBuildDevice(device, numPorts, numModules, numPortsPerModule);
							newDeviceMc = device.getDevice();
						} finally {
							model.getDbConnection().transactionEnd();
						}

						Lock llock = HiVisionModel.instance().getProject().getLock().writeLock();
						try {
							// The new structure is merged into the old container, so the device
							// keeps its existing container and its map place.
							model.updateModelContainer(oldDeviceMc, newDeviceMc, isInTrash);
							device.setDevice(oldDeviceMc);
							oldDeviceMc.setUserDevice(device);
						} finally {
							llock.unlock();
						}

						if (device.getPsm().getHasAggregationScript()) {
							model.checkAggregateDevice(device, oldDeviceMc, true);
						}

						model.recalcMapPositionOfDevice(oldDeviceMc);

						device.setInitializingState(Device.InitState.NORMAL);
						device.setInitComplete(true);
						device.setNeedsRebuild(false);

						model.getDbConnection().writeDbDevice(device, null);
						getProject().startStopPollingRecursive(oldDeviceMc, pollingEnabled);
						LOGGER.fine("fertig...");
					} catch (Throwable e) {
						LOGGER.log(Level.SEVERE, "Offline rebuild failed for device: " + device, e);
						device.setInitializingState(Device.InitState.NORMAL);
						device.setInitComplete(true);
						if (oldDeviceMc != null) {
							getProject().startStopPollingRecursive(oldDeviceMc, pollingEnabled);
						}
					}

					return;
				} else {
					if (!device.getIpAddr().equals("0.0.0.0")) {
						// Device has an ipAddr -> check whether it is reachable
						if (agent.isAlive()) {
							// Rescan online device
							model.generateNewDeviceAndScan(device, "${EVENT_CAT_DEVICE_DISCOVERY}", 0L, true);
							return;
						} else {
							// An all-zero MAC means no MAC could be read earlier, so no
							// HiDiscovery retry is attempted.
							if (device.getMacAddr().equals("00:00:00:00:00:00")) {
								// COM could not snmpget a mac address from the device in the past -> no retry
								device.setInitializingState(Device.InitState.NORMAL);

								if (device.isUserGenerated()) {
									device.setNeedsRebuild(false);
								}

								return;
							} else {
								// The IP is expired/the device has been plugged out -> retry via HiDiscovery
								int ret = agent.hiDiscoveryIsWritable();
								// A value of -1 means HiDiscovery cannot write to the device. The
								// device is left as it is.
								if (ret == -1) {
									// no hidi access possible
									device.setInitializingState(Device.InitState.NORMAL);

									if (device.isUserGenerated()) {
										device.setNeedsRebuild(false);
									}

									return;
								} else {
									model.generateNewDeviceAndScan(device, "${EVENT_CAT_DEVICE_DISCOVERY}", 0L, true);
									return;
								}
							}
						}
					} else {
						// Online device without IP: The device has been reset (factory default) -> retry via HiDiscovery
						if (device.getMacAddr().equals("00:00:00:00:00:00")) {
							// COM could not snmpget a mac address from the device in the past -> no retry
							device.setInitializingState(Device.InitState.NORMAL);

							if (device.isUserGenerated()) {
								device.setNeedsRebuild(false);
							}

							return;
						} else {
							// retry via HiDiscovery...
							int ret = agent.hiDiscoveryIsWritable();
							if (ret == -1) {
								// no hidi access possible
								device.setInitializingState(Device.InitState.NORMAL);

								if (device.isUserGenerated()) {
									device.setNeedsRebuild(false);
								}

								return;
							} else {
								model.generateNewDeviceAndScan(device, "${EVENT_CAT_DEVICE_DISCOVERY}", 0L, true);
								return;
							}
						}
					}
				}
			} else {
				ModelContainer oldModelDevice = null;
				try {
					// check for SNMP Access
					DeviceCredentials snmpConfig = DeviceCredentialsUtils.getDeviceCredentialsForDevice(device, true);
					Agent a = device.getProject().getAgentList().getAgentForDevice(device);
					Psm p = findPsmForAgent(a, device.getPsm(), snmpConfig != null);

					// When no PSM is found, the device is marked unreachable by Ping, a reload
					// timeout is raised and the reload ends.
					if (p == null) {
						device.setInitializingState(Device.InitState.NORMAL);
						device.setInitComplete(true);
						a.setProtocolReachability(device.getDevice(), "Ping", false);
						model.timeout(device, "EVENT_TIMEOUT_RELOAD");
						model.removeDeviceFromList(device);
						return;
					}

					model.readIpMacAddrListCheckDoubleIpAddrAndDelete(device, p);

					ModelContainer modelDevice = model.newModelContainer(device.getPsm().getPropertyType("Device"));
					String id = agent.getIpAddrWithSnmpPort();
					if (id.equals("0.0.0.0")) {
						id = agent.getMacAddr();
					}

					modelDevice.setUserInstance(id);
					modelDevice.setDevice(device);

					model.getDbConnection().transactionBegin();
					try {
						oldModelDevice = model.getDeviceModelContainer(device);
						device.setInitializingState(Device.InitState.INITIALISING);
						device.setInitComplete(false);

						boolean success = false;
						HiVisionModel.RetValue ret = model.runBuildDevice(device);
						if (ret.success == ScriptStarter.Success.SUCCESS) {
							device.setMacAddr(agent.getMacAddr());
							modelDevice = ret.modelContainer;
							// start getvalues on new device with alternate agent

							Agent parallelUniverseAgent = AgentList.createAgent(device);

							// The temporary agent is always removed again, even when the value
							// read throws.
							device.getProject().getAgentList().addTempAgent(parallelUniverseAgent, device);
							ScriptStarter.Success reachableStatus;
							try {
								reachableStatus = model.runGetValues(parallelUniverseAgent, modelDevice, true, false, false, null, null);
							} finally {
								device.getProject().getAgentList().removeTempAgent(parallelUniverseAgent);
							}

							// A timeout in either value read leaves success false.
							if (reachableStatus != ScriptStarter.Success.TIMEOUT) {
								// it's ok, get the rest in a separate step to get
								// the new position right

								reachableStatus = model.runGetValues(oldModelDevice, true, false, true);
								if (reachableStatus != ScriptStarter.Success.TIMEOUT) {
									if (oldModelDevice == null) {
										modelDevice.setUserDevice(device);
									} else {
										try {
											model.updateModelContainer(oldModelDevice, modelDevice, isInTrash);
											device.setDevice(oldModelDevice);
											oldModelDevice.setUserDevice(device);
											modelDevice.setUserDevice(null);
											model.getDbConnection().writeDbDevice(device, null);
										} catch (Exception e) {
											System.err.println("exception: " + e);
											e.printStackTrace();
										}
									}

									if (device.getPsm().getHasAggregationScript()) {
										model.checkAggregateDevice(device, oldModelDevice, true);
									}

									Lock lock = HiVisionModel.instance().getProject().getLock().readLock();
									try {
										List list = device.getDevice().getGuiContainerList();
										for (int i = 0; i < list.size(); i++) {
											GuiContainerImpl gc = (GuiContainerImpl) list.get(i);
											HiVisionModel.GuiInfo pos = model.getDefaultDeviceIcon(device.getDevice());
											model.setImageOfGuiContainer(pos, gc, false);
										}

										device.setAllIconsFromModelContainer();

										model.recalcMapPositionOfDevice(oldModelDevice);
										device.setInitComplete(true);
										device.setNeedsRebuild(false);
									} finally {
										lock.unlock();
									}

									success = true;

									device.setInitializingState(Device.InitState.NORMAL);
									model.getDbConnection().writeDbDevice(device, null);
									oldModelDevice.checkAllModelContainerPolling();

									if (generateEvent) {
										String message = "${EVENT_USER_ACTION_REFRESH_DEVICE}. ${DEVICE}: " + device.getDescriptionString();
										long guiContainerId = device.getDevice().getFirstGuiContainerId();
										long modelContainerId = device.getDevice().getModelContainerId();
										// No refresh event is raised for a device that has already
										// been deleted.
										if (!EventManager.isIPDeviceDeleted(device.getDevice())) {
											EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, System.getProperty("user.name"), "EVENT_KERNEL", "", message,
													guiContainerId, modelContainerId);
										}
									}
								}
							}
						}

						// On failure the old container is restored and needsRebuild stays true, so
						// the device can be reloaded again.
						if (!success) {
							device.setDevice(oldModelDevice);
							device.setInitializingState(Device.InitState.NORMAL);
							device.setInitComplete(true);

							device.setNeedsRebuild(true);

							model.timeout(device, "EVENT_TIMEOUT_RELOAD");
						}
					} finally {
						model.getDbConnection().transactionEnd();
					}

					modelDevice.setUserDevice(null);

					LOGGER.fine("fertig...");
				} catch (Throwable e) {
					LOGGER.log(Level.SEVERE, "Rescan failed for device: " + device, e);
					if (oldModelDevice != null) {
						device.setDevice(oldModelDevice);
					}
					device.setInitializingState(Device.InitState.NORMAL);
					device.setInitComplete(true);
					model.removeDeviceFromList(device);
					return;
				}

				model.removeDeviceFromList(device);
				return;
			}
		} finally {
			model.rescanDeviceDone(device);
		}
	}

	/**
	 * Determines the MAC address of a device by trace route.
	 *
	 * It determines the physical router address and requests its ARP cache
	 * and looks for the respective IP and returns its MAC address.
	 *
	 * @param deviceIp      Input IP address.
	 * @return              MAC address if found or null otherwise
	 * @throws Exception    In case of errors
	 */
	public MacAddress determineMacAddressByTraceroute(InetAddress deviceIp) throws Exception {
		List<InetAddress> hops = traceroute.traceRoute(deviceIp);
		if (hops == null) {
			return null;
		}

		// The last hop is the router closest to the device. Its ARP cache should hold the device's
		// MAC address.
		InetAddress lastRouter = hops.get(hops.size() - 1);
		if (lastRouter == null) {
			return null;
		}

		// Request ARP-cache to find MAC Address
		List<InetAddress> routerAddresses = getPhysicalRouters(lastRouter);

		// Routers are asked in order, and the first MAC found is returned.
		for (InetAddress routerAddress : routerAddresses) {

			Agent agent = getRouterAgent(routerAddress);

			List<InetAddress> deviceIps = new ArrayList<InetAddress>();
			deviceIps.add(deviceIp);

			MacAddress mac = requestMacAddressFromRouterArpCache(agent, deviceIps);
			if (mac != null) {
				// Found first one -> return
				return mac;
			}
			// Did not find IP -> try next
		}

		return null;
	}

	private List<InetAddress> getPhysicalRouters(InetAddress routerIp) {
		List<InetAddress> routerAddresses = new ArrayList<InetAddress>();
		for (Device device: getProject().getDeviceList()) {
			ModelContainer mc = device.getDevice();
			// A device that lists the router IP among its virtual IP addresses is taken as a
			// physical router, and its real IP is queried instead. Entries that cannot be parsed
			// are skipped.
			String virtualIps = mc.getPortParameter("Agent;VirtualIpAddresses", false);
			StringList virtualIpList = new StringList(virtualIps);
			for (Iterator<String> it = virtualIpList.iterator(); it.hasNext(); ) {
				try {
					InetAddress ip = InetAddress.getByName(it.next());

					if (ip.equals(routerIp)) {
						routerAddresses.add(InetAddress.getByName(device.getIpAddr()));
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// When no device claims the IP, the router IP itself is queried.
		if (routerAddresses.isEmpty()) {
			routerAddresses.add(routerIp);
		}

		return routerAddresses;
	}

	public Agent getRouterAgent(InetAddress router) {
		Device device = model.getDeviceWithIpAddr(router.getHostAddress());

		DeviceCredentials snmpConfig = null;
		Agent agent = null;
		// A known device uses its own agent and credentials. Otherwise a temporary agent is built
		// with sysObjectID.0 as its write-check variable.
		if (device != null) {
			// check for SNMP Access
			snmpConfig = checkSnmpAccess(device);
			agent = getProject().getAgentList().getAgentForDevice(device);
		} else {
			agent = new Agent(com.renvaza.network.mib.Mib.getMib());
			agent.setSnmpWriteAccessCheckVariable("sysObjectID.0");
			agent.setIpAddr(router.getHostAddress());

			snmpConfig = DeviceCredentialsUtils.getDeviceCredentialsForDevice(agent.getIpAddr(), agent.getSnmpPortNo(), true);
			if (snmpConfig == null) {
				// try to guess snmp access
				snmpConfig = guessSnmpAccess(agent, router.getHostAddress());
			}

			if (snmpConfig != null) {
				agent.setSnmpConfig(snmpConfig.getSnmpConfigurationEntry());
			}
		}

		// Without credentials, null is returned, so no SNMP request is sent to this router.
		if (snmpConfig == null) {
			// no reachable snmp
			return null;
		}

		return agent;
	}

	public MacAddress requestMacAddressFromRouterArpCache(Agent routerAgent, List<InetAddress> deviceIps) throws SnmpException {
		// A null agent, which getRouterAgent returns when it has no credentials, gives null.
		if (routerAgent == null) {
			LOGGER.fine("routerAgent null");
			return null;
		}
		MibTable table = routerAgent.getSnmpTable("ipNetToPhysicalPhysAddress");
		// The newer table is preferred. The older ARP table is read only when the newer one has no
		// rows, and the two are never merged.
		if (table.size() != 0) {
			Vector<MibVariableList> lists = table.getMibVarLists();
			for (MibVariableList mibVar : lists) {
				Oid oid = new Oid(mibVar.getInstance(0));

				long ipAddrType = oid.getNodeAt(1);
				// The instance of an ipNetToPhysicalTable row is ifIndex, address type, address
				// length and then the address octets, so node 1 is the type and nodes 3 to 6 hold
				// an IPv4 address. For example, instance 5.1.4.192.168.1.10 gives type 1 and IP
				// 192.168.1.10.
				if (ipAddrType == 1) {
					// supported IPv4
					String ip = "" + oid.getNodeAt(3) + "." + oid.getNodeAt(4) + "." + oid.getNodeAt(5) + "." + oid.getNodeAt(6);
					try {
						InetAddress arpAddr = InetAddress.getByName(ip);
						// The first ARP entry whose IP is in deviceIps decides the result. Later
						// rows, or other requested IPs, are not looked at.
						if (deviceIps.contains(arpAddr)) {
							return new MacAddress(mibVar.getValue(0));
						}
					} catch (UnknownHostException e) {
						// ignore
					}
				} else {
					// unsupported type
					LOGGER.log(Level.WARNING, "Device {0} ipNetToPhysicalPhysAddress contains unsupported InetAddressType {1}", new Object[] { routerAgent.getIpAddr(), ipAddrType });
				}
			}
		} else {
			// fall back to the older ARP table if ipNetToPhysicalPhysAddress is empty
			// ipNetToMediaPhysAddress:         1.3.6.1.2.1.4.22.1.2
			table = routerAgent.getSnmpTable("ipNetToMediaPhysAddress");
			Vector<MibVariableList> lists = table.getMibVarLists();
			for (MibVariableList mibVar : lists) {
				Oid oid = new Oid(mibVar.getInstance(0));

				// The ipNetToMediaTable instance is ifIndex followed directly by the four IPv4
				// octets, so nodes 1 to 4 form the address. For example, 3.10.0.0.7 gives
				// 10.0.0.7.
				String ip = "" + oid.getNodeAt(1) + "." + oid.getNodeAt(2) + "." + oid.getNodeAt(3) + "." + oid.getNodeAt(4);
				try {
					InetAddress arpAddr = InetAddress.getByName(ip);
					if (deviceIps.contains(arpAddr)) {
						return new MacAddress(mibVar.getValue(0));
					}
				} catch (UnknownHostException e) {
					// ignore
				}
			}
		}

		System.out.println("null");
		return null;
	}

	//-------------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------------
	/**
	 * Checks for changes concerning the device reachability and if necessary start an update of
	 * that information in the GUI.
	 *
	 * @param modelDevice ModelContainer of the device
	 */
	private void checkHiDiscoveryReachability(ModelContainer modelDevice) {
		// Does nothing when there is no device container or no HiDiscovery property.
		if (modelDevice != null) {
			ModelContainer reachability = ModelContainer.getProtocolProperty(modelDevice, IndHiVisionConstants.HIDISCOVERY_PROTOCOL_NAME.getString());
			if (reachability != null) {
				model.reloadProperties(reachability);
			}
		}
	}

	//-------------------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------------------

	class PsmPrioComparator implements Comparator<Psm> {
		@Override
		public int compare(Psm psm1, Psm psm2) {
			// Sorts by getMaxHandlesNumber in descending order. For example, 10 and 3 give 3 - 10
			// = -7, so the PSM with 10 comes first. If either handler throws, the pair counts as
			// equal.
			try {
				int prio1 = psm1.getPsmHandler().getMaxHandlesNumber();
				int prio2 = psm2.getPsmHandler().getMaxHandlesNumber();
				return prio2 - prio1;
			} catch (Exception whatever) {
				whatever.printStackTrace();
			}

			return 0;
		}
	}
}
