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

//
// Module for controlling the number of valid licenses
//
public abstract class LicenseManagerAbstract implements LicensedModeProvider {

    /** if greater than 0, overrides the calculated maximum number of nodes */
    public static int FIXED_MAX_NODES = 0;
    public static boolean ALLOW_UNLICENSED_MODE = true;
    protected static final String SYS_PROPERTY_DEMO_DAYS = "ihv.license.demodays";
    public static final String COSNAME_LICENSEMGR = IndHiVisionConstants.COSNAME_PREFIX + "LicenseManager";
    protected static final Logger LOGGER = Logger.getLogger(LicenseManagerAbstract.class.getName());
    /** Currently valid number of nodes */
    private int maxNodes;
    /** nodes granted by the installed licenses */
    private int keyNodes;
    /** licensees currently holding a license */
    private final List<Licensable> licensees = Collections.synchronizedList(new ArrayList<Licensable>());
    /** registered license listeners */
    protected final List<LicenseListener> listeners = Collections.synchronizedList(new ArraySet<LicenseListener>());
    protected LicensedModeChangeListener licensedModeChangeListener;
    private Timer scheduleTimer;
    private TimerTask demoPoller;
    private final Object demoPollerMutex = new Object();
    /** guards the parameters of the evaluation period */
    private final Object demoCheckParamsMutex = new Object();
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, which is one day and still fits in an int.
     */
    private final int demoPollerPeriod = 24 * 3600 * 1000;
    private final int demoPollerInitialDelay = 60 * 1000;
    /**
     * Number of days of the evaluation version
     */
    protected int demoDays = IndHiVisionConstants.DEFAULT_DEMO_DAYS.getInt();
    /** the number of days for which the evaluation version is still valid. */
    protected int demoDaysLeft = 0;
    /** License check cycle, in milliseconds */
    protected final int licensePollerPeriod = IndHiVisionConstants.LICENSE_POLLER_PERIOD.getInt();
    /** Initial delay of the license check, in milliseconds */
    protected final int licensePollerInitialDelay = IndHiVisionConstants.LICENSE_POLLER_INITIAL_DELAY.getInt();

