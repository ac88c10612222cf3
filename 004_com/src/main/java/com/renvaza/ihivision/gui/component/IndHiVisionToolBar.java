/*
 * Builds a Swing toolbar of action-backed tool buttons in a fixed order, with separators, and lets
 * the menu builder rebuild it. It then applies the user's text position and icon theme, and keeps
 * the icon theme in step through a property change listener on UserPrefs. Buttons added through
 * the private add overload are recorded in buttons, and setIconTheme and setAppearance walk only
 * that list. On every resize, fitToWidth hides trailing components that do not fit and mirrors
 * them in a popup shown from an overflow button, which is the last component. makeAppletMenu and
 * makeRunOnlyMenu remove buttons and then tidy the separators left behind.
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

public class IndHiVisionToolBar extends javax.swing.JToolBar implements
    PropertyChangeListener {

  /**
   * Maximum width of toolbar buttons when their sizes are adjusted.
   */
  private static final int MAX_BUTTON_WIDTH = 100;

  /** Buttons in this toolbar. */
  protected List<ToolAbstractButton> buttons;

  /** Text position of the button labels. */
  protected int appearance;

  /** Path of the icon theme. */
  protected String iconTheme;

  /** Buttons */
  public ToolAbstractButton backButton;
  /**
   * These references let makeAppletMenu and makeRunOnlyMenu remove particular buttons after
   * construction.
   */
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

  /**
   * The overflow button is added with the inherited add, so it is not in buttons and is untouched
   * by theme or appearance changes.
   */
  public JButton overflowButton;
  public JPopupMenu overflowMenu;

  /**
   * Creates a new instance of IndHiVisionToolBar.
   */
  public IndHiVisionToolBar() {
    buttons = new ArrayList<ToolAbstractButton>();
    // Text position 1 is the fallback kept when the preference lookup below throws a
    // NullPointerException.
    appearance = 1;
    iconTheme = "/com/renvaza/ihivision/data/icons/standard/";

    IndHiVisionGuiActions actions = IndHiVisionGuiActions.instance();

    // Each button goes through the private add overload, so it is both shown and recorded in
    // buttons.
    add(backButton = createToolButton(actions.backItem, "TOOLBAR_BACK",
        "TOOLBAR_BACK_TOOLTIP", "toolbar/back.png"));
    add(forwardButton = createToolButton(actions.forwardItem, "TOOLBAR_FORWARD",
        "TOOLBAR_FORWARD_TOOLTIP", "toolbar/forward.png"));
    add(upButton = createToolButton(actions.upItem, "TOOLBAR_UP",
        "TOOLBAR_UP_TOOLTIP", "toolbar/up.png"));
    addSeparator();

    add(logoutButton = createToolButton(actions.logoutItem, "TOOLBAR_LOGOUT",
        "TOOLBAR_LOGOUT_TOOLTIP", "toolbar/logout.png"));
    addSeparator();

    add(homeButton = createToolButton(actions.homeItem, "TOOLBAR_HOME",
        "TOOLBAR_HOME_TOOLTIP", "toolbar/home.png"));
    addSeparator();

    add(undoButton = createToolButton(actions.undoItem, "TOOLBAR_UNDO",
        "TOOLBAR_UNDO_TOOLTIP", "toolbar/undo.png"));
    addSeparator();

    add(searchButton = createToolButton(actions.findItem, "TOOLBAR_SEARCH",
        "TOOLBAR_SEARCH_TOOLTIP", "toolbar/search.png"));
    // createToolButton is called with toggle true, so the cast to ToolToggleButton holds; the cast
    // to ToolAbstractButton selects the private add overload so the button is recorded.
    editModeButton = (ToolToggleButton) createToolButton(actions.editModeItem,
        "TOOLBAR_EDITMODE", "TOOLBAR_EDITMODE_TOOLTIP",
        "toolbar/editmode.png", true);
    add((ToolAbstractButton) editModeButton);
    addSeparator();

    add(propertiesButton = createToolButton(actions.propertiesItem,
        "TOOLBAR_PROPERTIES", "TOOLBAR_PROPERTIES_TOOLTIP",
        "toolbar/properties.png"));
    add(webInterfaceButton = createToolButton(actions.webIfItem, "TOOLBAR_WEBIF",
        "TOOLBAR_WEBIF_TOOLTIP", "toolbar/webif.png"));
    addSeparator();

    add((ToolAbstractButton) (scanNetworkButton = (ToolToggleButton) createToolButton(
        actions.scanNetworkItem, "TOOLBAR_SCAN_NETWORK",
        "TOOLBAR_SCAN_NETWORK_TOOLTIP", "preferences/scanranges.png", true)));
    add(hiDiscoveryButton = createToolButton(actions.hidiscoveryItem,
        "TOOLBAR_HIDISCOVERY", "TOOLBAR_HIDISCOVERY_TOOLTIP",
        "toolbar/hidiscovery.png"));
    addSeparator();

    add(preferencesButton = createToolButton(actions.preferencesItem,
        "TOOLBAR_PREFERENCES", "TOOLBAR_PREFERENCES_TOOLTIP",
        "toolbar/preferences.png"));

    // The menu builder receives the toolbar only after every standard button has been added.
    MenuBuilder menuBuilder = (MenuBuilder) IndHiVisionConstants.IHV_MENU_BUILDER
        .get();
    menuBuilder.rebuildToolbar(this);

    try {
      appearance = UserPrefs.instance().getIntProperty(
          UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION);
    } catch (NullPointerException ex) {}
    // Theme and appearance are pushed to every recorded button; appearance 2 also equalizes button
    // widths through adjustButtons.
    setIconTheme(iconTheme);
    setAppearance(appearance);
    if (appearance == 2) {
      adjustButtons();
    }

    // A missing preferences instance is tolerated here, leaving the toolbar without live theme
    // updates.
    try {
      UserPrefs.instance().addPropertyChangeListener(this);
    } catch (NullPointerException ex) {}

    // Added last, after all buttons, because fitToWidth treats the final component as the overflow
    // button and never hides it.
    overflowButton = new JButton(getDownIcon());
    overflowButton.setBorderPainted(false);
    add(overflowButton);

    overflowMenu = new JPopupMenu();
    overflowButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        Point pt = overflowButton.getLocation();
        int x = pt.x;
        int y = pt.y;
        // For right-to-left layouts the popup is moved left by its own width, e.g. button x 400
        // and popup width 150 gives x 250, so it ends at the button's left edge.
        if (!overflowMenu.getComponentOrientation().isLeftToRight()) {
          x = x - overflowMenu.getPreferredSize().width;
        }

        // Localized on every show because fitToWidth rebuilds the menu items after each resize.
        Translator.instance().localizeComponent(overflowMenu);
        overflowMenu.show(IndHiVisionToolBar.this, x, y
            + overflowButton.getHeight());
      }

    });

    Translator.instance().localizeComponent(this);

    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent ev) {
        fitToWidth();
      }
    });

    // Deferred to the event queue because the toolbar has no real size until it has been laid out.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        fitToWidth();
      }
    });

  }

  private void add(ToolAbstractButton button) {
    buttons.add(button);
    super.add((JComponent) button);
  }

  /**
   * First shows every component and clears the menu; if the preferred width fits, it stops there.
   * Otherwise it shows the overflow button and, from the second-to-last component backwards, hides
   * one component at a time and re-measures until the preferred width fits. For example, width 300
   * and preferred width 420 keeps hiding trailing items until the total drops to 300 or below.
   */
  private void fitToWidth() {
    try {
      Dimension sz = getSize();

      Component[] comp = getComponents();
      for (int i = 0; i < comp.length; i++) {
        comp[i].setVisible(true);
      }
      overflowButton.setVisible(false);
      overflowMenu.removeAll();
      Dimension prefSz = getPreferredSize();
      if (sz.width >= prefSz.width) {
        return;
      }

      overflowButton.setVisible(true);

      for (int i = comp.length - 2; i >= 0; i--) {
        prefSz = getPreferredSize();
        if (sz.width >= prefSz.width) {
          return;
        }
        comp[i].setVisible(false);

        if (comp[i] instanceof AbstractButton) {
          AbstractButton b = (AbstractButton) comp[i];
          JMenuItem mi = null;

          if (b instanceof JToggleButton) {
            mi = new JCheckBoxMenuItem(b.getAction());
            // The item shares the button's Action; the selected state is copied only at the moment
            // the item is built.
            mi.setSelected(b.isSelected());
          }
          else {
            mi = new JMenuItem(b.getAction());
          }

          // Inserting at index 0 while walking backwards keeps the menu in the same order as the
          // toolbar.
          overflowMenu.add(mi, 0);
        }
        if (comp[i] instanceof JToolBar.Separator) {
          overflowMenu.insert(new JPopupMenu.Separator(), 0);
        }
      }
    }
    finally {
      // Runs on the early returns too, so layout and menu orientation are always refreshed.
      validate();
      overflowMenu.applyComponentOrientation(getComponentOrientation());
    }
  }

  private ToolAbstractButton createToolButton(Action action, String text,
      String tooltip, String iconName) {
    return createToolButton(action, text, tooltip, iconName, false);
  }

  private ToolAbstractButton createToolButton(Action action, String text,
      String tooltip, String iconName, boolean toggle) {

    ToolAbstractButton button = null;
    if (toggle) {
      button = new ToolToggleButton(action, text, tooltip, iconName);
    }
    else {
      button = new ToolButton(action, text, tooltip, iconName);
    }

    // Each button takes the stored text position, or 1 when the preference lookup throws a
    // NullPointerException.
    try {
      button.setAppearance(UserPrefs.instance().getIntProperty(
          UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION));
    } catch (NullPointerException ex) {
      button.setAppearance(1);
    }

    return button;
  }

  /**
   * Get the current text appearance.
   */
  public int getAppearance() {
    return appearance;
  }

  /**
   * Set the icon theme.
   */
  public void setIconTheme(String theme) {
    this.iconTheme = theme;
    for (ToolAbstractButton btn : buttons) {
      btn.setIconTheme(theme);
    }
  }

  /**
   * Set the button appearance of all buttons on this toolbar.
   */
  public void setAppearance(int appearance) {
    this.appearance = appearance;
    for (ToolAbstractButton btn : buttons) {
      // A button that throws ClassCastException keeps its old appearance, and the loop continues
      // with the rest.
      try {
        // ClassCastException will be caught
        btn.setAppearance(appearance);
      } catch (ClassCastException ex) {}
    }
  }

  /**
   * Adjust the size of all buttons to the one with the widest text, limited to
   * the maximum button width.
   */
  public void adjustButtons() {
    // Takes a snapshot, empties the toolbar, and finds the widest preferred size among
    // ToolAbstractButtons, capped at 100 pixels. That size becomes the minimum, maximum and
    // preferred size of each such button, e.g. widths 60, 85 and 130 all become 100. At least one
    // ToolAbstractButton must be present.
    Component[] comps = this.getComponents();

    removeAll();

    Dimension maxPreferredSize = null;

    for (int i = 0; i < comps.length; i++) {
      if (comps[i] instanceof ToolAbstractButton) {
        AbstractButton tb = (AbstractButton) comps[i];
        Dimension ps = tb.getPreferredSize();
        if (maxPreferredSize == null || ps.width > maxPreferredSize.width) {
          maxPreferredSize = ps;
        }
      }
    }

    if (maxPreferredSize.width > MAX_BUTTON_WIDTH) {
      maxPreferredSize.width = MAX_BUTTON_WIDTH;
    }
    for (int i = 0; i < comps.length; i++) {
      if (comps[i] instanceof ToolAbstractButton) {
        AbstractButton tb = (AbstractButton) comps[i];
        tb.setMinimumSize(maxPreferredSize);
        tb.setMaximumSize(maxPreferredSize);
        tb.setPreferredSize(maxPreferredSize);
      }

      // Components are re-added in their original order through the inherited add, so buttons
      // gains no duplicates.
      add(comps[i]);
    }
  }

  /**
   * Listen for changes of the icon theme option.
   */
  public void propertyChange(PropertyChangeEvent ev) {
    // Only icon theme changes coming from the UserPrefs instance are acted on; other properties
    // are ignored.
    if (ev.getSource() == UserPrefs.instance()) {
      if (ev.getPropertyName().equals(UserPrefs.PROPERTY_ICONTHEME)) {
        setIconTheme((String) ev.getNewValue());
      }
    }
  }

  public void setComponentOrientation(ComponentOrientation co) {
    super.setComponentOrientation(co);
    // The guard covers orientation changes made before the constructor has created the overflow
    // button.
    if (overflowButton != null) {
      overflowButton.setIcon(getDownIcon());
    }
  }

  private Icon getDownIcon() {
    // Draws two three-point chevrons on a transparent 12 by 15 image, mirrored horizontally for
    // right-to-left orientation.
    BufferedImage img = new BufferedImage(12, 15, BufferedImage.TYPE_INT_ARGB);
    Graphics g = img.getGraphics();
    g.setColor(Color.black);
    if (getComponentOrientation().isLeftToRight()) {
      g.drawPolyline(new int[] {4, 7, 4}, new int[] {1, 4, 7}, 3);
      g.drawPolyline(new int[] {7, 10, 7}, new int[] {1, 4, 7}, 3);
    }
    else {
      g.drawPolyline(new int[] {7, 4, 7}, new int[] {1, 4, 7}, 3);
      g.drawPolyline(new int[] {10, 7, 10}, new int[] {1, 4, 7}, 3);
    }
    g.dispose();

    return new ImageIcon(img);
  }

  public void makeAppletMenu() {
    remove((JComponent) logoutButton);
    clearUselessSeparators();
  }

  public void makeRunOnlyMenu() {
    ToolAbstractButton[] buttonsToRemove = {
      undoButton, editModeButton, propertiesButton, hiDiscoveryButton,
      scanNetworkButton, preferencesButton};

    for (int i = 0; i < buttonsToRemove.length; i++) {
      remove((JComponent) buttonsToRemove[i]);
    }
    clearUselessSeparators();
  }

  /**
   * Removes a separator that directly follows another separator, and then any separator directly
   * before the overflow button. The first component is never removed. Because the
   * previous-component marker advances even over removed separators, a run of three leaves one.
   * getComponentIndex gives -1 when the button is absent, and the check above 0 excludes that
   * case.
   */
  private void clearUselessSeparators() {
    Component[] comps = getComponents();
    Component lastSepOrButton = null;
    for (int i = 0; i < comps.length; i++) {
      if (lastSepOrButton == null) {
        lastSepOrButton = comps[i];
        continue;
      }

      if (comps[i] instanceof JToolBar.Separator) {
        if (lastSepOrButton instanceof JToolBar.Separator) {
          remove(comps[i]);
        }
      }
      lastSepOrButton = comps[i];
    }

    int overflowButtonIdx = getComponentIndex(overflowButton);
    if (overflowButtonIdx > 0) {
      Component c = getComponentAtIndex(overflowButtonIdx - 1);
      if (c instanceof JToolBar.Separator) {
        remove(c);
      }
    }
  }
}
