/*
 * Holds the dashboard window's bounds, open and maximized flags, slideshow play mode and play
 * speed, and moves them to and from a properties file under fixed keys. Saving first reads the
 * file's current properties, overwrites the eight keys and writes the whole set back, so any other
 * entries that readProperties returns are written out again unchanged. Loading assigns the fields
 * one at a time from the file. Both methods turn any exception into a false result instead of
 * throwing.
 */
package hmi.dashboard.config;

import com.renvaza.common.utils.PropertyFileHelper;

import hmi.dashboard.core.DashboardSlideShowController;

import java.awt.Rectangle;
import java.util.Properties;

/**
 * The class that stores the Data of the Dashboard window.
 */
public class DashboardWindowData {
	// static
	private static final String PROPERTY_DASHBOARD_WINDOW_X = "Dashboard.Window.x";
	private static final String PROPERTY_DASHBOARD_WINDOW_Y = "Dashboard.Window.y";
	private static final String PROPERTY_DASHBOARD_WINDOW_WIDTH = "Dashboard.Window.width";
	private static final String PROPERTY_DASHBOARD_WINDOW_HEIGHT = "Dashboard.Window.height";

	private static final String PROPERTY_DASHBOARD_WINDOW_OPEN = "Dashboard.Window.open";
	private static final String PROPERTY_DASHBOARD_WINDOW_MAXIMIZED = "Dashboard.Window.maximized";
	private static final String PROPERTY_DASHBOARD_WINDOW_PLAYMODE = "Dashboard.Window.playmode";
	private static final String PROPERTY_DASHBOARD_WINDOW_PLAYSPEED = "Dashboard.Window.playspeed";

	// Member
	private int x;
	private int y;
	private int width;
	private int height;

	private boolean open;
	private boolean maximized;
	private DashboardSlideShowController.PlayMode playMode;
	private int playSpeed;

	/// Constructors
	public DashboardWindowData() {
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
		this.open = false;
		this.maximized = false;
		this.playMode = DashboardSlideShowController.PlayMode.Stop;
		this.playSpeed = 30;
	}

	public DashboardWindowData(int x, int y, int width, int height, boolean open, boolean maximized,
			DashboardSlideShowController.PlayMode playMode, int playSpeed) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.open = open;
		this.maximized = maximized;
		this.playMode = playMode;
		this.playSpeed = playSpeed;
	}

	/// public methods

	public boolean saveDashboardWindowState(String propertyFileName) {
		try {
			Properties props = PropertyFileHelper.readProperties(propertyFileName);

			// Numbers are stored as decimal strings through string concatenation, so x = -5
			// becomes "-5"; booleans become "true" or "false".
			props.put(PROPERTY_DASHBOARD_WINDOW_X, "" + x);
			props.put(PROPERTY_DASHBOARD_WINDOW_Y, "" + y);
			props.put(PROPERTY_DASHBOARD_WINDOW_WIDTH, "" + width);
			props.put(PROPERTY_DASHBOARD_WINDOW_HEIGHT, "" + height);

			props.put(PROPERTY_DASHBOARD_WINDOW_OPEN, "" + open);
			props.put(PROPERTY_DASHBOARD_WINDOW_MAXIMIZED, "" + maximized);
			// A null playMode, which the second constructor accepts, throws here. The exception is
			// caught and false is returned before writeProperties runs, so the file is left
			// unchanged.
			props.put(PROPERTY_DASHBOARD_WINDOW_PLAYMODE, playMode.name());
			props.put(PROPERTY_DASHBOARD_WINDOW_PLAYSPEED, "" + playSpeed);

			// The file is written only after all eight puts succeed, so a failure in any earlier
			// step never leaves a partly updated file.
			PropertyFileHelper.writeProperties(propertyFileName, props);
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	public boolean loadDashboardWindowState(String propertyFileName) {
		try {
			// Fields are overwritten in sequence and old values are not restored. If a later step
			// throws, the earlier fields already hold loaded values while the rest keep their
			// previous ones, and the method returns false.
			x = PropertyFileHelper.readIntProperty(propertyFileName, PROPERTY_DASHBOARD_WINDOW_X, 0);
			y = PropertyFileHelper.readIntProperty(propertyFileName, PROPERTY_DASHBOARD_WINDOW_Y, 0);
			width = PropertyFileHelper.readIntProperty(propertyFileName, PROPERTY_DASHBOARD_WINDOW_WIDTH, 0);
			height = PropertyFileHelper.readIntProperty(propertyFileName, PROPERTY_DASHBOARD_WINDOW_HEIGHT, 0);

			open = PropertyFileHelper.readBoolProperty(propertyFileName, PROPERTY_DASHBOARD_WINDOW_OPEN);
			maximized = PropertyFileHelper.readBoolProperty(propertyFileName, PROPERTY_DASHBOARD_WINDOW_MAXIMIZED);
			String playModeString = PropertyFileHelper.readProperty(propertyFileName, PROPERTY_DASHBOARD_WINDOW_PLAYMODE);

			// valueOf accepts only an exact constant name. An unknown or null string throws, the
			// method returns false, and playSpeed is then not loaded.
			playMode = DashboardSlideShowController.PlayMode.valueOf(playModeString);
			playSpeed = PropertyFileHelper.readIntProperty(propertyFileName, PROPERTY_DASHBOARD_WINDOW_PLAYSPEED, 30);

		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	/**
	 * A new Rectangle is built on each call, for example (10, 20, 800, 600) from x=10, y=20,
	 * width=800, height=600.
	 */
	public Rectangle getRectangle() {
		return new Rectangle(x, y, width, height);
	}

	/**
	 * This is the only setter. Other fields change only through the constructor or
	 * loadDashboardWindowState.
	 */
	public void setOpen(boolean open) {
		this.open = open;
	}

	/// getter
	public boolean isOpen() {
		return open;
	}

	public boolean isMaximized() {
		return maximized;
	}

	public DashboardSlideShowController.PlayMode getPlayMode() {
		return playMode;
	}

	public int getPlaySpeed() {
		return playSpeed;
	}

}
