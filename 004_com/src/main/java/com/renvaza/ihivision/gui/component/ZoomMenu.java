package com.renvaza.ihivision.gui.component;

import com.renvaza.ihivision.gui.IndHiVisionGuiActions;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * <p>
 * A class for creating zoom-menus.
 * </p>
 *
 *
 */
public abstract class ZoomMenu extends JMenu {

	/**
	 * Get the zoom menu.
	 * @return JMenu
	 */
	public static JMenu getZoomMenu() {
		// The menu takes its text and other properties from the shared zoom action.
		final JMenu menu = new JMenu(IndHiVisionGuiActions.instance().zoomMenuItem);
		init(menu);
		return menu;
	}

	/**
	 * Get the zoom popup menu.
	 * @return JPopupMenu
	 */
	public static JPopupMenu getZoomPopupMenu() {
		final JPopupMenu menu =
				new JPopupMenu((String) IndHiVisionGuiActions.instance().zoomMenuItem.getValue(Action.NAME));
		init(menu);
		return menu;
	}

	/**
	 * Initialize the menu.
	 * @param menu
	 */
	private static void init(final JComponent menu) {
		final IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();
		// A new group is made per menu, so the items within one menu exclude each other, while the
		// menu bar menu and each popup keep separate groups.
		final ButtonGroup group = new ButtonGroup();
		// The items appear in the order they are added, from 100 down to 10.
		menu.add(createZoomItem(actions.zoom100Item, group));
		menu.add(createZoomItem(actions.zoom90Item, group));
		menu.add(createZoomItem(actions.zoom80Item, group));
		menu.add(createZoomItem(actions.zoom70Item, group));
		menu.add(createZoomItem(actions.zoom60Item, group));
		menu.add(createZoomItem(actions.zoom50Item, group));
		menu.add(createZoomItem(actions.zoom40Item, group));
		menu.add(createZoomItem(actions.zoom30Item, group));
		menu.add(createZoomItem(actions.zoom20Item, group));
		menu.add(createZoomItem(actions.zoom10Item, group));
	}

	/**
	 * Create a new item for zooming.
	 * @param action, valid zoom action.
	 * @param group, button group for wrap all entries.
	 * @return the check box menu item, exclusive within the group.
	 */
	private static JCheckBoxMenuItem createZoomItem(final Action action, final ButtonGroup group) {
		final JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
		group.add(item);
		return item;
	}
}
