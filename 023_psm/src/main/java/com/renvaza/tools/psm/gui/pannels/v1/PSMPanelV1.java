package com.renvaza.tools.psm.gui.pannels.v1;

import com.renvaza.common.components.beans.JPlaceholderTextfield;
import com.renvaza.common.utils.CustomFileFilter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.tools.psm.filefilters.HiFusionUserDataFilter;
import com.renvaza.tools.psm.gui.PSMPanelOperations;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.model.ProjectData;
import com.renvaza.tools.psm.model.UndoManager;
import com.renvaza.tools.psm.model.UndoableDocumentListener;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;
import com.renvaza.tools.psm.utils.TokenDocumentFilter;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.KeyAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

/**
 * Swing panel that the main GUI holds as one tab and drives through the PSMPanelOperations calls
 * load, save, validateInputData, resetPanelData and the undo checks.
 */
public class PSMPanelV1 extends javax.swing.JPanel implements PSMPanelOperations {

    /**
     * Owning window, used only to walk its tabbed pane and find the tab named "TRANSLATIONS".
     */
    PsmGeneratorGUI psmg;

    UndoManager manager;
    /**
     * Filter that the key listener puts on the label document on each key press; the caret and
     * focus-lost handlers replace it with a plain DocumentFilter whenever the label is blank.
     */
    DocumentFilter filter;
    /**
     * Label text captured when the label field gains focus, so the focus-lost handler knows which
     * token to rename in the translations tab; it starts as "" until the first focus gain.
     */
    String tokenDataAtFocusGain = "";

