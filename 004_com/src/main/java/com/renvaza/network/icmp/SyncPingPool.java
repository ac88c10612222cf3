package com.renvaza.network.icmp;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.logging.Level;

/**
 * This class implements a synchronous interface to ping a device. The ping
 * method does not return before the Echo Reply has been received or a timeout
 * occurred.
 */
public class SyncPingPool extends AsyncPingPool {
    
    /**
     * Created on first call to instance(), which is synchronized.
     */
    private static SyncPingPool st_instance = null;
    
    /**
     * 100 s, which gives 100000 ms per wait in ping.
     */
    private static final long MAX_PATIENCE_SEC = 100;
    
    
    /**
     * Creates a new instance.
     *
     * @throws SocketException If there are any problems creating the sockets used internally.
     */
    private SyncPingPool() throws SocketException {
        super("SyncPingPool");
    }
    
    
    /**
     * Always throws; this pool does not cancel pings.
     */
    public synchronized void cancelAll() {
        throw new IllegalArgumentException("SyncPingPool cannot cancel pings");
    }
    

    /**
     * Sends an Echo Request to the specified <code>host</code> and synchronously waits for the response.
     *
     * @param host              the host to send the request to.
     * @param timeout           the amount of time in milliseconds to wait for an Echo Reply.
     * @param maxSendingAttemps the number of attempts to send an Echo Request before returning the result.
     * @return an {@link AsyncPingResult} describing the outcome of the ping.
     * @throws SocketException if there occurs any problems preventing the ping.
     */
    public AsyncPingResult ping(InetAddress host, int timeout, int maxSendingAttemps) 
        throws SocketException {
        
        final ThreadResult pingResult = new ThreadResult();
        
        // The monitor is held before the ping is submitted. The callback's notify can then only
        // run once wait has released the monitor, so it cannot be lost.
        synchronized (pingResult) {
            
            ping(host, timeout, maxSendingAttemps, new AsyncPingAdapter() {
                public void pingCompleted(AsyncPingResult result) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer("Reply from " + result.getIpAddress().getHostAddress());
                    }
                    
                    // Set before notify; the waiting thread reads it after it takes the monitor
                    // back.
                    pingResult.result = result;
                    
                    synchronized (pingResult) {
                        logger.finer("Notifying synchron waiting thread about result");
                        pingResult.notify();
                    }
                }
            });
            
                
                // The loop covers spurious wake-ups and interrupts; it ends only once a result
                // exists.
                while (pingResult.result == null) {
                    
                    try {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.finer("Waiting for notify from " + host.getHostAddress());
                        }
                        
                        long millis = System.currentTimeMillis();
                        long patience = MAX_PATIENCE_SEC * 1000;
                        
                        pingResult.wait(patience);
                        
                        // Elapsed time tells a real timeout from a spurious wake-up. A failed
                        // result is then made up so the loop ends.
                        if ((pingResult.result == null) && (System.currentTimeMillis() - millis >= patience)) {
                            int pending = getPendingPingsCount();
                            // Queued pings not yet pending are still waiting to be sent. Example:
                            // 5 queued, 2 pending gives 3.
                            int pq = getQueuedPingsCount() - pending;
                            
                            logger.warning("Waited for notifiy for more than " + patience + "ms. " +
                                             "sendQueue " + pq + ", receiveQueue " + pending);
                            
                            pingResult.result = new AsyncPingResult(false, host, null, 0, null); 
                            
                            st_instance.logger.info("XXXXXXXXXXXXXXXX NO NOTIF XXXXXXXXXXXXXXX");
                        }
                    } catch (InterruptedException e) {
                        // continue...
                    }
                }
                
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Notified about result from " + host.getHostAddress());
                }
        }
        
        // Never null here, because the loop only ends once a result is set.
        return pingResult.result;
    }
    
    
    /** Returns the singleton instance. */
    public static synchronized SyncPingPool instance() throws SocketException {
        if (st_instance == null) {
            st_instance = new SyncPingPool();
            st_instance.logger.info("Static instance of SyncPingPool created");
        }
        
        return st_instance;
    }

    /** Holds the result handed over from the notifier to the waiting thread. */
    class ThreadResult {
        AsyncPingResult result;
    }
}
