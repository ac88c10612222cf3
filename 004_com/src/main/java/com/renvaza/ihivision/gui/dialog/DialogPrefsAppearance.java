/*
 * Builds an appearance preferences panel for toolbar text position, font size with a live preview,
 * password hiding, tab preset mode, main window size and a default folder tree, and writes the
 * choices to UserPrefs. The constructor lays out the controls and fills the combo boxes, then
 * loads current values through setValues, which the reset button reuses with the stored defaults.
 * setupTree and buildNode rebuild the folder tree from ProjectCache and remember the node of the
 * saved default folder in treeNode. messageOK compares the panel with the stored preferences,
 * writes only when something differs, and calls restartGui when font size or toolbar position
 * changed.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.UIDefaultsHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.SimpleTreeCellRenderer;
import com.renvaza.ihivision.components.SimpleTreeView;
import com.renvaza.ihivision.components.SortableSimpleTreeNode;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.comparator.GuiSortInfoSortableComparatorFactory;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.GCPTI_SearchFilter;
import com.renvaza.ihivision.model.corba.project.GuiContainerTreeInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Registered as the tree's selection listener, but valueChanged does nothing; the selected folder
 * is read from treePort when OK is pressed.
 */
public class DialogPrefsAppearance extends IHVPanel implements TreeSelectionListener {
   /**
    * Each preset holds the three-state value stored under PROPERTY_USE_SAVED_FOLDER_SETTINGS:
    * true, false, or null for not using presets. The name is a translation key shown through
    * toString.
    */
   private static final TabPresetInfo TAB_PRESETS_USE_SAVED = new TabPresetInfo(true, "TAB_PRESETS_USE_SAVED");
   private static final TabPresetInfo TAB_PRESETS_USE_DEFAULT = new TabPresetInfo(false, "TAB_PRESETS_USE_DEFAULT");
   private static final TabPresetInfo TAB_PRESETS_DONT_USE = new TabPresetInfo(null, "TAB_PRESETS_DONT_USE");
   /**
    * Array order is both the combo box order and the index chosen by setTabPresetComboBox. The
    * null-valued entry sits last, so a true or false setting matches before equals would be called
    * on a null value.
    */
   private static final TabPresetInfo[] TAB_PRESET_TYPES = { TAB_PRESETS_USE_SAVED, TAB_PRESETS_USE_DEFAULT, TAB_PRESETS_DONT_USE };
   
   /**
    * Size shown in the preview. It is set from UI defaults and from the size combo box, and
    * messageOK re-reads it from the preview font.
    */
   int fontSize;
   /**
    * Set by the save-size button and cleared by reset. While it is true, messageOK writes the
    * captured window size and treats the panel as changed.
    */
   boolean doSaveCurrentWindowSize;
   private final SimpleTreeView treePort;
   /**
    * Node whose container matches the default folder, found by buildNode, or null when no node
    * matched. messageOK compares it with the current selection.
    */
   private SortableSimpleTreeNode treeNode;
   private final Window mainWindow;
   /**
    * Extended state and size of the main window, captured when the save-size button is pressed and
    * read only while doSaveCurrentWindowSize is true.
    */
   private int extendedStateMainWindow;
   private Dimension mainWindowDimension;
   private BeanSeparator beanSeparator2;
   private BeanSeparator beanSeparator3;
   private BeanSeparator beanSeparator4;
   private BeanSeparator beanSeparator5;
   private BeanSeparator beanSeparatorProperty;
   private ButtonGroup bgToolbar;
   private JCheckBox checkBoxPasswords;
   private JComboBox fontSizeComboBox;
   private JRadioButton iconsOnlyButton;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JLabel jLabel3;
   private JLabel jLabel4;
   private JLabel jLabel5;
   private JLabel jLabel7;
   private JScrollPane jScrollPane1;
   private JLabel labelBlanks;
   private JLabel labelFill;
   private JButton resetButton;
   private JButton saveCurrentMainWindowSizeButton;
   private JComboBox tabPresetComboBox;
   private JTextArea testArea;
   private JRadioButton textBelowButton;
   private JRadioButton textBySideButton;

