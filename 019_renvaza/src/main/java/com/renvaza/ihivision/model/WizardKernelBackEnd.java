/*
 * Runs the kernel side of a setup wizard: it scans the network, waits for the device discovery
 * queue to settle, and then, for each device that leaves the queue, optionally sets an SNMP trap
 * destination and saves the device configuration. Callers use prepareWizard first, then
 * startNetworkScan. Queue events then drive the found and finished counters, from which
 * finishedWithDevice derives a progress value that never falls. getWizardKernelBackEndProgress
 * polls that progress together with the messages gathered since the last poll. One Timer runs the
 * inactivity and no-device checks, a pool of five threads does the device actions, and
 * finishWizard stops both and detaches the listeners.
 */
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
 *         The back end for the kernel.
 */
public class WizardKernelBackEnd implements HiVisionDevDiscQueueListener
{
   private IndHiVisionKernel kernel;

   protected static final Logger LOGGER = Logger.getLogger(WizardKernelBackEnd.class.getName());

   private boolean setTrapDestination;

   private boolean saveConfiguration;

   /**
    * At most five devices are configured at the same time; further TrapDestinationSetterThread
    * tasks wait in the pool's queue.
    */
   private ExecutorService threadPool = Executors.newFixedThreadPool(5);

   /**
    * Stays at -1 until prepareFinished sets it to 0, and finishWizard sets it to 100; callers read
    * it through getWizardKernelBackEndProgress.
    */
   private double progress = -1D;

   /**
    * Highest progress computed so far, used by finishedWithDevice to stop the value from falling
    * when new devices raise foundDevices.
    */
   private double lastProgress;

   private int finishedDevices;

   private int foundDevices;

   private final List<RemoteMessage> messages = new LinkedList<RemoteMessage>();

   /**
    * Set only by a DEVICE_FOUND_BY_PING event; while it is false, the timer task in
    * startNetworkScan may end the wizard once the scan is complete.
    */
   private boolean deviceFound = false;

   /**
    * Written by setNetworkScanProgress and read on the timer thread; the check in startNetworkScan
    * treats 100 or more as a completed scan.
    */
   private double networkScanProgress;

   /**
    * Shared by the inactivity check and the no-device check; finishWizard cancels it, which stops
    * both.
    */
   private Timer timer = new Timer("SetupWizard Timer");

   private RemainingDevicesCheckTask remainingDevicesCheckTask;
   
   /**
    * Delay and period in milliseconds of the no-device check scheduled by startNetworkScan.
    */
   private static long TIMEOUT_BEFORE_FINDING_DEVICES = 5000L;
   
   /**
    * Delay and period in milliseconds of the RemainingDevicesCheckTask runs.
    */
   private static long TIMEOUT_REMAINING_DEVICES = 75000L;
   
   private boolean wizardPrepared = false;

   private HiVisionDeviceDiscoveryQueue discoveryQueue;
   
   public WizardKernelBackEnd(IndHiVisionKernel kernel, boolean setTrapDestination, boolean saveConfiguration)
   {
      super();
      this.discoveryQueue = HiVisionModel.instance().getDeviceDiscoveryQueue();
      this.kernel = kernel;
      this.setTrapDestination = setTrapDestination;
      this.saveConfiguration = saveConfiguration;
   }
   
   /**
    * Prepares the wizard.
    */
   public void prepareWizard()
   {
      kernel.prepareWizardNetworkScan();
      // With nothing queued there is nothing to wait for, so the prepare phase ends at once;
      // otherwise it ends when the queue drains or when RemainingDevicesCheckTask sees it stop
      // changing.
      if (discoveryQueue.getQueueSize() <= 0)
      {
         prepareFinished();
      }
      else
      {
         remainingDevicesCheckTask = new RemainingDevicesCheckTask();
         discoveryQueue.addHiVisionDevDiscQueueListener(remainingDevicesCheckTask);
         timer.schedule(remainingDevicesCheckTask, TIMEOUT_REMAINING_DEVICES, TIMEOUT_REMAINING_DEVICES);
      }
   }
   
