/*
 * Hosts the monitoring CORBA service: the constructor registers an inner servant under
 * COSNAME_MONITORINGSERVICE and adds it to the release support. A client calls
 * setProjectIdentifier, which starts a periodic database check and initialises PersistenceManager
 * for that project. Data queries and property registration are passed on to the PersistenceManager
 * and RecordingManager singletons, with SQLException turned into OperationFailedException. An
 * event listener and a value provider arrive through addIhvServiceClient. Each registering call
 * keeps its thread waiting until release clears the shared field, and once both are present a
 * registration event is fired through the listener.
 */
package com.renvaza.ihivision.service.monitoring;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListener;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.EventListenerHelper;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringServicePOA;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.PropertyValue;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.ValueProvider;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.ValueProviderHelper;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import org.omg.CORBA.BAD_PARAM;

public class MonitoringServiceImpl extends IndHiVisionServiceImpl {

    public static final String MONITORINGSERVICE_NAME = "MonitoringService";
    public static final String COSNAME_MONITORINGSERVICE = IndHiVisionConstants.COSNAME_PREFIX + MONITORINGSERVICE_NAME;
    /**
     * Set by registerEventCallback and cleared by release; fireEvent dereferences it, so calling
     * fireEvent before a listener registers throws NullPointerException.
     */
    private EventListener listener;
    /**
     * Set by registerValueProviderCallback and cleared by release; requestValues needs it set.
     */
    private ValueProvider provider;
    private String projectId;
    private Timer dbCheckTimer;
    /**
     * Non-null exactly while a check is scheduled; read and written only under dbCheckLock.
     */
    private TimerTask dbCheckTask;

    public MonitoringServiceImpl(String[] commandLineArgs) {
        super(commandLineArgs);
        MonitoringServiceServant monitoringServiceServant = new MonitoringServiceServant();
        // Registering the servant here lets the release mechanism reach its release method, which
        // clears both callbacks.
        releaseSupport.addReleasable(monitoringServiceServant);
        addServant(monitoringServiceServant, COSNAME_MONITORINGSERVICE);
    }

    public PropertyValue[] requestValues(long[] propertiesIds) throws OperationFailedException {
        return provider.requestValues(propertiesIds);
    }

    public void fireEvent(MonitoringEventType type, long propertyID, String description) {
        listener.fireEvent(type, propertyID, description);
    }

    private class MonitoringServiceServant extends MonitoringServicePOA implements Releasable {

        /**
         * The states combine like bits: 1 for the event listener, 2 for the value provider, 3 for
         * both. callbacksRegistered starts at 0.
         */
        private static final int NO_CALLBACK_REGISTERED = 0;
        private static final int EVENT_CALLBACK_REGISTERED = 1;
        private static final int VALUE_PROVIDER_REGISTERED = 2;
        private static final int BOTH_CALLBACKS_REGISTERED = 3;
        private int callbacksRegistered;
        /**
         * Set only after initService returns, so if initialisation throws, a later
         * setProjectIdentifier call tries again.
         */
        private boolean initFlag = false;

        public MonitoringServiceServant() {
        }

        @Override
        public void release(ReleaseContext context) {
            // Clearing these fields ends the wait loops in the two register methods within one
            // 10-second wait.
            listener = null;
            provider = null;
        }

        @Override
        public void test() {
            testBlocked(false);
        }

        @Override
        public void setProperties(MonitoredPropertyCorba[] properties) throws OperationFailedException {
            try {
                RecordingManager.getInstance().setProperties(properties);
            } catch (SQLException ex) {
                throw new OperationFailedException(ex.getLocalizedMessage());
            }
        }

        @Override
        public void addIhvServiceClient(IhvServiceCorbaClient serviceClient) {
            try {
                // see if its a event listener
                EventListener eventListener = EventListenerHelper.narrow(serviceClient);

                registerEventCallback(eventListener);
            } catch (BAD_PARAM param) {
                // see if its a value provider
                try {
                    ValueProvider valueProvider = ValueProviderHelper.narrow(serviceClient);

                    registerValueProviderCallback(valueProvider);
                } catch (BAD_PARAM param1) {
                    throw new UnsupportedOperationException("Not supported yet.");
                }
            }
        }

        /**
         * Stores the provider, records its registration, and then keeps the calling thread parked
         * while the provider stays set.
         */
        private void registerValueProviderCallback(final ValueProvider valueProvider) {
            Thread.currentThread().setName("Monitoringservice_value_provider:does_nothing");
            provider = valueProvider;

            final Object waitForever = new Object();
            // notify value provider registered
            callbackRegistered(VALUE_PROVIDER_REGISTERED);

            // Nothing ever notifies waitForever, so the loop simply checks provider again every 10
            // seconds and exits once release has set it to null.
            while (provider != null) {
                synchronized (waitForever) {
                    try {
                        waitForever.wait(10000);
                    } catch (InterruptedException ie) {
                        logger.info("Monitoringservice value provider callback interrupted, no longer serving listener");
                        break;
                    }
                }
            }

        }

