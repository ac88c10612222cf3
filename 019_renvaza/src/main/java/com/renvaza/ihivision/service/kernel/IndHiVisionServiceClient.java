/*
 * Keeps a CORBA service connection alive from a background thread. The thread looks the service up
 * by its naming-service name, tests it, lets the subclass configure it and registers a callback
 * object, then blocks until the link breaks, retrying every two seconds. Subclasses supply the
 * callback servant, the narrowing of references, the names and the configuration step. connect
 * starts the thread, and disconnect clears attachThread and interrupts it. Failures and successes
 * are logged and, unless polling is disabled, reported to the EventManager under the subclass's
 * event token.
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

public abstract class IndHiVisionServiceClient<T_SERV_STUB extends IhvServiceCorba> implements Releasable, Runnable, LicensedModeChangeListener, LicensedModeProvider {
    protected final POA rootPoa;
    protected final ORB orb;
    protected static final Logger logger=Logger.getLogger(IndHiVisionServiceClient.class.getName());
    protected final HiVisionModel model;
    
    protected T_SERV_STUB ihvServiceStub;
    protected final IndHiVisionServiceClientListener serviceClientListener;

    protected ThreadWithInterruptFlag attachThread;

    /**
     * Stays true until the first attach attempt returns without an exception. It chooses between
     * the _FAILED and _LOST suffixes and limits the service-not-found event to that first attempt.
     */
    private boolean firstTry=true;

    /**
     * Last mode pushed through licensedModeChange; read and written under this object's lock.
     */
    private LicensedMode licMode;

    
    public IndHiVisionServiceClient(POA rootPoa,ORB orb,IndHiVisionServiceClientListener serviceClientListener,HiVisionModel model) {
        this.rootPoa=rootPoa;
        this.orb=orb;
        // A null listener is replaced by a no-op one, so later calls need no null check.
        this.serviceClientListener = serviceClientListener!=null? serviceClientListener : new DefaultServiceClientListener();
        this.model=model;
        privateInit();
    }
    
    private void privateInit() {
        serviceClientListener.setServiceClient(this);
    }
    
    
    public void release(ReleaseContext context) {
        disconnect();
    }
    
    public void connect() {
        // The new thread runs this object's run loop.
        attachThread=new ThreadWithInterruptFlag(this);
        attachThread.start();
    }
    
    
    public void disconnect() {
        // The field is read once into a local and cleared before the interrupt. The loop's null
        // check therefore sees the disconnect even if the interrupt arrives while the thread is
        // not sleeping.
        Thread _attachThread=attachThread;
        attachThread=null;
        if (_attachThread!=null) {
            _attachThread.interrupt();
        }
    }
    
    public void run() {
        while (true) {
            try {
                // A normal return ends the first try, including a return where the service was not
                // found.
                attachToService();
                firstTry=false;
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                logger.warning(ExceptionUtilities.getStackTraceBranchString(e));
                failureEvent();
            }
            // Set to null by disconnect; returning here stops all retries.
            if(attachThread==null) return;
            try {
                attachThread.checkInterrupted();
                // Two-second pause between attempts; an interrupt during the pause ends the
                // thread.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void failureEvent() {
        if(Poller.isDisabled()) {return;}
        if(getEventToken()!=null) {
            // For example, EVENT_MONITORINGSERVICE becomes EVENT_MONITORINGSERVICE_FAILED before
            // any attempt has completed and EVENT_MONITORINGSERVICE_LOST afterwards.
            String msg=getEventToken()+(firstTry?"_FAILED":"_LOST");
            EventManager.instance().addEvent(Severity.ES_ERROR,Category.EC_APP_INFO,System.getProperty("user.name"),"EVENT_KERNEL","",msg);
        }
        logger.log(Level.WARNING,"Could not attach to service {0}",getClass().getName());
        
    
    }

    
    protected void successEvent() {
        if(Poller.isDisabled()) {return;}
        if(getEventToken()!=null) {
            EventManager.instance().addEvent(Severity.ES_INFO,Category.EC_APP_INFO,System.getProperty("user.name"),"EVENT_KERNEL","",getEventToken()+"_READY");
        }
        logger.log(Level.INFO,"Attached to service {0}",getClass().getName());
        
    }
    

    protected void attachToService()
    throws InterruptedException, ServantNotActive, WrongPolicy {
        IhvServiceCorbaClient serviceClientStub=null;
        try{
        	// A NullPointerException while turning the callback servant into a reference is
        	// swallowed. serviceClientStub then stays null, so the runService branch is taken
        	// below.
        	serviceClientStub=toIhvServiceClientStub(rootPoa.servant_to_reference(getServiceClientServant()));
        }catch (NullPointerException e) {
		}
		
        ihvServiceStub=toIhvServiceStub(CosNamingHelper.resolveObject(orb,getIhvServiceCosname()));
          
        try{
        	if (ihvServiceStub!=null) {
        		// A COMM_FAILURE from test treats a service that is registered but unreachable as
        		// absent.
        		ihvServiceStub.test();
        	}
        }catch(COMM_FAILURE ex){
        	ihvServiceStub = null;
        }
        
        if (ihvServiceStub==null) {
            // Only the first attempt reports absence, so a service that stays down does not raise
            // an event every two seconds.
            if(firstTry) {
                failureEvent();
            }
        }else {
            // Configuration happens before the success event and before the callback is
            // registered.
            configureAndStartService();
            successEvent();

            try {
                serviceClientListener.clientConnected(true);
                if(serviceClientStub!=null) {
                    ihvServiceStub.addIhvServiceClient(serviceClientStub);
                } else {
                    // Without a callback stub, this blocks until the thread is interrupted.
                    runService();
                }
                // Reached when registration or runService returns normally; the connection is then
                // reported as lost.
                serviceClientListener.clientConnected(false);
                failureEvent();
            } catch (Exception ex) {
                // Any error other than one caused by a socket timeout ends this attempt. The error
                // goes back to the run loop, which logs it and reports a failure.
                if( !ExceptionUtilities.isCausedBy(ex,SocketTimeoutException.class)) {
                    serviceClientListener.clientConnected(false);
                	throw ex;
                }
                
                // After a timeout the service is probed every two seconds and looked up again. The
                // loop ends when the lookup yields null, and a failing test throws out of this
                // method.
                while(ihvServiceStub!=null) {
                    ihvServiceStub.test();
                    Thread.sleep(2000);
                    ihvServiceStub=toIhvServiceStub(CosNamingHelper.resolveObject(orb,getIhvServiceCosname()));
                }

            }
        }
    }
    
    /**
     * Only an interrupt, as sent by disconnect, ends this loop; the InterruptedException passes
     * through attachToService to run, which stops the thread.
     */
    protected void runService() throws InterruptedException {
        while (true) {
            Thread.sleep(Integer.MAX_VALUE);
        }
    }
    
    protected abstract Servant getServiceClientServant();
    
    protected abstract IhvServiceCorbaClient toIhvServiceClientStub(org.omg.CORBA.Object serviceClientReference);

    protected abstract T_SERV_STUB toIhvServiceStub(org.omg.CORBA.Object serviceStub); 

    protected abstract String getIhvServiceCosname();

    protected abstract String getNameToken();

    protected abstract String getEventToken();

    
    protected abstract void configureAndStartService();

    private static class DefaultServiceClientListener implements IndHiVisionServiceClientListener {
        public void setServiceClient(IndHiVisionServiceClient serviceClient) {}

        public void clientConnected(boolean state) {}
    }

    synchronized public LicensedMode getLicensedMode() {
        return licMode;
    }


    synchronized public void licensedModeChange(LicensedMode mode) {
        licMode=mode;
    }
}