   /**
    * Order matters. initComponents creates the controls, and the tree view is placed in the scroll
    * pane before setValues calls setupTree on it. fillComboBox supplies the items that setValues
    * selects. setUserFont is applied explicitly afterwards so the preview follows fontSize.
    * mainWindow is needed only later, by the save-size button.
    */
   public DialogPrefsAppearance(Window mainWindow, IhvDialogContext context) {
      super(context);
      this.initComponents();
      SimpleTreeCellRenderer renderer = new SimpleTreeCellRenderer();
      this.jScrollPane1.setViewportView(this.treePort = new SimpleTreeView());
      this.treePort.setCellRenderer(renderer);
      this.treePort.addTreeSelectionListener(this);
      this.fillComboBox();
      this.setValues(false);
      this.setUserFont();
      this.mainWindow = mainWindow;
   }

   private void setValues(boolean useDefaults) {
      UserPrefs.instance();
      // Position codes are 0 for icons only, 1 for text beside and 2 for text below;
      // getToolbarTextPosition returns the same codes.
      int propertyToolbarTextPostion = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION);
      if (useDefaults) {
         // Defaults are read from the same key with a ".default" suffix; the settings below follow
         // the same pattern.
         propertyToolbarTextPostion = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION + ".default");
      }

      this.textBySideButton.setSelected(propertyToolbarTextPostion == 1);
      this.textBelowButton.setSelected(propertyToolbarTextPostion == 2);
      this.iconsOnlyButton.setSelected(propertyToolbarTextPostion == 0);
      // The current size comes from the look-and-feel TextArea font, not from UserPrefs; for
      // example, a 12 pt TextArea font selects "12" in the combo.
      this.fontSize = ((Font)UIManager.get("TextArea.font")).getSize();
      // Reset uses the size recorded in UIDefaultsHelper when it is positive; otherwise it keeps
      // the look-and-feel size.
      if (useDefaults && UIDefaultsHelper.ORIGINAL_FONTSIZE > 0) {
         this.fontSize = UIDefaultsHelper.ORIGINAL_FONTSIZE;
      }

      // Items are strings, so the number is turned into text to match one; the selection goes
      // through the combo's action listener, which updates the preview font.
      this.fontSizeComboBox.setSelectedItem(this.fontSize + "");
      String testText = Translator.instance().getTranslation("FONT_TEST_TEXT");
      this.testArea.setText(testText);
      if (useDefaults) {
         this.checkBoxPasswords.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS + ".default"));
      } else {
         this.checkBoxPasswords.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
      }

      if (useDefaults) {
         // The stored value is cast to Boolean and may be null, which selects the do-not-use
         // preset.
         this.setTabPresetComboBox((Boolean)UserPrefs.instance().getProperty(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS + ".default"));
      } else {
         this.setTabPresetComboBox((Boolean)UserPrefs.instance().getProperty(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS));
      }

      // Rebuilds the folder tree; with defaults the root folder is selected instead of the stored
      // default folder.
      this.setupTree(this.treePort, useDefaults);
      // Reset discards any captured window size and re-enables the button so a new size can be
      // captured.
      if (useDefaults) {
         this.saveCurrentMainWindowSizeButton.setEnabled(true);
         this.doSaveCurrentWindowSize = false;
      }

   }

   /**
    * Selects the preset whose value equals useSaved: true picks index 0, false index 1 and null
    * index 2. If nothing matches, the selection is left unchanged.
    */
   private void setTabPresetComboBox(Boolean useSaved) {
      for(int i = 0; i < TAB_PRESET_TYPES.length; ++i) {
         if (TAB_PRESET_TYPES[i].value == null && useSaved == null || TAB_PRESET_TYPES[i].value.equals(useSaved)) {
            this.tabPresetComboBox.setSelectedIndex(i);
            return;
         }
      }

   }

   /**
    * Keeps the preview's font family and applies plain style (0) at fontSize, so a size of 14
    * gives a plain 14 pt preview.
    */
   private void setUserFont() {
      Font oldFont = this.testArea.getFont();
      Font newFont = new Font(oldFont.getName(), 0, this.fontSize);
      this.testArea.setFont(newFont);
   }

   /**
    * Adds font sizes 6 to 24 as strings, 19 items in all. The tab preset box is emptied first to
    * drop the placeholder items set in initComponents, then receives the three TabPresetInfo
    * objects, which display through their translated toString.
    */
   private void fillComboBox() {
      for(int i = 6; i <= 24; ++i) {
         this.fontSizeComboBox.addItem(i + "");
      }

      this.tabPresetComboBox.removeAllItems();

      for(int i = 0; i < TAB_PRESET_TYPES.length; ++i) {
         this.tabPresetComboBox.addItem(TAB_PRESET_TYPES[i]);
      }

   }

   /**
    * Builds a four-column GridBagLayout: column 0 holds an indent label, column 1 the
    * right-aligned captions, column 2 the controls and column 3 a filler. Rows run from 0 to 15,
    * with a section separator before each group. Numeric fill and anchor values are
    * GridBagConstraints constants: fill 2 is HORIZONTAL, fill 1 is BOTH, anchor 21 is LINE_START,
    * 22 is LINE_END and 24 is FIRST_LINE_END.
    */
   private void initComponents() {
      this.bgToolbar = new ButtonGroup();
      this.beanSeparatorProperty = new BeanSeparator();
      this.jLabel7 = new JLabel();
      this.textBySideButton = new JRadioButton();
      this.textBelowButton = new JRadioButton();
      this.iconsOnlyButton = new JRadioButton();
      this.beanSeparator2 = new BeanSeparator();
      this.jLabel2 = new JLabel();
      this.fontSizeComboBox = new JComboBox();
      this.jLabel1 = new JLabel();
      this.testArea = new JTextArea();
      this.beanSeparator5 = new BeanSeparator();
      this.jLabel3 = new JLabel();
      this.checkBoxPasswords = new JCheckBox();
      this.beanSeparator4 = new BeanSeparator();
      this.jLabel5 = new JLabel();
      this.tabPresetComboBox = new JComboBox();
      this.beanSeparator3 = new BeanSeparator();
      this.saveCurrentMainWindowSizeButton = new JButton();
      this.jLabel4 = new JLabel();
      this.jScrollPane1 = new JScrollPane();
      this.labelBlanks = new JLabel();
      this.labelFill = new JLabel();
      this.resetButton = new JButton();
      this.setLayout(new GridBagLayout());
      this.beanSeparatorProperty.setText("TOOLBARS");
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = 2;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      this.add(this.beanSeparatorProperty, gridBagConstraints);
      this.jLabel7.setText("DISPLAY:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = 22;
      gridBagConstraints.insets = new Insets(0, 5, 0, 5);
      this.add(this.jLabel7, gridBagConstraints);
      // Putting the three radio buttons in one ButtonGroup makes their selection exclusive; icons
      // only stays preselected until setValues runs.
      this.bgToolbar.add(this.textBySideButton);
      this.textBySideButton.setText("TEXT_BY_SIDE");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = 2;
      gridBagConstraints.anchor = 21;
      gridBagConstraints.insets = new Insets(0, 5, 0, 5);
      this.add(this.textBySideButton, gridBagConstraints);
      this.bgToolbar.add(this.textBelowButton);
      this.textBelowButton.setText("TEXT_BELOW");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = 2;
      gridBagConstraints.anchor = 21;
      gridBagConstraints.insets = new Insets(0, 5, 0, 5);
      this.add(this.textBelowButton, gridBagConstraints);
      this.bgToolbar.add(this.iconsOnlyButton);
      this.iconsOnlyButton.setSelected(true);
      this.iconsOnlyButton.setText("SYMBOLS_ONLY");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.fill = 2;
      gridBagConstraints.anchor = 21;
      gridBagConstraints.insets = new Insets(0, 5, 0, 5);
      this.add(this.iconsOnlyButton, gridBagConstraints);
      this.beanSeparator2.setText("FONT");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = 2;
      gridBagConstraints.insets = new Insets(15, 5, 5, 5);
      this.add(this.beanSeparator2, gridBagConstraints);
      this.jLabel2.setText("FONT_SIZE:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.anchor = 22;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      this.add(this.jLabel2, gridBagConstraints);
      // Each size selection is forwarded to fontSizeComboBoxActionPerformed to update the preview.
      this.fontSizeComboBox.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            DialogPrefsAppearance.this.fontSizeComboBoxActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 5;
      gridBagConstraints.fill = 2;
      gridBagConstraints.insets = new Insets(1, 5, 1, 5);
      this.add(this.fontSizeComboBox, gridBagConstraints);
      this.jLabel1.setText("PREVIEW:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.anchor = 24;
      gridBagConstraints.insets = new Insets(10, 5, 5, 5);
      this.add(this.jLabel1, gridBagConstraints);
      this.testArea.setBorder(BorderFactory.createEtchedBorder());
      this.testArea.setMaximumSize(new Dimension(2000, 60));
      this.testArea.setMinimumSize(new Dimension(2, 15));
      this.testArea.setPreferredSize(new Dimension(4, 30));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 6;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = 1;
      // Row 6 gets weighty 1 and row 13 gets weighty 3 from labelFill, so extra height is split
      // about one quarter to the preview and three quarters to the folder tree row.
      gridBagConstraints.weighty = 1.0D;
      gridBagConstraints.insets = new Insets(10, 5, 5, 10);
      this.add(this.testArea, gridBagConstraints);
      this.beanSeparator5.setText("SECURITY");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 7;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = 2;
      gridBagConstraints.insets = new Insets(15, 5, 5, 5);
      this.add(this.beanSeparator5, gridBagConstraints);
      this.jLabel3.setText("PASSWORDS:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.anchor = 22;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      this.add(this.jLabel3, gridBagConstraints);
      this.checkBoxPasswords.setText("HIDE_PASSWORDS");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 8;
      gridBagConstraints.fill = 2;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      this.add(this.checkBoxPasswords, gridBagConstraints);
      this.beanSeparator4.setText("TABS");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 9;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = 2;
      gridBagConstraints.insets = new Insets(15, 5, 5, 5);
      this.add(this.beanSeparator4, gridBagConstraints);
      this.jLabel5.setText("TAB_PRESETS:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 10;
      gridBagConstraints.anchor = 22;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      this.add(this.jLabel5, gridBagConstraints);
      // Placeholder items, which fillComboBox replaces with the preset objects before the panel is
      // used.
      this.tabPresetComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 10;
      gridBagConstraints.fill = 2;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      this.add(this.tabPresetComboBox, gridBagConstraints);
      this.beanSeparator3.setText("DEFAULT_VIEW");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 11;
      gridBagConstraints.gridwidth = 4;
      gridBagConstraints.fill = 2;
      gridBagConstraints.insets = new Insets(15, 5, 5, 5);
      this.add(this.beanSeparator3, gridBagConstraints);
      this.saveCurrentMainWindowSizeButton.setText("SAVE_CURR_MAIN_WINDOW_SIZE");
      this.saveCurrentMainWindowSizeButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            DialogPrefsAppearance.this.saveCurrentWindowSizeActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 12;
      gridBagConstraints.fill = 2;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      this.add(this.saveCurrentMainWindowSizeButton, gridBagConstraints);
      this.jLabel4.setText("DEFAULT_FOLDER:");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 13;
      gridBagConstraints.anchor = 24;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      this.add(this.jLabel4, gridBagConstraints);
      this.jScrollPane1.setMinimumSize(new Dimension(120, 80));
      this.jScrollPane1.setPreferredSize(new Dimension(120, 90));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 13;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridheight = 2;
      gridBagConstraints.fill = 1;
      gridBagConstraints.anchor = 21;
      gridBagConstraints.insets = new Insets(5, 5, 5, 10);
      this.add(this.jScrollPane1, gridBagConstraints);
      // Four spaces give column 0 its indent width.
      this.labelBlanks.setText("    ");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 13;
      this.add(this.labelBlanks, gridBagConstraints);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = 13;
      gridBagConstraints.fill = 1;
      // weightx 1 gives column 3 all extra width, so captions and controls keep their preferred
      // widths on the left.
      gridBagConstraints.weightx = 1.0D;
      gridBagConstraints.weighty = 3.0D;
      this.add(this.labelFill, gridBagConstraints);
      this.resetButton.setText("RESET_TO_DEFAULTS");
      this.resetButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            DialogPrefsAppearance.this.resetButtonActionPerformed(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 15;
      gridBagConstraints.gridwidth = 3;
      // Anchor 19 is PAGE_START, which centers the reset button at the top of its cell.
      gridBagConstraints.anchor = 19;
      gridBagConstraints.insets = new Insets(5, 0, 10, 0);
      this.add(this.resetButton, gridBagConstraints);
   }

   /**
    * Reloads every control from the ".default" preferences; nothing is written until messageOK.
    */
   private void resetButtonActionPerformed(ActionEvent evt) {
      this.setValues(true);
   }

   /**
    * Parses the selected size string. A null or non-numeric item throws NumberFormatException,
    * which is ignored, so the previous size and preview stay.
    */
   private void fontSizeComboBoxActionPerformed(ActionEvent evt) {
      String item = (String)this.fontSizeComboBox.getSelectedItem();

      try {
         this.fontSize = new Integer(item);
         this.setUserFont();
      } catch (NumberFormatException e) {
      }

   }

   /**
    * Captures the main window's size and extended state now rather than at OK; the cast requires
    * mainWindow to be a JFrame. The button stays disabled until reset re-enables it.
    */
   private void saveCurrentWindowSizeActionPerformed(ActionEvent evt) {
      this.doSaveCurrentWindowSize = true;
      JFrame jfrm = (JFrame)this.mainWindow;
      this.mainWindowDimension = jfrm.getSize();
      this.extendedStateMainWindow = jfrm.getExtendedState();
      this.saveCurrentMainWindowSizeButton.setEnabled(false);
   }

   /**
    * Returns true when OK may close the panel, either because nothing changed or because all
    * values were written. Returns false, optionally showing an error dialog, when something
    * changed but no folder is selected.
    */
   @Override
   public boolean messageOK(boolean showMessage) {
      Translator trans = Translator.instance();
      UserPrefs prefs = UserPrefs.instance();
      // The preview font is taken as the chosen size, so the size last applied to the preview is
      // the one compared and stored.
      this.fontSize = this.testArea.getFont().getSize();
      int prefsFontSize = prefs.getIntProperty(UserPrefs.PROPERTY_FONTSIZE_APP);
      int selectedToolbarTextPos = this.getToolbarTextPosition();
      int prefsToolbarTextPos = prefs.getIntProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION);
      boolean selectedHidePasswords = this.checkBoxPasswords.isSelected();
      boolean prefsHidePasswords = prefs.getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS);
      TabPresetInfo tabPresetInfo = (TabPresetInfo)this.tabPresetComboBox.getSelectedItem();
      Boolean useSavedSettings = tabPresetInfo.value;
      Boolean useSavedSettingsPref = (Boolean)prefs.getProperty(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS);
      // Font size and toolbar position are grouped because both take effect only through
      // restartGui.
      boolean fontChanged = prefsFontSize != this.fontSize || selectedToolbarTextPos != prefsToolbarTextPos;
      int selectedGuiContainer = this.treePort.getSelectedGuiContainer();
      // If nothing differs from the stored preferences, OK is accepted without checking the folder
      // selection and without writing anything. A window size captured by the save button counts
      // as a difference.
      if (!this.doSaveCurrentWindowSize && useSavedSettingsPref == useSavedSettings && selectedHidePasswords == prefsHidePasswords && !fontChanged && this.treeNode != null && this.treeNode.getGuiContainer() == selectedGuiContainer) {
         return true;
      } else {
         // A negative container id means no folder is selected in the tree.
         int guiContainerId = this.treePort.getSelectedGuiContainer();
         if (guiContainerId < 0) {
            if (showMessage) {
               // Message type 0 is JOptionPane.ERROR_MESSAGE.
               JOptionPane.showMessageDialog(this, trans.getTranslation("DEFAULT_FOLDER_UNDEFINED"), trans.getTranslation("ERROR"), 0);
            }

            return false;
         } else {
            // All four values are written even when only one of them changed.
            prefs.setProperty(UserPrefs.PROPERTY_FONTSIZE_APP, new Integer(this.fontSize));
            prefs.setProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION, new Integer(selectedToolbarTextPos));
            prefs.setProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS, new Boolean(selectedHidePasswords));
            prefs.setProperty(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS, useSavedSettings);
            // Container ids are mapped to database ids for storage; setupTree maps them back with
            // getGuiContainerId.
            Long dbId = ProjectCache.instance().getRemoteProject().getGuiContainerDBId(new Integer(guiContainerId));
            long dbIdRoot = ProjectCache.instance().getRemoteProject().getGuiContainerDBId(ProjectCache.instance().getRootNode());
            // Choosing the root folder stores null, which setupTree reads as the root, so
            // selecting the root leaves no explicit default view node.
            if (dbId != dbIdRoot) {
               prefs.setProperty(UserPrefs.PROPERTY_DEFAULT_VIEW_NODE, dbId);
            } else {
               prefs.setProperty(UserPrefs.PROPERTY_DEFAULT_VIEW_NODE, (Long)null);
            }

            if (this.doSaveCurrentWindowSize) {
               // The extended state integer is stored under the maximized key, together with the
               // captured width and height.
               prefs.setProperty(UserPrefs.PROPERTY_WINDOW_MAXIMIZED, this.extendedStateMainWindow);
               prefs.setProperty(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT, this.mainWindowDimension.height);
               prefs.setProperty(UserPrefs.PROPERTY_MAINWINDOW_WIDTH, this.mainWindowDimension.width);
            }

            // restartGui runs only after every property has been set, so no chosen value is
            // skipped when it ends the process.
            if (fontChanged) {
               this.restartGui();
            }

            return true;
         }
      }
   }

   /**
    * Ends the JVM with status 0; the method is protected so a subclass can override it.
    */
   protected void restartGui() {
      System.exit(0);
   }

   /**
    * Maps the radio buttons back to the codes read in setValues; when neither text button is
    * selected it returns 0, icons only.
    */
   private int getToolbarTextPosition() {
      return this.textBySideButton.isSelected() ? 1 : (this.textBelowButton.isSelected() ? 2 : 0);
   }

   /**
    * Resolves the default folder, loads the user-folder tree from the remote project, builds and
    * sorts the Swing nodes and selects the default node.
    */
   private void setupTree(SimpleTreeView treePort, boolean defaults) {
      boolean showDeviceSymbol = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);
      int rootNode = ProjectCache.instance().getRootNode();
      int defaultNode = rootNode;
      if (!defaults) {
         // The stored value is a database id; null or -1 means the root.
         Object dvn = UserPrefs.instance().getProperty(UserPrefs.PROPERTY_DEFAULT_VIEW_NODE);
         if (dvn != null && (Long)dvn != -1L) {
            defaultNode = ProjectCache.instance().getRemoteProject().getGuiContainerId((Long)dvn);
            // An unknown id (-1) or a deleted container falls back to the root, for example when a
            // saved default folder has since been removed.
            if (defaultNode == -1 || ProjectCache.instance().getRemoteProject().isNodeDeleted(defaultNode)) {
               defaultNode = rootNode;
            }
         }
      }

      GuiContainerTreeInfo treeRoot = ProjectCache.instance().getRemoteProject().getPortTreeInfo(rootNode, defaultNode, GCPTI_SearchFilter.GCPTI_UserFolders, showDeviceSymbol);
      // Cleared before building so a node from an earlier tree is not selected again after reset.
      this.treeNode = null;
      SortableSimpleTreeNode rootTreeNode = new SortableSimpleTreeNode(treeRoot);
      this.buildNode(rootTreeNode, treeRoot, (long)defaultNode);
      // buildNode sorts each child's children; the root's own children are sorted here.
      rootTreeNode.sortChildren(GuiSortInfoSortableComparatorFactory.getComparator());
      DefaultTreeModel model = new DefaultTreeModel(rootTreeNode);
      treePort.setModel(model);
      // Selection and scrolling happen only when buildNode found the node; otherwise the tree is
      // shown without a selection.
      if (defaultNode >= 0 && this.treeNode != null) {
         treePort.setSelection(this.treeNode);
         treePort.scrollPathToVisible(new TreePath(model.getPathToRoot(this.treeNode)));
      }

   }

   /**
    * Recursively mirrors the info tree into Swing nodes, depth-first. The node whose guiContainer
    * equals selectedNode is stored in treeNode, and with duplicates the last one visited wins. A
    * null children array is treated as a leaf.
    */
   private void buildNode(SortableSimpleTreeNode treeNode, GuiContainerTreeInfo info, long selectedNode) {
      if (info.guiContainer == selectedNode) {
         this.treeNode = treeNode;
      }

      if (info.children != null) {
         for(int i = 0; i < info.children.length; ++i) {
            GuiContainerTreeInfo childInfo = info.children[i];
            SortableSimpleTreeNode childTreeNode = new SortableSimpleTreeNode(childInfo);
            treeNode.add(childTreeNode);
            this.buildNode(childTreeNode, childInfo, selectedNode);
            // Sorted after the recursive call so the child's subtree is complete when its children
            // are ordered.
            childTreeNode.sortChildren(GuiSortInfoSortableComparatorFactory.getComparator());
         }
      }

   }

   /**
    * Selection changes need no immediate handling; messageOK reads the selection from treePort.
    */
   @Override
   public void valueChanged(TreeSelectionEvent e) {
   }

   /**
    * Combo box item pairing a three-state preset value with a translation key.
    */
   static class TabPresetInfo {
      public Boolean value;
      public String name;

      public TabPresetInfo(Boolean value, String name) {
         this.value = value;
         this.name = name;
      }

      @Override
      public String toString() {
         // The combo box displays this translated text.
         return Translator.instance().getTranslation(this.name);
      }
   }
}
