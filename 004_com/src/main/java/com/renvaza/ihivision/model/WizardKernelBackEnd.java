package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.ActionParamsSaveConfigMgmt;
import cmf.psm.mgmtif.dto.ActionParamsTrapDestMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsTrapDestMgmt;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.model.WizardBackEndProgress;
import com.renvaza.ihivision.model.corba.project.RemoteMessage;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.service.kernel.IndHiVisionKernel;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class does the wizard work on the kernel side
 */
public class WizardKernelBackEnd implements HiVisionDevDiscQueueListener {
	private IndHiVisionKernel kernel;

	protected static final Logger LOGGER = Logger.getLogger(WizardKernelBackEnd.class.getName());
	private boolean setTrapDestination;
	private boolean saveConfiguration;
	private ExecutorService threadPool = Executors.newFixedThreadPool(5);
	/**
	 * -1 until preparation is finished, then 0.
	 */
	private double progress = -1;
	private double lastProgress;
	private int finishedDevices;
	private int foundDevices;
	private final List<RemoteMessage> messages = new LinkedList<RemoteMessage>();
	private boolean deviceFound = false;
	private double networkScanProgress;
	private Timer timer = new Timer("SetupWizard Timer");
	private RemainingDevicesCheckTask remainingDevicesCheckTask;
	/**
	 * Used both as the first delay and as the period of the progress task, in milliseconds.
	 */
	private static long TIMEOUT_BEFORE_FINDING_DEVICES = 5000;
	private static long TIMEOUT_REMAINING_DEVICES = 75000;
	private boolean wizardPrepared = false;
	private HiVisionDeviceDiscoveryQueue discoveryQueue;

	
	/**
	 * The wizard kernel back end
	 * @param kernel the kernel running the network scan
	 * @param setTrapDestination if true the trap destination is set on the found devices
	 * @param saveConfiguration if true the configuration is saved on the devices afterwards
	 */
	public WizardKernelBackEnd(IndHiVisionKernel kernel, boolean setTrapDestination, boolean saveConfiguration) {

		this.kernel = kernel;
		discoveryQueue = HiVisionModel.instance().getDeviceDiscoveryQueue();
		this.setTrapDestination = setTrapDestination;
		this.saveConfiguration = saveConfiguration;
	}

	/**
	 * Prepares the wizard for finding devices
	 */
	public void prepareWizard() {
		kernel.prepareWizardNetworkScan();
		// With an empty queue there is nothing to wait for, so preparation finishes at once
		// without scheduling the check task.
		if (discoveryQueue.getQueueSize() <= 0) {
			prepareFinished();
		}
		else {
			remainingDevicesCheckTask = new RemainingDevicesCheckTask();
			discoveryQueue.addHiVisionDevDiscQueueListener(remainingDevicesCheckTask);
			// The first check comes after one full period, then repeats every 75 s until
			// cancelled.
			timer.schedule(remainingDevicesCheckTask, TIMEOUT_REMAINING_DEVICES, TIMEOUT_REMAINING_DEVICES);
		}
	}

	/**
	 * The wizard has finished with preparations
	 */
	synchronized private void prepareFinished() {
		// Timer runs, queue events and prepareWizard can all arrive here. The flag plus
		// synchronization make the listener swap run only once.
		if (!wizardPrepared) {
			// Null when the queue was already empty in prepareWizard and no check task was
			// created.
			if (remainingDevicesCheckTask != null) {
				discoveryQueue.removeHiVisionDevDiscQueueListener(remainingDevicesCheckTask);
				remainingDevicesCheckTask.cancel();
			}
			discoveryQueue.addHiVisionDevDiscQueueListener(this);
			// Devices still queued at this point finish later, so they are counted as found.
			foundDevices += discoveryQueue.getQueueSize();
			progress = 0;
			LOGGER.info("Wizard Started");
			wizardPrepared = true;
		}
	}