   private synchronized void prepareFinished()
   {
      // Both the check task and its queue listener can call this, possibly more than once; the
      // flag lets only the first call register this listener and count the queue.
      if(!wizardPrepared)
      {
         // Null when prepareWizard found the queue empty and called this directly.
         if(remainingDevicesCheckTask != null)
         {
            discoveryQueue.removeHiVisionDevDiscQueueListener(remainingDevicesCheckTask);
            remainingDevicesCheckTask.cancel();
         }
         // Registered only here, so queue events during the prepare phase reach only
         // RemainingDevicesCheckTask and do not move the wizard counters.
         discoveryQueue.addHiVisionDevDiscQueueListener(this);
         // Devices still queued at this point finish later, so they are counted as found.
         foundDevices += discoveryQueue.getQueueSize();
         progress = 0D;
         LOGGER.info("Wizard Started");
         wizardPrepared = true;
      }
   }

   public void startNetworkScan()
   {
      // This registers with HiVisionModel itself, separate from the discovery queue listener added
      // in prepareFinished; finishWizard removes both.
      HiVisionModel.instance().addHiVisionDevDiscQueueListener(this);
      kernel.startNetworkScan();
      // if no device has been found after the network scan completed, the wizard is finished
      TimerTask checkNoDevFoundTask = new TimerTask()
      {
         private boolean firstRun = true;
         
         @Override
         public void run()
         {
            // The task needs two runs after the scan reaches 100: the first only clears firstRun,
            // so a ping result has at least one more 5 second period to set deviceFound before the
            // wizard is finished without devices.
            if (networkScanProgress >= 100)
            {
               if(!firstRun && !deviceFound)
               {
                  finishWizard();
               }
               firstRun = false;
            }
         }
      };
      timer.schedule(checkNoDevFoundTask, TIMEOUT_BEFORE_FINDING_DEVICES, TIMEOUT_BEFORE_FINDING_DEVICES);
   }

   public void processDeviceDiscoveryQueueEvent(HiVisionDeviceDiscoveryQueueEvent event)
   {
      switch (event.eventType)
      {
         case DEVICE_ADDED:
            LOGGER.log(Level.INFO, "Device added {0} - interface ip = {1}", new Object[] { event.device,
                  event.device.getLocalInterfaceIpAddress() });
            // Each added device raises the total that finishedWithDevice divides by.
            foundDevices++;
            break;
         case DEVICE_REMOVED:
            LOGGER.log(Level.INFO, "Device removed {0}", event.device);
            // Only licensed devices that support the trap destination action get it; the setter
            // task counts its device as finished in its own finally block, so finishedWithDevice
            // is not called here for them.
            if (setTrapDestination && event.device.getPsm().getSupportsActionTrapDest() && event.device.isLicensed())
            {
               threadPool.submit(new TrapDestinationSetterThread(event.device, saveConfiguration));
            }
            else 
            {
               // Skipped devices still count as finished, with an info message naming the reason
               // when trap setting was requested.
               if(setTrapDestination)
               {
                  if(!event.device.getPsm().getSupportsActionTrapDest())
                  {
                     addMessage(new RemoteMessage(event.device.getDescriptionString(false), RemoteMessageSeverity.RMS_INFO, "SET_VALUES_ON_DEVICE", "DEVICE_NO_SUPPORT_TRAP_DESTINATION"));
                  }
                  else
                  {
                     addMessage(new RemoteMessage(event.device.getDescriptionString(false), RemoteMessageSeverity.RMS_INFO, "SET_VALUES_ON_DEVICE", "DEVICE_NO_LICENSE"));
                  }
               }
               finishedWithDevice();
            }
            break;
         case DEVICE_ERROR:
            // A failed discovery counts as a finished device, so progress can still reach 100.
            finishedWithDevice();
            break;
         case DEVICE_FOUND_BY_PING:
            deviceFound = true;
            break;
         default:
            break;
      }
   }

   public void finishWizard()
   {
      // The listener removal runs on its own thread, so the caller, which can be a queue event
      // callback, does not wait on it.
      new Thread("SetupWizard Remove queue listener")
         {
            public void run()
            {
               HiVisionModel
               .instance().getDeviceDiscoveryQueue().removeHiVisionDevDiscQueueListener(WizardKernelBackEnd.this);
               HiVisionModel.instance().removeHiVisionDevDiscQueueListener(WizardKernelBackEnd.this);
            }
         }.start();
      timer.cancel();
      // Already submitted device tasks still run to their end, but no new ones are accepted.
      threadPool.shutdown();
      kernel.finishedWizardNetworkScan();
      progress = 100D;
      LOGGER.info("Wizard finished");
   }

