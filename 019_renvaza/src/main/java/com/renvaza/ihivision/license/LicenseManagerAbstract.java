package com.renvaza.ihivision.license;

import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.threadstuff.Threadtools;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.Licensable;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorba;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerAbstractCorbaHelper;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerStatusData;
import com.renvaza.ihivision.model.corba.licensemanager.LicensingType;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.Servant;

/**
 * Represents the License Manager abstraction.
 */
public abstract class LicenseManagerAbstract implements LicensedModeProvider {
/**
 * System property used to override the number of demo days.
 * Values above 5 are capped to 5.
 */
    protected static final String SYS_PROPERTY_DEMO_DAYS = "ihv.license.demodays";

    public static final String COSNAME_LICENSEMGR = IndHiVisionConstants.COSNAME_PREFIX + "LicenseManager";

    protected static final Logger LOGGER = Logger.getLogger(LicenseManagerAbstract.class.getName());

    /**
     * A synchronized list still needs an explicit lock for iteration; fireLicensesChanged holds
     * this lock while it loops over the listeners.
     */
    protected final List<LicenseListener> listeners = Collections.synchronizedList(new ArraySet());

    /**
     * Broadcasts events notifying about the current licensed mode.
     */
    protected LicensedModeChangeListener licensedModeChangeListener;

    /**
     * List of licensees holding a license. Synchronize over the list if you just need your
     * piece. Synch over this manager while doing something with the license(s)
     */
    private final List<Licensable> licensees = Collections.synchronizedList(new ArrayList<Licensable>());

    /**
     * Set to something else than zero to prefer this over the calculated maximum number of nodes.
     */
    public static int FIXED_MAX_NODES = 0;
    /**
     * Whether the unlicensed mode is allowed. Normally, this variable is true.
     */
    public static boolean ALLOW_UNLICENSED_MODE = true;

    private int maxNodes;
    private int keyNodes;
    private Timer scheduleTimer;
    private TimerTask demoPoller;
    private final Object demoPollerMutex = new Object();
    private final Object demoCheckParamsMutex = new Object();
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, so the demo poller runs once a day.
     */
    private final int demoPollerPeriod = 24 /*h per day*/ * 60 /*min per h*/ * 60 /*sec per min*/ * 1000 /*msec per sec*/;
    /**
     * 60 * 1000 = 60,000 ms, so the first demo check runs one minute after the poller is
     * scheduled.
     */
    private final int demoPollerInitialDelay = 60 /*sec*/ * 1000 /*msec per sec*/; //wait just for startup

    protected int demoDays = IndHiVisionConstants.DEFAULT_DEMO_DAYS.getInt();
    protected int demoDaysLeft = 0;

    protected final int licensePollerPeriod = IndHiVisionConstants.LICENSE_POLLER_PERIOD.getInt();
    protected final int licensePollerInitialDelay = IndHiVisionConstants.LICENSE_POLLER_INITIAL_DELAY.getInt();

