package hmi.dashboard.config;

/**
 * A Interface that Defines the tagged Method for Saving the Window State whenever necessary.
 */
public interface WindowStateSaver {
	/**
	 * This Method will be invoked whenever the window state has to be saved
	 */
	public void saveDashboardWindowState();
}
