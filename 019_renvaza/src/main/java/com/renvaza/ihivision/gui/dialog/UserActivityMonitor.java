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
 * User activity monitor. 
 * Listens for user activities like changed edit mode, mouse and keyboard events.
 * Executes the time counting and (if the specified time is over) the release action 
 * of the open IndHiVisionPanel.
 */
public class UserActivityMonitor extends UserActivityInfoSupport implements
				PropertyChangeListener, EditModeInfoListener, AWTEventListener,
				ActionListener, Releasable {

	// Help vars
	private static UserActivityMonitor instance = null;

	// Constants
	
	/** 
	 * The minutes to seconds factor.
	 */
	private static final int minutesToSeconds = 60;
	/** 
	 * The maximum interval (seconds).
	 */
	private static final int max = 3600;
	/**
	 * The delay in milliseconds.
	 */
	private static final int delay = 1000;
	
	// Variables
	private IndHiVisionPanel ihvPanel = null;
	/**
	 * Interval in seconds. It starts at max (3600) and is replaced in the constructor by
	 * setInterval.
	 */
	private int interval = max;
	private boolean started = false;
	private Toolkit toolkit = null;
	private long eventMask = 0;
	/**
	 * Swing Timer that calls actionPerformed on the event-dispatch thread once every delay (1000
	 * ms).
	 */
	Timer timer = null;
	/** 
	 * how long is the user idle.
	 */
	private int secondsPassed = 0; 
	

	/** 
	 * The warning indicator.
	 */
	private boolean warning = false;
	
	/**
	 * Sets the panel whose run mode is ended when the interval has passed.
	 * @param ihvPan
	 */
	public void setIhvPanel(IndHiVisionPanel ihvPan){
		ihvPanel = ihvPan;
	}
	
	/**
	 * Creates the singleton instance if it does not exist yet.
	 * If an UserActivityMonitor already exists, it is returned unchanged.
	 * @param ihvPan
	 * @return
	 */
	public static UserActivityMonitor createInstance(IndHiVisionPanel ihvPan){
		// ihvPan is used only on first creation. Later calls return the existing monitor
		// unchanged; use setIhvPanel to change the panel.
		if (null == instance){
			instance = new UserActivityMonitor(ihvPan);
		}
		return instance;
	}
	
	/**
	 * Must be used to get the singleton instance.
	 * Returns null if the instance has not been created yet.
	 * @return
	 */
	public static UserActivityMonitor instance(){
		// Returns null before createInstance has been called and after release.
		return instance;
	}

	private UserActivityMonitor(IndHiVisionPanel ihvPan) {
		super();
		final int preferencesInterval = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL);
		this.ihvPanel = ihvPan;
		this.toolkit = Toolkit.getDefaultToolkit();
		// Form eventMask, listen to key, mouse, mouse wheel and window events:
		this.eventMask = AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK 
		| AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK
		| AWTEvent.MOUSE_WHEEL_EVENT_MASK;

		// This timer allows to update every second
		this.timer = new Timer(delay, this);

		// add as propertyChangeListener
		UserPrefs.instance().addPropertyChangeListener(this);
		// set interval
		this.setInterval(preferencesInterval);
	}

	/**
	 * Sets the interval value.
	 * An interval of zero indicates that there should be no time monitoring.
	 * @param i the interval in minutes
	 */
	public synchronized void setInterval(int i) {
		// Minutes to seconds, e.g. 5 becomes 300. Zero disables monitoring.
		this.interval = i * minutesToSeconds;
		final int warningInterval = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_WARNING_INTERVAL);

		// Firing max (3600) tells listeners to clear any warning text. The warning flag is cleared
		// as well, so a reset does not fire again.
		if ( (interval == 0) || (interval > warningInterval)) {
			this.fireCBData(max);
			this.warning = false;
		}

		// start if we are in edit mode and an interval is set
		if ((this.interval > 0) && (IndHiVisionGuiActions.instance().getEditMode())) {
			this.setStarted(true);
		} 
		else {
			this.setStarted(false);
		}
	}

	public synchronized void setStarted(boolean start){
		// do nothing if nothing is changed
		if (start == this.started){
			return;
		}
		if (start) {
			// Registration here is paired with the removal in the else branch. started is updated
			// only after either branch.
			this.toolkit.addAWTEventListener(this, this.eventMask);
			this.timer.start();
		} 
		else {
			this.toolkit.removeAWTEventListener(this);
			this.timer.stop();
		}
		this.started = start;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(UserPrefs.PROPERTY_EDIT_MODE_INTERVAL)) {
			// The new value is cast to Integer and unboxed for setInterval.
			this.setInterval((Integer)evt.getNewValue());
		}
	}

	/**
	 * @see com.renvaza.common.utils.editmodeinfo.EditModeInfoListener#processCBData(com.renvaza.common.utils.editmodeinfo.EditModeInfo)
	 */
	public void processCBData(EditModeInfo cbData) {
		// Only a change into edit mode starts monitoring. Any other edit-mode info, including info
		// without a change, stops it.
		if (cbData.editModeChanged && cbData.editMode && this.interval > 0) {
			this.setStarted(true);
		} 
		else {
			this.setStarted(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.AWTEventListener#eventDispatched(java.awt.AWTEvent)
	 */
	public void eventDispatched(AWTEvent event) {
		// Any key, mouse, mouse-motion, mouse-wheel or window event counts as activity and
		// restarts the count.
		this.resetSecondsPassed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		this.incrementSecondsPassed();
	}

	/**
	 * Resets the elapsed seconds and fires a message if appropriate (a warning has been displayed).
	 */
	private synchronized void resetSecondsPassed() {
		// The count is reset before firing, so listeners receive the full interval, which is above
		// the warning time and clears the warning.
		this.secondsPassed = 0;
		/* fire message if appropriate (a warning has been displayed)*/
		if (this.warning) {
			this.fireCBData(this.interval - this.secondsPassed);
			this.warning = false;
		}
	}

	/**
	 * Increments the elapsed seconds and
	 * fires according to the elapsed time either a warning or an information 
	 * if a stop in operation has occured. If an information should be
	 * fired, also the run mode of the <code>IndHiVisionPanel</code> is ended.
	 */
	private synchronized void incrementSecondsPassed() {
		this.secondsPassed++;
		final int warningTime = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_WARNING_INTERVAL);
		
		/* fire message if appropriate */
		if (this.secondsPassed == this.interval) {
			this.ihvPanel.setRunMode(false);
			this.fireCBData(0);
		}
		else if (((interval - this.secondsPassed) <= warningTime)) {
			if (!this.warning) {
				// The flag tells resetSecondsPassed that listeners must be sent a reset.
				this.warning = true;
			}
			/* fire message if appropriate */
			this.fireCBData(this.interval - this.secondsPassed);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvaza.common.utils.releasablestuff.Releasable#release(com.renvaza.common.utils.releasablestuff.ReleaseContext)
	 */
	public synchronized void release(ReleaseContext context) {
		// Stops the timer and drops the listener registrations. Clearing instance lets
		// createInstance build a fresh monitor.
		this.timer.stop();
		toolkit.removeAWTEventListener(instance);
		UserPrefs.instance().removePropertyChangeListener(instance);
		instance = null;
	}
}
