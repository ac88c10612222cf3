package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HDialog;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.EventQueue;

/**
 * Receives the seconds left before the edit mode logout and shows them in the dialog.
 */
public class UserActivityInfoListenerImpl implements UserActivityInfoListener {
    
    private HDialog dialog;

    public UserActivityInfoListenerImpl(HDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void processCBData(Integer secondsLeft) {
        // perform check again, because while timer is running, value could have 
        // changed -> then it not should be printed; timer normally will then not change
        // anything, because if interval value has changed it will be completely reset
        int warningIntervalInSeconds = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_EDIT_MODE_WARNING_INTERVAL);
        // Zero means the timeout was reached. The release is queued on the event dispatch thread
        // and runs after this callback returns.
        if (secondsLeft == 0) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dialog.release(ReleaseContext.NORMAL);            
                }
            });
        } else if (secondsLeft > warningIntervalInSeconds) {
            // Above the warning window the text is cleared, so no countdown shows. This covers the
            // max value that setInterval fires.
            dialog.setWarningInfo("");
        } else {
            String timeAsString = getTimeAsString(secondsLeft);
            dialog.setWarningInfo(timeAsString);
        }
    }
    
    private String getTimeAsString(int timeInSeconds) {
        // Formats as mm:ss with zero padding, e.g. 125 s gives "02:05". Minutes are not capped, so
        // 6000 s gives "100:00".
        int minutes = timeInSeconds / 60;
        int seconds = timeInSeconds % 60;
        String minutesString = minutes < 10 ? "0" + minutes : minutes + "";
        String secondsString = seconds < 10 ? "0" + seconds : seconds + "";
        String timeString = minutesString + ":" + secondsString;
        return timeString;

    }


}