   /**
    * Runs on the pool for one device: sets the trap destination, saves the configuration when
    * asked and supported, and counts the device as finished whatever the outcome.
    */
   public class TrapDestinationSetterThread implements Runnable
   {
      private Device dev;

      private boolean saveConfig;

      public TrapDestinationSetterThread(Device dev, boolean saveConfig)
      {
         this.dev = dev;
         this.saveConfig = saveConfig;
      }

      public void run()
      {
         try
         {
            // Returning here still passes through the finally block, so a device whose trap
            // destination failed counts as finished.
            if (!setTrapDestnation())
            {
               // don't save configuration if setting trap destination failed
               return;
            }
            
            if (saveConfig)
            {
               if (dev.getPsm().getSupportsActionSaveConfig())
               {
                  saveConfig();
               }
               else
               {
                  addMessage(new RemoteMessage(dev.getDescriptionString(false), RemoteMessageSeverity.RMS_INFO,
                        "SAVE_CONFIG_ON_DEVICE", "SET_VALUES_ON_DEVICE_FAILED"));
               }
            }
         }
         finally
         {
            finishedWithDevice();
         }
      }

      private boolean setTrapDestnation()
      {
         try
         {
            ActionParamsTrapDestMgmt params = new ActionParamsTrapDestMgmt(ActionProtocolMgmt.SNMP);
            params.setCommand(ActionParamsTrapDestMgmt.Command.SetTrapDest);
            params.setName(IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_SHORT"));
            // The device's local interface address, as stored on the device object, becomes the
            // trap target.
            params.setIpAddress(dev.getLocalInterfaceIpAddress());
            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(dev, dev.getPsm(), params);
            if (retVals != null && retVals.isSuccess())
            {
               // The cast relies on a successful trap destination action returning
               // ActionRetValsTrapDestMgmt.
               ActionRetValsTrapDestMgmt rv = (ActionRetValsTrapDestMgmt) retVals;
               // only test reception, if needed
               if (rv.isCheckTrapReception())
               {
                  // Whether a trap actually arrived decides the result, so a device that accepts
                  // the setting but sends no trap gets a warning and its configuration is not
                  // saved.
                  boolean trapReceived = HiVisionModel.instance().checkIsTrapDestination(dev);
                  if (!trapReceived)
                  {
                     addMessage(new RemoteMessage(dev.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING,
                           "CHECK_TRAP_RECEPTION", "NO_TRAP_RECEIVED"));

                  }
                  return trapReceived;
               }
               else
               {
                  // we did not test reception, so act like we got a trap
                  return true;
               }
            }
            else
            {
               addMessage(new RemoteMessage(dev.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING,
                     "SET_VALUES_ON_DEVICE", "SET_VALUES_ON_DEVICE_FAILED"));
               return false;
            }
         }
         catch (Exception ex)
         {
            // Any exception, not only a timeout, is reported with the TIMEOUT message key and
            // treated as a failure.
            addMessage(new RemoteMessage(dev.getDescriptionString(false), RemoteMessageSeverity.RMS_ERROR,
                  "SET_VALUES_ON_DEVICE", "TIMEOUT"));
         }
         return false;
      }

      private boolean saveConfig()
      {
         try
         {
            ActionParamsSaveConfigMgmt params = new ActionParamsSaveConfigMgmt(ActionProtocolMgmt.SNMP);
            params.setCommand(ActionParamsSaveConfigMgmt.Command.SaveConfig);

            ActionRetValsBaseMgmt retVals = HiVisionModel.instance().getActionHandler().runAction(dev, dev.getPsm(), params);
            if (retVals != null && retVals.isSuccess())
            {
               return true;
            }
            addMessage(new RemoteMessage(dev.getDescriptionString(false), RemoteMessageSeverity.RMS_WARNING,
                  "SAVE_CONFIG_ON_DEVICE", "SAVE_CONFIG_ON_DEVICE_FAILED"));
         }
         catch (Exception ex)
         {
            addMessage(new RemoteMessage(dev.getDescriptionString(false), RemoteMessageSeverity.RMS_ERROR,
                  "SAVE_CONFIG_ON_DEVICE", "TIMEOUT"));
         }
         return false;
      }
   }

