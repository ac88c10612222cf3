/*
 * Builds zoom menus from the shared zoom actions: getZoomMenu makes a menu-bar JMenu driven by the
 * zoom menu action, and getZoomPopupMenu makes a popup labelled with that action's name text. Both
 * are filled by init with ten check-box items, in order from zoom100Item down to zoom10Item.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.ihivision.gui.IndHiVisionGuiActions;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public abstract class ZoomMenu extends JMenu {

    public static JMenu getZoomMenu() {
        JMenu menu = new JMenu(IndHiVisionGuiActions.instance().zoomMenuItem);
        init(menu);
        return menu;
    }

    public static JPopupMenu getZoomPopupMenu() {
        // JPopupMenu takes a plain label, so the action's NAME value is read and cast, which
        // assumes it holds a String.
        JPopupMenu menu = new JPopupMenu((String) IndHiVisionGuiActions
                .instance().zoomMenuItem.getValue(Action.NAME));
        init(menu);
        return menu;
    }

    private static void init(JComponent menu) {
        IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();
        // A new group per menu makes the check items exclusive within that menu only, not across
        // separately built menus.
        ButtonGroup zoomButtonGroup = new ButtonGroup();
        menu.add(createZoomItem(actions.zoom100Item, zoomButtonGroup));
        menu.add(createZoomItem(actions.zoom90Item, zoomButtonGroup));
        menu.add(createZoomItem(actions.zoom80Item, zoomButtonGroup));
        menu.add(createZoomItem(actions.zoom70Item, zoomButtonGroup));
        menu.add(createZoomItem(actions.zoom60Item, zoomButtonGroup));
        menu.add(createZoomItem(actions.zoom50Item, zoomButtonGroup));
        menu.add(createZoomItem(actions.zoom40Item, zoomButtonGroup));
        menu.add(createZoomItem(actions.zoom30Item, zoomButtonGroup));
        menu.add(createZoomItem(actions.zoom20Item, zoomButtonGroup));
        menu.add(createZoomItem(actions.zoom10Item, zoomButtonGroup));
    }

    private static JCheckBoxMenuItem createZoomItem(Action action,
            ButtonGroup buttonGroup) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        buttonGroup.add(item);
        return item;
    }

}