	/**
	 * Start the network scan on the kernel side
	 */
	public void startNetworkScan() {
		HiVisionModel.instance().addHiVisionDevDiscQueueListener(this);
		kernel.startNetworkScan();
		TimerTask progressTask = new TimerTask() {
			private boolean firstRun = true;

			@Override
			public void run() {
				// The scan must report 100 on two runs, at least 5 s apart. It also ends the
				// wizard only when no ping found a device; otherwise the device count ends it.
				if (networkScanProgress >= 100) {
					if (!firstRun) {
						if (!deviceFound) {
							finishWizard();
						}
					}
					firstRun = false;
				}
			}
		};

		timer.schedule(progressTask, TIMEOUT_BEFORE_FINDING_DEVICES, TIMEOUT_BEFORE_FINDING_DEVICES);
	}

	/**
	 * Process a discovery queue event
	 */
	@Override
	public void processDeviceDiscoveryQueueEvent(HiVisionDeviceDiscoveryQueueEvent event) {
		switch (event.eventType) {
		case DEVICE_ADDED:
			LOGGER.log(Level.INFO, "Device added {0} - interface ip = {1}", new Object[] { event.device,
							event.device.getLocalInterfaceIpAddress() });
			// Raises the divisor of the progress formula.
			foundDevices++;

			break;
		case DEVICE_REMOVED:
			LOGGER.log(Level.INFO, "Device removed {0}", event.device);
			// Each removed device is counted as finished exactly once: either by the setter's
			// finally block or by the finishedWithDevice call below.
			if (setTrapDestination && event.device.getPsm().getSupportsActionTrapDest()
							&& event.device.isLicensed()) {
				threadPool.submit(new TrapDestinationSetterThread(event.device, saveConfiguration));
			}
			else {
				if (setTrapDestination) {
					if (!event.device.getPsm().getSupportsActionTrapDest()) {
						addMessage(new RemoteMessage(event.device.getDescriptionString(false),
										RemoteMessageSeverity.RMS_INFO, "SET_VALUES_ON_DEVICE",
										"DEVICE_NO_SUPPORT_TRAP_DESTINATION"));
					}
					else {
						addMessage(new RemoteMessage(event.device.getDescriptionString(false),
										RemoteMessageSeverity.RMS_INFO, "SET_VALUES_ON_DEVICE", "DEVICE_NO_LICENSE"));
					}

				}
				finishedWithDevice();
			}

			break;

		case DEVICE_FOUND_BY_PING:
			deviceFound = true;
			break;
		case DEVICE_ERROR:
			finishedWithDevice();
			break;
		default:
			break;
		}

	}

	/**
	 * Cleanup and signal kernel that the network scan is finished
	 */
	public void finishWizard() {
		// remove the queue listeners from a separate thread
		new Thread("SetupWizard Remove queue listener") {
			@Override
			public void run() {
				HiVisionModel.instance().getDeviceDiscoveryQueue().removeHiVisionDevDiscQueueListener(
								WizardKernelBackEnd.this);
				HiVisionModel.instance().removeHiVisionDevDiscQueueListener(WizardKernelBackEnd.this);
			}
		}.start();
		// Stops both the progress task and any remaining check task. shutdown lets already
		// submitted setters complete but accepts no new ones.
		timer.cancel();
		threadPool.shutdown();
		kernel.finishedWizardNetworkScan();
		progress = 100;
		LOGGER.info("Wizard finished");
	}

	/**
	 * This Thread sets the trap destination on a single device and saves the
	 * configuration if necessary
	 */
	public class TrapDestinationSetterThread implements Runnable {

		private Device dev;
		private boolean saveConfig;

		/**
		 * Set the parameter for setting the trap destination
		 * @param dev the device on which the trap destination will be set
		 * @param saveConfig if true the configuration is saved on the device
		 */
		public TrapDestinationSetterThread(Device dev, boolean saveConfig) {
			this.dev = dev;
			this.saveConfig = saveConfig;
		}

