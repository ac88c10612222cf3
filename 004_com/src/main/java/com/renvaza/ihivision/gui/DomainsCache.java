/*
 * Keeps one process-wide holder of a RemoteDomains reference and a callback receiver that pulls
 * domain events from it and hands each one to the single registered listener. createInstance must
 * run before instance() returns non-null, and a second call throws until release clears the static
 * field. The inner receiver fetches events by id from the remote domains, dispatches them by type
 * code, and stops the remote event stream when unregistered. release unregisters only while saving
 * is still possible, then clears the singleton.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.callback.CallbackReceiver;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.model.DomainsCallbacksListener;
import com.renvaza.ihivision.model.corba.domain.DomainsEvent;
import com.renvaza.ihivision.model.corba.domain.RemoteDomains;

import java.util.logging.Logger;

/**
 * Singleton holding the remote domains and forwarding their events to a listener
 * 
 */
public class DomainsCache implements Releasable
{

    private static DomainsCache instance;

    private RemoteDomains domains;

    private static final Logger LOGGER = LogHelper.getMyLogger(DomainsCache.class);

    private CallbackReceiver cbReceiver = new DomainsEventCallbackReceiver();

    private DomainsCallbacksListener domainsCallbacksListener;

    private DomainsCache(RemoteDomains obj)
    {
        this.domains = obj;

        cbReceiver.register(new CallbackReceiver.ExceptionHandler()
        {
            public void handleThrowable(Throwable e) throws Throwable
            {
                if (e instanceof CbReceiverAgedOutCorbaException)
                {
                    //print to terminal output only
                    System.err.println(((CbReceiverAgedOutCorbaException) e).message);
                }
                // Aged-out receivers get their message printed to standard error, but every
                // throwable, aged-out or not, is rethrown to the receiver.
                throw e;
            }
        });
    }

    public static DomainsCache instance()
    {
        return DomainsCache.instance;
    }

    public static void createInstance(RemoteDomains obj)
    {
        // Guards against a second singleton; release must null the field before a new one can be
        // created.
        if (DomainsCache.instance != null)
        {
            throw new IllegalArgumentException("Another instance is already running");
        }
        DomainsCache.instance = new DomainsCache(obj);
    }

    /**
     * @return the remote Domains
     */
    public RemoteDomains getRemoteDomains()
    {
        return this.domains;
    }

    public void release(ReleaseContext ctx)
    {
        // Acts on the static instance rather than on this object.
        if (instance != null)
        {
            if (!ctx.containsInfrastructureState(ReleaseContext.InfrastructureState.SaveNotPossible))
            {
                //only unregister if save is possible
                try
                {
                    // Unregister errors are logged at info level by this handler, and anything
                    // still thrown is swallowed so the singleton field is cleared regardless.
                    instance.cbReceiver.unregister(new CallbackReceiver.ExceptionHandler()
                    {
                        public void handleThrowable(Throwable e) throws Throwable
                        {
                            LOGGER.info(ExceptionUtilities.getExceptionStringWithCauses(e));
                        }
                    });
                }
                catch (Throwable e)
                {
                    //Do nothing to clean up as much as possible
                }

            }
            DomainsCache.instance = null;
        }

    }

    /**
     * @param domainsListener
     *            Sets a new domains listener
     */
    public void registerDomainsCallbacksListener(DomainsCallbacksListener domainsListener)
    {
        this.domainsCallbacksListener = domainsListener;
    }

    /**
     * @param domainsListener
     *            Unregisters the DomainsChangeListener. Events will be ignored after this
     *            call
     */
    public void unregisterDomainsChangeListener(DomainsCallbacksListener domainsListener)
    {
        // The argument is ignored; whichever listener is currently set is cleared.
        this.domainsCallbacksListener = null;
    }

    class DomainsEventCallbackReceiver extends CallbackReceiver<DomainsEvent>
    {

    	@Override
        protected DomainsEvent[] receiveCBImpl(String id) throws Exception
        {
            return domains.receiveDomainsEvents(id);
        }

    	@Override
        protected void unregisterImpl(String id) throws Exception
        {
            // Called on unregister to stop the remote event stream for this receiver's id.
            domains.stopDomainsEvents(id);
        }

        /*
         * special processing of DomainsEvents
         */
    	@Override
        protected void processCB(DomainsEvent[] events)
        {
            // Each event is handled in its own try block, so a failing listener call is logged and
            // the remaining events in the batch are still processed.
            for (DomainsEvent event : events)
            {
                LOGGER.finer(" processing DomainsEvent");
                try
                {
                    //a subdomain was added
                    if (event.type.value() == 0)
                    {
                        // With no listener registered, this call throws a NullPointerException,
                        // which the catch below logs before moving on to the next event.
                        domainsCallbacksListener.subdomainAdded(event.info);
                    }
                    //a subdomain was removed
                    else if (event.type.value() == 1)
                    {
                        domainsCallbacksListener.subdomainRemoved(event.info);
                    }
                    //a subdomain was updated
                    else if (event.type.value() == 2)
                    {
                        domainsCallbacksListener.subdomainUpdated(event.info);
                    }
                    LOGGER.finer(" DomainsEvent processed");
                }
                catch (Exception e)
                {
                    LOGGER.severe(e.getMessage());
                }
            }
        }

    }
}
