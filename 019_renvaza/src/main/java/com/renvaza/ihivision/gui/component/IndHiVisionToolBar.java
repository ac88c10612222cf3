/*
 * Builds the application's tool bar from the shared IndHiVisionGuiActions actions, in a fixed
 * order with separators, then lets the menu builder work on it and applies the appearance and icon
 * theme from user preferences. The constructor adds an overflow button after all other components.
 * fitToWidth runs once after construction and again on every resize; it hides components from the
 * right until the bar fits and mirrors each hidden button or separator into the overflow popup,
 * keeping toolbar order. The instance listens to user preferences for icon theme changes.
 * makeAppletMenu and makeRunOnlyMenu remove buttons and then collapse any separators that became
 * adjacent.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.ToolAbstractButton;
import com.renvaza.common.components.ToolButton;
import com.renvaza.common.components.ToolToggleButton;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.MenuBuilder;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The application's tool bar.
 */
public class IndHiVisionToolBar extends JToolBar implements PropertyChangeListener {

    /**
     * Upper bound in pixels for the common button width that adjustButtons applies.
     */
    private static final int MAX_BUTTON_WIDTH = 100;

    /**
     * These references are used by makeAppletMenu and makeRunOnlyMenu to remove specific buttons.
     */
    public ToolAbstractButton backButton;
    public ToolAbstractButton forwardButton;
    public ToolAbstractButton upButton;
    public ToolAbstractButton searchButton;
    
    public ToolToggleButton editModeButton;
    public ToolAbstractButton propertiesButton;
    public ToolAbstractButton undoButton;
    public ToolAbstractButton preferencesButton;
    public ToolAbstractButton printButton;
    
    public ToolAbstractButton hiDiscoveryButton;
    public ToolToggleButton scanNetworkButton;
    public ToolAbstractButton webInterfaceButton;
    
    public ToolAbstractButton homeButton;
    public ToolAbstractButton logoutButton;

    /** A JButton for showing non-fitting buttons */
    public JButton overflowButton;

    /** A JPopUpMenu included in overflowButton */
    public JPopupMenu overflowMenu;

    // A list of all the tool buttons in the order of the button's creation
    protected List<ToolAbstractButton> buttons = new ArrayList<ToolAbstractButton>();
    
    // the appearance of the buttons
    protected int appearance = 1;

    // currently selected icon theme
    protected String iconTheme = "/com/renvaza/ihivision/data/icons/standard/";

