/*
 * Reloads the IP/MAC address lists of all devices of a project, either one by one on the calling
 * thread or through low-priority worker threads, as chosen by reloadType. In the threaded modes
 * reloadIpMacAddrList blocks on this object's monitor until triggerReloadMethodExit sets
 * exitFromThreadedReloading and notifies. The caller therefore waits until that method is called.
 */
package com.renvaza.ihivision.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IpMacReloader {
  private final Project project;
  private final int reloadType;
  /**
   * Read and written only while holding this object's monitor.
   */
  private boolean exitFromThreadedReloading = false;

  public static final int EXECUTION_CHECK_DELAY       = 2;
  public static final int RELOAD_EXECUTORS_NO         = 5;
  public static final int SERIAL_NO_THREADED          = 0;
  public static final int SERIAL_LOW_PRIORITY_THREAD  = 1;
  public static final int PARALEL_LOW_PRIORITY_THREADS= 2;

  protected IpMacReloader(Project project, int reloadType) {
    this.project = project;
    this.reloadType = reloadType;
  }

  public void reloadIpMacAddrList() {
    
    // Any unknown value falls to default and runs threaded, like SERIAL_LOW_PRIORITY_THREAD.
    switch (reloadType) {
      case SERIAL_NO_THREADED:
        serialBlockingNoThreadedReloadIpMacAddrList();
        break;
      case SERIAL_LOW_PRIORITY_THREAD:
      case PARALEL_LOW_PRIORITY_THREADS:
      default:
        threadedBlockingReloadIpMacAddrList();
    }
    
  }

  protected void serialBlockingNoThreadedReloadIpMacAddrList() {
    for(Device device: project.getDeviceList()) {
      project.solveDeviceIpMacAddrList(device);
      try {
        // Pauses half a second after each device; an interruption is logged and the loop goes on.
        Thread.sleep(500);
      } catch (InterruptedException ex) {
        Logger.getLogger(Project.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }
  
  private void threadedBlockingReloadIpMacAddrList() {

    if(reloadType == PARALEL_LOW_PRIORITY_THREADS)
      startParalelReloadersAndMonitor();
    else
      startSerialReloader();

    synchronized(this) {
      // The loop re-checks the flag after each wakeup; an InterruptedException is printed and
      // waiting resumes.
      while(! exitFromThreadedReloading) {
        try {
          wait();
        } catch (InterruptedException ex) {
          ex.printStackTrace();
        }
      }
    }
  }
  
  protected void triggerReloadMethodExit() {
    synchronized(this){
      exitFromThreadedReloading = true;
      notify();
    }
  }

  private void startSerialReloader(){
    Thread serialReloader = new Thread(new SerialReloaderWorker(this));
    serialReloader.setPriority(Thread.MIN_PRIORITY);
    serialReloader.setName("SerialReloaderThread");
    serialReloader.start();
  }
  
  private void startParalelReloadersAndMonitor() {
    // Pool of RELOAD_EXECUTORS_NO (5) low-priority threads; the monitor is started before the
    // per-device tasks are queued.
    ExecutorService executorService = Executors.newFixedThreadPool(RELOAD_EXECUTORS_NO,
            new LowPriorityNamedThreadFactory(Thread.MIN_PRIORITY, true));
    
    // start the reload monitor
    IpMacReloaderMonitor reloaderMonitor = new IpMacReloaderMonitor(executorService, this);
    Thread reloaderMonitorThread = new Thread(reloaderMonitor);
    reloaderMonitorThread.setName("IpMacReloaderMonitorThread");
    reloaderMonitorThread.start();

    // start the executors
    for(Device device: project.getDeviceList()) {
      executorService.execute(new IpMacReloaderWorker(project, device));
    }
    // Queued tasks still run to completion, but the pool accepts no new ones.
    executorService.shutdown();

  }

}