        /**
         * Same pattern as the value provider: store the listener, record the registration, then
         * wait until release clears the listener.
         */
        private void registerEventCallback(final EventListener eventListener) {
            Thread.currentThread().setName("Monitoringservice:does_nothing");
            listener = eventListener;

            final Object waitForever = new Object();

            // notify that at least the event callback is registered
            callbackRegistered(EVENT_CALLBACK_REGISTERED);

            while (listener != null) {
                // nothing happens in here, that's it
                synchronized (waitForever) {
                    try {
                        waitForever.wait(10000);
                    } catch (InterruptedException ie) {
                        logger.info("Monitoringservice callback interrupted, no longer serving listener");
                        break;
                    }
                }
            }
        }

        /**
         * Synchronized so that the two registrations, which arrive on separate threads, update the
         * state one at a time. Example: the event listener arrives first (0 to 1), and the
         * provider later moves it to 3, which fires the event. Repeating a key that is already
         * recorded leaves the state unchanged.
         */
        private synchronized void callbackRegistered(int key) {
            switch (callbacksRegistered) {
                case NO_CALLBACK_REGISTERED:
                    callbacksRegistered = key;
                    break;
                case EVENT_CALLBACK_REGISTERED:
                    if (key == VALUE_PROVIDER_REGISTERED) {
                        callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
                    }
                    break;
                case VALUE_PROVIDER_REGISTERED:
                    if (key == EVENT_CALLBACK_REGISTERED) {
                        callbacksRegistered = BOTH_CALLBACKS_REGISTERED;
                    }
                    break;
                case BOTH_CALLBACKS_REGISTERED:
                    // do nothing, we already have both
                    return;
                default:
                    break;
            }

            // check if we actually got both - if so, notify
            if (callbacksRegistered == BOTH_CALLBACKS_REGISTERED) {
                notifyCallbacksRegistered();
            }
        }

        private void notifyCallbacksRegistered() {
            // The property id 0 is passed because this event does not concern any single property.
            fireEvent(MonitoringEventType.MET_MONITORING_CALLBACKS_REGISTERED, 0, "Monitoring Service callbacks registered.");
        }

        @Override
        public PropertyDataSet[] getPropertyData(long[] properties, long dataStartTimestamp, long dataEndTimestamp) throws OperationFailedException {
            try {
                return PersistenceManager.getInstance().getPropertyData(properties, dataStartTimestamp, dataEndTimestamp);
            } catch (SQLException ex) {
                throw new OperationFailedException(ex.getLocalizedMessage());
            }
        }

        @Override
        public void addProperties(MonitoredPropertyCorba[] properties) throws OperationFailedException {
            // Each element goes to RecordingManager in order; a null array throws
            // NullPointerException before anything is added.
            for (MonitoredPropertyCorba property : properties) {
                RecordingManager.getInstance().addProperty(property);
            }
        }

        @Override
        public void setProjectIdentifier(String identifier) throws OperationFailedException {

            // Only the first successful call takes effect; later identifiers are ignored and do
            // not reinitialise anything.
            if (!initFlag) {
                projectId = identifier;
                initService();
                initFlag = true;
            }
        }

        @Override
        public String[] getClosestValue(ClosestPropertyValueInfo[] infos, boolean marked)
                throws OperationFailedException {

            try {
                return PersistenceManager.getInstance().getClosestValue(infos, marked);
            } catch (SQLException e) {
                throw new OperationFailedException(e.getMessage());
            }
        }
    }

    /**
     * The check timer starts before the persistence layer is initialised, and RecordingManager
     * receives this service only after that initialisation succeeds. Any exception is reduced to
     * its message inside OperationFailedException.
     */
    private void initService() throws OperationFailedException {
        logger.log(Level.FINE, "Monitoring service initialization");

        // Start the db check timer
        startChecking();

        try {
            PersistenceManager.getInstance().init(projectId);
        } catch (Exception e) {
            throw new OperationFailedException(e.getMessage());
        }

        RecordingManager.getInstance().setMonitoringService(this);
    }

    private final Object dbCheckLock = new Object();

    /**
     * Starts the timer for the database checking.
     */
    protected void startChecking() {
        synchronized (dbCheckLock) {
            // While a task exists, a second start call does nothing, so only one check is ever
            // scheduled.
            if (dbCheckTask == null) {
                dbCheckTask = new TimerTask() {

                    @Override
                    public void run() {
                        performDBCheck();

                    }
                };
                // The first run comes after 2 seconds and later runs follow every 2 seconds on the
                // timer's thread.
                getDbCheckTimer().schedule(dbCheckTask, 2000, 2000);
            }
        }
    }

    /**
     * Stops the database check.
     */
    protected void stopChecking() {
        synchronized (dbCheckLock) {
            if (dbCheckTask != null) {
                dbCheckTask.cancel();
                // A cancelled TimerTask cannot be scheduled again, so the field is cleared and the
                // next startChecking creates a new task on the same timer.
                dbCheckTask = null;
            }
        }
    }

    /**
     * Gets the check timer instance.
     *
     * @return timer instance
     */
    protected Timer getDbCheckTimer() {
        // Created lazily and reused. new Timer(String) starts a non-daemon thread, and cancelling
        // a task leaves that thread running.
        if (dbCheckTimer == null) {
            dbCheckTimer = new Timer("DB Check Timer");
        }
        return dbCheckTimer;
    }

    /**
     * Called on the "DB Check Timer" thread every 2 seconds while checking is active;
     * package-private, so other classes in this package can call it.
     */
    void performDBCheck() {
    }
}
