/*
 * Runs a dashboard slide show on a Swing timer: while playing, each tick asks the listener to show
 * the page at the current index, falls back to page 0 when it returns false, then advances the
 * index. Mode changes are forwarded to the listener and restart the timer with the configured
 * delay in seconds, 30 by default. Ticks call the listener without a null check, so one must be
 * set while playing.
 */
package hmi.dashboard.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class DashboardSlideShowController implements ActionListener {
	private final Timer timer;
	private int playIndex;

	public enum PlayMode {
		/**
		 * Stop carries "play.png" and Play carries "pause.png".
		 */
		Stop("play"),
		Play("pause");
		
		final String icon;
		
		PlayMode(String icon) {
			this.icon = icon + ".png";
		}
	};
	private int secondsDelay = 30;
	private PlayMode playMode = PlayMode.Stop;
	private DashboardSlideShowListener listener;
	
	public DashboardSlideShowController() {
		// The 3000 ms initial delay is replaced by secondsDelay whenever play starts.
		timer = new Timer(3000, this);
	}
	
	public void setListener(DashboardSlideShowListener l) {
		this.listener = l;
		listener.playModeChanged(playMode);
	}
	
	public void removeListener(DashboardSlideShowListener l) {
		// Clears the listener whatever the argument is, then stops playback.
		this.listener = null;
		setPlayMode(PlayMode.Stop);
	}
	
	public void setPlayMode(PlayMode playMode) {
		this.playMode = playMode;
		if (listener != null) {
			listener.playModeChanged(playMode);
		}
		
		switch (playMode) {
		case Stop:
			if (timer.isRunning()) {
				timer.stop();
			} 
			break;
		default:
			// Any mode other than Stop restarts the timer so a new delay applies at once; 30
			// seconds becomes 30000 ms.
			timer.setDelay(secondsDelay * 1000);
			if (timer.isRunning()) {
				timer.stop();
			} 
			timer.start();
			break;
		}
	}

	public void setDelay(int secondsDelay) {
		this.secondsDelay = secondsDelay;
		// Reapplies the current mode: while playing this restarts the timer, while stopped it only
		// notifies the listener.
		setPlayMode(this.playMode);
	}
	
	public boolean isPlaying() {
		return playMode != PlayMode.Stop;
	} 
	
	public PlayMode getPlayMode() {
		return playMode;
	}

	public void stop() {
		setPlayMode(PlayMode.Stop);
	}

	public void setCurrentIndex(int index) {
		this.playIndex = index;
	}
	
	public void nextPlayMode() {
        // Cycles through the enum order, Stop to Play and back to Stop.
        int nextPlayModeIdx = playMode.ordinal() + 1;
        if (nextPlayModeIdx >= PlayMode.values().length) {
            nextPlayModeIdx = 0;
        }
        playMode = PlayMode.values()[nextPlayModeIdx];
        setPlayMode(playMode);
	}
	
	

	@Override
	public void actionPerformed(ActionEvent e) {
		// With three pages and index 3, showPage returns false, page 0 is shown and the index
		// becomes 1.
		if (! listener.showPage(playIndex)) {
			playIndex = 0;
			listener.showPage(playIndex);
		}
		playIndex++;
	}
	
	
}