    /**
     * Register for information on any license changes.
     */
    public void addLicenseListener(LicenseListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * This deletes a registration. It will stop all event information on any change.
     */
    public void removeLicenseListener(LicenseListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void checkForcedUnlicensedMode() {
    }

    /**
     * Recalculates the maximum number of nodes and notifies the listeners.
     */
    protected int calcMaxNodes() {
        // The new value is computed under the manager lock. Logging, the event and the listener
        // calls happen after the lock is released.
        boolean nodesNumberChanged;
        synchronized (this) {
            keyNodes = calcKeyNodes();
            int newMaxNodes = LicenseUtilities.buildMaxNodes(getDemoDaysLeft(), keyNodes, getDemoDaysNodes(), getNodesForFree());
            nodesNumberChanged = maxNodes != newMaxNodes;
            maxNodes = newMaxNodes;
        } // synchronized (this) {
        if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("Number of licenses: " + maxNodes);
        if (nodesNumberChanged) {
            LOGGER.info("Number of licenses: " + maxNodes);
            try {
                // Any failure while raising the event is swallowed so that fireLicensesChanged
                // below still runs.
                if (EventManager.hasInstance()) EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"), "EVENT_KERNEL", "", "${EVENT_LICENSES_NUMBER}: " + maxNodes);
            } catch (Throwable e) {
            }
        }
        // Listeners are notified on every recalculation, even when maxNodes did not change.
        fireLicensesChanged();
        return maxNodes;
    }

    public abstract boolean isLicensed();

    /**
     * Returns the number of days, thus time for the demo that is left.
     */
    public int getDemoDaysLeft() {
        synchronized (demoCheckParamsMutex) {
            return demoDaysLeft;
        }
    }

    /**
     * Returns the number of nodes that the user owns for free, without any license.
     */
    public int getNodesForFree() {
        return (IndHiVisionConstants.NODES_FOR_FREE.getInt());
    }

    /**
     * Returns the number of nodes that the user owns for demo mode, without any license.
     */
    public int getDemoDaysNodes() {
        return (IndHiVisionConstants.NODES_FOR_EVALUATION.getInt());
    }

    /**
     * Returns the number of nodes that the customer owns as a licensed sum.
     */
    public int getKeyNodes() {
        return keyNodes;
    }

    public abstract Servant getCorbaServant() throws IllegalStateException;


    /**
     * @param orb
     * @return Corba-Stub for this license server
     */
    public LicenseManagerAbstractCorba getCorbaStub(ORB orb) {
        return LicenseManagerAbstractCorbaHelper.narrow(CosNamingHelper.resolveObject(orb, COSNAME_LICENSEMGR));
    }

/**
 * This returns status information about the licences.
     */

    protected abstract LicenseManagerStatusData getStatusData();

    /**
     * @return absolute number of nodes left to license.
     */
    public int getUnusedNodes() {
        // A positive FIXED_MAX_NODES replaces the calculated maximum. The loss loop in
        // fireLicensesChanged treats a negative result as more licensees than licenses.
        return LicenseUtilities.buildFreeNodes(FIXED_MAX_NODES > 0 ? FIXED_MAX_NODES : maxNodes, getUsedNodes());
    }

    /**
     * @return num of nodes that own a license of this license pool.
     */
    public int getUsedNodes() {
        return licensees.size();
    }

    /**
     * @return true if there are unused nodes left, or, if there are no evaluation nodes, while in demo mode.
     */
    public boolean hasNodesLeft() {
        // With zero evaluation nodes, being in demo mode is enough to grant a license whatever the
        // pool holds. Otherwise only unused nodes count.
        return getDemoDaysNodes() == 0 ? isInDemoMode() || getUnusedNodes() > 0 : getUnusedNodes() > 0;
    }

    /**
     * Tries to get a license for the given licensee.
     *
     * @return true if a license was locked, false if not.
     */
    public boolean lockLicense(Licensable licensee) {
        // Locks are taken in the order licensees, then this. fireLicensesChanged uses the same
        // order, and keeping it avoids a deadlock between the two.
        synchronized (licensees) {
            // A Device that already holds a license gets true without a second entry. Other
            // licensees are not checked here and can be added more than once.
            if (licensees.contains(licensee) && licensee instanceof Device) {
                if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("License leak: " + licensee + " has a license and requests another one. Happened here:\n" + Threadtools.getStackTraceString());
                return true;
            } //if (licensees.contains(licensee))
            // Without a license, only free-mode compatible licensees may take a node.
            if (!isLicensed() && !licensee.isFreeModeCompatible()) return false;
            boolean stillLicensesLeft;
            synchronized (this) {
                stillLicensesLeft = hasNodesLeft();
            } //synchronized (this) {
            if (stillLicensesLeft) {
                licensees.add(licensee);
                if (LOGGER.isLoggable(Level.FINE)) LOGGER.log(Level.FINE, "Using 1 more license. Still free {0}", getUnusedNodes());
                return true;
            }
        } //synchronized (licensees) {
        // Reached only when no nodes were left. The early unlicensed refusal returns without this
        // warning.
        LOGGER.warning("No more free licenses");
        return false;
    }

    /**
     * @return true if a licenseste was freed, false if not.
     */
    public boolean unlockLicense(Licensable licensee) {
        synchronized (licensees) {
            // Guards the empty pool. A removal is only attempted while at least one license is
            // held.
            if (getUsedNodes() > 0) {
                if (!licensees.contains(licensee)) LOGGER.log(Level.WARNING, "License leak: {0} tries to unlock a license without having one", licensee);
                // Removes only the first matching entry if the licensee was added more than once.
                boolean result = licensees.remove(licensee);
                if (result && LOGGER.isLoggable(Level.FINE)) LOGGER.log(Level.INFO, "Freeing 1 license. Now free {0}", getUnusedNodes());
                return result;
            } //if(getUsedNodes() > 0) {
            LOGGER.info("Can't free 1 license because they are all free. This is a logical problem, no error.");
            return false;
        }//synchronized (licensees) {
    }

    protected void fireLicensesChanged() {
        if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("Checking licensing. demoDaysLeft=" + getDemoDaysLeft() + ", keyNodes=" + getKeyNodes() + ", maxNodes=" + maxNodes + ", getUsedNodes()=" + getUsedNodes());
        if (isInDemoMode()) LOGGER.fine("Licensing is in evaluation period");
        boolean stillLicensesLeft;
        // The same lock order as in lockLicense: licensees, then this.
        synchronized (licensees) {
            synchronized (this) {
                stillLicensesLeft = hasNodesLeft();
            }
        }
        if (stillLicensesLeft) {
            LOGGER.fine("Still licenses left, fireing licensesGained to listeners");
            synchronized (listeners) {
                for (LicenseListener l : listeners) {
                    try {
                        l.licensesGained();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                    } //catch (Exception ex) {
                } //for (LicenseListener l : listeners) {
            }
            // When nodes are left, no licensee is removed; listeners only hear licensesGained.
            return;
        } //if (stillLicensesLeft) {
        // otherwise Fire lostLicenses to all listeners
        List licenseLostList = new ArrayList();
        // Removal starts at index 0, so the earliest granted licensees lose their license first.
        // It continues until getUnusedNodes() is no longer negative.
        synchronized (licensees) {
            synchronized (this) {
                while (getUnusedNodes() < 0) licenseLostList.add(licensees.remove(0));
            } // synchronized (this) {
        } // synchronized (licensees) {
        // No listener call when nothing had to be taken away.
        if (licenseLostList.isEmpty()) {
            LOGGER.fine("Enough licenses found, loosing no licenses");
            return;
        }
        LOGGER.fine("Not enough licenses found, fireing licensesLost to listeners");

        // Every listener receives the same list of removed licensees. An exception from one
        // listener does not stop the others.
        synchronized (listeners) {
            for (LicenseListener l : listeners) {
                try {
                    l.licensesLost(licenseLostList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
        }
    }

    protected void startDemoPoller() {
        synchronized (demoPollerMutex) {
            // Calling this again while the poller exists is a no-op.
            if (demoPoller == null) {
                demoPoller = new TimerTask() {

                    @Override
                    public void run() {
                        performDemoCheck();
                    }
                };
                // TimerTask runs use fixed delay: the first after demoPollerInitialDelay, then
                // every demoPollerPeriod.
                getMyTimer().schedule(demoPoller, demoPollerInitialDelay, demoPollerPeriod);
            } // if(demoPoller == null) {
        }//synchronized (demoPollerMutex) {
    }

    protected void stopDemoPoller() {
        synchronized (demoPollerMutex) {
            if (demoPoller != null) {
                // A cancelled TimerTask cannot be scheduled again. Clearing the field lets
                // startDemoPoller create a fresh task.
                demoPoller.cancel();
                demoPoller = null;
            }//if(demoPoller != null) {
        }//synchronized (demoPollerMutex) {
    }

    protected Timer getMyTimer() {
        // Created lazily on first use. A Timer built with only a name runs a non-daemon thread.
        if (scheduleTimer == null) scheduleTimer = new Timer("LicenseCheckTimer");
        return scheduleTimer;
    }

    protected void setScheduleTimer(Timer scheduleTimer) {
        this.scheduleTimer = scheduleTimer;
    }

    protected void checkDemoLicense() {
        LOGGER.fine("Checking demo time");
        synchronized (demoCheckParamsMutex) {
            // The return value is not used here; the checks below read demoDaysLeft.
            calcDemoDaysLeft();
        }
        if (demoDaysLeft <= 0) {
            //Demo is over....
            LOGGER.info("Evaluation period expired");
            // The expiry event is raised only when there are no key nodes.
            if (getKeyNodes() <= 0) {
                try {
                    if (EventManager.hasInstance()) EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"), "EVENT_KERNEL", "", "${EVENT_LICENSES_DEMOINVALID}");
                } catch (Throwable e) {
                }
            }
            // After expiry, the daily demo check is no longer needed.
            stopDemoPoller();
        } else {
            //Demo is still active
            LOGGER.log(Level.INFO, "Evaluation period still valid. Remaining number of days: {0}", demoDaysLeft);
            if (getKeyNodes() <= 0) {
                try {
                    if (EventManager.hasInstance()) {
                        // Seven or fewer remaining days are reported as a warning, more as info.
                        Severity severity = demoDaysLeft > 7 ? Severity.ES_INFO : Severity.ES_WARNING;
                        EventManager.instance().addEvent(severity, Category.EC_LICENSE,
                                System.getProperty("user.name"), "EVENT_KERNEL", "", "${EVENT_LICENSES_DEMOVALID} " + demoDaysLeft);
                    }
                } catch (Throwable e) {
                }
            }
            // Keeps the daily check running while the demo is valid. It is a no-op if the check is
            // already scheduled.
            startDemoPoller();
        }// else {
        // The demo state feeds into maxNodes, so it is recalculated, and listeners are notified,
        // after every check.
        calcMaxNodes();
    }

    /**
     *  Can be used to override demo period.
     */
    public void setDemoDays(int demoDays) {
        this.demoDays = demoDays;
    }

    /**
     * @return Length of Demoperiod for calculation.
     */
    public int getDemoDays() {

        // A valid system property override wins over the value set through setDemoDays.
        int daysOverride = getDemoDaysOverride();
        if (daysOverride >= 0) {
            return daysOverride;
        }
        return demoDays;
    }

    protected abstract LicensingType calcLicensingType();

    protected abstract boolean isOnlyPromoLicInstalled();

    protected abstract int calcKeyNodes();

    protected abstract int calcDemoDaysLeft();

    public abstract void init();

    public abstract void setHwKeyHidden(boolean hwKeyHidden);

    public abstract boolean isInDemoMode();

    public abstract void run();

    public abstract void update();

    protected abstract void performDemoCheck();

    /**
     * @return the fixed demo days configured by the above mentioned system property.
     * -1 if no valid system property was found in which case the default should be
     * used.
     */
    protected int getDemoDaysOverride() {
        // -1 is used when the property yields no value. Negative values mean "no override"; 0 is a
        // valid override.
        int days = SystemPropertyHelper.getSystemPropertyIntValue(SYS_PROPERTY_DEMO_DAYS, -1);
        if (days < 0) {
            return -1;
        }
        // The override can only shorten the demo: 30 becomes 5, while 3 stays 3.
        if (days > 5) {
            days = 5;
        } // avoid an increase, but if it is smaller keep it
        return days;
    }

    protected final void fireLicenseModeChangedEvent(LicensedMode mode) {
        // Without a registered listener, mode changes are dropped.
        if (licensedModeChangeListener != null) {
            licensedModeChangeListener.licensedModeChange(mode);
        }
    }

    /**
     * Used to propagate changes to licensed mode.
     */
    public void setLicensedModeChangeListener(LicensedModeChangeListener licensedModeChangeListener) {
        this.licensedModeChangeListener = licensedModeChangeListener;
    }
}