		@Override
		public void run() {
			try {
				// The configuration is saved only after the trap destination was set and, if
				// requested, its reception confirmed.
				if (!setTrapDestnation()) {
					// if it fails already return
					return;
				}
				if (saveConfig) {
					if (dev.getPsm().getSupportsActionSaveConfig()) {
						saveConfig();
					}
					else {
						addMessage(new RemoteMessage(dev.getDescriptionString(false),
										RemoteMessageSeverity.RMS_INFO, "SAVE_CONFIG_ON_DEVICE",
										"SET_VALUES_ON_DEVICE_FAILED"));
					}
				}
			}
			finally {
				// Runs even on early return or exception, so a failing device still counts towards
				// 100.
				finishedWithDevice();
			}

		}

		private boolean setTrapDestnation() {
			try {
				ActionParamsTrapDestMgmt actionParams = new ActionParamsTrapDestMgmt(ActionProtocolMgmt.SNMP);
				actionParams.setCommand(ActionParamsTrapDestMgmt.Command.SetTrapDest);
				actionParams.setName(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties()
								.getProperty("OEM_IHV_PRODUCT_NAME_SHORT"));
				actionParams.setIpAddress(dev.getLocalInterfaceIpAddress());

				ActionRetValsBaseMgmt returnValues = HiVisionModel.instance().getActionHandler().runAction(dev,
								dev.getPsm(), actionParams);
				if (returnValues != null && returnValues.isSuccess()) {
					// The cast relies on a trap destination action returning this result type.
					if (((ActionRetValsTrapDestMgmt) returnValues).isCheckTrapReception()) {
						boolean checkIsTrapDestination = HiVisionModel.instance().checkIsTrapDestination(dev);
						if (!checkIsTrapDestination) {
							addMessage(new RemoteMessage(dev.getDescriptionString(false),
											RemoteMessageSeverity.RMS_WARNING, "CHECK_TRAP_RECEPTION",
											"NO_TRAP_RECEIVED"));
						}
						// A missing test trap makes this device fail, so its configuration is not
						// saved.
						return checkIsTrapDestination;
					}
					else {
						// if we don't try to check received it should be ok
						return true;
					}
				}
				else {
					addMessage(new RemoteMessage(dev.getDescriptionString(false),
									RemoteMessageSeverity.RMS_WARNING, "SET_VALUES_ON_DEVICE",
									"SET_VALUES_ON_DEVICE_FAILED"));
					return false;
				}
			}
			catch (Exception e) {
				addMessage(new RemoteMessage(dev.getDescriptionString(false), RemoteMessageSeverity.RMS_ERROR,
								"SET_VALUES_ON_DEVICE", "TIMEOUT"));
				return false;
			}
		}

		private boolean saveConfig() {
			try {

				ActionParamsSaveConfigMgmt saveConfigAction = new ActionParamsSaveConfigMgmt(ActionProtocolMgmt.SNMP);
				saveConfigAction.setCommand(ActionParamsSaveConfigMgmt.Command.SaveConfig);
				ActionRetValsBaseMgmt returnValues = HiVisionModel.instance().getActionHandler().runAction(dev,
								dev.getPsm(), saveConfigAction);
				if (returnValues != null && returnValues.isSuccess()) {
					return true;
				}
				else {
					addMessage(new RemoteMessage(dev.getDescriptionString(false),
							RemoteMessageSeverity.RMS_WARNING, "SAVE_CONFIG_ON_DEVICE",
							"SAVE_CONFIG_ON_DEVICE_FAILED"));
					return false;
				}
			}
			catch (Exception e) {
				addMessage(new RemoteMessage(dev.getDescriptionString(false),
								RemoteMessageSeverity.RMS_ERROR, "SAVE_CONFIG_ON_DEVICE", "TIMEOUT"));
				return false;
			}
		}
	}

