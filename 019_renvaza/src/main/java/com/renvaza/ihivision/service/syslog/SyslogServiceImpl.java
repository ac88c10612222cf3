/*
 * Runs the syslog service: the constructor creates one CORBA servant, registers it under
 * COSNAME_SYSLOGSERVICE and hands it to releaseSupport. The servant keeps two named syslog4j
 * instances, one UDP and one TLS over TCP. forwardMessage queues one send task per destination on
 * a single worker thread, which points the chosen instance at that destination before logging.
 * addIhvServiceClient blocks for as long as its listener stays in the shared list, and release
 * empties that list and stops the worker.
 */
package com.renvaza.ihivision.service.syslog;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.EventListener;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.EventListenerHelper;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogEventType;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogMessageCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogServicePOA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.productivity.java.syslog4j.Syslog;
import org.productivity.java.syslog4j.SyslogIF;
import org.productivity.java.syslog4j.impl.net.udp.UDPNetSyslogConfig;

public class SyslogServiceImpl extends IndHiVisionServiceImpl
{
    public static final String COSNAME_SYSLOGSERVICE = IndHiVisionConstants.COSNAME_PREFIX +"SyslogService";

    /**
     * @param omgArgs command line arguments
     */
    public SyslogServiceImpl(final String[] omgArgs)
    {
        super(omgArgs);

        final SyslogServiceServant syslogServiceServant = new SyslogServiceServant();
        releaseSupport.addReleasable(syslogServiceServant);
        addServant(syslogServiceServant, COSNAME_SYSLOGSERVICE);
    }

    private class SyslogServiceServant extends SyslogServicePOA implements Releasable
    {
        /**
         * Shared by every blocked registration call and by release, hence the synchronized
         * wrapper.
         */
        private final List<EventListener> listeners;
        /**
         * Single worker, so send tasks run one after another in submission order; each task
         * rewrites host and port on a shared syslog4j instance.
         */
        private final ExecutorService transportService;

        public SyslogServiceServant()
        {
            listeners = Collections.synchronizedList(new ArrayList<EventListener>());
            
            final SSLTCPNetSyslogCustomConfig sslTCPNetSyslogConfig = new SSLTCPNetSyslogCustomConfig();
            // A new connection per message and no cached host address, so the host and port set by
            // each send task are the ones used.
            sslTCPNetSyslogConfig.setPersistentConnection(false);
            sslTCPNetSyslogConfig.setCacheHostAddress(false);
            sslTCPNetSyslogConfig.setReuseAddress(false);            
            // Registered under "tls"; forwardMessage looks it up by that name for transport 1.
            Syslog.createInstance("tls", sslTCPNetSyslogConfig);
            
            final UDPNetSyslogConfig udpNetSyslogConfig = new UDPNetSyslogConfig();
            udpNetSyslogConfig.setCacheHostAddress(false);       
            Syslog.createInstance("customUdp", udpNetSyslogConfig);
            
            transportService = Executors.newSingleThreadExecutor();

        }

        @Override
        public void test()
        {
            testBlocked(false);
        }
        
        @Override
        public void release(ReleaseContext releaseContext)
        {
            logger.info("Syslog service releasing " + listeners.size() +" connected Clients");
            
            // Queued sends still finish after shutdown. Clearing the list lets each blocked
            // registration loop return at its next 10-second check.
            transportService.shutdown();
            listeners.clear();
        }

        @Override
        public void addIhvServiceClient(IhvServiceCorbaClient ihvServiceCorbaClient)
        {
            Thread.currentThread().setName("Syslogservice:does_nothing");

            // narrow throws BAD_PARAM if the remote object is not an EventListener.
            final EventListener listener = EventListenerHelper.narrow(ihvServiceCorbaClient);
            // An equal listener already in the list is not added again.
            if (!listeners.contains(listener)){
                listeners.add(listener);
            }
            
            // fire an event here ... to give back the confirmation that the receiver
            // has successfully created the listener
            listener.fireEvent(SyslogEventType.SET_SYSLOG_CALLBACKS_REGISTERED, "Syslog Service callbacks registered.");
            
            // Nothing ever notifies this object, so each wait below just times out after 10
            // seconds.
            final Object waitForever = new Object();

            //Work until this client is dead!!
            while (true)
            {
                // Once release or any other caller removes the listener, the call ends here.
                if (!listeners.contains(listener))
                {
                    logger.info("Client thread : " + Thread.currentThread().getName()
                            + " no longer connected, "+ listeners.size() +" connected Clients");
                    return;
                }
                
                synchronized (waitForever)
                {
                    try
                    {
                        waitForever.wait(10000);
                    } catch (final InterruptedException ie)
                    {
                        // An interrupt ends the loop, and the listener is then removed so it no
                        // longer counts as connected.
                        logger.info("Syslogservice callback interrupted, no longer serving listener");
                        break;
                    }
                }  
            }
            listeners.remove(listener);
        }

        public void initService() throws OperationFailedException
        {
            // do nothing
        }

        @Override
        public void forwardMessage(final SyslogMessageCorba syslogMessageData, DestinationCorba[] dest)
        {
            // An empty destination array queues nothing.
            for(int i = 0 ; i<dest.length ; i++)
            {
                final int transport = dest[i].transport;
                final int port = dest[i].port;
                final String ip = dest[i].ip;

                final Runnable sendMessageTask = () -> {
                    SyslogIF syslogInstance = null;
                    // Transport 0 selects UDP, 1 selects TLS, and any other value falls back to
                    // UDP; for example, transport 7 sends over UDP.
                    switch (transport) {
                        case 0: // UDP
                            syslogInstance = Syslog.getInstance("customUdp");
                            break;
                        case 1: // TLS
                            syslogInstance = Syslog.getInstance("tls");
                            break;
                        default:
                            syslogInstance = Syslog.getInstance("customUdp");
                            break;
                    }

                    // The instance is shared by all destinations; these settings hold for this
                    // message because the single worker runs one task at a time.
                    syslogInstance.getConfig().setHost(ip);
                    syslogInstance.getConfig().setPort(port);
                    // evType 0, 1 and 2 log at info, warn and error. Any other value logs nothing,
                    // but the flush and pause still run.
                    switch (syslogMessageData.evType) {
                        case 0: // info
                            syslogInstance.info(syslogMessageData.message);
                            break;
                        case 1: // warning
                            syslogInstance.warn(syslogMessageData.message);
                            break;
                        case 2: // error
                            syslogInstance.error(syslogMessageData.message);
                            break;
                        default:
                            break;
                    }

                    syslogInstance.flush();
                    try {
                        // Holds the worker half a second per destination, so three destinations
                        // take at least 1.5 seconds to go out.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                };
                transportService.execute(sendMessageTask);


            }
        }

    }

}