    public void addLicenseListener(LicenseListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeLicenseListener(LicenseListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void checkForcedUnlicensedMode() {
        // empty default impl
    }

    /**
     * Recalculates the maximum number of usable nodes, reports a changed value and notifies the listeners via
     * {@link #fireLicensesChanged()}.
     */
    protected int calcMaxNodes() {
        boolean nodesNumberChanged;
        // keyNodes and maxNodes are updated together under the lock on this. The change check
        // compares the old maxNodes with the new one before it is overwritten.
        synchronized (this) {
            keyNodes = calcKeyNodes();
            int newMaxNodes = LicenseUtilities.buildMaxNodes(getDemoDaysLeft(), keyNodes, getDemoDaysNodes(), getNodesForFree());
            nodesNumberChanged = maxNodes != newMaxNodes;
            maxNodes = newMaxNodes;
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Number of licenses: " + maxNodes);
        }
        if (nodesNumberChanged) {// send event on every change of the value
            LOGGER.info("Number of licenses: " + maxNodes);

            // A missing or failing event manager must not stop the listener notification below, so
            // every Throwable is dropped.
            try {
                if (EventManager.hasInstance()) {
                    EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE, System.getProperty("user.name"),
                            "EVENT_KERNEL", "", "${EVENT_LICENSES_NUMBER}: " + maxNodes);
                }
            } catch (Throwable t) {
                // ignore
            }
        }
        // Called on every recalculation, not only when the count changed, so listeners may be told
        // about unchanged licenses.
        fireLicensesChanged();
        return maxNodes;
    }

    /** @return {@code true} if a license is installed. */
    public abstract boolean isLicensed();

    /** the number of days for which the evaluation version is still valid. */
    public int getDemoDaysLeft() {
        synchronized (demoCheckParamsMutex) {
            return demoDaysLeft;
        }
    }

    /**
     * @return the number of free device connections.
     */
    public int getNodesForFree() {
        return IndHiVisionConstants.NODES_FOR_FREE.getInt();
    }

    /**
     * @return the number of device connections in demo version.
     */
    public int getDemoDaysNodes() {
        return IndHiVisionConstants.NODES_FOR_EVALUATION.getInt();
    }

    public int getKeyNodes() {
        // Read without a lock. The value is the one from the last calcMaxNodes call.
        return keyNodes;
    }

    public abstract Servant getCorbaServant() throws IllegalStateException;

    /**
     * @return the corba stub so that the license can be managed from outside the server
     */
    public LicenseManagerAbstractCorba getCorbaStub(ORB orb) {
        return LicenseManagerAbstractCorbaHelper.narrow(CosNamingHelper
                .resolveObject(orb, COSNAME_LICENSEMGR));
    }

    protected abstract LicenseManagerStatusData getStatusData();

    public int getUnusedNodes() {
        // A positive FIXED_MAX_NODES replaces maxNodes; zero or negative leaves maxNodes in
        // effect.
        return LicenseUtilities.buildFreeNodes(FIXED_MAX_NODES > 0 ? FIXED_MAX_NODES : maxNodes, getUsedNodes());
    }

    /** @return the number of licenses currently locked by licensees */
    public int getUsedNodes() {
        return licensees.size();
    }

    public boolean hasNodesLeft() {
        // With zero evaluation nodes, demo mode never limits locking. Outside demo mode the unused
        // count decides.
        if (getDemoDaysNodes() == 0) {
            // without evaluation nodes the demo mode always has nodes left
            return isInDemoMode() ? true : getUnusedNodes() > 0;
        }
        return getUnusedNodes() > 0;
    }

    /**
     * Locks a license for the licensee if one is available. A device that already holds a license keeps it and gets no
     * second one.
     */
    public boolean lockLicense(Licensable licensee) {
        // Lock order is licensees first, then this. fireLicensesChanged takes them in the same
        // order, and calcMaxNodes releases this before calling it; a reversed order could
        // deadlock.
        synchronized (licensees) {
            if (licensees.contains(licensee)) {
                // the device already holds a license and requests another one
                if (licensee instanceof Device) {
                    if (LOGGER.isLoggable(Level.FINE)) {
                        LOGGER.fine("License leak: " + licensee + " has a license and requests another one. "
                                + "Happened here:\n" + Threadtools.getStackTraceString());
                    }
                    return true;
                }
            }

            // Without an installed license, only free-mode compatible licensees may continue. They
            // are refused here without the warning below.
            if (!isLicensed() && !licensee.isFreeModeCompatible()) {
                return false;
            }

            boolean stillLicensesLeft;
            synchronized (this) {
                stillLicensesLeft = hasNodesLeft();
            }
            if (stillLicensesLeft) {
                licensees.add(licensee);
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.FINE, "Using 1 more license. Still free {0}", getUnusedNodes());
                }
                return true;
            }
        }
        LOGGER.warning("No more free licenses");
        return false;
    }

    /**
     * Devices unlock the license. The link to licensee is released
     */
    public boolean unlockLicense(Licensable licensee) {
        synchronized (licensees) {
            // With no used licenses the list is left untouched and false is returned, even for an
            // unknown licensee.
            if (getUsedNodes() > 0) {
                if (!licensees.contains(licensee)) {
                    LOGGER.log(Level.WARNING, "License leak: {0} tries to unlock a license without having one", licensee);
                }
                // List.remove(Object) removes one occurrence only, so a licensee added twice still
                // holds one license afterwards.
                boolean result = licensees.remove(licensee);
                if (result && LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.log(Level.INFO, "Freeing 1 license. Now free {0}", getUnusedNodes());
                }
                return result;
            } else {
                LOGGER.info(
                        "Can't free 1 license because they are all free. This is a logical problem, no error.");
            }
        }
        return false;
    }

    /**
     * Informs all listeners that the licenses may have changed. If too few licenses are left, the licenses of the
     * oldest licensees are taken away and reported to the listeners.
     */
    protected void fireLicensesChanged() {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Checking licensing. demoDaysLeft=" + getDemoDaysLeft() + ", keyNodes=" + getKeyNodes()
                    + ", maxNodes=" + maxNodes + ", getUsedNodes()=" + getUsedNodes());
        }
        // Only used for the log message; hasNodesLeft checks the demo mode again itself.
        boolean isInDemoMode = isInDemoMode();
        if (isInDemoMode) {
            LOGGER.fine("Licensing is in evaluation period");
        }

        boolean stillLicensesLeft;
        synchronized (licensees) {
            synchronized (this) {
                stillLicensesLeft = hasNodesLeft();
            }
        }
        // there are licenses left -> all is okay
        if (stillLicensesLeft) {
            LOGGER.fine("Still licenses left, fireing licensesGained to listeners");
            // Iterating a synchronizedList requires holding its lock. Each listener's Exception is
            // logged so the remaining listeners are still called.
            synchronized (listeners) {
                for (LicenseListener l : listeners) {
                    try {
                        l.licensesGained();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
            }
            return;
        }

        // there are licenses missing
        List<Licensable> licenseLostList = new ArrayList<Licensable>();
        synchronized (licensees) {
            synchronized (this) {
                // Licensees at index 0, the earliest ones to lock, lose their license first.
                // Removal continues until the unused count is no longer negative.
                while (getUnusedNodes() < 0) {
                    licenseLostList.add(licensees.remove(0));
                }
            }
        }
        // When the unused count is exactly zero, nothing is removed. In that case neither
        // licensesGained nor licensesLost is sent.
        if (licenseLostList.isEmpty()) {
            LOGGER.fine("Enough licenses found, loosing no licenses");
            return;
        }

        LOGGER.fine("Not enough licenses found, fireing licensesLost to listeners");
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
            // Starting is idempotent: a running poller is kept and no second task is scheduled.
            if (demoPoller == null) {
                demoPoller = new TimerTask() {

                    @Override
                    public void run() {
                        performDemoCheck();
                    }
                };
                // First check after one minute, then once a day.
                getMyTimer().schedule(demoPoller, demoPollerInitialDelay, demoPollerPeriod);
            }
        }
    }

    protected void stopDemoPoller() {
        synchronized (demoPollerMutex) {
            if (demoPoller != null) {
                // A cancelled TimerTask cannot be scheduled again, so the field is cleared and the
                // next start creates a new task.
                demoPoller.cancel();
                demoPoller = null;
            }
        }
    }

    protected Timer getMyTimer() {
        // Created lazily without a lock. Timer(String) starts a non-daemon thread.
        if (scheduleTimer == null) {
            scheduleTimer = new Timer("LicenseCheckTimer");
        }
        return scheduleTimer;
    }

    /** Sets the timer used for the license checks */
    protected void setScheduleTimer(Timer t) {
        // Only tasks scheduled later use the new timer. An already scheduled poller keeps running
        // on the old one.
        this.scheduleTimer = t;
    }

    /**
     * Checks whether the evaluation period is still valid, reports the result as event if no key nodes are present,
     * starts or stops the demo poller and recalculates the maximum number of nodes.
     */
    protected void checkDemoLicense() {
        LOGGER.fine("Checking demo time");
        synchronized (demoCheckParamsMutex) {
            // The return value is not used. Only the field demoDaysLeft, read below outside the
            // mutex, decides the branch.
            calcDemoDaysLeft();
        }

        // Zero or fewer days means expired. The poller stops then, and keeps running while days
        // remain.
        if (demoDaysLeft <= 0) {
            LOGGER.info("Evaluation period expired");
            // no demo expired event if key nodes are present
            if (getKeyNodes() <= 0) {
                try {
                    // Event when demo expired
                    if (EventManager.hasInstance()) {
                        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_LICENSE,
                                System.getProperty("user.name"), "EVENT_KERNEL", "",
                                "${EVENT_LICENSES_DEMOINVALID}");
                    }
                } catch (Throwable t) {
                    // ignore
                }
            }
            stopDemoPoller();
        } else {
            LOGGER.log(Level.INFO, "Evaluation period still valid. Remaining number of days: {0}", demoDaysLeft);
            // no demo valid event if key nodes are present
            if (getKeyNodes() <= 0) {
                try {
                    // Event when demo still valid, a warning within the last 7 days
                    if (EventManager.hasInstance()) {
                        // More than 7 days left is info, 7 or fewer is a warning. For example, 8
                        // gives info and 7 gives a warning.
                        Severity severity = demoDaysLeft > 7 ?
                                Severity.ES_INFO :
                                Severity.ES_WARNING;
                        EventManager.instance().addEvent(severity, Category.EC_LICENSE,
                                System.getProperty("user.name"), "EVENT_KERNEL", "",
                                "${EVENT_LICENSES_DEMOVALID} " + demoDaysLeft);
                    }
                } catch (Throwable t) {
                    // ignore
                }
            }
            startDemoPoller();
        }
        // Runs in both branches after the poller state is set, so maxNodes reflects the new
        // demoDaysLeft.
        calcMaxNodes();
    }

    /**
     * Defines how many days of the evaluation version are valid.
     *
     * @param demoDays number of evaluation days
     */
    public void setDemoDays(int demoDays) {
        this.demoDays = demoDays;
    }

    public int getDemoDays() {
        int demoDaysOverride = getDemoDaysOverride();
        // An override of 0 or more wins over demoDays, including 0. For example, a property of 12
        // gives 5, a property of 0 gives 0, and an unset property gives demoDays.
        return demoDaysOverride >= 0 ? demoDaysOverride : demoDays;
    }

    protected abstract LicensingType calcLicensingType();

    /**
     * @return true if only a promotion license is installed.
     */
    protected abstract boolean isOnlyPromoLicInstalled();

    /**
     * @return the number of nodes granted by the installed licenses
     */
    protected abstract int calcKeyNodes();

    /** Calculates the number of days left in the evaluation period */
    protected abstract int calcDemoDaysLeft();

    /** initialize the instance. */
    public abstract void init();

    public abstract void setHwKeyHidden(boolean hideHardwareKey);

    /** returns true if the license manager currently is in demo mode. */
    public abstract boolean isInDemoMode();

    public abstract void run();

    /** for manual invocation (if no thread polling is used). */
    public abstract void update();

    /**
     * called every 24 hours by the demo poller. Checks whether the evaluation period is still valid.
     */
    protected abstract void performDemoCheck();

    /** Reads the system property SYS_PROPERTY_DEMO_DAYS that restricts the number of days of the evaluation period.
     * Values above 5 are limited to 5.
     *
     * @return number of days for a test, or -1 if no override is set. */
    protected int getDemoDaysOverride() {
        int days =
                SystemPropertyHelper.getSystemPropertyIntValue(
                        SYS_PROPERTY_DEMO_DAYS, -1);
        if (days < 0) {
            return -1;
        }
        // Negative values mean no override. Values above 5 are capped, so 3 stays 3 and 9 becomes
        // 5.
        return days > 5 ? 5 : days;
    }

    protected final void fireLicenseModeChangedEvent(LicensedMode mode) {
        // Only one mode listener is kept. While it is null, mode changes are not reported.
        if (licensedModeChangeListener != null) {
            licensedModeChangeListener.licensedModeChange(mode);
        }
    }

    public void setLicensedModeChangeListener(LicensedModeChangeListener licensedModeChangeListener) {
        this.licensedModeChangeListener = licensedModeChangeListener;
    }
}
