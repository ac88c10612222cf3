/*
 * Receives slide show requests to show a page and play mode changes.
 */
package hmi.dashboard.core;

public interface DashboardSlideShowListener {
	/**
	 * Returning false makes the controller show page 0 instead.
	 */
	boolean showPage(int pageIndex);
	void playModeChanged(DashboardSlideShowController.PlayMode playMode);
}
