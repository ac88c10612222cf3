/*
 * Holds one process-wide wrapper around the remote domains object and turns domain events pulled
 * through a callback receiver into calls on a single registered listener. createInstance must run
 * before instance() returns anything other than null, and release must clear the static slot
 * before another instance can be created. Event types added, removed and updated map to the three
 * listener methods in arrival order.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.model.DomainsChangedListener;
import com.renvaza.ihivision.model.corba.domain.DomainsEvent;
import com.renvaza.ihivision.model.corba.domain.RemoteDomains;

import java.util.logging.Logger;

public class DomainsCache implements Releasable {
    private static final Logger LOGGER = LogHelper.getMyLogger(DomainsCache.class);
    private static DomainsCache instance;

    private final RemoteDomains domains;

    private final CallbackReceiver cbReceiver = new DomainsEventCallbackReceiver();
    private DomainsChangedListener domainsChangedListener;

    private DomainsCache(RemoteDomains domains) {
        this.domains = domains;

        // Register the generic exceptionHandler
        cbReceiver.register(new CallbackReceiver.ExceptionHandler() {

            // An aged-out receiver exception has its message printed to standard error first;
            // every throwable is then rethrown.
            public void handleThrowable(Throwable th) throws Throwable {
                if (th instanceof CbReceiverAgedOutCorbaException){
                    String message = ((CbReceiverAgedOutCorbaException) th).message;
                    System.err.println(message);
                }
                throw th;
            }
        });
    }


    public static DomainsCache instance() {
        return instance;
    }

    public static void createInstance(RemoteDomains domains) {
        if (instance != null) {
            throw new IllegalArgumentException("Another instance is already running");
        }
        instance = new DomainsCache(domains);
    }

    public RemoteDomains getRemoteDomains() {
        return domains;
    }


    /* Releasable stuff */
    public void release(ReleaseContext context) {

        // Acts on the static instance rather than this object, and clears the slot even when
        // unregistering is skipped or fails.
        if (instance != null) {
            if (!context.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible)) {
                try {
                    // This handler only logs, and any throwable that still escapes is dropped by
                    // the catch, so release always reaches the reset.
                    instance.cbReceiver.unregister(new CallbackReceiver.ExceptionHandler() {
                        public void handleThrowable(Throwable th) throws Throwable {
                            LOGGER.info(ExceptionUtilities.getExceptionStringWithCauses(th));
                        }
                    });
                } catch (Throwable ex) {
                    // Ignore
                }
            }
            instance = null;
        }
    }
    
    public void registerDomainsChangedListener(DomainsChangedListener listener) {
        // Only one listener is held; registering replaces the previous one.
        domainsChangedListener = listener;
    }

    public void unregisterDomainsChangedListener(DomainsChangedListener listener) {
        // Clears the slot whatever listener is passed.
        domainsChangedListener = null;
    }
   

    /* CallbackReceiver */
    class DomainsEventCallbackReceiver extends CallbackReceiver<DomainsEvent> {

        /**
         * Pulls the pending events for this callback id from the remote domains object.
         */
        protected DomainsEvent[] receiveCBImpl(String cbId) throws Exception {
            return domains.receiveDomainsEvents(cbId);
        }

        /**
         * Tells the remote domains object to stop events for this callback id.
         */
        protected void unregisterImpl(String cbId) throws Exception {
            domains.stopDomainsEvents(cbId);
        }

        protected void processCB(DomainsEvent[] cbData) {
            for (DomainsEvent event : cbData) {                
                LOGGER.finer(" processing DomainsEvent");
                
                // Type values other than 0, 1 and 2 match no case and are skipped. An exception
                // from the listener call, including the NullPointerException raised when none is
                // registered, is logged at severe level and the loop moves on to the next event.
                try {
                    // 0 = added, 1 = removed, 2 = updated
                    switch(event.type.value()) {
                        case 0:
                            domainsChangedListener.subdomainAdded(event.info);
                            break;
                        case 1:
                            domainsChangedListener.subdomainRemoved(event.info);
                            break;
                        case 2:
                            domainsChangedListener.subdomainUpdated(event.info);
                            break;
                    }
                    LOGGER.finer(" DomainsEvent processed");
                    
                } catch(Exception ex) {
                    LOGGER.severe(ex.getMessage());
                }              
            }
        }
    }
}
