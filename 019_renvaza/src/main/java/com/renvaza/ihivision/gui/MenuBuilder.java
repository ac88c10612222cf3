package com.renvaza.ihivision.gui;

import com.renvaza.common.components.ToolButton;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.RegistryHelper;
import com.renvaza.ihivision.gui.component.IndHiVisionMenuBar;
import com.renvaza.ihivision.gui.component.IndHiVisionToolBar;
import com.renvaza.ihivision.gui.component.MapEditBaseMenu;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * This class removes menus and toolbar buttons.
 */
public class MenuBuilder {

	/**
	 * This method is used to remove menu entries or entire menus according to
	 * the black list returned by the {@link #getMenuBlackList()} method.
	 * 
	 * @param menuBar
	 *            menu bar
	 */
	public void rebuildMenu(IndHiVisionMenuBar menuBar) {

		// Each blacklisted action is searched in every top-level menu. Components that are not
		// menus are skipped.
		for (Action action : getMenuBlackList()) {

			// Walks backward so removals do not shift indices not yet visited.
			for (int i = menuBar.getComponentCount() - 1; i >= 0; i--) {

				Component c = menuBar.getComponent(i);

				if (!(c instanceof JMenu)) {
					continue;
				}

				JMenu menu = (JMenu) c;
				removeMenuItem(menu, action);
			}
		}

		// Separators are cleaned up only after all removals, since removals can leave neighbouring
		// separators.
		for (int i = menuBar.getComponentCount() - 1; i >= 0; i--) {

			Component c = menuBar.getComponent(i);

			if (!(c instanceof JMenu)) {
				continue;
			}

			JMenu menu = (JMenu) c;
			removeDoubleSeparators(menu);
		}
	}

	/**
	 * This method is used to remove menu entries or entire menus according to
	 * the black list returned by the {@link #getMenuBlackList()} method.
	 * 
	 * @param baseMenu
	 *            popup menu
	 */
	public void rebuildPopupMenu(MapEditBaseMenu baseMenu) {

		for (Action action : getMenuBlackList()) {

			for (int i = baseMenu.getComponentCount() - 1; i >= 0; i--) {

				Component c = baseMenu.getComponent(i);

				// A JMenu is also a JMenuItem. A submenu is therefore searched and is also removed
				// itself if its own action matches.
				if (c instanceof JMenu) {
					JMenu menu = (JMenu) c;
					removeMenuItem(menu, action);
				}

				if (c instanceof JMenuItem) {
					JMenuItem menuItem = (JMenuItem) c;

					if (menuItem.getAction() == action) {
						baseMenu.remove(menuItem);
					}
				}
			}
		}

		// Only submenus are cleaned. Separators placed directly in the popup stay as they are.
		for (int i = baseMenu.getComponentCount() - 1; i >= 0; i--) {

			Component c = baseMenu.getComponent(i);

			if (!(c instanceof JMenu)) {
				continue;
			}

			JMenu menu = (JMenu) c;
			removeDoubleSeparators(menu);
		}
	}

	/**
	 * This method is used to remove toolbar buttons according to the black list
	 * returned by the {@link #getMenuBlackList()} method.
	 * 
	 * @param toolBar
	 *            toolbar
	 */
	public void rebuildToolbar(IndHiVisionToolBar toolBar) {

		for (Action action : getMenuBlackList()) {

			for (int i = toolBar.getComponentCount() - 1; i >= 0; i--) {

				Component c = toolBar.getComponent(i);
				if (!((Object) c instanceof ToolButton)) {
					continue;
				}

				ToolButton toolButton = (ToolButton) (Object) c;
				if (toolButton.getAction() == action) {

					// Removal by index is valid because the loop runs backward.
					toolBar.remove(i);
				}
			}
		}
	}

	/**
	 * Returns true, if the given action is present in the action blacklist.
	 * 
	 * @param action
	 *            the action
	 * @return true, if the action is present in the blacklist
	 */
	public boolean actionIsInBlacklist(Action action) {
		// The blacklist is rebuilt on every call, so the install check runs each time.
		return getMenuBlackList().contains(action);
	}

	/**
	 * This method removes double separators.
	 * 
	 * @param menu
	 *            menu
	 */
	private void removeDoubleSeparators(JMenu menu) {

		// Walking backward, the first separator of each adjacent run is kept and the rest are
		// removed, e.g. [A, sep1, sep2, B] loses sep1. Only direct children are checked, and a
		// single leading or trailing separator stays.
		boolean isSeparator = false;

		for (int i = menu.getMenuComponentCount() - 1; i >= 0; i--) {

			Component c = menu.getMenuComponent(i);

			if (c instanceof JSeparator) {

				if (isSeparator) {
					menu.remove(c);
				}

				isSeparator = true;

			} else {
				isSeparator = false;
			}
		}
	}

	/**
	 * This method removes a menu item for the given action.
	 * 
	 * @param menu
	 *            the menu
	 * @param action
	 *            the action
	 */
	private void removeMenuItem(JMenu menu, Action action) {

		for (int i = menu.getMenuComponentCount() - 1; i >= 0; i--) {

			Component c = menu.getMenuComponent(i);

			// A submenu is searched recursively and can also match itself, because JMenu extends
			// JMenuItem.
			if (c instanceof JMenu) {
				JMenu subMenu = (JMenu) c;
				removeMenuItem(subMenu, action);
			}

			if (c instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) c;

				if (menuItem.getAction() == action) {
					menu.remove(menuItem);
				}
			}
		}
	}

	/**
	 * This method returns a list of actions whose menu entries must be removed.
	 * 
	 * @return list of actions to remove
	 */
	protected List<Action> getMenuBlackList() {

		List<Action> blackList = new ArrayList<Action>();

		// remove the HiVision item if HiVision is not installed
		if (OSHelper.isWindows() && RegistryHelper.getLatestHiVisionPath() == null) {
			blackList.add(IndHiVisionGuiActions.instance().hivisionItem);
		} else if (OSHelper.isLinux()) {
			File hiVisionFile = new File("/opt/HiVision/");
			if (!hiVisionFile.exists() || !hiVisionFile.canRead()) {
				blackList.add(IndHiVisionGuiActions.instance().hivisionItem);
			}
		}
		return blackList;
	}
}
