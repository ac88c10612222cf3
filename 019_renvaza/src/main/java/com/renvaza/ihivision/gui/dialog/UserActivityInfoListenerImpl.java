package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HDialog;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.EventQueue;

public class UserActivityInfoListenerImpl implements UserActivityInfoListener {
	
	private HDialog dialog;

	public UserActivityInfoListenerImpl(HDialog dialog){
		this.dialog = dialog;
	}
	
	/*
	 * Releases the dialog when the remaining time is zero, otherwise
	 * shows the remaining time once it is within the warning interval.
	 */
	public void processCBData(Integer cbData){
		final int warningTime = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_WARNING_INTERVAL);
		if (cbData.intValue() == 0) {
			// The release is posted to the AWT event queue, so it runs on the event-dispatch
			// thread after this callback returns.
			EventQueue.invokeLater (new Runnable(){
				public void run(){
					dialog.release(ReleaseContext.NORMAL);
				}
			});
		} else if (cbData.intValue() > warningTime) {
			// Values above the warning time, such as the 3600 the monitor fires on reset, clear
			// the warning text.
			dialog.setWarningInfo(""); //$NON-NLS-1$
		} else {
			dialog.setWarningInfo(getTimeAsString(cbData));
		}
	}

	/**
	 * Returns the time information as string
	 * @param time as Integer
	 * @return
	 */
	private String getTimeAsString(int time) {
		// Example: 125 seconds gives "02:05". Minutes are not capped, so 3600 gives "60:00".
		int min = time / 60;
		int sec = time % 60;
		String minString = ((min < 10) ? "0"+min : ""+min); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String secString = ((sec < 10) ? "0"+sec : ""+sec); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return minString + ":" + secString; //$NON-NLS-1$
	}
}
