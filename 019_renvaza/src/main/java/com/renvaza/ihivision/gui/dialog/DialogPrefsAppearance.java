/*
 * Builds and runs a preferences panel for appearance settings: toolbar text placement, application
 * font size with a live preview, password hiding, tab presets, the main window size and a default
 * folder picked from a project tree. The constructor builds the controls, fills the combo boxes
 * and loads the stored values through setValues, which also builds the folder tree via setupTree
 * and buildNode. User actions only change the controls and a few fields; nothing reaches UserPrefs
 * until messageOK runs. messageOK compares the controls with the stored preferences and writes
 * them back, and it calls restartGui when the font size or toolbar text position changed. The
 * reset button runs setValues again with the stored ".default" values.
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

public class DialogPrefsAppearance extends IHVPanel implements TreeSelectionListener {
    /**
     * Each preset pairs the Boolean stored under PROPERTY_USE_SAVED_FOLDER_SETTINGS with a
     * translation key: true, false and null are the three possible stored states.
     */
    private final static TabPresetInfo TAB_PRESETS_USE_SAVED = new TabPresetInfo(true, "TAB_PRESETS_USE_SAVED");

    private final static TabPresetInfo TAB_PRESETS_USE_DEFAULT = new TabPresetInfo(false, "TAB_PRESETS_USE_DEFAULT");

    private final static TabPresetInfo TAB_PRESETS_DONT_USE = new TabPresetInfo(null, "TAB_PRESETS_DONT_USE");

    /**
     * The array index is the combo box index, because fillComboBox adds the presets in this order
     * and setTabPresetComboBox selects by position.
     */
    private final static TabPresetInfo[] TAB_PRESET_TYPES = { TAB_PRESETS_USE_SAVED, TAB_PRESETS_USE_DEFAULT, TAB_PRESETS_DONT_USE };

    /**
     * Font size shown in the preview; it is seeded from the look and feel in setValues, changed by
     * the size combo box and read back from the preview font in messageOK.
     */
    int fontSize;
    
    /**
     * Set by the save window size button and cleared by a reset; messageOK writes the captured
     * window values only while it is true.
     */
    boolean doSaveCurrentWindowSize;
    
    private final SimpleTreeView treePort;

    /**
     * Tree node of the default folder, found by buildNode; it stays null when that folder is not
     * in the tree, which also stops messageOK from taking its early return.
     */
    private SortableSimpleTreeNode treeNode;
    
    /**
     * Read only by the save window size action, which casts it to JFrame.
     */
    private final Window mainWindow;
    
    /**
     * Extended state and size of the main window captured when the save button is pressed; they
     * are written to UserPrefs in messageOK only.
     */
    private int extendedStateMainWindow;
    
    private Dimension mainWindowDimension;    
    
    /**
     * Creates new form DialogPrefsAppearance
     */
    public DialogPrefsAppearance(Window window, IhvDialogContext context) {
        super(context);
        // initComponents must come first, because every later step uses the controls it creates.
        initComponents();
        SimpleTreeCellRenderer renderer = new SimpleTreeCellRenderer();
        // The tree must exist before setValues, since setupTree installs its model and selection.
        jScrollPane1.setViewportView(treePort = new SimpleTreeView());
        treePort.setCellRenderer(renderer);
        treePort.addTreeSelectionListener(this);
        fillComboBox();
        setValues(false);
        // Applies fontSize to the preview once more after loading, so the preview matches fontSize
        // whatever the combo box events did while it was filled.
        setUserFont();
        // Assigned last; only the save window size button reads it, and that cannot fire during
        // construction.
        mainWindow = window;
    }

    private void setValues(boolean defaults) {
        UserPrefs.instance();
        // Stored codes are 1 for text beside, 2 for text below and 0 for icons only, the same
        // codes getToolbarTextPosition returns.
        int ttp = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION);
        if (defaults) {
            ttp = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION + ".default");
        }
        // Buttons in a ButtonGroup ignore setSelected(false), so a stored code other than 0, 1 or
        // 2 leaves the earlier choice selected (icons only on first load).
        textBySideButton.setSelected(ttp == 1);
        textBelowButton.setSelected(ttp == 2);
        iconsOnlyButton.setSelected(ttp == 0);
        // The current size comes from the look and feel's TextArea font; on reset the size from
        // UIDefaultsHelper replaces it, but only when that value is positive.
        fontSize = ((Font) UIManager.get("TextArea.font")).getSize();
        if (defaults && UIDefaultsHelper.ORIGINAL_FONTSIZE > 0) {
            fontSize = UIDefaultsHelper.ORIGINAL_FONTSIZE;
        }
        // The items are strings "6" to "24", so the size is turned into a string; a non-editable
        // JComboBox ignores items not in its list, so for example 30 leaves the selection
        // unchanged while fontSize still holds 30.
        fontSizeComboBox.setSelectedItem("" + fontSize);
        String testText = Translator.instance().getTranslation("FONT_TEST_TEXT");
        testArea.setText(testText);
        if (defaults) {
            checkBoxPasswords
                    .setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS + ".default"));
        }
        else {
            checkBoxPasswords.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        }
        if (defaults) {
            // The cast allows null, which selects the "don't use" preset.
            setTabPresetComboBox((Boolean) UserPrefs.instance().getProperty(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS + ".default"));
        }
        else {
            setTabPresetComboBox((Boolean) UserPrefs.instance().getProperty(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS));
        }
        // With defaults the tree selects the project root; otherwise it selects the stored default
        // folder.
        setupTree(treePort, defaults);
        // A reset drops any captured window size and lets the user capture it again.
        if (defaults) {
            saveCurrentMainWindowSizeButton.setEnabled(true);
            doSaveCurrentWindowSize = false;
        }
    }

    private void setTabPresetComboBox(Boolean b) {
        for (int i = 0; i < TAB_PRESET_TYPES.length; i++) {
            // For a null argument the first two entries fail equals(null) and the third matches on
            // the null check; for true or false the match comes at index 0 or 1, so equals is
            // never called on the null entry. Keeping the null entry last preserves this.
            if (TAB_PRESET_TYPES[i].value == null && b == null || TAB_PRESET_TYPES[i].value.equals(b)) {
                tabPresetComboBox.setSelectedIndex(i);
                return;
            }
        }
    }

    private void setUserFont() {
        // Keeps the preview's font family and sets the style to plain, so only the size changes.
        Font f = testArea.getFont();
        Font testFont = new Font(f.getName(), Font.PLAIN, fontSize);
        testArea.setFont(testFont);
    }

    private void fillComboBox() {
        // Sizes 6 to 24 are added as strings so that setValues and the action handler can select
        // and parse them as text.
        for (int i = 6; i <= 24; i++) {
            fontSizeComboBox.addItem("" + i);
        }
        // Removes the placeholder items set in initComponents before the three presets are added.
        tabPresetComboBox.removeAllItems();
        for (int i = 0; i < TAB_PRESET_TYPES.length; i++) {
            tabPresetComboBox.addItem(TAB_PRESET_TYPES[i]);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        bgToolbar = new ButtonGroup();
        beanSeparatorProperty = new BeanSeparator();
        jLabel7 = new JLabel();
        textBySideButton = new JRadioButton();
        textBelowButton = new JRadioButton();
        iconsOnlyButton = new JRadioButton();
        beanSeparator2 = new BeanSeparator();
        jLabel2 = new JLabel();
        fontSizeComboBox = new JComboBox();
        jLabel1 = new JLabel();
        testArea = new JTextArea();
        beanSeparator5 = new BeanSeparator();
        jLabel3 = new JLabel();
        checkBoxPasswords = new JCheckBox();
        beanSeparator4 = new BeanSeparator();
        jLabel5 = new JLabel();
        tabPresetComboBox = new JComboBox();
        beanSeparator3 = new BeanSeparator();
        saveCurrentMainWindowSizeButton = new JButton();
        jLabel4 = new JLabel();
        jScrollPane1 = new JScrollPane();
        labelBlanks = new JLabel();
        labelFill = new JLabel();
        resetButton = new JButton();

        // Column 0 holds section separators and a blank indent, column 1 the labels, column 2 the
        // controls and column 3 a filler that takes the extra width.
        setLayout(new GridBagLayout());

        beanSeparatorProperty.setText("TOOLBARS");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(beanSeparatorProperty, gridBagConstraints);

        jLabel7.setText("DISPLAY:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(jLabel7, gridBagConstraints);

        bgToolbar.add(textBySideButton);
        textBySideButton.setText("TEXT_BY_SIDE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(textBySideButton, gridBagConstraints);

        bgToolbar.add(textBelowButton);
        textBelowButton.setText("TEXT_BELOW");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(textBelowButton, gridBagConstraints);

        bgToolbar.add(iconsOnlyButton);
        // Default choice only; setValues overwrites it from the stored preferences.
        iconsOnlyButton.setSelected(true);
        iconsOnlyButton.setText("SYMBOLS_ONLY");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(iconsOnlyButton, gridBagConstraints);

        beanSeparator2.setText("FONT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator2, gridBagConstraints);

        jLabel2.setText("FONT_SIZE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel2, gridBagConstraints);

        // Each selection change updates the preview at once, so the user sees the size before
        // confirming.
        fontSizeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                fontSizeComboBoxActionPerformed(evt);
            }
        });     
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(fontSizeComboBox, gridBagConstraints);

        jLabel1.setText("PREVIEW:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(jLabel1, gridBagConstraints);

        testArea.setBorder(BorderFactory.createEtchedBorder());
        // The small preferred and minimum sizes let GridBagLayout size the preview from its cell,
        // where weighty 1.0 gives it spare height.
        testArea.setMaximumSize(new Dimension(2000, 60));
        testArea.setMinimumSize(new Dimension(2, 15));
        testArea.setPreferredSize(new Dimension(4, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 5, 10);
        add(testArea, gridBagConstraints);

        beanSeparator5.setText("SECURITY");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator5, gridBagConstraints);

        jLabel3.setText("PASSWORDS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel3, gridBagConstraints);

        checkBoxPasswords.setText("HIDE_PASSWORDS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxPasswords, gridBagConstraints);

        beanSeparator4.setText("TABS");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator4, gridBagConstraints);

        jLabel5.setText("TAB_PRESETS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel5, gridBagConstraints);

        // Placeholder entries; fillComboBox replaces them with the TabPresetInfo objects.
        tabPresetComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(tabPresetComboBox, gridBagConstraints);

        beanSeparator3.setText("DEFAULT_VIEW");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparator3, gridBagConstraints);

        saveCurrentMainWindowSizeButton.setText("SAVE_CURR_MAIN_WINDOW_SIZE");
        saveCurrentMainWindowSizeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveCurrentWindowSizeActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(saveCurrentMainWindowSizeButton, gridBagConstraints);

        jLabel4.setText("DEFAULT_FOLDER:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabel4, gridBagConstraints);

        jScrollPane1.setMinimumSize(new Dimension(120, 80));
        jScrollPane1.setPreferredSize(new Dimension(120, 90));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 10);
        add(jScrollPane1, gridBagConstraints);

        // Spaces give column 0 a width, which indents the controls under the section separators.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        add(labelBlanks, gridBagConstraints);

        // Empty filler label with weightx 1.0 and weighty 3.0, so it takes most of the spare space
        // and the controls stay packed at the top left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 3.0;
        add(labelFill, gridBagConstraints);

        resetButton.setText("RESET_TO_DEFAULTS");
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.insets = new Insets(5, 0, 10, 0);
        add(resetButton, gridBagConstraints);

    }

    private void resetButtonActionPerformed(ActionEvent evt) {
        // Only the controls are reset to the stored defaults; nothing is written until messageOK.
        setValues(true);        
    }

                                                                        
    private void fontSizeComboBoxActionPerformed(ActionEvent evt) {                                                 
        // For example "14" parses to 14, fontSize becomes 14 and the preview is redrawn at that
        // size; if parsing fails, fontSize and the preview stay as they were.
        String ssize = (String) fontSizeComboBox.getSelectedItem();

        try {
            Integer mw = new Integer(ssize);
            fontSize = mw.intValue();
            setUserFont();            
        }
        catch (NumberFormatException e) {
            //do nothing
        }        
    }
    
    private void saveCurrentWindowSizeActionPerformed(ActionEvent evt) {
        // Only captures the values; they reach UserPrefs in messageOK when the flag is set.
        doSaveCurrentWindowSize = true;
        // The window given to the constructor must be a JFrame, otherwise this cast throws
        // ClassCastException.
        JFrame mainWIndowFrame = (JFrame) mainWindow;
        mainWindowDimension = mainWIndowFrame.getSize();
        extendedStateMainWindow = mainWIndowFrame.getExtendedState();
        // Disabled after one capture; only a reset through setValues(true) enables it again.
        saveCurrentMainWindowSizeButton.setEnabled(false);
    }
    
    
    @Override
    public boolean messageOK(boolean showError) {
        Translator tl = Translator.instance();
        UserPrefs up = UserPrefs.instance();
        // The preview font holds the size the user last chose, set there by setUserFont.
        fontSize = testArea.getFont().getSize();
        int orgFontSize = up.getIntProperty(UserPrefs.PROPERTY_FONTSIZE_APP);
        int textPos = getToolbarTextPosition();
        int orgTextPos = up.getIntProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION);
        boolean hidePasswords = checkBoxPasswords.isSelected();
        boolean orgHidePasswords = up.getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS);
        Boolean tabSettings = ((TabPresetInfo) tabPresetComboBox.getSelectedItem()).value;
        Boolean orgTabSettings = (Boolean) up.getProperty(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS);
        // A restart is needed only for font size or toolbar text position: for example stored size
        // 12 and chosen 14 makes this true, while a password or tab preset change alone does not.
        boolean needsRestart = orgFontSize != fontSize || textPos != orgTextPos;
        // Container id of the selected folder, compared with the id of the node that setupTree
        // found.
        int currentSelectedGuiContainer = treePort.getSelectedGuiContainer();
        // If nothing differs from the stored preferences, this returns before anything is written.
        // A window size captured by the save button counts as a difference.
        if (!doSaveCurrentWindowSize && orgTabSettings == tabSettings && hidePasswords == orgHidePasswords
                && !needsRestart && treeNode != null && (treeNode.getGuiContainer() == currentSelectedGuiContainer)) {            
            return true;
        }
        int selected = treePort.getSelectedGuiContainer();
        // A negative id means no folder is selected; nothing is written in that case.
        if (selected < 0) {
            if (showError)
                JOptionPane.showMessageDialog(this, tl.getTranslation("DEFAULT_FOLDER_UNDEFINED"), tl
                        .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Font, toolbar, password and tab settings are written together, whether or not each one
        // changed.
        up.setProperty(UserPrefs.PROPERTY_FONTSIZE_APP, new Integer(fontSize));
        up.setProperty(UserPrefs.PROPERTY_TOOLBAR_TEXT_POSITION, new Integer(textPos));
        up.setProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS, new Boolean(hidePasswords));
        up.setProperty(UserPrefs.PROPERTY_USE_SAVED_FOLDER_SETTINGS, tabSettings);
        // The folder is stored by database id; choosing the project root stores null, which
        // setupTree reads back as the root.
        Long defaultFolderDbId = ProjectCache.instance().getRemoteProject().getGuiContainerDBId(new Integer(selected));
        long projectFolderDBid = ProjectCache.instance().getRemoteProject().getGuiContainerDBId(ProjectCache.instance().getRootNode());
        if (defaultFolderDbId.longValue() != projectFolderDBid){
            up.setProperty(UserPrefs.PROPERTY_DEFAULT_VIEW_NODE, defaultFolderDbId);
        } else {
            up.setProperty(UserPrefs.PROPERTY_DEFAULT_VIEW_NODE, null);
        }
        // The captured state and size are written only after the save button was pressed during
        // this session of the panel.
        if (doSaveCurrentWindowSize){
            up.setProperty(UserPrefs.PROPERTY_WINDOW_MAXIMIZED, extendedStateMainWindow);
            up.setProperty(UserPrefs.PROPERTY_MAINWINDOW_HEIGHT, mainWindowDimension.height);
            up.setProperty(UserPrefs.PROPERTY_MAINWINDOW_WIDTH, mainWindowDimension.width);
        }
        // Runs after every preference has been set, so the new values are in UserPrefs before
        // restartGui is called.
        if (needsRestart){
            restartGui();
        }
        return true;
    }

    /**
     * Ends the process with status 0; it is protected so a subclass can replace it.
     */
    protected void restartGui() {
        System.exit(0);
    }

    /**
     * @return 1 for text beside the icons, 2 for text below the icons, 0 for icons only
     */
    private int getToolbarTextPosition() {
        // Checks the buttons in this order, so icons only (0) is the result when neither text
        // button is selected.
        if (textBySideButton.isSelected())
            return 1;
        else if (textBelowButton.isSelected())
            return 2;
        else
            return 0;
    }
            
    private void setupTree(SimpleTreeView tree, boolean defaultsToBeRestored) {
        // Passed on to getPortTreeInfo along with the root and default folder.
        boolean showSymbols = UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_SHOWDEVICESYMBOL);
        int projectFolderGUIId = ProjectCache.instance().getRootNode();
        int defaultFolderGUIId = projectFolderGUIId;
        // On reset the root stays the default; otherwise a stored database id other than -1 is
        // mapped to a container id, and a result of -1 or a deleted node falls back to the root.
        if (!defaultsToBeRestored){
            Object defaultFolder = UserPrefs.instance().getProperty(UserPrefs.PROPERTY_DEFAULT_VIEW_NODE);
            if ( (defaultFolder != null) && (((Long) defaultFolder).longValue() != -1)){
                defaultFolderGUIId = ProjectCache.instance().getRemoteProject().getGuiContainerId((Long)defaultFolder);
                if ((defaultFolderGUIId == -1) || (ProjectCache.instance().getRemoteProject().isNodeDeleted(defaultFolderGUIId))){
                    defaultFolderGUIId = projectFolderGUIId;
                }
            }
        }
        
        // Fetches the folder tree below the project root, limited by the user folder filter.
        GuiContainerTreeInfo info = ProjectCache.instance().getRemoteProject().getPortTreeInfo(projectFolderGUIId, defaultFolderGUIId,
                GCPTI_SearchFilter.GCPTI_UserFolders, showSymbols);
        // Cleared first so that a node from an earlier build is not kept when the default folder
        // is missing from the new tree.
        treeNode = null;
        SortableSimpleTreeNode root = new SortableSimpleTreeNode(info);
        buildNode(root, info, defaultFolderGUIId);
        // buildNode sorts every child it creates; the root is sorted here because it has no parent
        // to sort it.
        root.sortChildren(GuiSortInfoSortableComparatorFactory.getComparator());
        DefaultTreeModel tm = new DefaultTreeModel(root);
        tree.setModel(tm);
        // Selects and scrolls to the default folder only when buildNode found it.
        if (defaultFolderGUIId >= 0 && treeNode != null) {
            tree.setSelection(treeNode);
            tree.scrollPathToVisible(new TreePath(tm.getPathToRoot(treeNode)));
        }
    }

    /**
     * Recursively adds the children of info below parent and remembers the node whose gui container is
     * connectionPoint.
     */
    private void buildNode(SortableSimpleTreeNode parent, GuiContainerTreeInfo info, long connectionPoint) {
        // If several nodes carry this container id, the one visited last replaces earlier ones.
        if (info.guiContainer == connectionPoint)
            treeNode = parent;
        if (info.children != null) {
            for (int i = 0; i < info.children.length; i++) {
                GuiContainerTreeInfo childInfo = info.children[i];
                SortableSimpleTreeNode child = new SortableSimpleTreeNode(childInfo);
                parent.add(child);
                buildNode(child, childInfo, connectionPoint);
                // Each child is sorted after its own subtree is built, so every level ends up in
                // comparator order.
                child.sortChildren(GuiSortInfoSortableComparatorFactory.getComparator());
            }
        }
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
    }
    

    private ButtonGroup bgToolbar;

    private BeanSeparator beanSeparator2;

    private BeanSeparator beanSeparator3;

    private BeanSeparator beanSeparator4;

    private BeanSeparator beanSeparator5;

    private BeanSeparator beanSeparatorProperty;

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
     * Combo box entry pairing a stored tab preset value with its translation key.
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
            // The combo box shows this translated text, while messageOK reads value from the
            // selected entry.
            return Translator.instance().getTranslation(name);
        }
    }    

}