    /** Creates a new instance of IndHiVisionToolBar */
    public IndHiVisionToolBar() {
        super();
        // Each button is built around an Action from this singleton, and the overflow menu later
        // reuses the same Action objects.
        IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();

        // These add calls go through the private add(ToolAbstractButton), which also records each
        // button in the buttons list used by setIconTheme and setAppearance; separators are not
        // recorded there.
        add(backButton =
                (ToolAbstractButton)createToolButton(actions.backItem,
                                                     "TOOLBAR_BACK",
                                                     "TOOLBAR_BACK_TOOLTIP",
                                                     "toolbar/back.png"));
        add(forwardButton =
                (ToolAbstractButton)createToolButton(actions.forwardItem,
                                                     "TOOLBAR_FORWARD",
                                                     "TOOLBAR_FORWARD_TOOLTIP",
                                                     "toolbar/forward.png"));
        add(upButton =
                (ToolAbstractButton)createToolButton(actions.upItem,
                                                     "TOOLBAR_UP",
                                                     "TOOLBAR_UP_TOOLTIP",
                                                     "toolbar/up.png"));
        addSeparator();
        add(logoutButton =
                (ToolAbstractButton)createToolButton(actions.logoutItem,
                                                     "TOOLBAR_LOGOUT",
                                                     "TOOLBAR_LOGOUT_TOOLTIP",
                                                     "toolbar/logout.png"));
        addSeparator();
        
        add(homeButton =
                (ToolAbstractButton)createToolButton(actions.homeItem,
                                                     "TOOLBAR_HOME",
                                                     "TOOLBAR_HOME_TOOLTIP",
                                                     "toolbar/home.png"));
        addSeparator();
        add(undoButton =
                (ToolAbstractButton)createToolButton(actions.undoItem,
                                                     "TOOLBAR_UNDO",
                                                     "TOOLBAR_UNDO_TOOLTIP",
                                                     "toolbar/undo.png"));
        addSeparator();
        
        add(searchButton =
                (ToolAbstractButton)createToolButton(actions.findItem,
                                                     "TOOLBAR_SEARCH",
                                                     "TOOLBAR_SEARCH_TOOLTIP",
                                                     "toolbar/search.png"));
        // The cast selects the private add overload, so the toggle button is also recorded in the
        // buttons list.
        add((ToolAbstractButton)(editModeButton =
                (ToolToggleButton)createToolButton(actions.editModeItem,
                                                   "TOOLBAR_EDITMODE",
                                                   "TOOLBAR_EDITMODE_TOOLTIP",
                                                   "toolbar/editmode.png",
                                                   true)));
        addSeparator();
        add(propertiesButton =
                (ToolAbstractButton)createToolButton(actions.propertiesItem,
                                                     "TOOLBAR_PROPERTIES",
                                                     "TOOLBAR_PROPERTIES_TOOLTIP",
                                                     "toolbar/properties.png"));
        add(webInterfaceButton =
                (ToolAbstractButton)createToolButton(actions.webIfItem,
                                                     "TOOLBAR_WEBIF",
                                                     "TOOLBAR_WEBIF_TOOLTIP",
                                                     "toolbar/webif.png"));
        addSeparator();
        
        add((ToolAbstractButton)(scanNetworkButton =
                (ToolToggleButton)createToolButton(actions.scanNetworkItem,
                                                   "TOOLBAR_SCAN_NETWORK",
                                                   "TOOLBAR_SCAN_NETWORK_TOOLTIP",
                                                   "preferences/scanranges.png",
                                                   true)));
        add(hiDiscoveryButton =
                (ToolAbstractButton)createToolButton(actions.hidiscoveryItem,
                                                     "TOOLBAR_HIDISCOVERY",
                                                     "TOOLBAR_HIDISCOVERY_TOOLTIP",
                                                     "toolbar/hidiscovery.png"));
        addSeparator();
        add(preferencesButton =
                (ToolAbstractButton)createToolButton(actions.preferencesItem,
                                                     "TOOLBAR_PREFERENCES",
                                                     "TOOLBAR_PREFERENCES_TOOLTIP",
                                                     "toolbar/preferences.png"));

        MenuBuilder menuBuilder =
            ((MenuBuilder)IndHiVisionConstants.IHV_MENU_BUILDER.get());
        // Runs after the buttons are added and before the overflow button exists, so anything it
        // adds to the bar comes before the overflow button.
        menuBuilder.rebuildToolbar(this);

        // If a NullPointerException occurs while reading the preference, the default appearance of
        // 1 is kept.
        try {
            appearance =
                    UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION);
        } catch (NullPointerException ne) {
        }

        // set theme
        setIconTheme(iconTheme);

        // Applies the appearance to every recorded button; appearance 2 also gives all buttons one
        // common size through adjustButtons.
        setAppearance(appearance);
        if (appearance == 2) {
            adjustButtons();
        }

        // Registers for preference changes; propertyChange acts only on icon theme changes.
        try {
            UserPrefs.instance().addPropertyChangeListener(this);
        } catch (NullPointerException ne) {
        }

        // The arrow icon depends on the current component orientation, and setComponentOrientation
        // rebuilds it.
        overflowButton = new JButton(getDownIcon());
        overflowButton.setBorderPainted(false);
        add(overflowButton);

        // fitToWidth fills this popup with items for hidden components and empties it at the start
        // of each fit.
        overflowMenu = new JPopupMenu();

        overflowButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The popup is placed right under the button. In right-to-left orientation the
                    // x is moved left by the popup's width, so the popup ends where the button
                    // starts.
                    Point p = overflowButton.getLocation();
                    int px = p.x;                    
                    if (!overflowMenu.getComponentOrientation().isLeftToRight()) {
                        // adjust popup menu to right alignment
                        px -= overflowMenu.getPreferredSize().width;
                    }
                    // Localized each time it opens, because fitToWidth creates fresh menu items
                    // after the toolbar itself was localized.
                    Translator.instance().localizeComponent(overflowMenu);
                    overflowMenu.show(IndHiVisionToolBar.this, px, p.y + overflowButton.getHeight());
                }
            });

        Translator.instance().localizeComponent(this);

        // Refits on every resize, so the overflow content follows the current width.
        addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    fitToWidth();
                }
            });
        
        // The first fit is deferred until events already queued on the event thread have run,
        // instead of using the size the toolbar has inside the constructor.
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                    fitToWidth();
                }
            });
    }

    /**
     * Adds a button to the toolbar and manages it
     */
    private void add(ToolAbstractButton button) {
        // Keeps the buttons list in creation order alongside the component list; removing a
        // component later does not take it out of this list.
        buttons.add(button);
        super.add((JComponent)button);
    }

    /**
     * Hides some items so that the rest fits in the toolbar
     */
    private void fitToWidth() {
        // Each call starts from a clean state: every component visible, the overflow button hidden
        // and the popup empty. The try/finally makes validate and the popup orientation run on
        // every return path.
        try {        
            Dimension size = getSize();
            // show everything
            Component[] components = getComponents();
            for (int i=0; i<components.length; i++) {
                components[i].setVisible(true);
            }
            overflowButton.setVisible(false);
            overflowMenu.removeAll();

            Dimension prefSize = getPreferredSize();
            // Preferred size is measured with everything shown and the overflow button hidden; if
            // that fits, nothing is hidden.
            if (size.width >= prefSize.width) {
                // it fits. We are done here.
                return;
            }
            // Shown before the loop so that its own width counts when deciding how much to hide.
            overflowButton.setVisible(true);

            // go from the second last (leave the overflow button alone)
            // and hide it
            for (int i=components.length-2; i>=0; i--) {
                // Fit is checked before each hide, so hiding stops as soon as the bar fits.
                // Starting at length minus 2 skips the overflow button, which the constructor
                // places last. With five components and the overflow at index 4, if the bar fits
                // after hiding indexes 3 and 2, then indexes 1 and 0 stay visible.
                prefSize = getPreferredSize();
                if (size.width >= prefSize.width) {
                    // it now fits. We are done here.
                    return;
                }
                // Hidden components are mirrored into the popup. Inserting at index 0 while
                // walking from right to left keeps the popup in toolbar order.
                components[i].setVisible(false);
                // also add the item as menu item to the overflow menu
                if (components[i] instanceof AbstractButton) {
                    AbstractButton b = (AbstractButton)components[i];
                    JMenuItem menuItem = null;
                    // Toggle buttons become check box items preset to the button's current
                    // selection, and plain buttons become ordinary items; both reuse the button's
                    // Action.
                    if (b instanceof JToggleButton) {
                        menuItem = new JCheckBoxMenuItem(b.getAction());
                        menuItem.setSelected(b.isSelected());
                    } else {
                        menuItem = new JMenuItem(b.getAction());
                    }
                    overflowMenu.add(menuItem, 0);
                }
                // Separators are mirrored as popup separators; other component types are hidden
                // without a menu entry.
                if (components[i] instanceof JToolBar.Separator) {
                    overflowMenu.insert(new JPopupMenu.Separator(), 0);
                }
            }
        } finally {
            // validate applies the visibility changes to the layout, and the popup takes the
            // toolbar's orientation so that right-to-left layouts are mirrored.
            validate();
            overflowMenu.applyComponentOrientation(getComponentOrientation());
        }
    }

    /**
     * Create and return a ToolAbstractButton.
     *
     * @param action assign ActionListener to the button
     * @param label the button label (language context)
     * @param toolTipText the tooltip (language context)
     * @param iconName the filename of the icon
     */
    private ToolAbstractButton createToolButton(Action action, String label,
                                                String toolTipText, String iconName) {
        // Creates a plain button that is not a toggle button.
        return createToolButton(action, label, toolTipText, iconName, false);
    }

    private ToolAbstractButton createToolButton(Action action, String label,
                                                String toolTipText, String iconName,
                                                boolean toggleButton) {
        // Toggle buttons become ToolToggleButton and the others ToolButton. Both then get the
        // text-position appearance from the preferences, or 1 if reading it throws a
        // NullPointerException.
        ToolAbstractButton button = null;
        if (toggleButton) {
            button = new ToolToggleButton(action, label, toolTipText, iconName);
        } else {
            button = new ToolButton(action, label, toolTipText, iconName);
        }

        try {
            button.setAppearance(UserPrefs.instance().
                                 getIntProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION));
        } catch (NullPointerException ne) {
            button.setAppearance(1);
        }

        return button;
    }

    /**
     * Returns the last value passed to setAppearance, which can be the preference value read in
     * the constructor.
     */
    public int getAppearance() {
        return appearance;
    }

    /**
     * Applies the theme to every button in the buttons list, including buttons already removed
     * from the toolbar.
     */
    public void setIconTheme(String iconTheme) {
        this.iconTheme = iconTheme;
        for (ToolAbstractButton b : buttons) {
            b.setIconTheme(iconTheme);
        }
    }

    /**
     * A ClassCastException from one button is ignored, so the remaining buttons still get the new
     * appearance.
     */
    public void setAppearance(int appearance) {
        this.appearance = appearance;
        for (ToolAbstractButton b : buttons) {
            try {
                b.setAppearance(appearance);
            } catch (ClassCastException cce) {
                /* ignore that */
            }
        }
    }

    /**
     * Gives every ToolAbstractButton the same size: the preferred size of the widest one, with the
     * width capped at 100. With widths of 80 and 130, both buttons get width 100 and the height of
     * the 130-wide button. All components are removed and re-added in their original order so the
     * layout picks up the fixed sizes.
     */
    public void adjustButtons() {
        Component[] components =  getComponents();
        removeAll();

        Dimension max = null;

        for (int i=0; i<components.length; i++) {
            if (components[i] instanceof ToolAbstractButton) {
                AbstractButton c = (AbstractButton)components[i];
                Dimension d = c.getPreferredSize();
                
                if (max == null || d.width > max.width) {
                    max = d;
                }
            }
        }

        // Only the width is capped; the height stays that of the widest button.
        if (max.width > MAX_BUTTON_WIDTH) {
            max.width = MAX_BUTTON_WIDTH;
        }

        for (int i=0; i<components.length; i++) {
            if (components[i] instanceof ToolAbstractButton) {
                AbstractButton c = (AbstractButton)components[i];
                c.setMinimumSize(max);
                c.setMaximumSize(max);
                c.setPreferredSize(max);
            }
            // Components that are not buttons, such as separators, are re-added unchanged and keep
            // their position.
            add(components[i]);
        }
    }

    /**
     * Listen for changes of the icon theme in the user preferences.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only to icon theme events from the UserPrefs singleton, and uses the new value as
        // the theme path.
        if (evt.getSource() == UserPrefs.instance()
            && evt.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)) {
            setIconTheme((String)evt.getNewValue());
        }
    }

    /**
     * The overflow arrow is redrawn to match the new direction; the null check covers calls made
     * before the constructor creates the button.
     */
    public void setComponentOrientation(ComponentOrientation orientation) {
        super.setComponentOrientation(orientation);
        if (overflowButton != null) {
            overflowButton.setIcon(getDownIcon());
        }
    }

    /**
     * Draws a 12 by 15 transparent icon with two black three-point chevrons side by side, pointing
     * right in left-to-right orientation and left otherwise.
     */
    private Icon getDownIcon() {
        // create our own down arrow    
        BufferedImage bi = new java.awt.image.BufferedImage(12, 15, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        g.setColor(Color.black);
        if (getComponentOrientation().isLeftToRight()) {
            // In left-to-right orientation each chevron goes out from x to x+3 and back, at y
            // values 1, 4 and 7, which puts the tips at x 7 and 10.
            g.drawPolyline(new int[] {4, 7, 4},
                           new int[] {1, 4, 7}, 3);
            g.drawPolyline(new int[] {7, 10, 7},
                           new int[] {1, 4, 7}, 3);
        } else {
            g.drawPolyline(new int[] {7, 4, 7},
                           new int[] {1, 4, 7}, 3);
            g.drawPolyline(new int[] {10, 7, 10},
                           new int[] {1, 4, 7}, 3);

        }
        g.dispose();
        return new ImageIcon(bi);
    }

    /**
     * Removes the buttons of functions not supported by the applet.
     */
    public void makeAppletMenu() {
        // The logout button sits between two separators, so removing it leaves a pair that
        // clearUselessSeparators collapses.
        remove((JComponent)logoutButton);
        clearUselessSeparators();
    }

    /**
     * Removes the buttons of functions that change data.
     */
    public void makeRunOnlyMenu() {
        // These buttons stay in the buttons list and in their fields; only their components are
        // removed from the toolbar.
        ToolAbstractButton[] items = { undoButton, editModeButton, propertiesButton,
                                       hiDiscoveryButton, scanNetworkButton, preferencesButton };
        for (int i=0; i<items.length; i++) {
            remove((JComponent)items[i]);
        }
        clearUselessSeparators();
    }

    /**
     * Walks a snapshot of the components and removes any separator that directly follows another
     * separator. Because lastItem still advances to the removed one, a run of three separators
     * collapses to one.
     */
    private void clearUselessSeparators() {
        Component[] remainingItems = getComponents();
        Component lastItem = null;

        for (int i=0; i<remainingItems.length; i++) {
            if (lastItem == null) {
                lastItem = remainingItems[i];
            } else {
                if (remainingItems[i] instanceof JToolBar.Separator
                    && lastItem instanceof JToolBar.Separator) {
                    remove(remainingItems[i]);
                }
                lastItem = remainingItems[i];
            }
        }

        // also the last separator if it is right left of the overflow button
        int overflowButtonIndex = getComponentIndex(overflowButton);
        // A separator right before the overflow button is also removed; an index of 0 or -1 means
        // nothing precedes the button or the button is absent.
        if (overflowButtonIndex > 0) {
            lastItem = getComponentAtIndex(overflowButtonIndex-1);
            if (lastItem instanceof JToolBar.Separator) {
                remove(lastItem);
            }
        }
    }
}
