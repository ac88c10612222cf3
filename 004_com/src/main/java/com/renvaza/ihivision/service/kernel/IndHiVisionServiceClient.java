/*
 * Keeps a program attached to one remote service that it finds by name through the CORBA naming
 * service, and retries until disconnected. connect starts a thread whose run loop calls
 * attachToService. That call resolves and tests the stub, lets the subclass configure it, reports
 * success and then blocks for the session's lifetime. When a session ends or an attempt fails, a
 * failure event is posted and run pauses two seconds before retrying. disconnect clears
 * attachThread and interrupts the thread, which ends any of these waits. Subclasses supply the
 * callback servant, the narrowing of references, the naming-service name and the event tokens.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.threadstuff.ThreadWithInterruptFlag;
import com.renvaza.ihivision.license.LicensedMode;
import com.renvaza.ihivision.license.LicensedModeChangeListener;
import com.renvaza.ihivision.license.LicensedModeProvider;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;
import org.omg.PortableServer.Servant;

public abstract class IndHiVisionServiceClient<T_SERV_STUB extends IhvServiceCorba> implements Releasable, LicensedModeChangeListener,  LicensedModeProvider, Runnable {
    protected final POA rootPoa;
    protected final ORB orb;
    protected static final Logger logger = Logger.getLogger(IndHiVisionServiceClient.class.getName());
    protected final HiVisionModel model;
    /**
     * Replaced on every attach attempt and set to null when resolution yields nothing or the test
     * call gets COMM_FAILURE, so subclasses check it before use.
     */
    protected T_SERV_STUB ihvServiceStub;
    protected final IndHiVisionServiceClientListener serviceClientListener;
    /**
     * Null means the loop is not running or a disconnect was requested; run stops when it finds
     * null.
     */
    protected ThreadWithInterruptFlag attachThread;

    /**
     * Stays true until the first attach attempt returns normally. It picks the _FAILED or _LOST
     * suffix in failureEvent and decides whether a missing service posts an event.
     */
    private boolean firstTry = true;


    public IndHiVisionServiceClient(POA rootPoa, ORB orb, IndHiVisionServiceClientListener serviceClientListener, HiVisionModel model) {
        this.rootPoa = rootPoa;
        this.orb = orb;
        // A null listener is swapped for a no-op one, so later calls never need a null check.
        this.serviceClientListener = serviceClientListener != null ? serviceClientListener : new DefaultServiceClientListener();
        this.model = model;
        privateInit();
    }

    private void privateInit(){
        // Gives the listener its back reference before any connect can call clientConnected.
        serviceClientListener.setServiceClient(this);
    }

    @Override
    public void release(ReleaseContext ctxt) {
        // Releasing only stops the attach loop.
        disconnect();
    }
    
    public void connect() {
        // Each call creates and starts a new thread running run() and stores it as attachThread.
        attachThread = new ThreadWithInterruptFlag(this);
        attachThread.start();
    }

    public void disconnect() {
        // The field is cleared before the interrupt, so run finds null whichever of its checks
        // wakes it.
        Thread tmp = attachThread;
        attachThread = null;
        if(tmp != null) tmp.interrupt();
    }

    @Override
    public void run() {
        // One attach attempt, then a 2000 ms pause, repeated until interrupted or disconnected. An
        // attempt that throws anything other than InterruptedException is logged, reported through
        // failureEvent and retried.
        while (true) {
            try {
                attachToService();
                // Reached when attachToService returns normally, either because the service was
                // not found or because a session ended; from then on failures are reported as
                // lost.
                firstTry = false;
            } catch (InterruptedException x) {
                return;
            } catch (Exception x) {
                logger.warning(ExceptionUtilities.getStackTraceBranchString(x));
                failureEvent();
            }

            if (attachThread == null) {
                return;
            }

            try {
                // Lets a pending interrupt end the loop before the sleep starts.
                attachThread.checkInterrupted();
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void failureEvent() {
        // Returns before both the event and the log line when Poller reports it is disabled.
        if(Poller.isDisabled()) return;
        if (getEventToken() != null) {
            String token = getEventToken();
            // With token EVENT_PINGSERVICE the event text is EVENT_PINGSERVICE_FAILED before any
            // attempt has completed, and EVENT_PINGSERVICE_LOST afterwards.
            token += firstTry ? "_FAILED" : "_LOST";
            EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_APP_INFO, System.getProperty("user.name"), "EVENT_KERNEL", "", token);
        }
        logger.log(Level.WARNING, "Could not attach to service {0}", getClass().getName());
    }

    protected void successEvent() {
        if(Poller.isDisabled()) return;
        if (getEventToken() != null) {
            // A non-null token gets the _READY suffix, for example EVENT_MONITORINGSERVICE_READY.
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, System.getProperty("user.name"), "EVENT_KERNEL", "", getEventToken() + "_READY");
        }
        logger.log(Level.INFO, "Attached to service {0}", getClass().getName());
    }

    protected void attachToService() throws InterruptedException, ServantNotActive, WrongPolicy {
        IhvServiceCorbaClient notifyStub = null;
        try {
            // Turns the callback servant into a reference the service can call back. A
            // NullPointerException here leaves notifyStub null, which later selects runService
            // instead of registering a callback.
            notifyStub = toIhvServiceClientStub(rootPoa.servant_to_reference(getServiceClientServant()));
        } catch (NullPointerException ex) {
        }

        // Resolved fresh on every attempt and checked with test(); a COMM_FAILURE from the test
        // counts as not found.
        ihvServiceStub = toIhvServiceStub(CosNamingHelper.resolveObject(orb, getIhvServiceCosname()));
        try {
            if (ihvServiceStub != null) {
                ihvServiceStub.test();
            }
        } catch (COMM_FAILURE ex) {
            ihvServiceStub = null;
        }
        
        if (ihvServiceStub == null) {
            // Only the first attempt posts a failure for a missing service, so a service that
            // stays absent adds no further events.
            if (firstTry) {
                failureEvent();
            }
        } else {

            // Subclass configuration runs before success is reported and before the listener is
            // told it is connected.
            configureAndStartService();
            
            successEvent();
            try {
                serviceClientListener.clientConnected(true);
                // The code treats the return of addIhvServiceClient or of runService as the end of
                // the session. It then reports disconnected and posts a failure event. runService
                // leaves only by interruption.
                if (notifyStub != null) {
                    ihvServiceStub.addIhvServiceClient(notifyStub);
                } else {
                    runService();
                }
                serviceClientListener.clientConnected(false);
                failureEvent();
            } catch (Exception e) {
                // A socket timeout does not end the session at once. The stub is tested every 2000
                // ms and resolved again, until resolution yields null or test throws. The finally
                // block reports disconnected in both cases.
                if (ExceptionUtilities.isCausedBy(e, SocketTimeoutException.class)) {
                    try {
                        do {
                            ihvServiceStub.test();
                            Thread.sleep(2000);
                            ihvServiceStub = toIhvServiceStub(CosNamingHelper.resolveObject(orb, getIhvServiceCosname()));
                        } while (ihvServiceStub != null);
                    } finally {
                        serviceClientListener.clientConnected(false);
                    }
                    failureEvent();
                } else {
                    // Any other exception, including the InterruptedException from runService on
                    // disconnect, reports disconnected and goes up to run. run returns on
                    // interruption and otherwise logs and retries.
                    serviceClientListener.clientConnected(false);
                    throw e;
                }
            }           
        }

    }

    protected void runService() throws InterruptedException {
        // Sleeps in Integer.MAX_VALUE ms steps, so it ends only by InterruptedException.
        while (true) {
            Thread.sleep(Integer.MAX_VALUE);
        }
    }

    protected abstract Servant getServiceClientServant();

    protected abstract IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object object);

    protected abstract T_SERV_STUB toIhvServiceStub(org.omg.CORBA.Object object);

    protected abstract String getIhvServiceCosname();

    protected abstract String getNameToken();

    protected abstract String getEventToken();


    /**
     * Called on the attach thread after the stub has been resolved and tested, before the session
     * is reported.
     */
    protected abstract void configureAndStartService();





    
    @Override
    public synchronized LicensedMode getLicensedMode() {
        return licMode;
    }

    private LicensedMode licMode;


    @Override
    public synchronized void licensedModeChange(LicensedMode aLicensedMode) {
        this.licMode = aLicensedMode;

    }



    /**
     * Used when the constructor is given a null listener.
     */
    private static class DefaultServiceClientListener implements IndHiVisionServiceClientListener {

        @Override
        public void setServiceClient(IndHiVisionServiceClient serviceClient) {}
        @Override
        public void clientConnected(boolean connected) {}

    }

}