	/**
	 * Count this device as being finished
	 */
	synchronized private void finishedWithDevice() {
		finishedDevices++;
		// Integer arithmetic. The +1 on both sides keeps the divisor nonzero and yields 100 once
		// finishedDevices equals foundDevices. Example: 3 found, 1 finished gives 2*100/4 = 50.
		progress = ((finishedDevices + 1) * 100 / (foundDevices + 1));
		// A newly added device raises foundDevices and lowers the quotient, so the last value is
		// kept to stop the reported progress from moving backwards.
		if (lastProgress > progress) {
			progress = lastProgress;
		}
		else {
			lastProgress = progress;
		}
		// A value of 100 or more ends the wizard here.
		if (progress >= 100) {
			finishWizard();
		}

	}

	/**
	 * Add a string coded message to be returned with the next progress
	 * @param message the message
	 */
	private void addMessage(RemoteMessage message) {
		synchronized (messages) {
			messages.add(message);
		}
	}

	/**
	 * Get all messages and remove them from the intern list
	 * @return array off messages
	 */
	private RemoteMessage[] getAllMessagesAndEmptyList() {
		RemoteMessage[] messages;
		// Copy and clear happen under one lock, so each message is returned exactly once.
		synchronized (this.messages) {
			messages = new RemoteMessage[this.messages.size()];
			this.messages.toArray(messages);
			this.messages.clear();
		}
		return messages;
	}

	/**
	 * Set the progress of the initial network scan 
	 * @param networkScanProgress the progress in percent
	 */
	public void setNetworkScanProgress(double networkScanProgress) {

		this.networkScanProgress = networkScanProgress;
	}

	/**
	 * Get a wizard back end progress object
	 * @return the current progress together with all pending messages
	 */
	public WizardBackEndProgress getWizardKernelBackEndProgress() {
		RemoteMessage[] allMessagesAndEmptyList = getAllMessagesAndEmptyList();
		return new WizardBackEndProgress(progress, networkScanProgress, allMessagesAndEmptyList);
	}

	/**
	 * Check for remaining devices in the queue periodically
	 */
	private class RemainingDevicesCheckTask extends TimerTask implements HiVisionDevDiscQueueListener {

		private int queueSize;
		private int lastQueueSize;
		// the queue size has to stay unchanged for two consecutive runs
		private boolean sizesAreEqual;

		/**
		 * This is the timer task for checking the discovery device queue
		 */
		public RemainingDevicesCheckTask() {
			queueSize = discoveryQueue.getQueueSize();
			lastQueueSize = queueSize;
			sizesAreEqual = true;

		}

		/**
		 * The constructor starts sizesAreEqual as true, so if no event arrived during the first
		 * period, the first run already finishes preparation. After any change, two more runs
		 * without change are needed.
		 */
		@Override
		synchronized public void run() {

			if (queueSize == lastQueueSize) {
				if (sizesAreEqual) {
					LOGGER.log(Level.INFO, "Finished wizard prepare because of queue inactivity with queue size = {0}",
									queueSize);
					prepareFinished();
				}
				else {
					sizesAreEqual = true;
				}
			}
			else {
				sizesAreEqual = false;
				lastQueueSize = queueSize;
			}

		}

		@Override
		synchronized public void processDeviceDiscoveryQueueEvent(HiVisionDeviceDiscoveryQueueEvent event) {
			if (event.eventType == HiVisionDeviceDiscoveryQueueEventType.DEVICE_ERROR
							|| event.eventType == HiVisionDeviceDiscoveryQueueEventType.DEVICE_REMOVED) {
				// This counts down from the size seen at construction. Preparation ends when
				// either this count or the real queue reaches zero.
				queueSize--;
				if (discoveryQueue.getQueueSize() == 0 || queueSize == 0) {
					prepareFinished();
				}
			}
		}

	}
}
