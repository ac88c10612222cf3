package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.IndHiVisionPanel;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

/**
 * This class sets up a timer and an AWTEventListener to handle inactivity of admin/engineer users.
 * 
 *
 */
public class UserActivityMonitor extends UserActivityInfoSupport implements    EditModeInfoListener, Releasable, AWTEventListener, 
                       ActionListener, PropertyChangeListener{
    /**
     * Singleton. instance() returns null until createInstance is called and again after release.
     */
    private static UserActivityMonitor instance = null;

    private IndHiVisionPanel ihvPanel = null;           // used to set devices into stop-mode (run mode) if timeout has been exceeded
    /**
     * Logout interval in seconds; 0 disables monitoring.
     */
    private int interval = 3600;                        // seconds
    private boolean started = false;
    private Toolkit toolkit = null;
    private long eventMask = 0;
    Timer timer = null;

    private int secondsPassed = 0;  // seconds passed since the last user activity
    private boolean warning = false;
    
    private static final int minutesToSeconds = 60;
    /**
     * 60 * 60 = 3600, sent as "seconds left" so listeners clear a warning without showing a
     * countdown.
     */
    private static final int max = 60 * minutesToSeconds;
    /**
     * Each 1000 ms tick adds one to secondsPassed, so the countdown is only as exact as the timer.
     */
    private static final int delay = 1 * 1000;      // run every second
    
    
    /**
     * This is necessary for the timer/logout mechanism, because this calls IndHivisionPanel.setRunMode();
     */
    public void setIhvPanel(IndHiVisionPanel panel) {
        ihvPanel = panel;
    }


    /**
     * Only the first call's panel is used; later calls return the existing instance and ignore the
     * argument.
     */
    public static UserActivityMonitor createInstance(IndHiVisionPanel panel) {
        if (instance == null) {
            instance = new UserActivityMonitor(panel);
        }
        return instance;
    }
    
    public static UserActivityMonitor instance() {
        return instance;
    }

    private UserActivityMonitor(IndHiVisionPanel panel) {
        super();
        // The preference holds minutes; setInterval converts them to seconds.
        int defaultInterval = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL);
        this.ihvPanel = panel;
        toolkit = Toolkit.getDefaultToolkit();
        // key, mouse, mouse motion, window and mouse wheel events count as user activity
        eventMask = AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                | AWTEvent.WINDOW_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK;
        // The timer is created stopped; setInterval decides whether it starts.
        timer = new Timer(delay, this);
        // Keeps the interval in sync with preference changes; release removes the listener again.
        UserPrefs.instance().addPropertyChangeListener(this);
        setInterval(defaultInterval);
    }

    /**
     * Sets time in form of minutes as indicated on the watch
     */
    public synchronized void setInterval(int minutes) {
        // 5 minutes gives 300 seconds.
        interval = minutes * 60;        
        int warningIntervalInSeconds = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_WARNING_INTERVAL);
        if ((interval == 0) || (interval > warningIntervalInSeconds)) {
            // We must ensure that the interval listeners (e.g. edit mode logout message dialogs) will be notified.
            // This is for example to ensure that if the warning time interval has been changed from 3min to 1min,
            // and the warning dialog is currently displayed,  then this dialog must be updated. Also we must ensure
            // that if the dialog is not visible, it must not be made visible.
            // There is NO time indication at this point yet, which prohibits to make the dialog visible.
            fireCBData(max);

            warning = false;
        }
        // Monitoring runs only with a positive interval while edit mode is on.
        if ((interval > 0) && (IndHiVisionGuiActions.instance().getEditMode())) {
            setStarted(true);
        } else {
            setStarted(false);
        }
    }

    
    public synchronized void setStarted(boolean mode) {
        // A repeated call with the same mode does nothing, so the listener is never added twice
        // and the timer is not restarted.
        if (mode == started) return;
        if (mode == true) {
            toolkit.addAWTEventListener(this, eventMask);
            timer.start();
        } else {
            toolkit.removeAWTEventListener(this);
            timer.stop();
        }
        this.started = mode;
    }
    

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other preference changes, including the warning interval, are ignored here; the warning
        // interval is read again on every tick.
        if (evt.getPropertyName().equals(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL)) {
            // The event value must be a non-null Integer, or the cast or unboxing throws.
            setInterval((Integer)evt.getNewValue());
        }
    }
    

    
    /**
     * Informs about the switching of runMode/editMode. 
     * The monitoring of user activity is only necessary within editMode.
     */
    @Override
    public void processCBData(EditModeInfo data) {        
        // we explicitly allow starting if an edit mode change has been done, and additionally check
        // whether interval is indicating that monitoring should be created.
        if ((data.editModeChanged && data.editMode) && (interval > 0)) {
            // Starts only on a change into edit mode. Any other notification stops monitoring,
            // even one with editMode set but no change.
            setStarted(true);
        } else {
            setStarted(false);  // if editMode changed to run mode
        }
    }
    
    /**
     * Called by the AWTEventListener mechanism on every monitored user input event.
     */
    @Override
    public void eventDispatched(AWTEvent event) {
        // Any monitored input event restarts the countdown. This runs for every such event in the
        // application.
        resetSecondsPassed();
    }


    
    
// -----------------------------------------------------------
// methods from ActionListener interface
// -----------------------------------------------------------    
    /** Timer active**/
    @Override
    public void actionPerformed(ActionEvent e) {
        // One call per timer tick, counted as one second.
        incrementSecondsPassed();
    }
    
    private synchronized void resetSecondsPassed() {
        secondsPassed = 0;
        // Listeners hear about input only while a warning shows, so they can hide it. The value
        // sent equals interval because secondsPassed was just zeroed.
        if (warning) {
            fireCBData(interval-secondsPassed);
            warning = false;
        }
    }
    
    private synchronized void incrementSecondsPassed() {
        ++secondsPassed;
        int warningIntervalInSeconds = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_WARNING_INTERVAL);
        // The comparison is exact, so the switch to run mode happens on the tick that reaches the
        // interval.
        if (secondsPassed == interval) {
            ihvPanel.setRunMode(false);     // return to runMode (during Devices are watched too)
            fireCBData(0);
        } else if ((interval-secondsPassed) <= warningIntervalInSeconds){
            if (!warning) {
                warning = true;
                // start warning mode
            }
            fireCBData(interval-secondsPassed);
        }
    }

// --------------------------------------
// methods from Releasable interface
// --------------------------------------
    @Override
    public synchronized void release(ReleaseContext releaseContext) {
        // Detaches timer and listeners and clears the singleton, so createInstance builds a new
        // monitor.
        timer.stop();
        toolkit.removeAWTEventListener(instance);
        UserPrefs.instance().removePropertyChangeListener(instance);
        instance = null;                        // allow garbage collection
    }

}