    /**
     * Keys written to and read from preset files by the save and load buttons; these differ from
     * the PSM_PAN_V1_* and TOKEN_* keys that save() and load() use in the project Properties.
     */
    String TOKEN_NAME = "TOKEN_NAME";
    String TOKEN_LABEL = "TOKEN_LABEL";
    String TOKEN_DESCRIPTION = "TOKEN_DESCRIPTION";
    String TOKEN_COPYRIGHT = "TOKEN_COPYRIGHT";
    String TOKEN_CREATOR = "TOKEN_CREATOR";
    String TOKEN_VENDOR = "TOKEN_VENDOR";
    String TOKEN_CONDITION_OF_USE = "TOKEN_CONDITION_OF_USE";
    String TOKEN_VERSION = "TOKEN_VERSION";
    /**
     * Vendor name that validateInputData rejects, read once per instance from the OEM property
     * OEM_VENDOR_NAME_SHORT when the field is initialised, which happens before the constructor
     * body runs.
     */
    String RESERVED_VENDOR = PsmGenOEMConstants.OEM_PROPERTIES.getProperties().getProperty("OEM_VENDOR_NAME_SHORT");
    /**
     * Creates new form PSMPanel
     */
    public PSMPanelV1(PsmGeneratorGUI psmg) {
        // Stored first because the label focus and load handlers reach the translations tab
        // through it.
        this.psmg = psmg;
        // Must run before any line below, since they all touch components that initComponents
        // creates.
        initComponents();
        // Gives the terms-of-use text area the same font as the text fields, so all the inputs
        // look alike.
        textAreaConditionOfUse.setFont(textfieldName.getFont());
        // The filter is created once and reused; each key press in the label field re-installs
        // this same instance.
        filter = new TokenDocumentFilter();
        // Re-attaches the filter on every key press because the caret and focus handlers drop it
        // when the label becomes blank; a blank label therefore accepts any first key event, and
        // later edits pass through the filter.
        textfieldLabel.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent e) {
                ((AbstractDocument) textfieldLabel.getDocument()).setDocumentFilter(filter);
            }
        });
        // The tab name "PSM" lets code find this panel by name, the same way this class finds the
        // "TRANSLATIONS" tab.
        setName("PSM");
        // Fills the read-only version label in row 10 from the project's compatibility version.
        setIHiVisionVersion();
        // Runs last so the document listeners are added to fields that already exist and the
        // modification counter is zeroed after setup.
        initUndoManager();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labelCreator = new javax.swing.JLabel();
        labelVendor = new javax.swing.JLabel();
        labelVersionNumber = new javax.swing.JLabel();
        labelConditionOfUse = new javax.swing.JLabel();
        labelVersion = new javax.swing.JLabel();
        labelName = new javax.swing.JLabel();
        labelDescription = new javax.swing.JLabel();
        labelIHiVisionVersion = new javax.swing.JLabel();
        labelTextIHiVersion = new javax.swing.JLabel();
        labelLabel = new javax.swing.JLabel();
        labelCopyright = new javax.swing.JLabel();
        labelPSMGeneration = new javax.swing.JLabel();
        labelFitX = new javax.swing.JLabel();
        labelFitY = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        textAreaConditionOfUse = new javax.swing.JTextArea();
        textfieldName = new com.renvaza.common.components.beans.JPlaceholderTextfield();
        textfieldLabel = new com.renvaza.common.components.beans.JPlaceholderTextfield();
        textfieldDescription = new com.renvaza.common.components.beans.JPlaceholderTextfield();
        textfieldCopyright = new com.renvaza.common.components.beans.JPlaceholderTextfield();
        textfieldCreator = new com.renvaza.common.components.beans.JPlaceholderTextfield();
        textfieldVendor = new com.renvaza.common.components.beans.JPlaceholderTextfield();
        textfieldVersion = new com.renvaza.common.components.beans.JPlaceholderTextfield();
        panelButtons = new javax.swing.JPanel();
        buttonSavePresset = new javax.swing.JButton();
        buttonLoadPresset = new javax.swing.JButton();

        // Column 0 holds right-aligned labels, columns 1 and 2 hold the inputs, and rows 0 to 6
        // and 8 to 11 hold the form; row 7 is left empty.
        setLayout(new java.awt.GridBagLayout());

        labelCreator.setText("CREATOR:");
        labelCreator.setToolTipText("CREATOR_TOOLTIP");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        add(labelCreator, gridBagConstraints);

        labelVendor.setText("VENDOR:");
        labelVendor.setToolTipText("VENDOR_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        add(labelVendor, gridBagConstraints);

        // Fixed text shown in row 9 beside PSM_GENERATION; no code in this class changes it.
        labelVersionNumber.setText("1.0");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // ipadx widens the minimum width of this cell by 400 pixels; the text area and IHiVision
        // version label use the same padding, so the columns line up.
        gridBagConstraints.ipadx = 400;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelVersionNumber, gridBagConstraints);

        labelConditionOfUse.setText("TERMS_OF_USE:");
        labelConditionOfUse.setToolTipText("CONDITION_OF_USE_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(7, 10, 5, 5);
        add(labelConditionOfUse, gridBagConstraints);

        labelVersion.setText("VERSION:");
        labelVersion.setToolTipText("VERSION_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        add(labelVersion, gridBagConstraints);

        labelName.setText("NAME:");
        labelName.setToolTipText("NAME_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 5);
        add(labelName, gridBagConstraints);

        labelDescription.setText("DESCRIPTION:");
        labelDescription.setToolTipText("DESCRIPTION_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        add(labelDescription, gridBagConstraints);

        labelIHiVisionVersion.setText("IHIVISION_VERSION:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        add(labelIHiVisionVersion, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 400;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(labelTextIHiVersion, gridBagConstraints);

        labelLabel.setText("LABEL:");
        labelLabel.setToolTipText("LABEL_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        add(labelLabel, gridBagConstraints);

        labelCopyright.setText("COPYRIGHT:");
        labelCopyright.setToolTipText("COPYRIGHT_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        add(labelCopyright, gridBagConstraints);

        labelPSMGeneration.setText("PSM_GENERATION:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        add(labelPSMGeneration, gridBagConstraints);

        // Empty spacer in column 3 with weightx 1.0; it takes all the spare width, so the form
        // stays at the left edge instead of stretching.
        labelFitX.setPreferredSize(new java.awt.Dimension(20, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        add(labelFitX, gridBagConstraints);

        // Empty spacer in row 12 with weighty 1.0; it takes all the spare height, so the rows stay
        // at the top.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        add(labelFitY, gridBagConstraints);

        // Twenty columns by five rows sets the preferred size of the terms-of-use area; the scroll
        // pane holds the area, so the area itself is not a direct child of the panel.
        textAreaConditionOfUse.setColumns(20);
        textAreaConditionOfUse.setRows(5);
        jScrollPane1.setViewportView(textAreaConditionOfUse);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 400;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jScrollPane1, gridBagConstraints);

        textfieldName.setPlaceholderText("NAME_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
        add(textfieldName, gridBagConstraints);

        textfieldLabel.setPlaceholderText("LABEL_TOOLTIP");
        // Every caret move checks whether the label is blank and, if so, removes the token filter.
        textfieldLabel.addCaretListener(new javax.swing.event.CaretListener() {
            public void caretUpdate(javax.swing.event.CaretEvent evt) {
                textfieldLabelCaretUpdate(evt);
            }
        });
        // Focus gain records the token and focus loss pushes the rename to the translations tab;
        // the two calls must pair up for the old-to-new replacement to be right.
        textfieldLabel.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                textfieldLabelFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                textfieldLabelFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textfieldLabel, gridBagConstraints);

        textfieldDescription.setPlaceholderText("DESCRIPTION_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textfieldDescription, gridBagConstraints);

        textfieldCopyright.setPlaceholderText("COPYRIGHT_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textfieldCopyright, gridBagConstraints);

        textfieldCreator.setPlaceholderText("CREATOR_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textfieldCreator, gridBagConstraints);

        textfieldVendor.setPlaceholderText("VENDOR_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textfieldVendor, gridBagConstraints);

        textfieldVersion.setPlaceholderText("VERSION_TOOLTIP");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(textfieldVersion, gridBagConstraints);

        // Button texts are key strings like the label texts, localised by
        // Translator.localizeComponent in resetPanelData.
        buttonSavePresset.setText("SAVE_PRESET");
        buttonSavePresset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSavePressetActionPerformed(evt);
            }
        });
        panelButtons.add(buttonSavePresset);

        buttonLoadPresset.setText("LOAD_PRESET");
        buttonLoadPresset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonLoadPressetActionPerformed(evt);
            }
        });
        panelButtons.add(buttonLoadPresset);

        // The button row sits in column 2, row 11, below the version labels.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        add(panelButtons, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void separatorAdvancedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_separatorAdvancedActionPerformed
    }//GEN-LAST:event_separatorAdvancedActionPerformed

    /**
     * Swaps in a plain DocumentFilter, which passes every edit through unchanged, once the label
     * is empty or whitespace only; the next key press installs the token filter again.
     */
    private void textfieldLabelCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_textfieldLabelCaretUpdate
        if (textfieldLabel.getText().trim().length() == 0) {
            ((AbstractDocument) textfieldLabel.getDocument()).setDocumentFilter(new DocumentFilter());
        }
    }//GEN-LAST:event_textfieldLabelCaretUpdate

    /**
     * Does the same blank check as the caret handler, then renames the token in the translations
     * tab.
     */
    private void textfieldLabelFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_textfieldLabelFocusLost
        if (textfieldLabel.getText().trim().length() == 0) {
            ((AbstractDocument) textfieldLabel.getDocument()).setDocumentFilter(new DocumentFilter());
        }
        
        // A blank label is never sent on, so clearing the field leaves the old token in the
        // translations tab.
        if (textfieldLabel.getText().trim().length() > 0) {
            // Scans each direct child of the tabbed pane and acts only on the one named
            // "TRANSLATIONS".
            for (Component comp : psmg.getTabbedPane().getComponents()) {
                if (comp.getName().equals("TRANSLATIONS")) {
                    System.out.println("replace -" + tokenDataAtFocusGain + "-" + textfieldLabel.getText());
                    ((TranslationPanelV1) comp).replaceToken(tokenDataAtFocusGain, textfieldLabel.getText());
                    // Moves the baseline forward, so a later focus loss without a new focus gain
                    // renames from this value and not from the older one.
                    tokenDataAtFocusGain = textfieldLabel.getText();
                }
            }
        }
    }//GEN-LAST:event_textfieldLabelFocusLost

    /**
     * Snapshot taken before any edit; with an empty label it is "", so the first rename passes ""
     * as the old token.
     */
    private void textfieldLabelFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_textfieldLabelFocusGained
        tokenDataAtFocusGain = textfieldLabel.getText();
    }//GEN-LAST:event_textfieldLabelFocusGained

    /**
     * Writes the eight form values to a preset file the user picks, asks before overwriting, and
     * remembers the folder for the next chooser.
     */
    private void buttonSavePressetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSavePressetActionPerformed

        // opens a file chooser with single selection mode
        CustomFileFilter ff = new CustomFileFilter(HiFusionUserDataFilter.HIFUSION_USER_DATA_EXTENSIONS, Translator.instance().getTranslation("HUD_FILES"), null);
        // Starts in the shared folder that both preset buttons read and update.
        JFileChooser fileChooser = new JFileChooser(ProjectData.hudChooserPath);
        fileChooser.setDialogTitle(Translator.instance().getTranslation("CHOOSE_A_HUD_FILE"));
        fileChooser.setFileFilter(ff);
        fileChooser.setMultiSelectionEnabled(false);
        // Disables the accept-all filter so the save dialog offers only preset files; the load
        // dialog leaves it on.
        fileChooser.setAcceptAllFileFilterUsed(false);
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Only the bare file name is taken here; the folder comes from getParentFile below, so
            // the extension can be added to the name alone.
            String userFile = fileChooser.getSelectedFile().getName();
            if (userFile != null) {
                // if the file name lacks the default extension, append it
                if (userFile.endsWith("." + HiFusionUserDataFilter.HIFUSION_USER_DATA_EXTENSIONS[0]) == false) {
                    userFile = userFile + "." + HiFusionUserDataFilter.HIFUSION_USER_DATA_EXTENSIONS[0];
                }
                // The full path is rebuilt from the parent folder and the adjusted name. With the
                // folder /work and the name "preset", savedFile becomes /work/preset plus "." and
                // the first extension.
                File parent = fileChooser.getSelectedFile().getParentFile();
                String usetInputFile = parent.getAbsoluteFile() + File.separator + userFile;
                File savedFile = new File(usetInputFile);
                // Raw getText values are stored, without the placeholder check that save() and
                // text() apply.
                Properties props = new Properties();
                props.setProperty(TOKEN_NAME, textfieldName.getText());
                props.setProperty(TOKEN_LABEL, textfieldLabel.getText());
                props.setProperty(TOKEN_DESCRIPTION, textfieldDescription.getText());
                props.setProperty(TOKEN_COPYRIGHT, textfieldCopyright.getText());
                props.setProperty(TOKEN_CREATOR, textfieldCreator.getText());
                props.setProperty(TOKEN_VENDOR, textfieldVendor.getText());
                props.setProperty(TOKEN_CONDITION_OF_USE, textAreaConditionOfUse.getText());
                props.setProperty(TOKEN_VERSION, textfieldVersion.getText());
                try {
                    // The existence check runs on the adjusted path, so a file that differs from
                    // the chosen name only by the added extension still triggers the overwrite
                    // prompt.
                    if (savedFile.exists()) {
                        Object[] options = {Translator.instance().getTranslation("YES"),
                            Translator.instance().getTranslation("NO")};
                        int answer = JOptionPane.showOptionDialog(this,
                                Translator.instance().getTranslation("OVERWRITE_FILE") + " " + savedFile.getPath() + "?",
                                Translator.instance().getTranslation("OVERWRITE_FILE"),
                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                        
                        // Only YES writes; NO or closing the dialog leaves the file and the
                        // remembered folder unchanged.
                        if (answer == JOptionPane.YES_OPTION) {
                            // The chooser folder is updated only on the branches that actually
                            // write the file.
                            ProjectData.hudChooserPath = Utils.setPathFrom(savedFile);
                            // try-with-resources closes the stream even if store throws; the
                            // IOException then reaches the catch below.
                            try (OutputStream out = new FileOutputStream(savedFile)) {
                                props.store(out, "PSM Panel Properties");
                            }
                        }
                    } else {
                        // A new file needs no prompt and is written straight away.
                        ProjectData.hudChooserPath = Utils.setPathFrom(savedFile);
                        try (OutputStream out = new FileOutputStream(savedFile)) {
                            props.store(out, "PSM Panel Properties");
                        }
                    }
                } catch (HeadlessException | IOException ex) {
                    // Failures are only logged; the user sees no dialog, unlike a failed load.
                    Logger.getLogger(PSMPanelV1.class.getName()).log(Level.SEVERE, "message {0}", ex);
                }
            }
        }
    }//GEN-LAST:event_buttonSavePressetActionPerformed

    /**
     * Reads a preset file into the eight fields and registers its label token with the
     * translations tab.
     */
    private void buttonLoadPressetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonLoadPressetActionPerformed

        // opens a file chooser with single selection mode
        CustomFileFilter ff = new CustomFileFilter(HiFusionUserDataFilter.HIFUSION_USER_DATA_EXTENSIONS, Translator.instance().getTranslation("HUD_FILES"), null);
        JFileChooser fileChooser = new JFileChooser(ProjectData.hudChooserPath);
        fileChooser.setDialogTitle(Translator.instance().getTranslation("CHOOSE_A_HUD_FILE"));
        fileChooser.setFileFilter(ff);
        fileChooser.setMultiSelectionEnabled(false);
        // The accept-all filter stays enabled here, so any file can be chosen and parsed as
        // Properties.
        int returnVal = fileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            if (file != null) {
                // The folder is remembered before reading, so it changes even if the file then
                // fails to load.
                ProjectData.hudChooserPath = Utils.setPathFrom(file);

                Properties configProperties = new Properties();
                try {
                    try (FileInputStream in = new FileInputStream(file)) {
                        configProperties.load(in);
                    }
                    // Each missing key becomes "", so a preset without some tokens clears those
                    // fields rather than keeping old text.
                    String name = configProperties.getProperty(TOKEN_NAME) == null ? "" : configProperties.getProperty(TOKEN_NAME);
                    textfieldName.setText(name);
                    String label = configProperties.getProperty(TOKEN_LABEL) == null ? "" : configProperties.getProperty(TOKEN_LABEL);
                    textfieldLabel.setText(label);
                    // If the token is not empty, add it to the translation panel
                    if (textfieldLabel.getText().trim().length() > 0) {
                        // A non-blank label is added with the second argument false; a blank label
                        // adds nothing. Fields below this point are set after the translations tab
                        // is updated.
                        for (Component comp : psmg.getTabbedPane().getComponents()) {
                            if (comp.getName().equals("TRANSLATIONS")) {
                                ((TranslationPanelV1) comp).addTokenAndDefaultTranslation(textfieldLabel.getText(), false);
                            }
                        }
                    }
                    // Fields after the label are filled only if the earlier steps did not throw;
                    // an exception from the translations tab would leave them unchanged.
                    String description = configProperties.getProperty(TOKEN_DESCRIPTION) == null ? "" : configProperties.getProperty(TOKEN_DESCRIPTION);
                    textfieldDescription.setText(description);

                    String copyright = configProperties.getProperty(TOKEN_COPYRIGHT) == null ? "" : configProperties.getProperty(TOKEN_COPYRIGHT);
                    textfieldCopyright.setText(copyright);

                    String creator = configProperties.getProperty(TOKEN_CREATOR) == null ? "" : configProperties.getProperty(TOKEN_CREATOR);
                    textfieldCreator.setText(creator);
                    String vendor = configProperties.getProperty(TOKEN_VENDOR) == null ? "" : configProperties.getProperty(TOKEN_VENDOR);
                    textfieldVendor.setText(vendor);

                    String conditionOfUse = configProperties.getProperty(TOKEN_CONDITION_OF_USE) == null ? "" : configProperties.getProperty(TOKEN_CONDITION_OF_USE);
                    textAreaConditionOfUse.setText(conditionOfUse);

                    String version = configProperties.getProperty(TOKEN_VERSION) == null ? "" : configProperties.getProperty(TOKEN_VERSION);
                    textfieldVersion.setText(version);
                } catch (IOException ex) {
                    // The message dialog is parented to the chooser object after it has closed,
                    // and the exception is logged as well.
                    JOptionPane.showMessageDialog(fileChooser, Translator.instance().getTranslation("INVALID_FILE"));
                    Logger.getLogger(PSMPanelV1.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }//GEN-LAST:event_buttonLoadPressetActionPerformed

    /**
     * Fills the fields from the shared project Properties; returns this so callers can chain the
     * call.
     */
    @Override
    public PSMPanelOperations load() {
        Properties props = ProjectData.projectProperties;
        // Keys pair one to one with those written by save(); change them together or loaded
        // projects will show blank fields.
        textfieldName.setText(props.getProperty("PSM_PAN_V1_NAME"));
        textfieldLabel.setText(props.getProperty("TOKEN_LABEL"));
        textfieldDescription.setText(props.getProperty("TOKEN_INFO"));
        textfieldCopyright.setText(props.getProperty("TOKEN_COPYRIGHT"));
        textfieldCreator.setText(props.getProperty("TOKEN_AUTHOR"));
        textfieldVendor.setText(props.getProperty("TOKEN_VENDOR"));
        textAreaConditionOfUse.setText(props.getProperty("PSM_PAN_V1_CONDITION_OF_USE"));
        textfieldVersion.setText(props.getProperty("PSM_PAN_V1_VERSION"));
        return this;
    }

    /**
     * Writes the fields into the given Properties under the same keys load() reads; a field that
     * shows its placeholder is stored as "".
     */
    @Override
    public void save(Properties props) {
        // Each field is compared with its own placeholder, for example NAME_TOOLTIP for the name
        // field, so the hint text is never saved as data.
        if (textfieldName.getText().equals(textfieldName.getPlaceholderText())) {
            props.setProperty("PSM_PAN_V1_NAME", "");
        } else {
            props.setProperty("PSM_PAN_V1_NAME", textfieldName.getText());
        }
        if (textfieldLabel.getText().equals(textfieldLabel.getPlaceholderText())) {
            props.setProperty("TOKEN_LABEL", "");
        } else {
            props.setProperty("TOKEN_LABEL", textfieldLabel.getText());
        }
        if (textfieldDescription.getText().equals(textfieldDescription.getPlaceholderText())) {
            props.setProperty("TOKEN_INFO", "");
        } else {
            props.setProperty("TOKEN_INFO", textfieldDescription.getText());
        }
        if (textfieldCopyright.getText().equals(textfieldCopyright.getPlaceholderText())) {
            props.setProperty("TOKEN_COPYRIGHT", "");
        } else {
            props.setProperty("TOKEN_COPYRIGHT", textfieldCopyright.getText());
        }
        if (textfieldCreator.getText().equals(textfieldCreator.getPlaceholderText())) {
            props.setProperty("TOKEN_AUTHOR", "");
        } else {
            props.setProperty("TOKEN_AUTHOR", textfieldCreator.getText());
        }
        if (textfieldVendor.getText().equals(textfieldVendor.getPlaceholderText())) {
            props.setProperty("TOKEN_VENDOR", "");
        } else {
            props.setProperty("TOKEN_VENDOR", textfieldVendor.getText());
        }
        // The terms-of-use area is a JTextArea without a placeholder, so its text is stored
        // unchanged.
        props.setProperty("PSM_PAN_V1_CONDITION_OF_USE", textAreaConditionOfUse.getText());
        if (textfieldVersion.getText().equals(textfieldVersion.getPlaceholderText())) {
            props.setProperty("PSM_PAN_V1_VERSION", "");
        } else {
            props.setProperty("PSM_PAN_V1_VERSION", textfieldVersion.getText());
        }
    }

    /**
     * Reads the static textfieldName field, so every call returns the name field of the most
     * recently constructed panel.
     */
    public static String getPsmName() {
        return textfieldName.getText();
    }

    /**
     * The text of a field as save() stores it: a shown placeholder counts as empty.
     */
    private static String text(com.renvaza.common.components.beans.JPlaceholderTextfield textfield) {
        // Compares the whole text, so text that only contains the placeholder string, such as
        // "NAME_TOOLTIP." with a dot, is returned as it stands.
        return textfield.getText().equals(textfield.getPlaceholderText()) ? "" : textfield.getText();
    }

    /**
     * Runs every rule and never stops at the first failure; an empty list means the form is valid.
     */
    @Override
    public List<ErrorsWarnings> validateInputData() {
        List<ErrorsWarnings> errors = new ArrayList<>();
        // Validate NAME:
        Pattern pattern = Pattern.compile("[a-zA-Z0-9\\._-]+");
        // The name must be one or more letters, digits, dots, underscores or hyphens: "my_psm-1.0"
        // passes, while "my psm" (space) and "" fail.
        Matcher matcher = pattern.matcher(text(textfieldName));
        if (!matcher.matches()) {
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR,
                    Translator.instance().getTranslation("${PSM}"),
                    Translator.instance().getTranslation("${NAME} ${NAME_ERROR_INFO}")));
        }

        // Validate LABEL:
        pattern = Pattern.compile("[A-Z_]+");
        // The label allows only capital letters and underscore: "MY_TOKEN" passes, while
        // "My_Token" and "" fail.
        matcher = pattern.matcher(text(textfieldLabel));
        if (!matcher.matches()) {
            // "Label field has invalid values: only A-Z and _ are allowed"
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR,
                    Translator.instance().getTranslation("${PSM}"),
                    Translator.instance().getTranslation("${LABEL} ${LABEL_ERROR_INFO}")));
        }

        // Validate DESCRIPTION:
        if (text(textfieldDescription).isEmpty()) {
            // Only a truly empty value fails; isEmpty does not trim, so a field holding only
            // spaces passes this and the next three checks.
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR,
                    Translator.instance().getTranslation("${PSM}"),
                    Translator.instance().getTranslation("${DESCRIPTION} ${IS_EMPTY}")));
        }

        // Validate COPYRIGHTS:
        if (text(textfieldCopyright).isEmpty()) {
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR,
                    Translator.instance().getTranslation("${PSM}"),
                    Translator.instance().getTranslation("${COPYRIGHT} ${IS_EMPTY}")));
        }

        // Validate AUTHOR:
        if (text(textfieldCreator).isEmpty()) {
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR,
                    Translator.instance().getTranslation("${PSM}"),
                    Translator.instance().getTranslation("${CREATOR} ${IS_EMPTY}")));
        }

        // Validate VENDOR:
        if (text(textfieldVendor).isEmpty()) {
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR,
                    Translator.instance().getTranslation("${PSM}"),
                    Translator.instance().getTranslation("${VENDOR} ${IS_EMPTY}")));
        }

        // Validate VERSION:
        pattern = Pattern.compile("\\d{3,}+");
        // The version must be three or more digits and nothing else: "100" and "2024" pass, while
        // "10" and "1.0.0" fail.
        matcher = pattern.matcher(text(textfieldVersion));
        if (!matcher.matches()) {
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR,
                    Translator.instance().getTranslation("${PSM}"),
                    Translator.instance().getTranslation("${VERSION} ${VERSION_ERROR_INFO}")));
        }
        // Validate reserved VENDOR:
        if(text(textfieldVendor).trim().equalsIgnoreCase(RESERVED_VENDOR)){
            // Trimmed and compared case-insensitively, so " Acme " fails if the reserved name is
            // "ACME"; when the OEM property is missing, RESERVED_VENDOR is null and
            // equalsIgnoreCase returns false, so this rule never fires.
            errors.add(new ErrorsWarnings(ErrorsWarnings.ERROR,
                    Translator.instance().getTranslation("${PSM}"),
                    Translator.instance().getTranslation("VENDOR_ERROR_INFO")));
        }
        // An empty vendor can add both the empty-vendor error and this one, if the rules match;
        // each rule adds at most one entry.
        return errors;
    }

    /**
     * Clears all eight inputs, restores the placeholder keys given in initComponents, and
     * localises the panel again.
     */
    @Override
    public void resetPanelData() {
        textfieldName.setText("");
        textfieldLabel.setText("");
        textfieldDescription.setText("");
        textfieldCopyright.setText("");
        textfieldCreator.setText("");
        textfieldVendor.setText("");
        textAreaConditionOfUse.setText("");
        textfieldVersion.setText("");

        // Placeholders are set again after the texts are cleared, so each empty field shows its
        // hint key, which localizeComponent can then translate.
        textfieldName.setPlaceholderText("NAME_TOOLTIP");
        textfieldLabel.setPlaceholderText("LABEL_TOOLTIP");
        textfieldDescription.setPlaceholderText("DESCRIPTION_TOOLTIP");
        textfieldCopyright.setPlaceholderText("COPYRIGHT_TOOLTIP");
        textfieldCreator.setPlaceholderText("CREATOR_TOOLTIP");
        textfieldVendor.setPlaceholderText("VENDOR_TOOLTIP");
        textfieldVersion.setPlaceholderText("VERSION_TOOLTIP");

        // Runs the translator over the whole panel, so the label and button key texts are
        // localised again.
        Translator.instance().localizeComponent(this);
        requestFocus();
    }

    /**
     * The getters return raw getText values, without the placeholder check that text() applies.
     */
    public String getCopyright() {
        return textfieldCopyright.getText();
    }

    public String getCreator() {
        return textfieldCreator.getText();
    }

    /**
     * Unlike getPsmLabel, this keeps leading and trailing spaces.
     */
    public String getLabel() {
        return textfieldLabel.getText();
    }

    public String getVendor() {
        return textfieldVendor.getText();
    }

    public String getVersion() {
        return textfieldVersion.getText();
    }

    public String getDescription() {
        return textfieldDescription.getText();
    }

    public String getConditionOfUse() {
        return textAreaConditionOfUse.getText();
    }

    /**
     * Asks the shared UndoManager counter, which is not scoped to this panel.
     */
    @Override
    public boolean dataModificationOccured() {
        return UndoManager.modificationOcured();
    }

    /**
     * final because the constructor calls it, so a subclass cannot change what runs during
     * construction.
     */
    @Override
    public final void initUndoManager() {

        // Only direct children of the panel are scanned. The seven JPlaceholderTextfield inputs
        // get a listener; the terms-of-use area, which sits inside jScrollPane1, does not.
        for (Component comp : this.getComponents()) {
            if (comp instanceof JPlaceholderTextfield) {
                ((JPlaceholderTextfield) comp).getDocument().addDocumentListener(new UndoableDocumentListener());
            }

        }
        // The counter is zeroed after the listeners are attached, so edits made before this call,
        // including those in initComponents, count as no modification.
        UndoManager.modifications = 0;
    }

    /**
     * Returns a one-element list holding the raw, untrimmed label text, even when it is blank.
     */
    public List<String> getPropertiesTokens() {
        List<String> tokens = new ArrayList<>();
        tokens.add(textfieldLabel.getText());
        return tokens;
    }

    /**
     * Derives the help key from the runtime class name, so a subclass gets a tag of its own.
     */
    @Override
    public String getHelpTag() {
        String clazz = this.getClass().toString();
        // toString gives "class com.renvaza.tools.psm.gui.pannels.v1.PSMPanelV1"; cutting after
        // the last dot leaves "PSMPanelV1", so the tag is "HiFusionPSMPanelV1".
        return "HiFusion" + clazz.substring(clazz.lastIndexOf(".") + 1);
    }

    /**
     * The panel has no table or cell editor, so nothing is pending when editing must stop.
     */
    @Override
    public void stopEditing() {

    }

    /**
     * final because the constructor calls it; it can also be called again to refresh the label
     * when ProjectData.compatibilityVersion changes.
     */
    public final void setIHiVisionVersion() {
        // The shown text depends on the project's compatibility version and is taken from the
        // IHiVision version constant.
        String displayedVersion = IndHiVisionConstants.IHV_VERSION.getVersion().getDisplayVersion(ProjectData.compatibilityVersion);

        labelTextIHiVersion.setText(displayedVersion);
    }

    /**
     * Trimmed, so " MY_TOKEN " gives "MY_TOKEN".
     */
    public String getPsmLabel() {
        return textfieldLabel.getText().trim();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton buttonLoadPresset;
    private javax.swing.JButton buttonSavePresset;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labelConditionOfUse;
    private javax.swing.JLabel labelCopyright;
    private javax.swing.JLabel labelCreator;
    private javax.swing.JLabel labelDescription;
    private javax.swing.JLabel labelFitX;
    private javax.swing.JLabel labelFitY;
    private javax.swing.JLabel labelIHiVisionVersion;
    private javax.swing.JLabel labelLabel;
    private javax.swing.JLabel labelName;
    private javax.swing.JLabel labelPSMGeneration;
    private javax.swing.JLabel labelTextIHiVersion;
    private javax.swing.JLabel labelVendor;
    private javax.swing.JLabel labelVersion;
    private javax.swing.JLabel labelVersionNumber;
    private javax.swing.JPanel panelButtons;
    private javax.swing.JTextArea textAreaConditionOfUse;
    private com.renvaza.common.components.beans.JPlaceholderTextfield textfieldCopyright;
    private com.renvaza.common.components.beans.JPlaceholderTextfield textfieldCreator;
    private com.renvaza.common.components.beans.JPlaceholderTextfield textfieldDescription;
    private com.renvaza.common.components.beans.JPlaceholderTextfield textfieldLabel;
    /**
     * Static, so each new PSMPanelV1 replaces this field, and getPsmName reads the one built last.
     */
    public static com.renvaza.common.components.beans.JPlaceholderTextfield textfieldName;
    private com.renvaza.common.components.beans.JPlaceholderTextfield textfieldVendor;
    private com.renvaza.common.components.beans.JPlaceholderTextfield textfieldVersion;
    // End of variables declaration//GEN-END:variables

}