   private synchronized void finishedWithDevice()
   {
      finishedDevices++;
      // Integer arithmetic with +1 on both sides avoids division by zero before any device is
      // found. With 3 found and 1 finished: 2*100/4 = 50. With 2 found and 1 finished: 200/3 = 66.
      // The wizard finishes once finishedDevices reaches foundDevices.
      progress = (finishedDevices + 1) * 100 / (foundDevices + 1);
      // Keeps progress from falling: with 3 found and 2 finished it is 300 / 4 = 75; if 3 more
      // devices are then added and one finishes, 400 / 7 = 57, so 75 is kept.
      if (lastProgress > progress)
      {
         progress = lastProgress;
      }
      else
      {
         lastProgress = progress;
      }
      // When finishedDevices equals foundDevices the formula gives exactly 100, so this is the
      // normal end of the wizard.
      if (progress >= 100D)
      {
         finishWizard();
      }
   }

   private void addMessage(RemoteMessage message)
   {
      synchronized (messages)
      {
         messages.add(message);
      }
   }
   
   /**
    * Hands each message out once: the copy is taken and the list emptied under the same lock, so a
    * message added concurrently lands either in this batch or the next.
    */
   private RemoteMessage[] getAllMessagesAndEmptyList()
   {
      RemoteMessage[] currentMessages;
      synchronized (messages)
      {
         currentMessages = new RemoteMessage[messages.size()];
         messages.toArray(currentMessages);
         messages.clear();
      }
      return currentMessages;
   }

   public void setNetworkScanProgress(double networkScanProgress)
   {
      this.networkScanProgress = networkScanProgress;
   }

   public WizardBackEndProgress getWizardKernelBackEndProgress()
   {
      // Polling drains the messages, so a second caller does not see messages already returned to
      // the first.
      RemoteMessage[] rm = getAllMessagesAndEmptyList();
      return new WizardBackEndProgress(progress, networkScanProgress, rm);
   }

   /**
    * Class that checks if the device discovery queue is inactive in the wizard prepare phase.
    */
   private class RemainingDevicesCheckTask extends TimerTask implements HiVisionDevDiscQueueListener
   {
      
      /**
       * Starts as the queue size at creation and drops by one per DEVICE_ERROR or DEVICE_REMOVED
       * event; lastQueueSize holds its value at the previous run.
       */
      private int queueSize;
      
      private int lastQueueSize;
      
      private boolean sizesAreEqual;
      
      public RemainingDevicesCheckTask()
      {
         queueSize = discoveryQueue.getQueueSize();
         lastQueueSize = queueSize;
         sizesAreEqual = true;
      }

      @Override
      public synchronized void run()
      {
         // finish only after the queue size stayed unchanged for two consecutive runs
         if(queueSize == lastQueueSize)
         {
            // Because the constructor starts sizesAreEqual as true, a queue with no such events in
            // the first 75 seconds ends the prepare phase at the first run; after a change, for
            // example from 10 to 7, one run records 7, the next sets the flag, and the third
            // finishes, at 225 seconds.
            if(sizesAreEqual)
            {
               LOGGER.log(Level.INFO, "Finished wizard prepare because of queue inactivity with queue size = {0}", queueSize);
               prepareFinished();
            }
            else
            {
               sizesAreEqual = true;
            }
         }
         else
         {
            sizesAreEqual = false;
            lastQueueSize = queueSize;
         }
      }

      @Override
      public synchronized void processDeviceDiscoveryQueueEvent(HiVisionDeviceDiscoveryQueueEvent event)
      {
         if(event.eventType == HiVisionDeviceDiscoveryQueueEventType.DEVICE_ERROR
               || event.eventType == HiVisionDeviceDiscoveryQueueEventType.DEVICE_REMOVED)
         {
            queueSize--;
            // Either the real queue is empty or as many devices have left as were queued at the
            // start; both end the prepare phase without waiting for the timer.
            if(discoveryQueue.getQueueSize() == 0 || queueSize == 0)
            {
               prepareFinished();
            }
         }
      }
      
   }
}
